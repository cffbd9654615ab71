/*
 * Handles taps on the guide menu item by showing one of two dark alert dialogs that offer to hide
 * the assistant, picked by the guide type in AssistantManager's guide info. Both dialogs store
 * themselves in one static field so dismiss() can close the current one from anywhere, and their
 * dismiss listeners clear that field again. Each dialog tells AssistantSession it is shown one
 * second after it appears, and that it is gone when it is dismissed. The type-2 dialog also plays
 * a looping frame animation chosen by screen orientation.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welvaren.plugin.assistant.AssistantManager;
import com.welvaren.plugin.assistant.LanguageUtils;
import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.sdk.assistant.SdkDisplayUtil;
import com.welvaren.plugin.assistant.sdk.assistant.model.ActionItem;
import com.welvaren.plugin.assistant.sdk.assistant.model.GuideInfo;
import com.welvaren.plugin.assistant.sdk.assistant.model.GuideItem;
import com.welvaren.plugin.assistant.sdk.assistant.floating.AssistantSession;
import com.welvaren.plugin.assistant.sdk.assistant.ui.DrawableLoader;

public class GuideDialogs {

	public static class GuideClickListener implements View.OnClickListener {
		/**
		 * Shared by all listener instances and holds only the latest dialog shown; it is null when
		 * no dialog is up.
		 */
		private static Dialog dialog = null;

		Context context;
		GuideItem item;

		GuideClickListener(Context context, ActionItem item) {
			this.context = context;
			// The action's data must be a GuideItem, or this cast throws when the listener is
			// built.
			this.item = (GuideItem) item.data;
		}

		/**
		 * Does nothing when no dialog is tracked; otherwise the dismiss listener then clears the
		 * field and reports the dismissal.
		 */
		public static void dismiss() {
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		private void showHideDialog(final Context sdk) {
			AlertDialog.Builder builder = new AlertDialog.Builder(sdk, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
			builder.setTitle(LanguageUtils.translate("確定隱藏小助手嗎！"));
			builder.setMessage(LanguageUtils.translate("隱藏後“搖一搖”可以再出現哦。"));

			// Hiding from this dialog leaves Plugin.USER_HIDE untouched, unlike the same button in
			// showGuideDialog.
			builder.setPositiveButton(LanguageUtils.translate("隱藏"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					VibrationHelper.getInstance().vibrate(50);
					Plugin.getInstance().hide();

					dialog.dismiss();
				}
			});
			builder.setNegativeButton(LanguageUtils.translate("取消"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			Drawable icon = DrawableLoader.loadIcon("assi_sprite_mid_pressed.png");
			builder.setIcon(icon);
			final Dialog dialog = builder.create();
			
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dlg) {
					// The context must be an Activity or this cast fails. The Thread is used only
					// as a Runnable posted to the decor view, so run() executes on the UI thread;
					// it is never started.
					Window window = ((Activity) sdk).getWindow();
					View view = window.getDecorView();
					view.postDelayed(new Thread() {
						@Override
						public void run() {
							AssistantSession.getInstance().onDialogShown();
						}
					}, 1000);
				}
			});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dlg) {
					GuideClickListener.dialog = null;
					AssistantSession.getInstance().onDialogDismissed();
				}
			});

			// Stored before show() so dismiss() can reach the dialog as soon as it appears.
			GuideClickListener.dialog = dialog;
			dialog.show();
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		private void showGuideDialog(final Context sdk) {
			AlertDialog.Builder builder = new AlertDialog.Builder(sdk, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
			builder.setTitle(LanguageUtils.translate("翻一翻可以顯示/隱藏哦!"));

			builder.setPositiveButton(LanguageUtils.translate("隱藏"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					VibrationHelper.getInstance().vibrate(50);
					Plugin.getInstance().hide();
					// Marks the hide as chosen by the user.
					Plugin.USER_HIDE = true;
					dialog.dismiss();
				}
			});
			builder.setNegativeButton(LanguageUtils.translate("取消"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			Drawable icon = DrawableLoader.loadIcon("assi_sprite_mid_pressed.png");
			builder.setIcon(icon);

			LinearLayout wrapper = new LinearLayout(sdk);
			wrapper.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			wrapper.setGravity(Gravity.CENTER);

			ImageView iv = new ImageView(sdk);
			AnimationDrawable animation = new AnimationDrawable();
			int[] times;
			int[] indices;
			String fileName;
			DisplayMetrics dm = sdk.getResources().getDisplayMetrics();
			// Landscape when the display is wider than tall; a square display counts as portrait.
			// Both branches size the image from the first frame with 150.0f, through different
			// layout helpers.
			if (dm.widthPixels > dm.heightPixels) { // 横屏
				// Frames 1, 2, 3, 2, 1 last 1000, 500, 1000, 500 and 100 ms, so one loop takes
				// 3100 ms.
				indices = new int[] { 1, 2, 3, 2, 1 };
				times = new int[] { 1000, 500, 1000, 500, 100 };
				fileName = "assi_guide_hs_0";
				// String concatenation yields e.g. assi_guide_hs_01.png for frame 1.
				Drawable d = DrawableLoader.loadDrawable(fileName + 1 + ".png");
				ViewGroup.LayoutParams lp = SdkDisplayUtil.createLinearLayoutParams(d, 150.0f);
				iv.setLayoutParams(lp);
			} else { // 竖屏
				indices = new int[] { 1, 2, 3, 2, 1 };
				times = new int[] { 1000, 500, 1000, 500, 100 };
				fileName = "assi_guide_vs_0";
				Drawable d = DrawableLoader.loadDrawable(fileName + 1 + ".png");
				ViewGroup.LayoutParams lp = SdkDisplayUtil.createLinearLayoutParamsInverted(d, 150.0f);
				iv.setLayoutParams(lp);
			}

			for (int i = 0; i < indices.length; i++) {
				// The loader must return a BitmapDrawable for every frame or this cast fails.
				BitmapDrawable d = (BitmapDrawable) DrawableLoader.loadDrawable(fileName + indices[i] + ".png");
				animation.addFrame(d, times[i]);
			}

			iv.setBackgroundDrawable(animation);
			wrapper.addView(iv);

			builder.setView(wrapper);

			final Dialog dialog = builder.create();
			// Loops until stopped; it is started before the dialog is shown.
			animation.setOneShot(false);
			animation.start();

			GuideClickListener.dialog = dialog;
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dlg) {
					Window window = ((Activity) sdk).getWindow();
					View view = window.getDecorView();
					view.postDelayed(new Thread() {
						@Override
						public void run() {
							AssistantSession.getInstance().onDialogShown();
						}
					}, 1000);
				}
			});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dd) {
					// Stops the looping animation so it does not keep running after the dialog
					// closes.
					animation.stop();
					GuideClickListener.dialog = null;
					AssistantSession.getInstance().onDialogDismissed();
				}
			});
			dialog.show();
		}

		@Override
		public void onClick(View v) {
			AssistantManager am = AssistantManager.getInstance();
			GuideInfo guideInfo = am.getGuideInfo();
			// With no guide info or no guide, a short translated toast is shown and no dialog
			// opens.
			if (guideInfo == null || guideInfo.guide == null) {
				Toast.makeText(context, LanguageUtils.translate("暫無數據"), Toast.LENGTH_SHORT).show();
				return;
			}
			int type = guideInfo.guide.type;
			// Type 2 gets the animated guide; every other type gets the plain hide confirmation.
			if (type == 2) {
				showGuideDialog(context);
			} else {
				showHideDialog(context);
			}
		}
	}
}
