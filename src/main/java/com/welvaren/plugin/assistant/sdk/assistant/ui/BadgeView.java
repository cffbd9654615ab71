package com.welvaren.plugin.assistant.sdk.assistant.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

import com.welvaren.plugin.assistant.sdk.assistant.SdkDisplayUtil;

/**
 * The red dot, with an optional count, on the sprite's top right corner.
 */
public class BadgeView extends TextView {
	public BadgeView(Context context) {
		super(context);
		GradientDrawable bg = new GradientDrawable();
		bg.setShape(GradientDrawable.OVAL);
		bg.setColor(0xFFE53935);
		setBackgroundDrawable(bg);
		setTextColor(0xFFFFFFFF);
		setTextSize(10);
		setGravity(Gravity.CENTER);
		int size = SdkDisplayUtil.dpToPx(14);
		setMinWidth(size);
		setMinHeight(size);
	}

	/**
	 * Drops a fade left over from the sprite, so the badge shows fully again.
	 */
	public void reset() {
		clearAnimation();
	}
}
