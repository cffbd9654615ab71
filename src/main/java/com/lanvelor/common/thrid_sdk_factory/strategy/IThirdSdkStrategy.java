package com.lanvelor.common.thrid_sdk_factory.strategy;

import android.app.Activity;

import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkCallback;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkParams;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkProduct;

/** One store plugin's calls, reached through FNSDK by its Hw* function names. */
public interface IThirdSdkStrategy {
    /** The plugin's config class; the store counts as present when it loads. */
    String getFNToolConfigClassName();

    void invoke(Activity activity, String functionName, FNThirdSdkParams params, FNThirdSdkCallback callback);

    void login(Activity activity, FNThirdSdkParams params, FNThirdSdkCallback callback);

    void pay(Activity activity, FNThirdSdkProduct product, FNThirdSdkParams params, FNThirdSdkCallback callback);

    void setPayListener(Activity activity, FNThirdSdkParams params, FNThirdSdkCallback callback);
}
