/*
 * Thin wrappers around Android Log under one shared tag. debug output is printed only when
 * forceLog is set or when detectDebugMode has found its marker directory on external storage.
 */
package com.welvaren.net.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class SdkLog {

	private static final String sdkDir = Environment.getExternalStorageDirectory() + File.separator +"ssjjSdk";
	private static boolean debugEnabled = false;
	private static boolean forceLog = false;
	
	public static void debug(String msg) {
		if (forceLog || debugEnabled) {
			Log.i("43_Sdk", msg);
		}
		
	}

	public static void logPair(String key, String value) {
		Log.i("43_Sdk",key+" -> "+value);
	}
	
	/**
	 * 探测debug mode
	 */
	public static boolean detectDebugMode(){
		final File sdk = new File(sdkDir);
		// Each call turns debug logging on when the directory exists and off again when it does
		// not.
		debugEnabled = sdk.exists();
		return true;
	}

	public static void info(String msg) {
		Log.i("43_Sdk", msg);
	}
	
	public static void errorPair(String key, String value) {
		Log.e("43_Sdk",key+" -> "+value);
	}
	
	public static void error(String msg) {
		Log.e("43_Sdk", msg);
	}
}
