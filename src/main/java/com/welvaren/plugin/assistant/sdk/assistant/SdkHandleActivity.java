/*
 * Routes lifecycle callbacks of a host Activity to an inner delegate. onCreate reads the launching
 * Intent and creates a ClickTracker only when the extras say "assistant" and "openFileChooser".
 * Every other callback just logs and forwards to that delegate if one exists, so without it they
 * do nothing beyond logging.
 */
package com.welvaren.plugin.assistant.sdk.assistant;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welvaren.plugin.assistant.sdk.assistant.delegate.ClickTracker;
import com.welvaren.plugin.assistant.sdk.assistant.delegate.SdkActivityDelegate;
import com.welvaren.plugin.assistant.sdk.log.Logger;

public class SdkHandleActivity extends SdkActivityDelegate {
	private static final String TAG = SdkHandleActivity.class.getSimpleName();
	
	/**
	 * Null until onCreate picks a delegate, and it is never replaced afterwards.
	 */
	private SdkActivityDelegate delegate = null;

	public SdkHandleActivity(Activity activity) {
		super(activity);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.log(TAG, "onActivityResult");
		if (null != delegate) {
			delegate.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Logger.log(TAG, "onConfigurationChanged");
		if (null != delegate) {
			delegate.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.log(TAG, "onCreate");
		// A repeated onCreate returns here, so the existing delegate is neither replaced nor
		// created again.
		if (null != delegate) {
			Logger.log(TAG, "has onCreate!");
			return;
		}
		
		Intent it = getActivity().getIntent();
		if (null == it) {
			Logger.log(TAG, "intent = null");
			return;
		}
		
		// The literal comes first, so a missing extra gives false rather than a
		// NullPointerException.
		if (!"assistant".equalsIgnoreCase(it.getStringExtra(
				"_ssjj_from_"))) {
			Logger.log(TAG, "not assistant");
			return;
		}
		
		String action = it.getStringExtra("_ssjj_action_");
		// Any other action leaves delegate null, so later callbacks only log.
		if ("openFileChooser".equalsIgnoreCase(action)) {
			delegate = new ClickTracker(getActivity());
			delegate.onCreate(savedInstanceState);
		}
	}

	@Override
	public void onDestroy() {
		Logger.log(TAG, "onDestroy");
		if (null != delegate) {
			delegate.onDestroy();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		Logger.log(TAG, "onNewIntent");
		if (null != delegate) {
			delegate.onNewIntent(intent);
		}
	}

	@Override
	public void onPause() {
		Logger.log(TAG, "onPause");
		if (null != delegate) {
			delegate.onPause();
		}
	}

	@Override
	public void onRestart() {
		Logger.log(TAG, "onRestart");
		if (null != delegate) {
			delegate.onRestart();
		}
	}

	@Override
	public void onResume() {
		Logger.log(TAG, "onResume");
		if (null != delegate) {
			delegate.onResume();
		}
	}

	@Override
	public void onStart() {
		Logger.log(TAG, "onStart");
		if (null != delegate) {
			delegate.onStart();
		}
	}

	@Override
	public void onStop() {
		Logger.log(TAG, "onStop");
		if (null != delegate) {
			delegate.onStop();
		}
	}

}
