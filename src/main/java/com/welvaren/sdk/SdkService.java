/*
 * Hosts one SdkHandleService created in onCreate. Every service callback is forwarded to it, and
 * the bind, unbind and start-command answers are returned unchanged.
 */
package com.welvaren.sdk;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.welvaren.base.plugin.base.proxy.SdkHandleService;

/**
 * The SDK's service; its work is done by SdkHandleService.
 */
public class SdkService extends Service {

    /**
     * Android calls onCreate before any other callback here, so the other methods use this field
     * without a null check.
     */
    private SdkHandleService handler;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new SdkHandleService(this);
        handler.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return handler.onBind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        handler.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return handler.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return handler.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        handler.onConfigurationChanged(newConfig);
    }

    /**
     * super runs before the handler, matching the other forwarders.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.onDestroy();
    }
}
