package com.welvaren.plugin.assistant.sdk.assistant.delegate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * The image picker opened by media.ClickTracker: the picked image (or null when cancelled) goes
 * to the waiting callback, then the host activity closes.
 */
public class ClickTracker extends SdkActivityDelegate {
	public ClickTracker(Activity activity) {
		super(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		getActivity().startActivityForResult(Intent.createChooser(pick, "Select Image"), 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		com.welvaren.plugin.assistant.sdk.assistant.media.ClickTracker.deliver(
				resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
		getActivity().finish();
	}
}
