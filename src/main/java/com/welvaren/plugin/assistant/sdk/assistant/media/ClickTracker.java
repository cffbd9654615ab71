package com.welvaren.plugin.assistant.sdk.assistant.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * Opens the image picker in the SDK activity (extras _ssjj_from_=assistant,
 * _ssjj_action_=openFileChooser); the picked image's uri reaches the callback once.
 */
public class ClickTracker {
	private static ValueCallback<Uri> pending = null;

	public static void track(Context context, ValueCallback<Uri> callback) {
		pending = callback;
		Intent intent = new Intent();
		intent.setClassName(context, "com.welvaren.sdk.SdkActivity");
		intent.putExtra("_ssjj_from_", "assistant");
		intent.putExtra("_ssjj_action_", "openFileChooser");
		context.startActivity(intent);
	}

	public static void deliver(Uri uri) {
		ValueCallback<Uri> callback = pending;
		pending = null;
		if (callback != null) {
			callback.onReceiveValue(uri);
		}
	}
}
