/*
 * Lazily created singleton entry for Apple that reports a login module and no other module kind.
 * init only logs an error when no SdkInfo was set beforehand, and isUseLogin is the gate for using
 * login; activity results and release are no-ops.
 */
package com.welvaren.third.apple;

import android.content.Context;
import android.content.Intent;

import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.base.SdkEntry;
import com.welvaren.utils.Ut;

public class AppleEntry extends SdkEntry {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile AppleEntry instance;

    public static AppleEntry getInstance() {
        if(instance == null) {
            synchronized (AppleEntry.class) {
                if(instance == null) {
                    instance = new AppleEntry();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean hasLoginLibs() { return true; }

    @Override
    public boolean hasPurchaseLibs() { return false; }

    @Override
    public boolean hasSocialLibs() { return false; }

    @Override
    public boolean hasEventLibs() { return false; }

    @Override
    public boolean hasAdLibs() { return false; }

    @Override
    public boolean hasPushLibs() { return false; }

    @Override
    public boolean hasCustomerServiceLibs() { return false; }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data, ResultCallback callback) {

    }

    @Override
    public void init(Context context) {
        // setSdkInfo has to run before init; a missing SdkInfo is only logged, and isUseLogin then
        // returns false.
        if(sdkInfo == null) {
            Ut.logCommonE("AppleEntry", "请检查第三方SDK清单是否有加入APPLE SDK");
        }
    }

    /**
     * 是否使用Apple的Login功能模块
     */
    public boolean isUseLogin() {
        // A set sdkInfo must be an AppleSdkInfo. Both the shared enabled flag and the login flag
        // must be true.
        return sdkInfo != null && sdkInfo.enabled && ((AppleSdkInfo)sdkInfo).loginEnabled;
    }

    @Override
    public void release() {

    }

}
