/*
 * Trackers must implement logEvent and logPurchaseEvent. As PurchaseProviders, they are also set
 * up through init and can be driven through invoke.
 */
package com.welvaren.third.base.interfaces;

import android.content.Context;

import com.welvaren.third.data.ParamBag;

/**
 * An event tracker. The default methods are the lifecycle events only some trackers report.
 */
public interface IEvent extends PurchaseProvider {
    void logEvent(Context context, String eventName, ParamBag params);

    void logPurchaseEvent(Context context, String amount, String extra);

    default void logCreateRole(String roleId, String roleName) {
    }

    default void logInstall() {
    }

    default void logLaunch() {
    }

    default void logRegister() {
    }

    /**
     * Takes account and role data as four separate strings, all ignored by default.
     */
    default void setCustomerUserIdentify(String uid, String userName, String gameAppId, String gameRolesInfo) {
    }

    default void login() {
    }

    default void logout() {
    }
}
