/*
 * Gates Logcat output under tag "ssjj_http" on a debug flag. init sets the flag according to
 * whether a specific file exists under the external storage root, and both log methods write
 * nothing until it is set.
 */
package com.welvaren.utils.http.utils;

import android.content.Context;
import android.util.Log;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.storage.FileUtils2;

import java.io.File;

public class HttpLog {
    /**
     * Stored encoded and decoded at runtime to form the flag file's name.
     */
    private static final String FLAG_FILE_NAME = "c3Nqal9kZWJ1Zy5qcGc=";
    private static boolean debug = false;

    public static void logInfo(String msg) {
        if (debug) {
            Log.i("ssjj_http", msg);
        }
    }

    /**
     * A null context leaves the flag as it was, and the method returns true in every case.
     */
    public static boolean init(Context ctx) {
        if (ctx != null) {
            debug = FileUtils2.isPathExists(Ut.getExStorageRootPath(ctx) + File.separator + Ut.decodeBase64ToString(FLAG_FILE_NAME));
        }
        return true;
    }

    public static void logError(String msg) {
        if (debug) {
            Log.e("ssjj_http", msg);
        }
    }
}
