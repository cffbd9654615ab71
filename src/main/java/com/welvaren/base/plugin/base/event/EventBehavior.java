/*
 * Each method reports one event for a Context. The fixed events take only the ids they need, and
 * logEvent takes a free key with params. The last three methods aim a key and its params at one
 * network each.
 */
package com.welvaren.base.plugin.base.event;

import android.content.Context;

import com.welvaren.net.SsjjHaiWaiParams;

/**
 * The events the SDK reports to the analytics networks (DefaultEventTracker).
 */
public interface EventBehavior {

    void logInstall(Context context);

    void logOpenGame(Context context);

    void logLogin(Context context);

    void logSelectServer(Context context, String serverId);

    void logServerDevice(Context context, String serverId);

    void logRegister(Context context);

    void logRegisterDevice(Context context);

    void logCreateRole(Context context, String roleId, String roleName);

    void logRoleLogin(Context context, String roleId, String roleName);

    /**
     * The order here is order id then price, the reverse of BaseEventAdapter.logPurchaseEvent
     * (amount, orderId).
     */
    void logPurchase(Context context, String cpOrderId, String price);

    void logBindAccount(Context context);

    void logBindEmail(Context context);

    void logAgreeUserProtocol(Context context);

    void logRoleLevel(Context context, String levelStr);

    void logFinishGuide(Context context, String pictureId);

    void logEvent(Context context, String eventKey, SsjjHaiWaiParams eventParams);

    void logAppsFlyerEvent(Context context, String eventKey, SsjjHaiWaiParams eventParams);

    void logFacebookEvent(Context context, String eventKey, SsjjHaiWaiParams eventParams);

    void logGoogleEvent(Context context, String eventKey, SsjjHaiWaiParams eventParams);
}
