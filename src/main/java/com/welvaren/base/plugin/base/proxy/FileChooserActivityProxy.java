/*
 * Runs a one-shot image pick. openFileChooser keeps the callback in a static field and opens the
 * SDK activity with action "openFileChooser", whose dispatcher creates this proxy. onCreate
 * launches a chooser over the gallery pick intent, and onActivityResult passes the result to the
 * callback, clears it and finishes the host.
 */
package com.welvaren.base.plugin.base.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

public class FileChooserActivityProxy extends ActivityProxy {
    /**
     * Static so it outlives the gap between the opening call and the proxy created inside the new
     * activity. A second openFileChooser before a result replaces the first callback, and that
     * first callback is then never called.
     */
    private static ValueCallback<Uri> filePathCallback = null;

    public FileChooserActivityProxy(Activity activity) {
        super(activity);
    }

    /**
     * Opens the image picker in the SDK activity; the picked image's uri (null when cancelled)
     * reaches the callback once.
     */
    public static void openFileChooser(Context context, ValueCallback<Uri> callback) {
        filePathCallback = callback;
        openSdkActivity(context, new Intent(), "openFileChooser");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getActivity().startActivityForResult(Intent.createChooser(i, "Select Image"), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (filePathCallback != null) {
            // resultCode and requestCode are not read, so any result the host receives counts as
            // the pick.
            Uri result = data == null ? null : data.getData();
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;
        }

        // Finishes even when no callback was waiting.
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
