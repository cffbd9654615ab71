package com.welvaren.plugin.assistant.sdk.assistant.floating;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welvaren.plugin.assistant.sdk.assistant.ui.BadgeView;

/**
 * Puts a badge on the top right of a view inside a FrameLayout. A null text hides the badge, an
 * empty one shows a plain red dot.
 */
public class BadgeHelper {
	public static BadgeView attach(View target, String text) {
		BadgeView badge = new BadgeView(target.getContext());
		((ViewGroup) target.getParent()).addView(badge,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		setText(badge, text);
		return badge;
	}

	public static void setText(BadgeView badge, String text) {
		if (badge == null) {
			return;
		}
		badge.setText(text == null ? "" : text);
		badge.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}
}
