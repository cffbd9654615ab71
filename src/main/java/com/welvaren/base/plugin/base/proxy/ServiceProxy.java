/*
 * Base for objects that carry a host Service's lifecycle. The defaults bind nothing, do nothing
 * and return START_STICKY_COMPATIBILITY. The static helpers build explicit intents for SdkService
 * and use them to start or stop it. Each intent carries "base" as its source, the sender's package
 * and the SDK version.
 */
package com.welvaren.base.plugin.base.proxy;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.welvaren.base.plugin.base.Version;
import com.welvaren.sdk.SdkService;

public abstract class ServiceProxy {
    private static final String TAG = ActivityProxy.class.getSimpleName();

    private Service service = null;

    public ServiceProxy(Service service){
        this.service = service;
    }

    protected Service getService() {
        return service;
    }

    public static Intent newServiceIntent(Context context, String action){
        return newServiceIntent(context, context.getPackageName(), action);
    }

    /**
     * Setting both the package and the class makes the intent explicit. packageName may differ
     * from the caller's own package, and "_ssjj_from_package_" still records the caller's package.
     * A null, empty or blank action such as "  " leaves "_ssjj_action_" absent, which
     * SdkHandleService treats as no action.
     */
    public static Intent newServiceIntent(Context context, String packageName, String action){
        Intent intent = new Intent();
        intent.setPackage(packageName);
        intent.setClassName(packageName, SdkService.class.getName());
        intent.putExtra("_ssjj_from_", "base");
        intent.putExtra("_ssjj_from_package_", context.getPackageName());
        intent.putExtra("_ssjj_version_", Version.getPlatSdkVersion());
        if(action != null && action.trim().length() > 0){
            intent.putExtra("_ssjj_action_", action);
        }
        return  intent;
    }

    public static void startServiceIntent(Context context, String action){
        context.startService(newServiceIntent(context, action));
    }

    /**
     * stopService stops the matching service directly and does not deliver this intent to
     * onStartCommand, so the "stop" extra is never read there.
     */
    public static void stopServiceIntent(Context context){
        context.stopService(newServiceIntent(context, "stop"));
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onRebind(Intent intent) {
    }

    public boolean onUnbind(Intent intent) {
        return false;
    }

    /**
     * This default is also what SdkHandleService returns on every path.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY_COMPATIBILITY;
    }

    public void onStart(Intent intent, int startId) {
    }

    public void onCreate() {
    }
    public void onConfigurationChanged(Configuration newConfig){}

    public void onDestroy() {
    }
}
