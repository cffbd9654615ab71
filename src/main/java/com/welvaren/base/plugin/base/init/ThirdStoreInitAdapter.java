/*
 * Ties the third-party store and service SDKs into plugin start-up. applicationInit gives
 * ThirdSdkControlCenter the pure-mode flag, the third-SDK config and the region preference. init
 * starts the UI controller, runs the Google setup in the background and registers one shared pay
 * callback with each store entry. setSdkServer points each store's order endpoint, and Google's
 * promo and pre-pay endpoints, at ApiUrls, and release tears every SDK down.
 */
package com.welvaren.base.plugin.base.init;

import android.app.Activity;
import android.content.Context;

import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.pay.PayController;
import com.welvaren.base.plugin.base.third.ThirdUIController;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.util.ThreadUtils;
import com.welvaren.third.ThirdSdkControlCenter;
import com.welvaren.third.amazon.AmazonEntry;
import com.welvaren.third.catappult.CatappultEntry;
import com.welvaren.third.data.ParamBag;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.huawei.HuaWeiEntry;
import com.welvaren.third.ironsource.IronsourceEntry;
import com.welvaren.third.onestore.OneStoreEntry;
import com.welvaren.third.rustore.RuStoreEntry;
import com.welvaren.third.samsung.SamsungEntry;
import com.welvaren.utils.Ut;

public class ThirdStoreInitAdapter extends PluginInitializer {

    /**
     * Each Google module starts in its own try block, so a failure in one is logged and the next
     * still runs. The order is prediction, login, purchase with the public and client keys, then
     * integrity. A null params makes only the purchase step fail into its catch.
     */
    private void initGoogle(final Context context, final SsjjHaiWaiParams params) {

        // 在后台线程中依次初始化Google各模块
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    GoogleEntry.getInstance().initFireBasePredict(context);
                } catch (Throwable throwable) {
                    Ut.logBaseException(throwable);
                }

                try {
                    GoogleEntry.getInstance().initLogin(context);
                } catch (Throwable ignored) {
                    Ut.logBaseException(ignored);
                }

                try {
                    GoogleEntry.getInstance().initPurchase(context, params.getStringParam("googlePublicKey"));
                    GoogleEntry.getInstance().setClientKey(params.getStringParam("clientKey"));
                } catch (Throwable ignored) {
                    Ut.logBaseException(ignored);
                }

                try {
                    GoogleEntry.getInstance().initIntegrity(context);
                } catch (Throwable ignored) {
                    Ut.logBaseException(ignored);
                }

            }
        });

    }

    @Override
    public void applicationInit(Context context, SsjjHaiWaiParams params) {
        super.applicationInit(context, params);
        ThirdSdkControlCenter.initialize(context, WelvarenLocalConfig.sIsUsePureMode,
                WelvarenLocalConfig.sThirdSdkConfig, Region.getThirdSdkPrefConfigByRegion());
    }

    @Override
    public void init(final Context context, SsjjHaiWaiParams params) {

        super.init(context, params);

        ThirdUIController.getInstance().init(context);
        initGoogle(context, params);

        // Each setPayListener call casts the context to Activity. If it is not one, the first cast
        // throws, the catch logs it and no store receives the listener.
        try {
            //设置第三方支付回调
            ResultCallback listener = new ResultCallback() {
                @Override
                public void onCallback(int code, String msg, ParamBag paramBag) {
                    // -1001 is the only code that shows a message, the localized one. Every code
                    // goes on to the game's pay listener, 0 as success.
                    if (code == -1001) {
                        Ut.toastMsg(context, BaseLanguageUtils.getValue("上一筆訂單正在儲值中，請稍後重試，如有疑問請聯繫客服"));
                    }
                    PayController.notifyPayResult(code == 0);
                }
            };
            HuaWeiEntry.getInstance().setPayListener((Activity) context, listener);
            OneStoreEntry.getInstance().setPayListener((Activity) context, listener);

            SamsungEntry.getInstance().setPayListener((Activity) context, listener);
            AmazonEntry.getInstance().setPayListener((Activity) context, listener);
            CatappultEntry.getInstance().setPayListener((Activity) context, listener);
            RuStoreEntry.getInstance().setPayListener((Activity) context, listener);

        } catch (Throwable e) {
            Ut.logBaseException(e);
        }

    }

    @Override
    public void initAfterLoginFinished(Context context) {
        // The ad SDK starts only after login, and the cast requires an Activity context; super is
        // not called here.
        IronsourceEntry.getInstance().initAdvertise((Activity) context);
    }

    @Override
    public void release() {
        super.release();
        ThirdSdkControlCenter.releaseAll();
    }

    @Override
    public void setSdkServer(Context context, boolean isDebug) {
        // Super runs before the URLs are copied, so the stores receive whatever ApiUrls holds once
        // super has handled isDebug.
        super.setSdkServer(context, isDebug);
        //第三方地址
        //设置Google内购所需参数

        GoogleEntry.getInstance().setOrderUrl(ApiUrls.sGoogleOrderUrl);
        GoogleEntry.getInstance().setPromoUrl(ApiUrls.sGooglePromoUrl);
        GoogleEntry.getInstance().setPrePayUrl(ApiUrls.sGooglePrePayUrl);

        HuaWeiEntry.getInstance().setOrderUrl(ApiUrls.sHuaweiOrderUrl);
        OneStoreEntry.getInstance().setOrderUrl(ApiUrls.sOneStoreOrderUrl);

        SamsungEntry.getInstance().setOrderUrl(ApiUrls.sSamsungOrderUrl);
        AmazonEntry.getInstance().setOrderUrl(ApiUrls.sAmazonOrderUrl);
        CatappultEntry.getInstance().setOrderUrl(ApiUrls.sCatappultOrderUrl);
        RuStoreEntry.getInstance().setOrderUrl(ApiUrls.sRuStoreOrderUrl);
    }
}
