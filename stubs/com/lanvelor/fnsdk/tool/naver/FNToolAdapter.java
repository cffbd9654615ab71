// Stand-in for the Naver tool plugin: the game's full-screen activity banner, shown as a plain dialog once prepared.
package com.lanvelor.fnsdk.tool.naver;

import android.app.Activity;
import android.app.AlertDialog;

public class FNToolAdapter {
	private static Activity prepared;

	public static void prepare(Activity activity) {
		prepared = activity;
	}

	public static void start(Activity activity) {
		if (activity != null && activity == prepared) {
			new AlertDialog.Builder(activity).setMessage("Naver").setPositiveButton("OK", null).show();
		}
	}
}
