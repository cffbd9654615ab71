/*
 * Initializes AppsFlyer SDK version 6 in a fixed order: build the conversion listener, optionally
 * turn on debug logging, set the session interval, init with the key, set GDPR consent, then
 * start. An exception from the init block is logged and the sequence carries on, so consent and
 * start still run after a failed init. The listener maps conversion data success and failure to
 * callback codes 0 and 1. That is where the caller learns the outcome, later and from the SDK.
 * Events go straight to AppsFlyerLib.logEvent.
 */
package com.welvaren.third.af.core.event.impl;

import android.content.Context;

import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.welvaren.third.ThirdSdkControlCenter;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.report.ReportManager;

import java.util.Map;

public class AppsFlyerV6Impl extends AfEventImplBase {
    /**
     * The only caller passes the same consent-mode value for both flags.
     */
    private void setGdprConsent(boolean isConsumer, boolean isForTargeted) {
        try {
            AppsFlyerConsent consent = AppsFlyerConsent.forGDPRUser(isConsumer, isForTargeted);
            AppsFlyerLib.getInstance().setConsentData(consent);
        } catch (Exception e) {
            // Swallowed so that startSdk still runs when consent cannot be set.
            Ut.logBaseException(e);
        }
    }

    @Override
    protected void startSdk(Context context) {
        try {
            AppsFlyerLib.getInstance().start(context);
            Ut.logCommonI("AppsFlyerVersion6", "AF call start method");
        } catch (Exception e) {
            Ut.logCommonException(e);
        }
    }

    @Override
    public void initSdk(Context context, String appsFlyerKey, final ResultCallback callback) {
        Ut.logCommonI("AppsFlyerVersion6", "init");
        AppsFlyerConversionListener arrributionLis = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionInfo) {

                for (String attrName : conversionInfo.keySet())
                    Ut.logCommonI("AppsFlyerVersion6", "attribute: " + attrName + " = " + conversionInfo.get(attrName));
                
                // Only conversion success or failure reaches the callback; app-open attribution
                // and attribution failure just log.
                if(callback != null){
                	callback.onCallback(0, "af init successful",null);
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Ut.logCommonI("AppsFlyerVersion6", "error getting conversion data: " + errorMessage);
                if(callback != null){
                	callback.onCallback(1, "af init failed",null);
                }
                // 205001 separates conversion data failures from the 105002 logEvent errors.
                ReportManager.getInstance().reportError(205001 , errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionInfo) {
                for (String attrName : conversionInfo.keySet())
                    Ut.logCommonI("AppsFlyerVersion6", "attribute: " + attrName + " = " + conversionInfo.get(attrName));
            }

            @Override
            public void onAttributionFailure(String errMsg) {
                Ut.logCommonI("AppsFlyerVersion6", "error onAttributionFailure : " + errMsg);
            }
        };
        try {
            if (Ut.isOpenThirdEventSdkDebugMode()) {
                Ut.logCommonI("AppsFlyerVersion6", "AF Debug mode");
                AppsFlyerLib.getInstance().setDebugLog(true);
            }
            // The value is in seconds, so a return within three minutes counts as the same
            // session.
            AppsFlyerLib.getInstance().setMinTimeBetweenSessions(180);
            AppsFlyerLib.getInstance().init(appsFlyerKey, arrributionLis, context);
        } catch (Exception e) {
            Ut.logCommonException(e);
        }
        // Applied before start so the first session already carries the consent data.
        setGdprConsent(ThirdSdkControlCenter.isConsentMode(), ThirdSdkControlCenter.isConsentMode());
        // AppsFlyer's init only configures the SDK; nothing is tracked until start is called.
        startSdk(context);
        Ut.logCommonI("AppsFlyerVersion6", "init end");
    }

    @Override
    public void logEvent(Context context, String event, Map<String, Object> map) {
        try {
            AppsFlyerLib.getInstance().logEvent(context, event, map);
            Ut.logCommonI("AppsFlyerVersion6", "AF call logEvent method，eventName = " + event);
        } catch (Exception e) {
            Ut.logCommonException(e);
        }
    }
}
