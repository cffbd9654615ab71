package com.welvaren.plugin.assistant.sdk.assistant.ui.photo;

import android.view.View;

public class PhotoListeners {
	/**
	 * x and y are the tap position relative to the view's size (0..1).
	 */
	public interface PhotoTapListener {
		void onTap(View view, float x, float y);
	}
}
