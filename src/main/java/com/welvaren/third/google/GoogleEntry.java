/*
 * Exposes one process-wide entry point for the Google integrations: login, Play Billing purchases,
 * Firebase events, Firebase push and Play Integrity. The constructor creates each implementation
 * only when the matching has...Libs flag is set. Every feature call then goes through an isUseX
 * check, which also requires sdkInfo to be enabled and the matching GoogleSdkInfo switch to be on.
 * Callers run init and the relevant initX method before the feature calls. When a feature is off,
 * login, getBillingCountryCode and checkPurchaseInfo answer their callback with code 1, and the
 * other calls do nothing.
 */
package com.welvaren.third.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.welvaren.third.base.SdkEntry;
import com.welvaren.third.base.interfaces.IEvent;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.third.base.interfaces.PurchaseProvider;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.data.ParamBag;
import com.welvaren.third.google.core.GoogleEventImpl;
import com.welvaren.third.google.core.GoogleIntegrityImpl;
import com.welvaren.third.google.core.GoogleLoginImpl;
import com.welvaren.third.google.core.GooglePurchaseImpl;
import com.welvaren.third.google.core.GooglePushImpl;
import com.welvaren.third.google.core.pay.core.model.OrderRecord;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.http.RequestParams;

public class GoogleEntry extends SdkEntry {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile GoogleEntry instance = null;

    /**
     * Lazily creates the single instance. The second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static GoogleEntry getInstance() {
        if (instance == null) {
            synchronized (GoogleEntry.class) {
                if (instance == null) {
                    instance = new GoogleEntry();
                }
            }
        }
        return instance;
    }

    /**
     * Feature implementations. Each stays null when its flag was off at construction, and the
     * isUseX checks test for that first. purchase, push and integrity share the PurchaseProvider
     * type, so calls that need more than init cast them to the concrete Google classes.
     */
    private IEvent event;
    private ILogin login;
    private PurchaseProvider purchase;
    private PurchaseProvider push;
    private PurchaseProvider integrity;

    /**
     * The flags are read only here, so an implementation skipped at construction is never created
     * later for this singleton.
     */
    private GoogleEntry() {
        if (hasEventLibs) {
            this.event = new GoogleEventImpl();
        }
        if (hasLoginLibs) {
            this.login = new GoogleLoginImpl();
        }
        if (hasPurchaseLibs) {
            this.purchase = new GooglePurchaseImpl();
        }
        if (hasPushLibs) {
            this.push = new GooglePushImpl();
        }
        if (hasIntergrityLib()) {
            this.integrity = new GoogleIntegrityImpl();
        }
    }

    @Override
    public boolean hasSocialLibs() {
        return false;
    }

    @Override
    public boolean hasEventLibs() {
        return true;
    }

    @Override
    public boolean hasPurchaseLibs() {
        return true;
    }

    @Override
    public boolean hasPushLibs() {
        return true;
    }

    /**
     * Unlike the other flags, the constructor reads this one by calling the method rather than a
     * flag field.
     */
    public boolean hasIntergrityLib() {
        return true;
    }

    @Override
    public boolean hasLoginLibs() {
        return true;
    }

    @Override
    public boolean hasAdLibs() {
        return false;
    }

    @Override
    public boolean hasCustomerServiceLibs() {
        return false;
    }

    @Override
    public void init(Context context) {
        // This only checks that sdkInfo is present; each feature is started by its own initX call.
        // The isUseX checks cast sdkInfo to GoogleSdkInfo, so they assume it is of that type; the
        // purchase and integrity checks also assume it is set.
        if (sdkInfo == null) {
            Ut.logCommonE("GoogleEntry", "请检查第三方SDK清单是否有加入Google SDK");
            return;
        }

    }

    //==========================google登录=========================
    public boolean isUseLogin() {
        // All four conditions must hold, and their order keeps the GoogleSdkInfo cast from running
        // while login or sdkInfo is null.
        return login != null && sdkInfo != null && sdkInfo.enabled && ((GoogleSdkInfo) sdkInfo).useLogin;
    }

    public void initLogin(Context context) {
        if (!isUseLogin()) return;

        // Login init gets no parameters or callback; its boolean result only decides which log
        // line is written.
        boolean initLoginSuccess = login.init(context, null, null);
        if (initLoginSuccess)
            Ut.logCommonI("GoogleEntry", "Google登录 初始化成功");
        else
            Ut.logCommonE("GoogleEntry", "Google登录 初始化失败");
    }

    private ResultCallback loginCallback;

    /**
     * A null callback is ignored, so an earlier callback stays in place rather than being cleared.
     */
    public void setLoginCallback(ResultCallback callback) {
        if (callback == null) return;

        loginCallback = callback;
    }

    public void login(Activity activity) {
        if (isUseLogin()) {
            // The stored callback is passed as is and is still null if setLoginCallback was never
            // given a non-null value.
            login.login(activity, null, loginCallback);
        } else {
            if (loginCallback != null) {
                // Code 1 with an empty bag tells the caller that Google login is switched off.
                loginCallback.onCallback(1, "google login not supported", new ParamBag());
            }
        }

    }

    public void logout() {
        if (isUseLogin()) {
            login.logout();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ResultCallback callback) {
        if (isUseLogin()) {
            // A callback passed here takes priority for this one result; otherwise the one stored
            // by setLoginCallback receives it.
            login.onLoginResult(requestCode, resultCode, data, callback == null ? loginCallback : callback);
        }
    }

    @Override
    public void release() {
        // Only the login implementation is released here; purchases have their own
        // purchaseRelease.
        if (isUseLogin()) {
            ((GoogleLoginImpl) login).release();
        }
    }

    //==========================end google登录=========================


    //===========================google支付===============================

    /**
     * 支付初始化
     */
    public void initPurchase(Context context, String key) {
        if (!isUsePurchase()) return;

        ParamBag paramBag = new ParamBag();
        paramBag.putString("keyGooglePublicKey", key);
        // Billing init gets no callback, so success or failure shows only in the log.
        boolean success = purchase.init(context, paramBag, null);
        if (success)
            Ut.logCommonI("GoogleEntry", "Google Billing 初始化成功");
        else
            Ut.logCommonE("GoogleEntry", "Google Billing 初始化失败");

    }

    public boolean isUsePurchase() {
        return purchase != null && sdkInfo.enabled && ((GoogleSdkInfo) sdkInfo).usePurchase;
    }

    /**
     * 检查google play服务是否可用
     */
    public boolean IsPlayServicesAvailable(Context context) {
        // isGooglePlayServicesAvailable returns a ConnectionResult status code. Only SUCCESS
        // counts as available, so codes such as SERVICE_MISSING or SERVICE_VERSION_UPDATE_REQUIRED
        // yield false. This check does not depend on isUsePurchase.
        int resultCode = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context);
        return resultCode == ConnectionResult.SUCCESS;
    }

    /**
     * 设置访问令牌
     */
    public void setAccessToken(String accessToken) {
        // Like the setters below, this forwards to GooglePurchaseImpl only while purchases are in
        // use. Otherwise the value is dropped rather than kept, so it is lost if purchases are not
        // yet enabled when this runs.
        if (isUsePurchase())
            ((GooglePurchaseImpl) purchase).setAccessToken(accessToken);

    }

    /**
     * 设置clientKey
     */
    public void setClientKey(String clientKey) {
        if (isUsePurchase())
            ((GooglePurchaseImpl) purchase).setClientKey(clientKey);

    }

    /**
     * 设置游戏账号
     */
    public void setUid(String uid) {
        if (isUsePurchase())
            ((GooglePurchaseImpl) purchase).setUid(uid);

    }

    public void setServerId(String serverId) {
        if (isUsePurchase())
            ((GooglePurchaseImpl) purchase).setServerId(serverId);

    }

    public void setCommonParams(RequestParams requestParams) {
        if (isUsePurchase())
            ((GooglePurchaseImpl) purchase).setCommonParams(requestParams);

    }

    /**
     * 是否进入游戏
     */
    public void setEnterGame(boolean enterGame) {
        if (isUsePurchase())
            ((GooglePurchaseImpl) purchase).setEnterGame(enterGame);

    }

    /**
     * 检查google订单
     */
    public void checkOrder(Context context) {
        // Runs the pending-order check on the purchase implementation; nothing is reported back
        // here when purchases are off.
        if (isUsePurchase())
            ((GooglePurchaseImpl) purchase).checkOrder(context);

    }

    /**
     * 设置订单地址
     */
    public void setOrderUrl(String url) {
        if (isUsePurchase())
            ((GooglePurchaseImpl) purchase).setOrderUrl(url);

    }

    /**
     * 设置促销地址
     */
    public void setPromoUrl(String url) {
        if (isUsePurchase())
            ((GooglePurchaseImpl) purchase).setPromoUrl(url);

    }

    /**
     * 设置预下单接口
     */
    public void setPrePayUrl(String url) {
        if (isUsePurchase())
            ((GooglePurchaseImpl) purchase).setPrePayUrl(url);

    }

    public void pay(Context context, OrderRecord record, ResultCallback callback) {
        // No callback is made when purchases are off, so a caller waiting on callback gets no
        // reply in that case.
        if (isUsePurchase())
            ((GooglePurchaseImpl) purchase).pay(context, record, callback);

    }

    /**
     * 获取商品列表的信息
     */
    public void getPurchaseProductInfo(Context context, ResultCallback callback) {
        if (!isUsePurchase()) return;

    }

    /**
     * 获取计费的区域
     */
    public void getBillingCountryCode(Context context, ResultCallback callback) {
        // Unlike pay, this method and checkPurchaseInfo answer a non-null callback with code 1 and
        // an empty bag when purchases are off.
        if (isUsePurchase())
            ((GooglePurchaseImpl) purchase).getBillingCountryCode(context, callback);
        else if (callback != null)
            callback.onCallback(1, "not use google purchase", new ParamBag());
    }

    /**
     * 检查google订单信息
     */
    public void checkPurchaseInfo(Context context, String serial, ResultCallback callback) {
        if (isUsePurchase())
            ((GooglePurchaseImpl) purchase).checkPurchaseInfo(context, serial, callback);
        else if (callback != null)
            callback.onCallback(1, "不使用Google", new ParamBag());
    }

    public void purchaseRelease() {
        if (isUsePurchase())
            ((GooglePurchaseImpl) purchase).release();
    }

    //===========================end google支付=========================

    //=========================firebase事件===========================


    public boolean isUseEvent() {

        return event != null && sdkInfo != null && sdkInfo.enabled && ((GoogleSdkInfo) sdkInfo).useEvent;
    }

    public void initEvent(Context context) {
        if (!isUseEvent()) return;


        boolean initEventSuccess = event.init(context, null, null);
        if (initEventSuccess)
            Ut.logCommonI("GoogleEntry", "Google Firebase 初始化成功");
        else
            Ut.logCommonE("GoogleEntry", "Google Firebase 初始化失败");

    }

    public void setConsentMode(boolean enable) {
        // Consent changes are dropped when events are off, so calling this before sdkInfo enables
        // events has no effect.
        if (isUseEvent())
            ((GoogleEventImpl) event).setConsentMode(enable);
    }


    public void initFireBasePredict(Context context) {
        if (!isUseEvent()) return;

        // Remote-config prediction needs an Activity; any other Context is ignored without a log.
        if (context instanceof Activity)
            ((GoogleEventImpl) event).initFireBasePredict((Activity) context);
    }

    /**
     * firebase事件上报
     */
    public void logEvent(Context context, String eventName, ParamBag bag) {
        if (!isUseEvent()) return;


        event.logEvent(context, eventName, bag);

    }

    public void getFirebaseData(ResultCallback callback) {
        // The callback is never invoked when events are off.
        if (isUseEvent()) {
            ((GoogleEventImpl) this.event).getFirebaseData(callback);
        }
    }

    /**
     * firebase数据事件
     */
    public void logPurchaseEvent(Context context, String orderId, String price) {
        if (!isUseEvent()) return;


        event.logPurchaseEvent(context, orderId, price);
    }

    //=======================end firebase事件========================


    //=========================firebase Push通知=================

    public boolean isUsePush() {

        return push != null && sdkInfo != null && sdkInfo.enabled && ((GoogleSdkInfo) sdkInfo).usePush;
    }


    /**
     * 获取fireBase token
     */
    public void getFirebaseToken(ResultCallback callback) {
        // When push is off, this returns without calling the callback.
        if (!isUsePush()) return;

        ((GooglePushImpl) push).getFirebaseToken(callback);
    }

    //=======================end firebase push通知=================


    //===========================firebase google integrity==========

    public boolean isUseIntegrity() {
        return integrity != null && sdkInfo.enabled && ((GoogleSdkInfo) sdkInfo).useIntegrity;
    }

    public void initIntegrity(Context context) {
        if (isUseIntegrity()) {
            // The bag is empty: integrity init receives no settings from here.
            ParamBag bag = new ParamBag();
            // Failure can show up in two ways: init returning false at once, or the callback later
            // reporting a non-zero code. Code 0 is the only success.
            boolean result = integrity.init(context, bag, new ResultCallback() {
                @Override
                public void onCallback(int code, String msg, ParamBag paramBag) {
                    if (code == 0) {
                        Ut.logCommonI("GoogleEntry", "Google Integrity 初始化成功");
                    } else {
                        Ut.logCommonE("GoogleEntry", "Google Integrity 初始化失败: " + msg);
                    }
                }
            });

            if (!result) {
                Ut.logCommonE("GoogleEntry", "Google Integrity 初始化失败: 参数错误");
            }

        }
    }

    public void getIntegrityToken(Context context, ResultCallback callback) {
        // No callback is made when integrity is off.
        if (isUseIntegrity()) {
            ((GoogleIntegrityImpl) integrity).getIntegrityToken(context, callback);
        }
    }

    //=========================end firebase google integrity==========

}
