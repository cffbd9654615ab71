/*
 * Lazily created singleton that gates the Naver game ad flow: startNaverGamerAdv runs
 * NaverHelper.prepare and then start on an Activity, but only when isAdReady passes. Readiness
 * needs the inherited hasAdLibs flag, a non-null and enabled sdkInfo, and its adEnabled flag. Only
 * the ad capability is probed by class name; every other capability reports false.
 */
package com.welvaren.third.naver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.base.SdkEntry;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.utils.Ut;

public class NaverEntry extends SdkEntry {

    private static volatile NaverEntry instance;

    /**
     * A null sdkInfo short-circuits before the cast, which expects a NaverSdkInfo.
     */
    private boolean isAdReady() {
        return hasAdLibs && sdkInfo != null && sdkInfo.enabled && ((NaverSdkInfo) sdkInfo).adEnabled;
    }

    /**
     * Double-checked locking on the volatile field, with the GoogleEntry class object as the lock.
     */
    public static NaverEntry getInstance() {
        if (instance == null) {
            synchronized (GoogleEntry.class) {
                if (instance == null) {
                    instance = new NaverEntry();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean hasAdLibs() {
        // The plugin counts as present only if this adapter class can be loaded by name.
        try {
            Class.forName("com.lanvelor.fnsdk.tool.naver.FNToolAdapter");
            return true;
        } catch (ClassNotFoundException e) {
            Ut.logBaseI("没有naver插件");
            return false;
        }
    }

    @Override
    public boolean hasCustomerServiceLibs() {
        return false;
    }

    @Override
    public boolean hasEventLibs() {
        return false;
    }

    @Override
    public boolean hasLoginLibs() {
        return false;
    }

    @Override
    public boolean hasPurchaseLibs() {
        return false;
    }

    @Override
    public boolean hasPushLibs() {
        return false;
    }

    @Override
    public boolean hasSocialLibs() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data,
                                    final ResultCallback callback) {

    }

    @Override
    public void init(Context context) {
        // Only logs when no SDK info is configured; no setup happens here.
        if (sdkInfo == null) {
            Ut.logCommonE("NaverEntry", "请检查第三方SDK清单是否有加入Naver SDK");
            return;
        }

    }

    public void startNaverGamerAdv(Activity activity) {
        if (isAdReady()) {
            // prepare always runs before start, on every call.
            NaverHelper.prepare(activity);
            NaverHelper.start(activity);
        }
    }

    @Override
    public void release() {
    }
}
