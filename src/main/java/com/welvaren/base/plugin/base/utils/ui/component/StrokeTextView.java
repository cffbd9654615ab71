/*
 * Draws text with an outline by rendering it twice on each draw, first as a stroke in the outline
 * colour and width, then as a normal fill in the view's own text colours on top of it.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.widget.TextView;

import com.welvaren.base.plugin.base.utils.DensityUtil;

public class StrokeTextView extends TextView {
    private TextPaint paint;
    private float strokeWidth;
    private int strokeColor;

    public StrokeTextView(Context context) {
        super(context);
            // The default outline is 2 dp, converted to pixels by DensityUtil, in black.
            strokeWidth = DensityUtil.dp2px(context, 2);
            strokeColor = Color.BLACK;
    }

    public StrokeTextView(Context context, float strokeWidth) {
        super(context);
        this.strokeWidth = strokeWidth;
        strokeColor = Color.BLACK;
    }

    public StrokeTextView(Context context, float strokeWidth, int strokeColor) {
        super(context);
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
    }

    /**
     * When hasStroke is false, strokeWidth and strokeColor stay 0.
     */
    public StrokeTextView(Context context, boolean hasStroke) {
        super(context);
        // Without a stroke the colour stays 0, which is fully transparent, so the outline pass
        // leaves nothing visible.
        if(hasStroke) {
            strokeWidth = DensityUtil.dp2px(context, 2);
            strokeColor = Color.BLACK;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The original colours are saved first because the stroke pass overwrites them with
        // setTextColor.
        ColorStateList textColor = getTextColors();
        paint = getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeMiter(10);

        setTextColor(strokeColor);
        paint.setStrokeWidth(strokeWidth);
        super.onDraw(canvas);

        paint.setStyle(Paint.Style.FILL);
        // Restoring the saved ColorStateList keeps the per-state text colours for the fill pass.
        setTextColor(textColor);
        super.onDraw(canvas);
    }
}
