/*
 * Builds the chat dialog's view tree in code and exposes its parts as public fields for a
 * controller to wire up. The root FrameLayout holds a vertical column of title bar, content area
 * and input bar. The overlay lies over the whole column: it swaps in any content plus a
 * translucent bar and reports its closing through FrameCallback. The root also passes window
 * visibility changes to a hook that subclasses can override.
 */
package com.welvaren.plugin.assistant.ocs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.plugin.assistant.sdk.assistant.SdkDisplayUtil;

/**
 * The chat dialog's layout: a title bar with the close button, the content area for the message
 * list, the input bar (text, image, send), and an overlay above all of them for the image viewer.
 */
public class SdkDialogOcsFrame {
	/**
	 * Called when a shown overlay is hidden.
	 */
	public interface FrameCallback {
		void onCancel();
	}

	public static class TitleBar {
		public LinearLayout view;
		public TextView titleView;
		public Button closeButton;
	}

	public static class InputBar {
		public LinearLayout view;
		public EditText inputText;
		public Button pickImageButton;
		public Button sendButton;
	}

	public static class ActionBar {
		public LinearLayout view;
		public TextView titleView;
	}

	public static class Overlay {
		public FrameLayout view;
		public ActionBar actionBar = new ActionBar();
		private FrameCallback callback;

		public boolean isShowing() {
			return view.getVisibility() == View.VISIBLE;
		}

		/**
		 * The content is added before the action bar, so the bar is drawn on top. The bar is made
		 * visible again because an earlier auto-hide may have left it gone. A callback from an
		 * earlier show is replaced without being called.
		 */
		public void show(View content, FrameCallback callback) {
			this.callback = callback;
			view.removeAllViews();
			view.addView(content);
			actionBar.view.setVisibility(View.VISIBLE);
			view.addView(actionBar.view);
			view.setVisibility(View.VISIBLE);
		}

		public void hide() {
			// Returns early when already hidden, so onCancel fires at most once per show and
			// repeated hide calls do nothing.
			if (!isShowing()) {
				return;
			}
			view.setVisibility(View.GONE);
			view.removeAllViews();
			if (callback != null) {
				callback.onCancel();
				// Cleared so a later hide cannot call it again.
				callback = null;
			}
		}

		/**
		 * The title bar leaves the picture free after delay ms.
		 */
		public void setAutoHideDelay(int delay) {
			// Only the bar is hidden; the overlay and its content stay on screen until hide.
			final View bar = actionBar.view;
			bar.postDelayed(new Runnable() {
				public void run() {
					bar.setVisibility(View.GONE);
				}
			}, delay);
		}
	}

	public final FrameLayout rootView;
	public final TitleBar titleBar = new TitleBar();
	public final LinearLayout contentLayout;
	public final InputBar inputBar = new InputBar();
	public final Overlay overlay = new Overlay();
	private final Context context;

	public SdkDialogOcsFrame(Context context) {
		this.context = context;
		// An anonymous subclass, so that showing and hiding the window reach onVisibilityChanged,
		// which does nothing here.
		rootView = new FrameLayout(context) {
			@Override
			protected void onWindowVisibilityChanged(int visibility) {
				super.onWindowVisibilityChanged(visibility);
				SdkDialogOcsFrame.this.onVisibilityChanged(visibility == View.VISIBLE);
			}
		};
		rootView.setBackgroundColor(0xFFF2F2F2);
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		rootView.addView(column, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		titleBar.view = bar(0xFF2D9CDB);
		titleBar.titleView = title("線上客服");
		titleBar.view.addView(titleBar.titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		titleBar.closeButton = button("關閉");
		titleBar.view.addView(titleBar.closeButton);
		column.addView(titleBar.view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// Height 0 with weight 1 gives the content area all the height left between the title bar
		// and the input bar.
		column.addView(contentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		inputBar.view = bar(0xFFFFFFFF);
		inputBar.pickImageButton = button("圖片");
		inputBar.view.addView(inputBar.pickImageButton);
		inputBar.inputText = new EditText(context);
		// The text field and the image button start disabled; the send button does not.
		inputBar.inputText.setEnabled(false);
		inputBar.view.addView(inputBar.inputText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		inputBar.sendButton = button("發送");
		inputBar.view.addView(inputBar.sendButton);
		inputBar.pickImageButton.setEnabled(false);
		column.addView(inputBar.view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		overlay.view = new FrameLayout(context);
		overlay.view.setBackgroundColor(Color.BLACK);
		overlay.view.setVisibility(View.GONE);
		// The 0xAF alpha makes the overlay bar partly see-through over the image.
		overlay.actionBar.view = bar(0xAF000000);
		overlay.actionBar.titleView = title("");
		overlay.actionBar.view.addView(overlay.actionBar.titleView);
		// Added after the column, so it lies above it in the FrameLayout; it starts hidden.
		rootView.addView(overlay.view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Called when the frame's window is shown or hidden.
	 */
	public void onVisibilityChanged(boolean visible) {
	}

	/**
	 * Shows or hides the soft keyboard of the input bar.
	 */
	public void setPanelVisible(boolean visible) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without the input method service, nothing happens.
		if (imm == null) {
			return;
		}
		if (visible) {
			imm.showSoftInput(inputBar.inputText, 0);
		} else {
			// Hiding needs the input's window token, while showing works on the view itself.
			imm.hideSoftInputFromWindow(inputBar.inputText.getWindowToken(), 0);
		}
	}

	private LinearLayout bar(int color) {
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(color);
		// 6 dp of padding on every side of every bar, with children centred vertically.
		int p = SdkDisplayUtil.dpToPx(6);
		bar.setPadding(p, p, p, p);
		return bar;
	}

	private TextView title(String text) {
		TextView t = new TextView(context);
		t.setText(text);
		t.setTextColor(Color.WHITE);
		t.setTextSize(18);
		return t;
	}

	private Button button(String text) {
		Button b = new Button(context);
		b.setText(text);
		return b;
	}
}
