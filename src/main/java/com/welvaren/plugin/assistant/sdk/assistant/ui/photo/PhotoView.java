package com.welvaren.plugin.assistant.sdk.assistant.ui.photo;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Full-screen image that fits the screen and reports taps.
 */
public class PhotoView extends ImageView {
	private PhotoListeners.PhotoTapListener tapListener;

	public PhotoView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public void setOnPhotoTapListener(PhotoListeners.PhotoTapListener listener) {
		this.tapListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && tapListener != null && getWidth() > 0 && getHeight() > 0) {
			tapListener.onTap(this, event.getX() / getWidth(), event.getY() / getHeight());
		}
		return true;
	}
}
