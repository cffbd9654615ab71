/*
 * A singleton whose logPurchase does nothing until init sets the ready flag. After that, each
 * purchase is sent as "event_purchase" with money, order_id and the ReportManager uid.
 */
package com.welvaren.base.plugin.base.event.purchase;

import android.content.Context;

import com.welvaren.utils.business.report.ReportManager;

/**
 * Reports each purchase of the logged-in user to the DCS log; set going after login.
 */
public class PurchaseEventTracker {

    private static final PurchaseEventTracker sInstance = new PurchaseEventTracker();

    /**
     * Volatile, so a flag set on one thread is seen by a purchase logged on another thread;
     * nothing resets it.
     */
    private volatile boolean mReady;

    public static PurchaseEventTracker getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mReady = true;
    }

    public void logPurchase(Context context, String money, String orderId) {
        // Purchases made before init, or with a null context, are dropped, not queued.
        if (!mReady || context == null) {
            return;
        }
        ReportManager.getInstance().dcsEventLog(context, "event_purchase", ReportManager.getEventValue(
                ReportManager.getKV("money", money), ReportManager.getKV("order_id", orderId),
                ReportManager.getKV("uid", ReportManager.getInstance().getUid())));
    }
}
