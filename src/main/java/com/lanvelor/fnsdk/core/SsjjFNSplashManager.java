/*
 * Covers the activity's content with a black full-window view and removes it after SPLASH_MS.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class SsjjFNSplashManager {
	/**
	 * 1500 ms, so the cover stays for 1.5 seconds.
	 */
	private static final long SPLASH_MS = 1500;

	/** Covers the window with a plain splash for a moment. */
	public static void showSplash(Activity activity) {
		final View splash = new View(activity);
		splash.setBackgroundColor(Color.BLACK);
		activity.addContentView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		splash.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The parent check skips the removal if the view has already been detached from
				// its parent.
				if (splash.getParent() instanceof ViewGroup) ((ViewGroup) splash.getParent()).removeView(splash);
			}
		}, SPLASH_MS);
	}
}
