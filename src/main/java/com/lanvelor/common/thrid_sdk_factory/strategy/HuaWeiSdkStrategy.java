/*
 * Huawei store strategy, the only one shown that implements login. Every entry point checks
 * FNSDK.isSupport for its FNSDK function before calling it. FNSDK's code 1 is translated to
 * callback code 0, and other codes to 1. Pay results are not returned by pay itself but reach
 * callers through the listener set in setPayListener.
 */
package com.lanvelor.common.thrid_sdk_factory.strategy;

import android.app.Activity;

import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkCallback;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkParams;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkProduct;
import com.lanvelor.common.thrid_sdk_factory.utils.ThirdSdkStrategyUtils;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

public class HuaWeiSdkStrategy implements IThirdSdkStrategy {

    @Override
    public String getFNToolConfigClassName() {
        // The factory loads this class by name to confirm the plugin is present and to read
        // supportPay.
        return "com.lanvelor.fnsdk.tool.haiwai_huawei.FNToolConfig";
    }

    @Override
    public void invoke(Activity activity, String functionName, FNThirdSdkParams params, FNThirdSdkCallback callback) {
        // Any function name is forwarded, with params converted to FNParam. An FNSDK code of 1
        // becomes 0 "consume success", and any other code becomes 1 with FNSDK's message; both
        // pass null params to callback.
        if (FNSDK.isSupport(functionName)) {
            FNSDK.invoke(functionName, FNThirdSdkParams.transformToFNParams(params), new FNBack() {

                @Override
                public void onBack(int code, String retMessage, FNParam param) {
                    if (code == 1) {
                        if (callback != null) {
                            callback.onCallback(0, "consume success", null);
                        }
                    } else {
                        if (callback != null) {
                            callback.onCallback(1, retMessage, null);
                        }
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onCallback(1, "api is not supported", new FNThirdSdkParams());
            }
        }
    }

    @Override
    public void login(Activity activity, FNThirdSdkParams params, FNThirdSdkCallback callback) {
        // Calls HwHuaweiLogin_account_sign with empty params. The returned FNParam is converted on
        // both success and failure, so callers still get any data FNSDK sent back, including a
        // wrapped consume_listener.
        if (FNSDK.isSupport("HwHuaweiLogin_account_sign")) {

            FNSDK.invoke("HwHuaweiLogin_account_sign", new FNParam(), new FNBack() {
                @Override
                public void onBack(int code, String retMessage, FNParam fnParam) {

                    FNThirdSdkParams thirdSdkParams = FNThirdSdkParams.transformFromFNParams(fnParam);

                    if (code == 1) {
                        if (callback != null) {
                            callback.onCallback(0, "login success", thirdSdkParams);
                        }
                    } else {
                        if (callback != null) {
                            // The FNSDK message is appended directly after "login failed:" with no
                            // separator.
                            callback.onCallback(1, "login failed:" + retMessage, thirdSdkParams);
                        }
                    }
                }
            });

        } else {
            if (callback != null) {
                callback.onCallback(1, "api is not supported", new FNThirdSdkParams());
            }
        }
    }

    @Override
    public void pay(Activity activity, FNThirdSdkProduct product, FNThirdSdkParams params, FNThirdSdkCallback callback) {
        // product must be non-null because its fields are read directly. No FNBack is passed, so
        // success never reaches callback from here.
        if (FNSDK.isSupport("HwHuaweiPay")) {
            FNParam fnParam = new FNParam();
            fnParam.put("productId", product.productId);
            fnParam.put("token", product.token);
            fnParam.put("uid", product.uid);
            fnParam.put("roleId", product.roleId);
            fnParam.put("serverId", product.serverId);
            fnParam.put("callbackInfo", product.callbackInfo);

            FNSDK.invoke("HwHuaweiPay", fnParam);
        } else {
            if (callback != null) {
                callback.onCallback(1, "api is not supported", new FNThirdSdkParams());
            }
        }
    }

    @Override
    public void setPayListener(Activity activity, FNThirdSdkParams params, FNThirdSdkCallback callback) {
        // Results pass through ThirdSdkStrategyUtils.fnPayCallbackToSdk. An unsupported function
        // leaves callback uncalled.
        if (FNSDK.isSupport("HwSetPayListener")) {
            FNParam fnParam = new FNParam();
            FNSDK.invoke("HwSetPayListener", fnParam, new FNBack() {
                @Override
                public void onBack(int code, String retMessage, FNParam fnParam) {
                    ThirdSdkStrategyUtils.fnPayCallbackToSdk(callback, code, retMessage, fnParam);
                }
            });
        }
    }
}
