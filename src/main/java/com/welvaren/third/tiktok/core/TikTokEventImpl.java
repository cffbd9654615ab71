/*
 * Sends game analytics to the TikTok Business SDK. `init` builds the SDK configuration, starts the
 * SDK and begins tracking. Each log method builds a `TTBaseEvent`, or a purchase event, and passes
 * it to `trackTTEvent`. Custom events copy the entries of a `ParamBag` in as properties, except
 * that a guide-finished event is sent again through `TikTokEntry` under the standard
 * complete-tutorial name. Purchase currency comes from the AppsFlyer currency code, and user
 * identity is replaced by logging out before identifying.
 */
package com.welvaren.third.tiktok.core;

import android.content.Context;

import com.welvaren.third.af.AppsFlyerEntry;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.base.interfaces.IEvent;
import com.welvaren.third.data.ParamBag;
import com.welvaren.third.tiktok.TikTokEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.log.CommonLogger;
import com.tiktok.TikTokBusinessSdk;
import com.tiktok.appevents.base.EventName;
import com.tiktok.appevents.base.TTBaseEvent;
import com.tiktok.appevents.contents.TTContentParams;
import com.tiktok.appevents.contents.TTContentsEvent;
import com.tiktok.appevents.contents.TTContentsEventConstants;
import com.tiktok.appevents.contents.TTPurchaseEvent;

public class TikTokEventImpl implements IEvent {

    /**
     * Maps the AppsFlyer currency code, ignoring case, to one of five TikTok currencies; for
     * example "krw" gives KRW. Any other code, such as "EUR", and a null code both fall back to
     * USD. The code is fetched again for each comparison.
     */
    private TTContentsEventConstants.Currency resolveCurrency() {
        if ("USD".equalsIgnoreCase(AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode())) {
            return TTContentsEventConstants.Currency.USD;
        } else if ("KRW".equalsIgnoreCase(AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode())) {
            return TTContentsEventConstants.Currency.KRW;
        } else if ("JPY".equalsIgnoreCase(AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode())) {
            return TTContentsEventConstants.Currency.JPY;
        } else if ("TWD".equalsIgnoreCase(AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode())) {
            return TTContentsEventConstants.Currency.TWD;
        } else if ("HKD".equalsIgnoreCase(AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode())) {
            return TTContentsEventConstants.Currency.HKD;
        } else {
            return TTContentsEventConstants.Currency.USD;
        }
    }

    @Override
    public boolean init(Context act, ParamBag params, ResultCallback callBack) {
        try {
            String ttId = Ut.getResString(act, "ssjj_tiktok_app_id");
            TikTokBusinessSdk.TTConfig config = new TikTokBusinessSdk.TTConfig(act.getApplicationContext())
                    .setAppId(act.getPackageName())
                    .setTTAppId(ttId)
                    .setLogLevel(TikTokBusinessSdk.LogLevel.INFO);
            if (Ut.isOpenThirdEventSdkDebugMode()) {
                Ut.logCommonI("打开TT测试模式");
                config.openDebugMode();
            }
            TikTokBusinessSdk.initializeSdk(config);
            Ut.logBaseI("TT初始化成功");
            TikTokBusinessSdk.startTrack();
            return true;
        } catch (Exception e) {
            Ut.logBaseException(e);
        }
        return false;
    }

    @Override
    public boolean invoke(String action, ParamBag params, ResultCallback callBack) {
        return false;
    }

    @Override
    public void logCreateRole(String roleId, String roleName) {
        TTBaseEvent ttBaseEvent = TTBaseEvent.newBuilder(EventName.CREATE_ROLE.toString())
                .addProperty("role_id", roleId)
                .addProperty("role_name", roleName)
                .build();
        TikTokBusinessSdk.trackTTEvent(ttBaseEvent);
    }

    @Override
    public void logEvent(Context ctx, String eventId, ParamBag params) {
        // Matches both "Finish_Guide" and "FinishGuide" in any case, and forwards the params
        // unchanged under the complete-tutorial event name instead of tracking them here.
        if ("Finish_Guide".equalsIgnoreCase(eventId) || "FinishGuide".equalsIgnoreCase(eventId)) {
            //把自定义事件 Finish_Guide 转化成 CompleteTutorial 标准事件
            Ut.logCommonI("事件转换，Finish_Guide转换成标准事件");

            TikTokEntry.getInstance().logEvent(ctx, EventName.COMPLETE_TUTORIAL.toString(), params);
        } else {
            //自定义事件
            TTBaseEvent.Builder builder = TTBaseEvent.newBuilder(eventId);
            // A null bag or an empty key set adds no properties. String entries are added before
            // object entries.
            if (null != params && !params.getStringKeys().isEmpty()) {
                for (String key : params.getStringKeys()) {
                    builder.addProperty(key, params.getString(key));
                }
            }
            if (null != params && !params.getObjectKeys().isEmpty()) {
                for (String key : params.getObjectKeys()) {
                    builder.addProperty(key, params.getObject(key));
                }
            }
            TTBaseEvent ttBaseEvent = builder.build();

            TikTokBusinessSdk.trackTTEvent(ttBaseEvent);
        }
    }

    @Override
    public void logInstall() {
        TTBaseEvent ttBaseEvent = TTBaseEvent.newBuilder(EventName.INSTALL_APP.toString()).build();

        TikTokBusinessSdk.trackTTEvent(ttBaseEvent);
    }

    @Override
    public void logLaunch() {
        TTBaseEvent ttBaseEvent = TTBaseEvent.newBuilder(EventName.LAUNCH_APP.toString()).build();

        TikTokBusinessSdk.trackTTEvent(ttBaseEvent);
    }

    @Override
    public void logPurchaseEvent(Context ctx, String amount, String orderId) {
        try {
            double value = Double.parseDouble(amount);
            float price = Float.parseFloat(amount);
            TTContentsEvent purchaseEvent = (TTContentsEvent) TTPurchaseEvent.newBuilder()
                    .setCurrency(resolveCurrency())
                    .setValue(value)
                    .setContents(TTContentParams.newBuilder()
                            .setContentCategory("game")
                            .setPrice(price)
                            .setQuantity(1)
                            .build())
                    .setContentType("inapp")
                    .addProperty("order", orderId)
                    .build();
            TikTokBusinessSdk.trackTTEvent(purchaseEvent);
        } catch (Exception e) {
            Ut.logBaseException(e);
        }
    }

    @Override
    public void logRegister() {
        TTBaseEvent ttBaseEvent = TTBaseEvent.newBuilder(EventName.REGISTRATION.toString()).build();

        TikTokBusinessSdk.trackTTEvent(ttBaseEvent);
    }


    @Override
    public void setCustomerUserIdentify(String uid,String userName,String gameAppId,String gameRolesInfo) {
        CommonLogger.log("setCustomerUserIdentify："+uid+",userName:"+userName);
        TikTokBusinessSdk.logout(); //登出tt先
        TikTokBusinessSdk.identify(Ut.isStringEmpty(uid)?"uk":uid, Ut.isStringEmpty(userName)?"uk":userName,
                Ut.isStringEmpty(gameAppId)?"uk":gameAppId, Ut.isStringEmpty(gameRolesInfo)?"uk":gameRolesInfo);
    }

    @Override
    public void login() {
        TTBaseEvent ttBaseEvent = TTBaseEvent.newBuilder(EventName.LOGIN.toString()).build();

        TikTokBusinessSdk.trackTTEvent(ttBaseEvent);
    }

    @Override
    public void logout() {
        TikTokBusinessSdk.logout();
    }
}
