/*
 * Exposes a lazily created singleton that gates event tracking on plugin presence and
 * configuration. The constructor looks for the event plugin class by reflection and creates the
 * event implementation only if it is found. Each event method checks isUseEvent and does nothing
 * when it returns false. The install, login, launch, purchase and generic events also write a log
 * line before forwarding.
 */
package com.welvaren.third.tiktok;

import android.content.Context;
import android.content.Intent;

import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.base.SdkEntry;
import com.welvaren.third.base.interfaces.IEvent;
import com.welvaren.third.data.ParamBag;
import com.welvaren.third.tiktok.core.TikTokEventImpl;
import com.welvaren.utils.Ut;

public class TikTokEntry extends SdkEntry {
    /**
     * Volatile so the double-checked locking in getInstance cannot publish a partly built entry.
     */
    private static volatile TikTokEntry instance;
    private IEvent eventImpl;

    private TikTokEntry() {
        if (hasEventLibs()) {
            eventImpl = new TikTokEventImpl();
        }
    }

    public static TikTokEntry getInstance() {
        if (instance == null) {
            synchronized (TikTokEntry.class) {
                if (instance == null) {
                    instance = new TikTokEntry();
                }
            }
        }

        return instance;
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
    public boolean hasEventLibs() {
        // If the plugin's adapter class is absent, event support is reported as missing and no
        // implementation is created.
        try {
            Class.forName("com.lanvelor.fnsdk.tool.tiktok.FNToolAdapter");
        } catch (ClassNotFoundException e) {
            Ut.logBaseI("没有TT插件");
            return false;
        }
        return true;
    }

    @Override
    public boolean hasLoginLibs() {
        return false;
    }

    @Override
    public boolean hasPurchaseLibs() {
        return false;
    }

    @Override
    public boolean hasPushLibs() {
        return false;
    }

    @Override
    public boolean hasSocialLibs() {
        return false;
    }

    @Override
    public void init(Context context) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data, ResultCallback caller) {

    }

    @Override
    public void release() {

    }

    // ------- TikTok Event Begin --------
    // TT事件是否可用
    public boolean isUseEvent() {
        // Checked first so that a missing sdkInfo makes events unavailable instead of failing on
        // the field reads below.
        if (sdkInfo == null) {
            return false;
        }

        // Needs the plugin found at construction, the entry enabled, and its event flag set.
        // sdkInfo must be a TikTokSdkInfo for the cast.
        return eventImpl != null && sdkInfo.enabled && ((TikTokSdkInfo) sdkInfo).eventEnabled;
    }

    public void initEvent(Context context) {
        if (isUseEvent()) {
            // Init is called with null params and a null callback, and its boolean result only
            // chooses which log line is written.
            boolean isInit = eventImpl.init(context, null, null);

            if (isInit) {
                Ut.logCommonI("TikTokEntry", "tiktok 初始化成功");
            } else {
                Ut.logCommonI("TikTokEntry", "tiktok 初始化失败");
            }
        }
    }

    /**
     * Forwards the four identity values unchanged, with no checks on them here.
     */
    public void setCustomerUserIdentify(String userId, String phoneNumber, String email, String externalID) {
        if (isUseEvent()) {
            ((TikTokEventImpl) eventImpl).setCustomerUserIdentify(userId, phoneNumber, email, externalID);
        }
    }

    public void logout() {
        if (isUseEvent()) {
            ((TikTokEventImpl) eventImpl).logout();
        }
    }

    public void install() {
        if (isUseEvent()) {
            Ut.logBaseI("TikTokEntry", "打点TT安装事件");
            ((TikTokEventImpl) eventImpl).logInstall();
        }
    }

    public void login() {
        if (isUseEvent()) {
            Ut.logBaseI("TikTokEntry", "打点TT登录事件");
            ((TikTokEventImpl) eventImpl).login();
        }
    }

    public void logRegister() {
        if (isUseEvent()) {
            ((TikTokEventImpl) eventImpl).logRegister();
        }
    }

    public void logCreateRole(String roleId, String roleName) {
        if (isUseEvent()) {
            ((TikTokEventImpl) eventImpl).logCreateRole(roleId, roleName);
        }
    }

    public void launch() {
        if (isUseEvent()) {
            Ut.logBaseI("TikTokEntry", "打点TT launch事件");
            ((TikTokEventImpl) eventImpl).logLaunch();
        }
    }

    /**
     * Logs the receipt and currency, then forwards through the event interface itself. This call
     * and logEvent need no cast, unlike the other event methods.
     */
    public void logPurchaseEvent(Context context, String receiptData, String currency) {
        if (isUseEvent()) {
            Ut.logBaseI("TikTokEntry", "打点TT充值：" + receiptData + "," + currency);
            eventImpl.logPurchaseEvent(context, receiptData, currency);
        }
    }

    public void logEvent(Context context, String eventName, ParamBag params) {
        if (isUseEvent()) {
            Ut.logBaseI("TikTokEntry", "打点TT 普通：" + eventName);
            eventImpl.logEvent(context, eventName, params);
        }
    }
    // ------ TikTok Event End -------
}
