/*
 * Base class for each third-party SDK entry: subclasses declare which module kinds they bundle,
 * and the constructor caches those answers in the has* fields. Configuration is attached
 * separately through setSdkInfo, while init, onActivityResult and release are left to each
 * subclass.
 */
package com.welvaren.third.base;

import android.content.Context;
import android.content.Intent;

import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.info.SdkInfo;

public abstract class SdkEntry {

    /**
     * Null until setSdkInfo is called; subclasses cast it to their own SdkInfo subtype.
     */
    protected SdkInfo sdkInfo;
    //各功能是否有使用
    protected boolean hasLoginLibs;
    protected boolean hasPurchaseLibs;
    protected boolean hasSocialLibs;
    protected boolean hasEventLibs;
    protected boolean hasAdLibs;
    protected boolean hasPushLibs;
    protected boolean hasCustomerServiceLibs;

    protected Context mContext;

    /**
     * These overridable calls run before any subclass field initializer or constructor body, so
     * overrides must not rely on subclass fields; subclass constructors can then read the cached
     * values.
     */
    protected SdkEntry() {
        this.hasLoginLibs = hasLoginLibs();
        this.hasPurchaseLibs = hasPurchaseLibs();
        this.hasSocialLibs = hasSocialLibs();
        this.hasEventLibs = hasEventLibs();
        this.hasAdLibs = hasAdLibs();
        this.hasPushLibs = hasPushLibs();
        this.hasCustomerServiceLibs = hasCustomerServiceLibs();
    }

    /**
     * 各SDK引擎是否有Login模块
     */
    public abstract boolean hasLoginLibs();

    /**
     * 各SDK引擎是否有Purchase模块
     */
    public abstract boolean hasPurchaseLibs();

    /**
     * 各SDK引擎是否有Social模块
     */
    public abstract boolean hasSocialLibs();

    /**
     * 各SDK引擎是否有Event模块
     */
    public abstract boolean hasEventLibs();

    /**
     * 各SDK引擎是否有Ad模块
     */
    public abstract boolean hasAdLibs();

    /**
     * 各SDK引擎是否有Push模块
     */
    public abstract boolean hasPushLibs();

    /**
     * 各SDK引擎是否有CustomerService模块
     */
    public abstract boolean hasCustomerServiceLibs();

    /**
     * 对引擎进行必要的初始化
     */
    public abstract void init(Context context);

    protected abstract void onActivityResult(int requestCode, int resultCode, Intent data, ResultCallback callback);

    /**
     * 释放引擎
     */
    public abstract void release();

    public SdkInfo getSdkInfo() {
        return sdkInfo;
    }

    public void setSdkInfo(SdkInfo sdkInfo) {
        this.sdkInfo = sdkInfo;
    }

}
