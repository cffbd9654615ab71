/*
 * Builds six preset dialog layouts picked by an enum. The public entry points forward to one
 * private dispatcher, which fills in missing arguments (null drawable, zero size) and calls the
 * builder for the chosen type. Each builder returns null when there is no Activity. Otherwise it
 * creates a dialog, configures a DialogBuilder and hands the built view to
 * DialogContentUtil.showViewInDialog with dimming on. Button wrappers call the caller's listener,
 * if any, and then dismiss the dialog. Types four to six only get a close listener that dismisses.
 */
package com.welvaren.base.plugin.base.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.utils.dialog.BaseDialogHelper.DialogBuilder;
import com.welvaren.utils.annotation.KeepNotProguard;

/**
 * 自定义对话框，提供创建常用自定义对话框方法
 */
@KeepNotProguard
public class CustomDialogUtil {
	/**
	 * 常用Dialog类型
	 */
    @KeepNotProguard 
	public enum TYPE {
		/**
		 * Each constant maps to one builder in the private dispatcher, and any value it does not
		 * match falls back to type one; for example, a null type fails every == test and ends up
		 * as a type one dialog.
		 */
		TYPE_ONE, TYPE_TWO, TYPE_THREE, TYPE_FOUR, TYPE_FIVE, TYPE_SIX
	}

	/**
	 * 创建自定义对话框
	 * 
	 * @param type  一个确定按钮，一个取消按钮，展示消息内容（对话框类型一）
	 *              标题、图片和两个按钮（对话框类型二）
	 *              一个确定按钮（对话框类型三）
	 *              图片（对话框类型四）
	 *              文字（对话框类型五）
	 *              标题和文字，可关闭（对话框类型六）
	 */
	public static Dialog createCustomDialog(TYPE type, Activity context,
			String title, String message, String positiveText,
			View.OnClickListener positiveListener, String negativeText,
			View.OnClickListener negativeListener) {
		// Passes a null drawable and a 0 by 0 size, so types two and four get no picture through
		// this overload.
		return createCustomDialog(type, context, title, message, null, 0, 0,
				positiveText, positiveListener, negativeText, negativeListener);
	}

	/**
	 * 创建带图片的自定义对话框
	 */
	public static Dialog createCustomDialog(TYPE type, Activity context,
			String title, Drawable drawable, int width, int height,
			String positiveText, View.OnClickListener positiveListener,
			String negativeText, View.OnClickListener negativeListener) {
		// Passes a null message, so types one, three, five and six show no message text through
		// this overload.
		return createCustomDialog(type, context, title, null, drawable, width,
				height, positiveText, positiveListener, negativeText,
				negativeListener);
	}

	/**
	 * 按类型创建自定义对话框，未知类型按对话框类型一处理
	 */
	private static Dialog createCustomDialog(TYPE type, Activity context,
			String title, String message, Drawable drawable,
			int drawableWidth, int drawableHeight, String positiveText,
			View.OnClickListener positiveListener, String negativeText,
			View.OnClickListener negativeListener) {
		// Constants are compared by reference in order; only when none matches does control reach
		// the type one fallback below.
		if (type == TYPE.TYPE_ONE) {
			return createCustomDialogTypeOne(context, title, message,
					positiveText, positiveListener, negativeText,
					negativeListener);
		} else if (type == TYPE.TYPE_TWO) {
			return createCustomDialogTypeTwo(context, title, drawable,
					drawableWidth, drawableHeight, positiveText,
					positiveListener, negativeText, negativeListener);
		} else if (type == TYPE.TYPE_THREE) {
			return createCustomDialogTypeThree(context, title, message,
					positiveText, positiveListener);
		} else if (type == TYPE.TYPE_FOUR) {
			return createCustomDialogTypeFour(context, drawable, drawableWidth,
					drawableHeight);
		} else if (type == TYPE.TYPE_FIVE) {
			return createCustomDialogTypeFive(context, message);
		} else if (type == TYPE.TYPE_SIX) {
			return createCustomDialogTypeSix(context, title, message);
		}

		// Reached only for a null type, because every constant is handled above.
		return createCustomDialogTypeOne(context, title, message,
				positiveText, positiveListener, negativeText, negativeListener);

	}

	/**
	 * 创建自定义确认对话框 -- 对话框类型三
	 */
	public static Dialog createCustomConfirmDialog(Activity context,
			String content, String dialogTitle, String positiveText, View.OnClickListener positiveListener) {
		// Arguments are forwarded in this order, dialogTitle before content; there is no negative
		// button, so its text and listener are null.
		return createCustomDialog(TYPE.TYPE_THREE, context, dialogTitle, content, null, 0,
				0, positiveText, positiveListener, null, null);
	}

	/**
	 * 创建自定义信息对话框 -- 对话框类型一
	 */
	private static Dialog createCustomDialogTypeOne(Activity context,
			String title, String message, String positiveText,
			final View.OnClickListener positiveListener, String negativeText,
			final View.OnClickListener negativeListener) {
		if (null == context) {
			return null;
		}

		// The dialog is created before the builder because the click handlers below capture it in
		// order to dismiss it.
		final Dialog dialog = DialogContentUtil.createDialog(context);

		// The final true argument asks for the semi-transparent dark backdrop. Type one is the
		// only builder here that calls setOutsideCancelable(false).
		DialogContentUtil.showViewInDialog(context, dialog, new DialogBuilder()
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(positiveText, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The caller's listener runs before dismiss, so if it throws, the dialog
						// stays open. A null listener still lets the button close the dialog.
						if (null != positiveListener) {
							positiveListener.onClick(v);
						}
						dialog.dismiss();
					}
				})
				.setNegativeButton(negativeText, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (null != negativeListener) {
							negativeListener.onClick(v);
						}
						dialog.dismiss();
					}
				}).setOutsideCancelable(false).setActivity(context).build(), true);
		return dialog;
	}

	/**
	 * 创建自定义图片对话框 -- 对话框类型二
	 */
	private static Dialog createCustomDialogTypeTwo(Activity context,
			String title, Drawable drawable, int width, int height,
			String positiveText, final View.OnClickListener positiveListener,
			String negativeText, final View.OnClickListener negativeListener) {
		if (null == context) {
			return null;
		}

		Dialog dialog = DialogContentUtil.createDialog(context);

		// Width and height go to the builder alongside the icon; from createCustomDialogTypeTwo's
		// callers they default to 0 when the text overload was used.
		DialogContentUtil.showViewInDialog(context, dialog, new DialogBuilder()
				.setTitle(title)
				.setIcon(drawable)
				.setWidth(width)
				.setHeight(height)
				.setPositiveButton(positiveText, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (null != positiveListener) {
							positiveListener.onClick(v);
						}
						dialog.dismiss();
					}
				})
				.setNegativeTextColor(ColorConfig.sDialogNegativeBtnTextColor)
				.setNegativeButton(negativeText, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (null != negativeListener) {
							negativeListener.onClick(v);
						}
						dialog.dismiss();
					}
				}).setActivity(context).build(), true);
		return dialog;
	}

	/**
	 * 创建自定义确认对话框 -- 对话框类型三
	 */
	private static Dialog createCustomDialogTypeThree(Activity context,
			String title, String message, String positiveText,
			final View.OnClickListener positiveListener) {
		if (null == context) {
			return null;
		}

		final Dialog dialog = DialogContentUtil.createDialog(context);

		// Type three has only a positive button, which the negative text and listener passed to
		// the dispatcher never reach.
		DialogContentUtil.showViewInDialog(context, dialog, new DialogBuilder()
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(positiveText, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (null != positiveListener) {
							positiveListener.onClick(v);
						}
						dialog.dismiss();
					}
				}).setActivity(context).build(), true);
		return dialog;
	}

	/**
	 * 创建自定义图片对话框 -- 对话框类型四
	 */
	public static Dialog createCustomImageDialog(Activity context,
			Drawable drawable, int drawableWidth, int drawableHeight) {
		// The empty title and message and the null listeners are ignored, because the type four
		// builder only reads the drawable and its size.
		return createCustomDialog(TYPE.TYPE_FOUR, context, "", "", drawable,
				drawableWidth, drawableHeight, "", null, null, null);
	}

	/**
	 * 创建自定义图片对话框 -- 对话框类型四
	 */
	private static Dialog createCustomDialogTypeFour(Activity context,
			Drawable drawable, int drawableWidth, int drawableHeight) {
		if (null == context) {
			return null;
		}

		final Dialog dialog = DialogContentUtil.createDialog(context);

		DialogContentUtil.showViewInDialog(context, dialog, new DialogBuilder()
				.setIcon(drawable)
				.setWidth(drawableWidth)
				.setHeight(drawableHeight)
				.setCancelable(true)
				.setOnCloseListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				}).setActivity(context).build(), true);
		return dialog;
	}

	/**
	 * 创建自定义信息对话框 -- 对话框类型五
	 */
	private static Dialog createCustomDialogTypeFive(Activity context,
			String message) {
		if (null == context) {
			return null;
		}

		final Dialog dialog = DialogContentUtil.createDialog(context);

		DialogContentUtil.showViewInDialog(context, dialog, new DialogBuilder()
				.setMessage(message)
				.setCancelable(true)
				.setOnCloseListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				}).setActivity(context).build(), true);
		return dialog;
	}

	/**
	 * 创建自定义信息对话框 -- 对话框类型五
	 */
	public static Dialog createCustomTextDialog(Activity context, String message) {
		// Goes through the eight-argument overload: the title and positive text are empty, and the
		// rest are null; type five reads only the message.
		return createCustomDialog(TYPE.TYPE_FIVE, context, "", message, "",
				null, null, null);
	}

	/**
	 * 创建自定义信息对话框 -- 对话框类型六
	 */
	private static Dialog createCustomDialogTypeSix(Activity context,
													String title, String message) {
		if (null == context) {
			return null;
		}
		final Dialog dialog = DialogContentUtil.createDialog(context);

		DialogContentUtil.showViewInDialog(context, dialog, new DialogBuilder()
				.setTitle(title)
				.setMessage(message)
				.setCancelable(true)
				.setOnCloseListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				}).setActivity(context).build(), true);
		return dialog;
	}

	/**
	 * 创建自定义信息对话框 -- 对话框类型六
	 */
	public static Dialog createCustomTitleTextDialog(Activity context, String title,
			String message) {
		// Same path as the text dialog, but type six also reads the title.
		return createCustomDialog(TYPE.TYPE_SIX, context, title, message, "", null,
				null, null);
	}
}
