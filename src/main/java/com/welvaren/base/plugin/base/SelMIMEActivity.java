/*
 * A pass-through activity: onCreate launches ACTION_PICK_IMAGES once, and onActivityResult copies
 * the picker's result code and data into its own result before finishing.
 */
package com.welvaren.base.plugin.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Opens the system photo picker and hands its result back to the activity that started this
 * one.
 */
public class SelMIMEActivity extends Activity {

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation, so a configuration change does not launch a second picker.
        if (savedInstanceState == null) {
            Intent pick = new Intent(MediaStore.ACTION_PICK_IMAGES);
            try {
                startActivityForResult(pick, REQUEST_PICK);
            } catch (Exception e) {
                // When the picker cannot be started, the caller gets RESULT_CANCELED at once.
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, because only REQUEST_PICK is ever started here.
        setResult(resultCode, data);
        finish();
    }
}
