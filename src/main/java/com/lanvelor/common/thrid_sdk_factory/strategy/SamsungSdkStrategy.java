/*
 * Routes Samsung in-app purchase calls through FNSDK by function name. pay invokes HwSMPay with
 * the order's fields, and setPayListener registers a pay listener under HwSetSMPayListener. invoke
 * forwards any supported function name with the caller's converted params. Each of the three
 * checks FNSDK.isSupport first, but only pay and invoke report a missing function to the callback.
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

/** Samsung in-app purchase: HwSMPay, HwSetSMPayListener and, through invoke, HwSMConsumePurchase. */
public class SamsungSdkStrategy implements IThirdSdkStrategy {
    @Override
    public String getFNToolConfigClassName() {
        return "com.lanvelor.fnsdk.tool.samsung.FNToolConfig";
    }

    @Override
    public void invoke(Activity activity, String functionName, FNThirdSdkParams params, FNThirdSdkCallback callback) {
        // functionName is passed through unchanged, so any FNSDK function name works here, not
        // only the consume call.
        if (FNSDK.isSupport(functionName)) {
            FNSDK.invoke(functionName, FNThirdSdkParams.transformToFNParams(params), new FNBack() {

                @Override
                public void onBack(int code, String retMessage, FNParam param) {
                    // FNSDK's 1 becomes 0 with the fixed message "consume success", and any other
                    // code, say 0, becomes 1 with FNSDK's message. Both answers pass null params.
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

    }

    @Override
    public void pay(Activity activity, FNThirdSdkProduct product, FNThirdSdkParams params, FNThirdSdkCallback callback) {
        // product must be non-null, because its six fields are copied as they are into the
        // FNParam.
        if (FNSDK.isSupport("HwSMPay")) {
            FNParam fnParam = new FNParam();
            fnParam.put("productId", product.productId);
            fnParam.put("token", product.token);
            fnParam.put("uid", product.uid);
            fnParam.put("roleId", product.roleId);
            fnParam.put("serverId", product.serverId);
            fnParam.put("callbackInfo", product.callbackInfo);

            // This is invoked without an FNBack, so on this path callback is not called here.
            FNSDK.invoke("HwSMPay", fnParam);
        } else {
            if (callback != null) {
                callback.onCallback(1, "api is not supported", new FNThirdSdkParams());
            }
        }
    }

    @Override
    public void setPayListener(Activity activity, FNThirdSdkParams params, FNThirdSdkCallback callback) {
        if (FNSDK.isSupport("HwSetSMPayListener")) {
            FNParam fnParam = new FNParam();
            FNSDK.invoke("HwSetSMPayListener", fnParam, new FNBack() {
                @Override
                public void onBack(int code, String retMessage, FNParam fnParam) {
                    // This uses the same mapping as RuStore: FNSDK's 1 reaches the callback as 0
                    // and anything else as 1, with the params converted.
                    ThirdSdkStrategyUtils.fnPayCallbackToSdk(callback, code, retMessage, fnParam);
                }
            });
        }
    }
}
