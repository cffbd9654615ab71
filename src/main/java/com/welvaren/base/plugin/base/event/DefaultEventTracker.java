/*
 * Fans each game lifecycle event out to four analytics networks: AppsFlyer, Facebook, Google and
 * TikTok. Most public methods build an SsjjHaiWaiParams with the event's fields and pass it to
 * logEvent or to the per-network log methods. Each of those converts it into a fresh ParamBag
 * through convertParams before calling that network's singleton entry. Login, register and role
 * creation use TikTok's dedicated methods instead of its generic event call, and purchases use
 * each network's purchase method. The class keeps no state, so calls may come in any order.
 */
package com.welvaren.base.plugin.base.event;

import android.content.Context;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.af.AppsFlyerEntry;
import com.welvaren.third.data.ParamBag;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.tiktok.TikTokEntry;
import com.welvaren.utils.Ut;

import java.util.Map;

public class DefaultEventTracker implements EventBehavior {

    /**
     * Copies the string map first and then the object map into a new ParamBag. A null input gives
     * null rather than an empty bag, so every network called with null params receives a null
     * ParamBag. Because each call builds its own bag, callers may clear or reuse the source params
     * afterwards.
     */
    private ParamBag convertParams(SsjjHaiWaiParams ssjjParams) {
        ParamBag params = null;
        if (ssjjParams != null) {
            params = new ParamBag();
            for (Map.Entry<String, String> item : ssjjParams.toStrMap().entrySet()) {
                params.putString(item.getKey(), item.getValue());
            }
            for (Map.Entry<String, Object> item : ssjjParams.toObjMap().entrySet()) {
                params.putObject(item.getKey(), item.getValue());
            }
        }
        return params;
    }

    @Override
    public void logInstall(Context context) {//install
        // No parameters are attached, so each network receives a null ParamBag.
        logAppsFlyerEvent(context, EventNames.sInstallEvent, (SsjjHaiWaiParams) null);
        logFacebookEvent(context, EventNames.sInstallEvent, (SsjjHaiWaiParams) null);
        logGoogleEvent(context, EventNames.sInstallEvent, null);
        logTikTokEvent(context, EventNames.sInstallEvent, null);
    }

    @Override
    public void logOpenGame(Context context) {//open game
        logAppsFlyerEvent(context, EventNames.sOpenGameEvent, (SsjjHaiWaiParams) null);
        logFacebookEvent(context, EventNames.sOpenGameEvent, (SsjjHaiWaiParams) null);
        logGoogleEvent(context, EventNames.sOpenGameEvent, null);
        logTikTokEvent(context, EventNames.sOpenGameEvent, null);
        // Google receives a second event, "app_open", besides the shared open-game name, so each
        // game open produces two Google events.
        logGoogleEvent(context, "app_open", null);
    }

    @Override
    public void logLogin(Context context) {//login
        logAppsFlyerEvent(context, EventNames.sLoginEvent, (SsjjHaiWaiParams) null);
        logFacebookEvent(context, EventNames.sLoginEvent, (SsjjHaiWaiParams) null);
        logGoogleEvent(context, EventNames.sLoginEvent, null);
        // TikTok gets its own login call rather than a generic event named by sLoginEvent.
        TikTokEntry.getInstance().login();
    }

    @Override
    public void logSelectServer(Context context, String serverId) {//select server event passed serverId param
        // The server id goes under "server_id" and reaches all four networks through logEvent.
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        params.add("server_id", serverId);
        logEvent(context, EventNames.sSelectServerEvent, params);
    }

    @Override
    public void logServerDevice(Context context, String serverId) { //server devices passed serverId param
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        params.add("server_id", serverId);
        logEvent(context, EventNames.sServerDevice, params);
    }

    @Override
    public void logRegister(Context context) {//register
        logAppsFlyerEvent(context, EventNames.sRegisterEvent, (SsjjHaiWaiParams) null);
        logFacebookEvent(context, EventNames.sRegisterEvent, (SsjjHaiWaiParams) null);
        logGoogleEvent(context, EventNames.sRegisterEvent, null);
        TikTokEntry.getInstance().logRegister();
    }

    @Override
    public void logRegisterDevice(Context context) {//register devices
        logEvent(context, EventNames.sRegisterDeviceEvent, (SsjjHaiWaiParams) null);
    }

    @Override
    public void logCreateRole(Context context, String roleId, String roleName) {//create role,passing role id and role name
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        params.add("role_id", roleId);
        params.add("role_name", roleName);
        // AppsFlyer, Facebook and Google get the role id and name as "role_id" and "role_name";
        // TikTok receives them as arguments to its own create-role call.
        logAppsFlyerEvent(context, EventNames.sCreateRoleEvent, params);
        logFacebookEvent(context, EventNames.sCreateRoleEvent, params);
        logGoogleEvent(context, EventNames.sCreateRoleEvent, params);
        TikTokEntry.getInstance().logCreateRole(roleId, roleName);
    }

    @Override
    public void logRoleLogin(Context context, String roleId, String roleName) {//role login,passing role id and role name
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        params.add("role_id", roleId);
        params.add("role_name", roleName);
        logEvent(context, EventNames.sRoleLoginEvent, params);
         // After the event, TikTok's user identity is set from the current SDK user's suid and the
         // role name, with the last two fields empty; the user info is read at call time.
         TikTokEntry.getInstance().setCustomerUserIdentify(SdkManager.getInstance().getUserInfo().suid, roleName, "", "");
    }

    @Override
    public void logPurchase(Context context, String cpOrderId, String price) { //purchase event
        // AppsFlyer's purchase event is sent only when the local config flag is on. Facebook,
        // Google and TikTok always receive it, each given the order id and price strings
        // unchanged.
        if (WelvarenLocalConfig.sIsUseAfPurchaseEvent) {
            AppsFlyerEntry.getInstance().logPurchaseEvent(context, cpOrderId, price);
        }
        FacebookEntry.getInstance().logPurchaseEvent(context, cpOrderId, price);
        GoogleEntry.getInstance().logPurchaseEvent(context, cpOrderId, price);
        TikTokEntry.getInstance().logPurchaseEvent(context, cpOrderId, price);
    }

    @Override
    public void logBindAccount(Context context) {//bind account
        logEvent(context, EventNames.sBindAccount, (SsjjHaiWaiParams) null);
    }

    @Override
    public void logBindEmail(Context context) {//bind email
        logEvent(context, EventNames.sBindEmail, (SsjjHaiWaiParams) null);
    }

    @Override
    public void logAgreeUserProtocol(Context context) {//agree protocol
        // Only this method returns early on a null context; the others pass context through to the
        // networks as is.
        if (context == null) {
            return;
        }
        logEvent(context, EventNames.sAgreeUserProtocol, (SsjjHaiWaiParams) null);
    }

    @Override
    public void logRoleLevel(Context context, String levelStr) {//level change,passing level value
        // The level is part of the event name, so each level is a separate event with no
        // parameters; for example, level string "5" gives "level_5".
        logEvent(context, EventNames.sRoleLevelEvent + "_" + levelStr, (SsjjHaiWaiParams) null);
    }

    @Override
    public void logFinishGuide(Context context, String prictureId) {//finish guide
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        // One params object is reused for three payload shapes. AppsFlyer gets the id under the
        // Finish_Guide key, Facebook gets its tutorial-completion event with "fb_content_id", and
        // Google and TikTok share "FinishGuide" with "content". Clearing between calls does not
        // alter what earlier calls sent, because each log method first copies into a new ParamBag.
        params.add(EventNames.sFINISH_GUIDE_EVENT, prictureId);
        logAppsFlyerEvent(context, EventNames.sFINISH_GUIDE_EVENT, params);
        params.clear();
        // A null or empty id becomes "" for Facebook, while the other networks get the id as
        // passed.
        params.add("fb_content_id", Ut.isStringEmpty(prictureId) ? "" : prictureId);
        logFacebookEvent(context, "fb_mobile_tutorial_completion", params);
        params.clear();
        params.add("content", prictureId);
        logGoogleEvent(context, "FinishGuide", params);
        logTikTokEvent(context, "FinishGuide", params);
    }

    @Override
    public void logEvent(Context context, String eventKey, SsjjHaiWaiParams eventParams) {
        // Fixed order: AppsFlyer, Facebook, Google, TikTok. The same params object is converted
        // separately for each network.
        logAppsFlyerEvent(context, eventKey, eventParams);
        logFacebookEvent(context, eventKey, eventParams);
        logGoogleEvent(context, eventKey, eventParams);
        logTikTokEvent(context, eventKey, eventParams);
    }

    public void logTikTokEvent(Context context, String eventKey, SsjjHaiWaiParams eventParams) {
        ParamBag params = convertParams(eventParams);
        TikTokEntry.getInstance().logEvent(context, eventKey, params);
    }

    @Override
    public void logAppsFlyerEvent(Context context, String eventKey, SsjjHaiWaiParams eventParams) {
        ParamBag params = convertParams(eventParams);
        AppsFlyerEntry.getInstance().logEvent(context, eventKey, params);
    }

    @Override
    public void logFacebookEvent(Context context, String eventKey, SsjjHaiWaiParams eventParams) {
        ParamBag params = convertParams(eventParams);
        FacebookEntry.getInstance().logEvent(context, eventKey, params);
    }

    @Override
    public void logGoogleEvent(Context context, String eventKey, SsjjHaiWaiParams eventParams) {
        ParamBag params = convertParams(eventParams);
        GoogleEntry.getInstance().logEvent(context, eventKey, params);
    }
}
