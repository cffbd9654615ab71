package com.welvaren.plugin.assistant.sdk.assistant.delegate;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Logic hosted in the SDK activity for the assistant; every callback defaults to nothing.
 */
public abstract class SdkActivityDelegate {
	private final Activity activity;

	public SdkActivityDelegate(Activity activity) {
		this.activity = activity;
	}

	protected Activity getActivity() {
		return activity;
	}

	public void onCreate(Bundle savedInstanceState) {}
	public void onStart() {}
	public void onRestart() {}
	public void onResume() {}
	public void onPause() {}
	public void onStop() {}
	public void onDestroy() {}
	public void onNewIntent(Intent intent) {}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
	public void onConfigurationChanged(Configuration newConfig) {}
}
