/*
 * Runs work either on the UI thread or on one shared background thread. Because the executor is
 * single-threaded, submitted tasks run one at a time in submission order. After shutdown, later
 * execute calls are silently dropped.
 */
package com.welvaren.net.util;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
	private static ExecutorService executor = Executors.newSingleThreadExecutor();

	public static void runOnMainThread(Context context, Runnable runnable) {
		if(context == null || runnable == null) {
			return;
		}
		if(isMainThread()) {
			runnable.run();
		}
		else {
			// Off the main thread, only an Activity can post to the UI thread here; with any other
			// context the runnable is not run at all.
			if(context instanceof Activity) {
				Activity act = (Activity) context;
				act.runOnUiThread(runnable);
			}
		}
	}

	public static void execute(Runnable runnable) {
		if (runnable == null) {
			return;
		}
		if (executor != null && !executor.isShutdown()) {
			executor.execute(runnable);
		}
	}

	public static boolean isMainThread() {
		return Thread.currentThread() == Looper.getMainLooper().getThread();
	}
	
	public static void shutdown() {
		if(executor != null && !executor.isShutdown()) {
			Log.i("43_Common", "showDown executor");
			executor.shutdown();
		}
	}
}
