/*
 * createDialog hands out DialogFactory dialogs, so dismissAll also closes them. DialogBuilder
 * gathers settings through chained setters, and build() turns them into a fresh view tree each
 * time it is called. It doesn't attach that view to any dialog; the caller does. Colours are
 * ColorConfig strings run through Color.parseColor, which throws on text it can't read. The
 * activity has to be set before build().
 */
package com.welvaren.base.plugin.base.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.DialogFactory;

/**
 * Base of the dialog helpers: the SDK dialog and the builder of its content view.
 */
public class BaseDialogHelper {

	/**
	 * Tracked by DialogFactory until its dismissAll.
	 */
	public static Dialog createDialog(Activity context) {
		return DialogFactory.createDialog(context);
	}

	/**
	 * Builds a card: close mark, title, image, message, then the negative, positive and close
	 * buttons that were set. build() gives the view with its layout params.
	 */
	public static class DialogBuilder {
		private Activity activity;
		private String title;
		private String message;
		private Drawable icon;
		/**
		 * Image width in pixels; 0 or less means wrap content.
		 */
		private int width;
		/**
		 * Image height in pixels; 0 or less means wrap content.
		 */
		private int height;
		private String positiveText;
		private View.OnClickListener positiveListener;
		private Drawable positiveBackground;
		private String negativeText;
		private View.OnClickListener negativeListener;
		/**
		 * Colour text for the negative button; null uses the primary text colour.
		 */
		private String negativeTextColor;
		private String closeText;
		private View.OnClickListener closeListener;
		/**
		 * The close mark needs this and onCloseListener both set.
		 */
		private boolean cancelable;
		private boolean outsideCancelable = true;
		private View.OnClickListener onCloseListener;

		public DialogBuilder setActivity(Activity activity) {
			this.activity = activity;
			return this;
		}

		/**
		 * Same as setActivity.
		 */
		public DialogBuilder inflate(Activity activity) {
			return setActivity(activity);
		}

		public DialogBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		public DialogBuilder setMessage(String message) {
			this.message = message;
			return this;
		}

		public DialogBuilder setIcon(Drawable icon) {
			this.icon = icon;
			return this;
		}

		public DialogBuilder setWidth(int width) {
			this.width = width;
			return this;
		}

		public DialogBuilder setHeight(int height) {
			this.height = height;
			return this;
		}

		public DialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public DialogBuilder setPositiveButtonBackground(Drawable background) {
			positiveBackground = background;
			return this;
		}

		public DialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public DialogBuilder setNegativeTextColor(String color) {
			negativeTextColor = color;
			return this;
		}

		public DialogBuilder setCloseButton(String text, View.OnClickListener listener) {
			closeText = text;
			closeListener = listener;
			return this;
		}

		public DialogBuilder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		/** Kept for the callers; the card has no area beside it to tap. */
		public DialogBuilder setOutsideCancelable(boolean outsideCancelable) {
			this.outsideCancelable = outsideCancelable;
			return this;
		}

		public DialogBuilder setOnCloseListener(View.OnClickListener listener) {
			onCloseListener = listener;
			return this;
		}

		/**
		 * Adds, top to bottom: close mark, title, image, message and button row. Each part is only
		 * added when its values are set.
		 */
		public View build() {
			Context ctx = activity;
			LinearLayout root = new LinearLayout(ctx);
			root.setOrientation(LinearLayout.VERTICAL);
			int pad = DensityUtil.dp2px(ctx, 16);
			// The top padding is half, e.g. 8px at density 1 against 16 elsewhere.
			root.setPadding(pad, pad / 2, pad, pad);
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(Color.parseColor(ColorConfig.sRegularBgColor));
			bg.setCornerRadius(DensityUtil.dp2px(ctx, 10));
			root.setBackground(bg);
			// Plain ViewGroup params, 300dp by wrap content. The parent it is added to may replace
			// them.
			root.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dp2px(ctx, 300), ViewGroup.LayoutParams.WRAP_CONTENT));

			// With cancelable set but no onCloseListener, no close mark is shown.
			if (cancelable && onCloseListener != null) {
				TextView close = text(ctx, "\u2715", ColorConfig.sSecondaryTextColor, 18);
				close.setGravity(Gravity.END);
				close.setOnClickListener(onCloseListener);
				root.addView(close);
			}
			if (title != null && title.length() > 0) {
				TextView tv = text(ctx, title, ColorConfig.sPrimaryTextColor, 18);
				tv.setGravity(Gravity.CENTER);
				root.addView(tv);
			}
			if (icon != null) {
				ImageView iv = new ImageView(ctx);
				iv.setImageDrawable(icon);
				// Each side falls back to wrap content on its own, so setting only a width keeps
				// the natural height.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT, height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER_HORIZONTAL;
				root.addView(iv, lp);
			}
			if (message != null && message.length() > 0) {
				// Set at 15sp with half-pad above and below, against 18sp for the title.
				TextView tv = text(ctx, message, ColorConfig.sPrimaryTextColor, 15);
				tv.setPadding(0, pad / 2, 0, pad / 2);
				root.addView(tv);
			}
			LinearLayout buttons = new LinearLayout(ctx);
			buttons.setOrientation(LinearLayout.HORIZONTAL);
			// Buttons go left to right in this order. With weight 1 each, the ones present share
			// the row equally.
			addButton(buttons, negativeText, negativeListener, negativeTextColor, null);
			addButton(buttons, positiveText, positiveListener, ColorConfig.sPrimaryBtnTextColor,
					positiveBackground != null ? positiveBackground : button(ColorConfig.sPrimaryBtnMainBgColor, ctx));
			// The close button keeps the default button background and the primary text colour.
			addButton(buttons, closeText, closeListener, null, null);
			// When no button text is set, no row is added.
			if (buttons.getChildCount() > 0) {
				root.addView(buttons);
			}
			return root;
		}

		private void addButton(LinearLayout row, String text, View.OnClickListener listener, String color, Drawable background) {
			// A null or empty text skips the button, even when a listener is set.
			if (text == null || text.length() == 0) {
				return;
			}
			Button button = new Button(row.getContext());
			button.setText(text);
			button.setAllCaps(false);
			button.setTextColor(Color.parseColor(color != null ? color : ColorConfig.sPrimaryTextColor));
			if (background != null) {
				button.setBackground(background);
			}
			button.setOnClickListener(listener);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			// 4dp on each side, so two neighbouring buttons are 8dp apart.
			lp.leftMargin = lp.rightMargin = DensityUtil.dp2px(row.getContext(), 4);
			row.addView(button, lp);
		}

		private static Drawable button(String color, Context ctx) {
			GradientDrawable d = new GradientDrawable();
			d.setColor(Color.parseColor(color));
			// 16dp corners on the positive button fill.
			d.setCornerRadius(DensityUtil.dp2px(ctx, 16));
			return d;
		}

		private static TextView text(Context ctx, String s, String color, int sp) {
			TextView tv = new TextView(ctx);
			tv.setText(s);
			// The int goes through setTextSize(float), which reads it as sp.
			tv.setTextSize(sp);
			tv.setTextColor(Color.parseColor(color));
			return tv;
		}
	}
}
