/*
 * Amazon store strategy that forwards generic calls, payments and pay-listener registration to
 * FNSDK functions, each gated by FNSDK.isSupport. The factory reaches it only after the config
 * class named below loads. Pay results flow back through the listener registered in setPayListener
 * rather than through pay itself.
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

public class AmazonSdkStrategy implements IThirdSdkStrategy {

    @Override
    public String getFNToolConfigClassName() {
        // The factory loads this class by name to detect the plugin and to read its static
        // supportPay flag.
        return "com.lanvelor.fnsdk.tool.amazon.FNToolConfig";
    }

    @Override
    public void invoke(Activity activity, String functionName, FNThirdSdkParams params, FNThirdSdkCallback callback) {
        // Any function name is forwarded, with params converted to FNParam. An FNSDK code of 1
        // becomes callback code 0 "consume success", and any other code becomes 1 with FNSDK's
        // message; both pass null params.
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
                // An unsupported function is reported as code 1 with empty params rather than
                // null.
                callback.onCallback(1, "api is not supported", new FNThirdSdkParams());
            }
        }
    }

    @Override
    public void login(Activity activity, FNThirdSdkParams params, FNThirdSdkCallback callback) {

    }

    @Override
    public void pay(Activity activity, FNThirdSdkProduct product, FNThirdSdkParams params, FNThirdSdkCallback callback) {
        // product must be non-null because its fields are read directly. The call passes no
        // FNBack, so this method never reports success to callback.
        if (FNSDK.isSupport("HwAmazonPay")) {
            FNParam fnParam = new FNParam();
            fnParam.put("productId", product.productId);
            fnParam.put("token", product.token);
            fnParam.put("uid", product.uid);
            fnParam.put("roleId", product.roleId);
            fnParam.put("serverId", product.serverId);
            fnParam.put("callbackInfo", product.callbackInfo);

            FNSDK.invoke("HwAmazonPay", fnParam);
        } else {
            if (callback != null) {
                callback.onCallback(1, "api is not supported", new FNThirdSdkParams());
            }
        }
    }

    @Override
    public void setPayListener(Activity activity, FNThirdSdkParams params, FNThirdSdkCallback callback) {
        // Results are handed to ThirdSdkStrategyUtils.fnPayCallbackToSdk. If the function is
        // unsupported, nothing happens and callback is not called.
        if (FNSDK.isSupport("HwSetAmazonPayListener")) {
            FNParam fnParam = new FNParam();
            FNSDK.invoke("HwSetAmazonPayListener", fnParam, new FNBack() {
                @Override
                public void onBack(int code, String retMessage, FNParam fnParam) {
                    ThirdSdkStrategyUtils.fnPayCallbackToSdk(callback, code, retMessage, fnParam);
                }
            });
        }
    }
}
