// Stand-in for the LINE share library: hands the text or the image file to the LINE app with a send intent.
package com.lanvelor.line.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class LineShare {
	public static final String LINE_PACKAGE = "jp.naver.line.android";

	public interface IShareCallback {
		void onSuccess(String msg);

		void onFailed(String error);
	}

	public static void textShare(Activity activity, String text, IShareCallback callback) {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
		send(activity, intent, callback);
	}

	public static void imageShare(Activity activity, String imagePath, IShareCallback callback) {
		if (!new File(imagePath).isFile()) {
			callback.onFailed("no image file: " + imagePath);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		send(activity, intent, callback);
	}

	private static void send(Activity activity, Intent intent, IShareCallback callback) {
		try {
			activity.startActivity(intent.setPackage(LINE_PACKAGE));
			callback.onSuccess("shared");
		} catch (Exception e) {
			callback.onFailed("LINE is not available: " + e);
		}
	}
}
