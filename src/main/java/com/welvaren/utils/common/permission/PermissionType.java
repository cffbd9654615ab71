package com.welvaren.utils.common.permission;

import android.Manifest;
import android.os.Build;

/** Groups of runtime permissions that a feature asks for together. */
public enum PermissionType {
    /** Reading the user's images: READ_MEDIA_IMAGES from Android 13, else storage read/write. */
    IMAGE;

    public String[] getPermissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{"android.permission.READ_MEDIA_IMAGES"};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
