/*
 * Lazily created singleton entry for the Catappult SDK that offers only purchasing. Purchase
 * support is detected once, at construction, by probing for a library class. When the class is
 * found, a CatappultPurchaseImpl is created, and pay, setPayListener and setOrderUrl forward to
 * it. Each of them does nothing unless isUsePurchase holds.
 */
package com.welvaren.third.catappult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.base.SdkEntry;
import com.welvaren.third.base.interfaces.PurchaseProvider;
import com.welvaren.third.catappult.core.CatappultPurchaseImpl;
import com.welvaren.third.data.PayInfo;
import com.welvaren.utils.Ut;

public class CatappultEntry extends SdkEntry {

    private static volatile CatappultEntry instance;

    private PurchaseProvider purchaseImpl;

    /**
     * hasPurchaseLibs here is the field the SdkEntry constructor already filled, so the class
     * probe runs once; purchaseImpl stays null when the library is absent.
     */
    private CatappultEntry() {
        if(hasPurchaseLibs) {
            purchaseImpl = new CatappultPurchaseImpl();
        }
    }

    public static CatappultEntry getInstance() {
        if(instance == null) {
            synchronized (CatappultEntry.class) {
                if(instance == null) {
                    instance = new CatappultEntry();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean hasLoginLibs() {
        return false;
    }

    @Override
    public boolean hasPurchaseLibs() {
        try {
            // Succeeds only if the class can be loaded at runtime; its absence is logged and
            // treated as no purchase module.
            Class.forName("com.lanvelor.fnsdk.tool.catappult.FNToolConfig");
            return true;
        } catch (ClassNotFoundException e) {
            Ut.logBaseI("没有catappult插件");
            return false;
        }
    }

    @Override
    public boolean hasSocialLibs() {
        return false;
    }

    @Override
    public boolean hasEventLibs() {
        return false;
    }

    @Override
    public boolean hasAdLibs() {
        return false;
    }

    @Override
    public boolean hasPushLibs() {
        return false;
    }

    @Override
    public boolean hasCustomerServiceLibs() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data, ResultCallback callback) {

    }

    @Override
    public void init(Context context) {
        if(sdkInfo == null) {
            Ut.logCommonE("CatappultEntry", "请检查第三方SDK清单是否有加入Catappult SDK");
        }
    }

    /**
     * Short-circuits on a null purchaseImpl first; otherwise sdkInfo must be a CatappultSdkInfo
     * with both enabled and purchaseEnabled true.
     */
    public boolean isUsePurchase() {
        return purchaseImpl != null && sdkInfo.enabled && ((CatappultSdkInfo)sdkInfo).purchaseEnabled;
    }

    public void pay(Context context, PayInfo payInfo) {
        if(isUsePurchase()) {
            ((CatappultPurchaseImpl) purchaseImpl).pay(context, payInfo);
        }
    }

    public void setPayListener(Activity activity, ResultCallback callback) {
        if(isUsePurchase()) {
            ((CatappultPurchaseImpl) purchaseImpl).setPayListener(activity, callback);
        }
    }

    /**
     * Dropped while purchase is off; the pay listener reads the URL when it posts an order, so set
     * it once purchase is enabled.
     */
    public void setOrderUrl(String url) {
        if(isUsePurchase()) {
            ((CatappultPurchaseImpl) purchaseImpl).setOrderUrl(url);
        }
    }

    @Override
    public void release() {

    }
}
