/*
 * Forwards analytics calls to the FirebaseManager singleton. init starts analytics, logEvent sends
 * named events with a ParamBag, and setConsentMode switches data collection. initFireBasePredict
 * and getFirebaseData start and read remote config. logPurchaseEvent builds a fixed "Purchase"
 * event and sends it through logEvent, so purchases take the same Firebase path as any other
 * event.
 */
package com.welvaren.third.google.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.welvaren.third.af.AppsFlyerEntry;
import com.welvaren.third.base.interfaces.IEvent;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.data.ParamBag;
import com.welvaren.utils.Ut;

public class GoogleEventImpl implements IEvent {
    public void getFirebaseData(ResultCallback callback) {
        FirebaseManager.getInstance().fetchFirebaseData(callback);
    }

    /**
     * 初始化SDK
     *
     * @param context 上下文
     * @return 是否成功
     */
    @SuppressLint("MissingPermission")
    @Override
    public boolean init(Context context, ParamBag params, ResultCallback callback) {
        return FirebaseManager.getInstance().initFirebaseAnalytics(context);
    }

    public void initFireBasePredict(Activity activity) {
        FirebaseManager.getInstance().initRemoteConfig(activity);
    }

    /**
     * @param methodCode 方法码
     * @param args       参数
     * @return 调用结果
     */
    public boolean invoke(String methodCode, ParamBag args, ResultCallback callback) {
        return false;
    }

    /**
     * @param context 上下文
     * @param eventName 事件名
     * @param eventParams 打点参数
     * @Description:打点
     */
    @Override
    public void logEvent(Context context, String eventName, ParamBag eventParams) {
        FirebaseManager.getInstance().logEvent(context, eventName, eventParams);
    }

    /**
     * @param context
     * @param inappAmount
     * @param currencyCode
     * @Description:Firebase支付打点
     */
    @Override
    public void logPurchaseEvent(Context context, String inappAmount, String currencyCode) {
        Ut.logCommonI("GoogleEventImpl", "进行Firebase充值打点...");
        try {
            // The value and price keys are both filled from the same parsed inappAmount, so they
            // always carry the identical number. The currency is read from AppsFlyerEntry's code.
            ParamBag eventParams = new ParamBag();
            eventParams.putObject("value", Ut.parseDouble(inappAmount));
            eventParams.putString("currency", AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode());
            eventParams.putObject("price", Ut.parseDouble(inappAmount));

            logEvent(context, "Purchase", eventParams);
        } catch (Exception e) {
            // Any exception thrown while building or sending the event is logged here and not
            // rethrown, so the caller never learns that the purchase event was dropped.
            Ut.logCommonException(e);
        }
    }

    public void setConsentMode(boolean mode){
        FirebaseManager.getInstance().setDataCollection(mode);
    }
}
