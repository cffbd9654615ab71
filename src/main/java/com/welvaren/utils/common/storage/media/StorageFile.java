package com.welvaren.utils.common.storage.media;

import android.net.Uri;

/** A resolved file: its absolute path and the Uri to hand to other apps. */
public class StorageFile {
    private final String path;
    private final Uri uri;

    public StorageFile(String path, Uri uri) {
        this.path = path;
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }
}
