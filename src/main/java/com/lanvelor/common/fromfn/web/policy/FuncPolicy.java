/*
 * Answers web-side queries, each taking a string parameter and answering through a FuncBack
 * callback: the permissions the app requests, whether named classes can be loaded, and whether
 * named entries exist in the app's own APK. Each public method reports status 1 with "succ" and a
 * JSON string on success, or -1 with the exception text and an empty string on failure. hasClasses
 * and hasFiles share checkEntries, which maps each key of a JSON object to the result of a
 * CheckHas test on that key's value.
 */
package com.lanvelor.common.fromfn.web.policy;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lanvelor.common.fromfn.web.base.fnjs.FNJSLib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

public class FuncPolicy extends FNJSLib.CustomFuncWrapper {

    public void getPermissions(String param, FNJSLib.FuncBack callback) {
        try {
            JSONObject result = new JSONObject();
            List<String> permissions = getRequestedPermissions();
            // Result shape is {"permissions":[...]}; a missing context or failed lookup yields an
            // empty array rather than an error status.
            result.put("permissions", new JSONArray(permissions == null ? new ArrayList<String>() : permissions));
            callback.onBack(1, "succ", result.toString());
        } catch (Exception e) {
            e.printStackTrace();
            callback.onBack(-1, e.toString(), "");
        }
    }

    private List<String> getRequestedPermissions() {
        Context ctx = getContext();
        String[] permissions = null;
        if (ctx != null) {
            try {
                PackageManager pm = ctx.getPackageManager();
                PackageInfo info = pm.getPackageInfo(ctx.getPackageName(), 0);
                // The second lookup uses GET_PERMISSIONS because requestedPermissions is only
                // filled when that flag is set; the first call just resolves the package info.
                info = pm.getPackageInfo(info.packageName, PackageManager.GET_PERMISSIONS);
                permissions = info.requestedPermissions;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // requestedPermissions is also null when the manifest declares no permissions, so every
        // failure path ends in an empty list.
        return permissions != null ? Arrays.asList(permissions) : new ArrayList<String>();
    }

    public void hasClasses(String param, FNJSLib.FuncBack callback) {
        checkEntries(param, callback, new CheckHas() {
            @Override
            public boolean has(String entry) {
                return hasClass(entry);
            }
        });
    }

    public void hasFiles(String param, FNJSLib.FuncBack callback) {
        checkEntries(param, callback, new CheckHas() {
            @Override
            public boolean has(String entry) {
                return hasFile(entry);
            }
        });
    }

    /**
     * Example: param {"a":"java.lang.String","b":"no.such.Cls"} through hasClasses gives
     * {"a":true,"b":false}. An empty object gives "{}", and unparseable JSON reports -1.
     */
    private void checkEntries(String param, FNJSLib.FuncBack callback, CheckHas check) {
        try {
            JSONObject entries = new JSONObject(param);
            JSONObject result = new JSONObject();
            if (entries.length() > 0) {
                Iterator<String> keys = entries.keys();
                for (; keys.hasNext(); ) {
                    String key = keys.next();
                    result.put(key, check.has(entries.getString(key)));
                }
            }
            callback.onBack(1, "succ", result.toString());
        } catch (Exception e) {
            e.printStackTrace();
            callback.onBack(-1, e.toString(), "");
        }
    }

    private interface CheckHas {
        boolean has(String entry);
    }

    /**
     * Class.forName also initializes the class, so its static initializers run; any Throwable,
     * including linkage errors, counts as absent.
     */
    private boolean hasClass(String classname) {
        try {
            Class.forName(classname);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    private boolean hasFile(String filename) {
        boolean ret = false;
        Context ctx = getContext();
        if (ctx != null) {
            try {
                // The path is the installed APK, opened as a zip, so names are zip paths inside
                // it; a missing context or any read error gives false.
                String apkPath = ctx.getApplicationContext().getPackageResourcePath();
                ZipFile file = new ZipFile(apkPath);
                ZipEntry entry = file.getEntry(filename);
                ret = entry != null;
                file.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

}
