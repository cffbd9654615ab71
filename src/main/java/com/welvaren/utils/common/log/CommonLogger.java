/*
 * Sends SDK messages to Android's Log under three fixed tags, gated by the static openLog switch.
 * init must run first. It sets the switch from whether the debug file exists and loads that file's
 * key/value pairs into debugData. Before init, or without the file, the switch is false, so gated
 * calls print nothing and the debug lookups return their defaults. Calling init again re-reads the
 * file and replaces both values.
 */
package com.welvaren.utils.common.log;

import android.content.Context;
import android.util.Log;

import com.welvaren.utils.common.storage.FilePathUtils;
import com.welvaren.utils.common.toast.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's log channels (base, common, assistant). Info and warnings are written only in debug
 * mode, errors always. Debug mode is on when init finds the debug file welvaren_debug.properties
 * at the external storage root; its entries are the debug data (getDebugDataValue).
 */
public class CommonLogger {
    private static final String TAG_BASE = "welvaren_base";
    private static final String TAG_COMMON = "welvaren_common";
    private static final String TAG_ASSISTANT = "welvaren_assistant";
    private static final String DEBUG_FILE = "welvaren_debug.properties";

    private static boolean openLog = false;
    private static final Properties debugData = new Properties();

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        File file = new File(FilePathUtils.getExternalRootPath(context), DEBUG_FILE);
        // isFile means a folder with this name does not turn debug mode on.
        openLog = file.isFile();
        // Clearing first means that after the file is removed, a later init drops the old entries
        // instead of keeping them.
        debugData.clear();
        if (openLog) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                debugData.load(in);
            } catch (Exception e) {
                // If loading fails, debug mode stays on, and the entries may be incomplete or
                // empty.
                Log.e(TAG_COMMON, "debug file", e);
            } finally {
                try {
                    if (in != null) in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static boolean isOpenLog() {
        return openLog;
    }

    public static String getDebugDataValue(String key, String defValue) {
        // Before init, or when the key is absent, this gives defValue.
        return debugData.getProperty(key, defValue);
    }

    public static boolean isAllowFiddlerCatch() {
        // Both conditions are needed: debug mode, and the value "true" in any letter case. "TRUE"
        // counts, "yes" does not.
        return openLog && "true".equalsIgnoreCase(debugData.getProperty("allowFiddlerCatch"));
    }

    public static boolean isOpenThirdEventSdkDebugMode() {
        // The same rule as above, applied to the key thirdEventSdkDebug.
        return openLog && "true".equalsIgnoreCase(debugData.getProperty("thirdEventSdkDebug"));
    }

    /** A developer hint as a toast, in debug mode only. */
    public static void showLogToast(Context context, String msg) {
        if (openLog) {
            ToastUtil.show(context, msg);
        }
        // The message is also logged as info, which prints only in debug mode, so with debug mode
        // off the call has no effect at all.
        info(TAG_COMMON, msg);
    }

    private static void info(String tag, String msg) {
        if (openLog) {
            // String.valueOf prints a null message as "null" instead of handing null to Log.
            Log.i(tag, String.valueOf(msg));
        }
    }

    private static String tagged(String tag, String msg) {
        // For example, tagged("Pay", "start") gives "[Pay] start". It is logged under the channel
        // tag, so the caller's tag appears only inside the text.
        return "[" + tag + "] " + msg;
    }

    public static void log(String msg) {
        info(TAG_COMMON, msg);
    }

    public static void log(String tag, String msg) {
        // Unlike the WithTag variants, this uses the caller's tag as the Android log tag itself.
        info(tag, msg);
    }

    public static void logBaseInfo(String msg) { info(TAG_BASE, msg); }
    public static void logBaseInfoWithTag(String tag, String msg) { info(TAG_BASE, tagged(tag, msg)); }
    /**
     * Warnings are gated on debug mode like info, while the error lines below print
     * unconditionally.
     */
    public static void logBaseWarn(String msg) { if (openLog) Log.w(TAG_BASE, String.valueOf(msg)); }
    public static void logBaseWarnWithTag(String tag, String msg) { logBaseWarn(tagged(tag, msg)); }
    public static void logBaseError(String msg) { Log.e(TAG_BASE, String.valueOf(msg)); }
    public static void logBaseErrorWithTag(String tag, String msg) { logBaseError(tagged(tag, msg)); }
    /**
     * Exception variants pass the Throwable so its stack trace is printed. In the WithTag forms,
     * the tag becomes the log message.
     */
    public static void logBaseException(Throwable e) { Log.e(TAG_BASE, "exception", e); }
    public static void logBaseExceptionWithTag(String tag, Throwable e) { Log.e(TAG_BASE, tag, e); }

    public static void logCommonInfo(String msg) { info(TAG_COMMON, msg); }
    public static void logCommonInfoWithTag(String tag, String msg) { info(TAG_COMMON, tagged(tag, msg)); }
    public static void logCommonError(String msg) { Log.e(TAG_COMMON, String.valueOf(msg)); }
    public static void logCommonErrorWithTag(String tag, String msg) { logCommonError(tagged(tag, msg)); }
    public static void logCommonException(Throwable e) { Log.e(TAG_COMMON, "exception", e); }
    public static void logCommonExceptionWithTag(String tag, Throwable e) { Log.e(TAG_COMMON, tag, e); }

    public static void logAssistantInfo(String msg) { info(TAG_ASSISTANT, msg); }
    public static void logAssistantInfoWithTag(String tag, String msg) { info(TAG_ASSISTANT, tagged(tag, msg)); }
    public static void logAssistantError(String msg) { Log.e(TAG_ASSISTANT, String.valueOf(msg)); }
    public static void logAssistantErrorWithTag(String tag, String msg) { logAssistantError(tagged(tag, msg)); }
    public static void logAssistantException(Throwable e) { Log.e(TAG_ASSISTANT, "exception", e); }
    public static void logAssistantExceptionWithTag(String tag, Throwable e) { Log.e(TAG_ASSISTANT, tag, e); }
}
