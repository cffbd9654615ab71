/*
 * Adds press feedback to views. With isOpen, each non-null view gets a touch listener that
 * replaces any previous one, dims the view to 40% opacity on press and restores full opacity on
 * release, cancel or outside touch. With isOpen false, the listener is removed.
 */
package com.welvaren.base.plugin.base.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.welvaren.utils.annotation.KeepNotProguard;

@KeepNotProguard
public class PressUtil {
	public static void setPressChange(Context context, boolean isOpen, View... view) {
		if (context == null || view == null) {
			return;
		}
		for (View v : view) {
			if (v == null) {
				continue;
			}
			if (isOpen) {
				v.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						switch (motionEvent.getAction()) {
							case MotionEvent.ACTION_DOWN:
								view.setAlpha(0.4f);
								break;
							case MotionEvent.ACTION_UP:
							case MotionEvent.ACTION_CANCEL:
							case MotionEvent.ACTION_OUTSIDE:
								view.setAlpha(1.0f);
								break;
						}
						// Returning false leaves the event unconsumed, so the view's own click
						// handling still runs.
						return false;
					}
				});
			} else {
				v.setOnTouchListener(null);
			}
		}
	}
}
