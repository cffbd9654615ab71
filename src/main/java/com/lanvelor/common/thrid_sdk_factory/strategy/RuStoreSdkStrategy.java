/*
 * Routes RuStore billing through FNSDK by function name. pay copies the order's six fields into an
 * FNParam and invokes HwRuStorePay. setPayListener registers an FNBack under
 * HwSetRuStorePayListener, whose results go through ThirdSdkStrategyUtils to the caller's
 * callback. Both methods ask FNSDK.isSupport first.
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

/** RuStore billing: HwRuStorePay and HwSetRuStorePayListener; a purchase is consumed through the consume_listener it carries. */
public class RuStoreSdkStrategy implements IThirdSdkStrategy {

    @Override
    public String getFNToolConfigClassName() {
        return "com.lanvelor.fnsdk.tool.rustore.FNToolConfig";
    }
    @Override
    public void invoke(Activity activity, String functionName, FNThirdSdkParams params, FNThirdSdkCallback callback) {

    }

    @Override
    public void login(Activity activity, FNThirdSdkParams params, FNThirdSdkCallback callback) {

    }

    @Override
    public void pay(Activity activity, FNThirdSdkProduct product, FNThirdSdkParams params, FNThirdSdkCallback callback) {
        // product must be non-null, since its fields are read directly once the function is
        // supported.
        if (FNSDK.isSupport("HwRuStorePay")) {
            FNParam fnParam = new FNParam();
            fnParam.put("productId", product.productId);
            fnParam.put("token", product.token);
            fnParam.put("uid", product.uid);
            fnParam.put("roleId", product.roleId);
            fnParam.put("serverId", product.serverId);
            fnParam.put("callbackInfo", product.callbackInfo);

            // No FNBack is passed here, so this method never calls callback on the supported path.
            FNSDK.invoke("HwRuStorePay", fnParam);
        } else {
            if (callback != null) {
                callback.onCallback(1, "api is not supported", new FNThirdSdkParams());
            }
        }
    }

    @Override
    public void setPayListener(Activity activity, FNThirdSdkParams params, FNThirdSdkCallback callback) {
        // When the function is missing, nothing is invoked and callback is never called, unlike
        // pay, which reports code 1.
        if (FNSDK.isSupport("HwSetRuStorePayListener")) {
            FNParam fnParam = new FNParam();
            FNSDK.invoke("HwSetRuStorePayListener", fnParam, new FNBack() {
                @Override
                public void onBack(int code, String retMessage, FNParam fnParam) {
                    // An FNSDK code of 1 reaches the callback as 0, and a code of, for example, 0
                    // or 2 reaches it as 1.
                    ThirdSdkStrategyUtils.fnPayCallbackToSdk(callback, code, retMessage, fnParam);
                }
            });
        }
    }
}
