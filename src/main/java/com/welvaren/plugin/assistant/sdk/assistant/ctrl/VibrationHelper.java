/*
 * Runs one vibration of a given length through the system vibrator, reached from the plugin's app
 * context via a lazily created shared instance.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.content.Context;
import android.os.Vibrator;

import com.welvaren.plugin.assistant.Plugin;

/**
 * Short vibration confirming that the assistant was hidden.
 */
public class VibrationHelper {
	private static VibrationHelper instance = null;

	public static VibrationHelper getInstance() {
		if (instance == null) {
			instance = new VibrationHelper();
		}
		return instance;
	}

	public void vibrate(long milliseconds) {
		try {
			Vibrator vibrator = (Vibrator) Plugin.appContext.getSystemService(Context.VIBRATOR_SERVICE);
			// Skips silently when the service is absent or the device has no vibrator.
			if (vibrator != null && vibrator.hasVibrator()) {
				vibrator.vibrate(milliseconds);
			}
		} catch (Exception e) {
			// Failures are only printed, so callers never see an exception.
			e.printStackTrace();
		}
	}
}
