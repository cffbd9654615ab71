/*
 * A shared result adapter for the store strategies that turns an FNSDK pay answer into the
 * FNThirdSdkCallback form.
 */
package com.lanvelor.common.thrid_sdk_factory.utils;

import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkCallback;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkParams;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

public class ThirdSdkStrategyUtils {

    /** Hands a plugin's pay result on: FNSDK's success 1 becomes 0, anything else 1. */
    public static void fnPayCallbackToSdk(FNThirdSdkCallback callback, int code, String msg, FNParam param) {
        // With a null callback the result is dropped and the params are never converted.
        if (callback != null) {
            callback.onCallback(code == 1 ? 0 : 1, msg, FNThirdSdkParams.transformFromFNParams(param));
        }
    }
}
