/*
 * Wraps a content view in a new full-screen FrameLayout that becomes the dialog's content, centres
 * the view and can dim the backdrop. createDialogWithView also creates the dialog, while
 * showViewInDialog fills one the caller passes in.
 */
package com.welvaren.base.plugin.base.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class DialogContentUtil extends BaseDialogHelper {
	public static Dialog createDialogWithView(Activity context, View view, boolean dimAmount) {
		final Dialog dialog = createDialog(context);

		attachViewToDialog(dialog, createContainerLayout(context), view, dimAmount);
		return dialog;
	}
	public static void showViewInDialog(Activity activity, Dialog dialog, View view, boolean dimAmount) {
		attachViewToDialog(dialog, createContainerLayout(activity), view, dimAmount);
	}

	/**
	 * 将view居中放入全屏容器，dimAmount为true时使用半透明黑色背景
	 */
	private static void attachViewToDialog(Dialog dialog, FrameLayout container,
			View view, boolean dimAmount) {
		dialog.setContentView(container);
		container.removeAllViews();
		if (dimAmount) {
			// ARGB colour with alpha 0xB0 (176 of 255), so the black behind the view is about 69%
			// opaque.
			container.setBackground(new ColorDrawable(0xB0000000));
		} else{
			container.setBackground(new ColorDrawable(0x00000000));
		}
		final ViewGroup.LayoutParams params = view.getLayoutParams();
		// The view must already carry layout params; their width and height are copied into
		// centred FrameLayout params, and a view without params would fail on params.width.
		final FrameLayout.LayoutParams pa = new FrameLayout.LayoutParams(params.width, params.height);
		pa.gravity = Gravity.CENTER;
		container.addView(view, pa);
	}

	private static FrameLayout createContainerLayout(Activity activity){
		FrameLayout container = new FrameLayout(activity);
		container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return container;
	}
}
