/*
 * Catappult store strategy: payments go to the FNSDK function HwCatappultPay, and results arrive
 * through the listener registered by setPayListener, each gated by FNSDK.isSupport. The factory
 * finds this strategy through the config class named below, whose static supportPay flag also
 * gates both pay paths before they reach here.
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

public class CatappultSdkStrategy implements IThirdSdkStrategy {

    @Override
    public String getFNToolConfigClassName() {
        // The factory loads this class by name to detect the plugin and to read its static
        // supportPay flag.
        return "com.lanvelor.fnsdk.tool.catappult.FNToolConfig";
    }

    @Override
    public void invoke(Activity activity, String functionName, FNThirdSdkParams params, FNThirdSdkCallback callback) {

    }

    @Override
    public void login(Activity activity, FNThirdSdkParams params, FNThirdSdkCallback callback) {

    }

    @Override
    public void pay(Activity activity, FNThirdSdkProduct product, FNThirdSdkParams params, FNThirdSdkCallback callback) {
        // product must be non-null because its fields are read directly. With no FNBack passed,
        // success is never reported through callback here; an unsupported function gives code 1
        // with empty params.
        if (FNSDK.isSupport("HwCatappultPay")) {
            FNParam fnParam = new FNParam();
            fnParam.put("productId", product.productId);
            fnParam.put("token", product.token);
            fnParam.put("uid", product.uid);
            fnParam.put("roleId", product.roleId);
            fnParam.put("serverId", product.serverId);
            fnParam.put("callbackInfo", product.callbackInfo);

            FNSDK.invoke("HwCatappultPay", fnParam);
        } else {
            if (callback != null) {
                callback.onCallback(1, "api is not supported", new FNThirdSdkParams());
            }
        }
    }

    @Override
    public void setPayListener(Activity activity, FNThirdSdkParams params, FNThirdSdkCallback callback) {
        // Each result is converted by ThirdSdkStrategyUtils.fnPayCallbackToSdk. When the function
        // is unsupported, nothing happens and callback is not called.
        if (FNSDK.isSupport("HwSetCatappultPayListener")) {
            FNParam fnParam = new FNParam();
            FNSDK.invoke("HwSetCatappultPayListener", fnParam, new FNBack() {
                @Override
                public void onBack(int code, String retMessage, FNParam fnParam) {
                    ThirdSdkStrategyUtils.fnPayCallbackToSdk(callback, code, retMessage, fnParam);
                }
            });
        }
    }
}
