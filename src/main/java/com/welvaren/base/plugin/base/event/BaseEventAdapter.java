/*
 * Contract for an analytics adapter: set up with a context, log purchases and named events, and
 * follow resume and pause.
 */
package com.welvaren.base.plugin.base.event;

import android.content.Context;

import com.welvaren.net.SsjjHaiWaiParams;

public abstract class BaseEventAdapter {

    public abstract void init(Context context);

    public abstract void logPurchaseEvent(Context context, String purchaseAmount, String orderId);

    public abstract void onResume();

    public abstract void onPause();

    public abstract void logEvent(Context context, String eventName, SsjjHaiWaiParams params);
}
