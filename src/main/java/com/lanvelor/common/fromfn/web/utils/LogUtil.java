/*
 * Android logging helper gated by a debug flag. init sets the flag from whether a marker file
 * named fnsdk.debug exists in the external storage root, and the e and i methods write to Logcat
 * only while the flag is set, so nothing is logged until init has run.
 */
package com.lanvelor.common.fromfn.web.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class LogUtil {
	private static boolean debugEnabled = false;
	private static String TAG_ = "fnweb";

	/**
	 * The single argument becomes the message, and it is logged under the default tag.
	 */
	public static void e(String tag) {
		e(TAG_, tag);
	}

	public static void e(String tag, String reason) {
		if (debugEnabled) {
			// Concatenating with "" turns a null reason into "null". Each embedded newline repeats
			// the prefix, so "a\nb" logs as "sdk: [fnweb]: a" and "sdk: [fnweb]: b".
			String reasonStr = reason + "";

			reasonStr = reasonStr.replace("\n", "\nsdk: [" + TAG_ + "]: ");
			Log.e(tag + "", "sdk: [" + TAG_ + "]: " + reasonStr);
		}
	}

	public static void i(String tag) {
		i(TAG_, tag);
	}

	public static void i(String tag, String reason) {
		if (debugEnabled) {
			String reasonStr = reason + "";

			reasonStr = reasonStr.replace("\n", "\nsdk: [" + TAG_ + "]: ");
			Log.i(tag + "", "sdk: [" + TAG_ + "]: " + reasonStr);
		}
	}

	public static void init(Context context) {
		String fnDebugEnableFile = Environment.getExternalStorageDirectory()
				+ File.separator + "fnsdk.debug";

		// 是否开启调试模式
		boolean debugEnabledTmp = false;
		try {
			File file = new File(fnDebugEnableFile);
			debugEnabledTmp = file.exists();
		} catch (Exception e) {
		}
		// An exception while probing the file leaves the flag false.
		debugEnabled = debugEnabledTmp;
	}
}
