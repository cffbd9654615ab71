package com.welvaren.plugin.assistant.sdk.assistant.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.welvaren.plugin.assistant.sdk.assistant.SdkDisplayUtil;

/**
 * A 48 dp download ring, centred in its page; the arc grows with the percentage.
 */
public class RingProgress extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int progress = 0;

	public RingProgress(Context context) {
		super(context);
		int size = SdkDisplayUtil.dpToPx(48);
		setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(SdkDisplayUtil.dpToPx(4));
	}

	public void setProgress100(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = paint.getStrokeWidth();
		oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
		paint.setColor(0x55FFFFFF);
		canvas.drawOval(oval, paint);
		paint.setColor(0xFF2D9CDB);
		canvas.drawArc(oval, -90, progress * 3.6f, false, paint);
	}
}
