/*
 * Static wrappers over android.util.Log: info and error write at info and error level under the
 * fixed tag unless a tag is passed, and debug, log, d and b all write the same debug-level line
 * under the caller's tag.
 */
package com.welvaren.plugin.assistant.sdk.log;

import android.content.Context;
import android.util.Log;

/**
 * The assistant's logcat output, under the tag "assistant" unless a tag is given.
 */
public class Logger {
	private static final String TAG = "assistant";

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	/**
	 * The context is ignored; the message always goes under the default tag.
	 */
	public static void info(Context context, String msg) {
		Log.i(TAG, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void b(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}
}
