package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.TextView;

/**
 * Draws its own centered StaticLayout sized to the view width. The layout is rebuilt in
 * onLayout and before each draw, so text, size or color changes appear on the next draw.
 */
public class CenterTextView extends TextView {
    private TextPaint paint;
    private StaticLayout layout;

    public CenterTextView(Context context) {
        super(context);
    }

    private void rebuildLayout() {
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        paint.setTextSize(getTextSize());
        paint.setColor(getCurrentTextColor());

        layout = new StaticLayout(
                getText(),
                paint,
                getWidth(),
                Layout.Alignment.ALIGN_CENTER,
                1.0f, 0.0f, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuild so the current text, size and color are drawn.
        rebuildLayout();
        layout.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        rebuildLayout();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }
}
