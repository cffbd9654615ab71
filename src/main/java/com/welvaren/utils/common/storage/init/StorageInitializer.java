package com.welvaren.utils.common.storage.init;

import android.content.Context;

import com.welvaren.utils.Ut;

/** Creates the app's own files folders that the storage helpers resolve paths into. */
public class StorageInitializer {
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        if (context.getExternalFilesDir(null) == null) {
            Ut.logCommonE("StorageInitializer", "external files folder unavailable");
        }
        context.getFilesDir();
    }
}
