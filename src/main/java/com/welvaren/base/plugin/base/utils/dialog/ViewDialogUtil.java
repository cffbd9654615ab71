/*
 * Creates a dialog through the inherited helper and sets the caller's view straight as its
 * content, with no container, centring or dimming.
 */
package com.welvaren.base.plugin.base.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * 根据自定义布局对话框，提供创建自定义布局对话框的方法
 */
public class ViewDialogUtil extends BaseDialogHelper{
	/**
	 * 创建自定义布局对话框
	 */
	public static Dialog createViewDialog(Activity context, View view) {
		final Dialog dialog = BaseDialogHelper.createDialog(context);
		dialog.setContentView(view);
		return dialog;
	}
}
