/*
 * collect builds four values from AppInfo and Version. getSdkData answers only the keys the caller
 * asks for, and getWelvarenData answers all of them. Both reply at once with code 0.
 */
package com.welvaren.base.plugin.base.extension.data;

import android.content.Context;

import com.welvaren.base.plugin.base.Version;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;

/**
 * Device and SDK data handed to the game.
 */
public class SdkDataManager {

    private static final SdkDataManager sInstance = new SdkDataManager();

    public static SdkDataManager getInstance() {
        return sInstance;
    }

    private SsjjHaiWaiParams collect() {
        AppInfo info = AppInfo.getInstance();
        SsjjHaiWaiParams result = new SsjjHaiWaiParams();
        result.add("did", info.getDid());
        result.add("gaid", info.getAdvertisingId());
        result.add("afuid", info.getAfuid());
        result.add("sdkVersion", Version.getPlatSdkVersion());
        return result;
    }

    /**
     * Answers the keys the caller names in params (all of them when it names none).
     */
    public void getSdkData(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        // With a null listener nothing is collected.
        if (listener == null) {
            return;
        }
        SsjjHaiWaiParams all = collect();
        // Null or empty params mean the caller gets all four keys: did, gaid, afuid and
        // sdkVersion.
        if (params == null || params.toStrMap().isEmpty()) {
            listener.onCallback(0, "success", all);
            return;
        }
        SsjjHaiWaiParams result = new SsjjHaiWaiParams();
        // Only the key names in params matter, not their values. For example, {"did":"","foo":"x"}
        // answers just did; unknown keys and keys whose value is null are left out.
        for (String key : params.toStrMap().keySet()) {
            if (all.get(key) != null) {
                result.add(key, all.get(key));
            }
        }
        listener.onCallback(0, "success", result);
    }

    public void getWelvarenData(Context context, SsjjHaiWaiListener listener) {
        if (listener != null) {
            listener.onCallback(0, "success", collect());
        }
    }
}
