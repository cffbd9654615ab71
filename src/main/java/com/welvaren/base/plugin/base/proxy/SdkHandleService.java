/*
 * Service-side handler for intents built by ServiceProxy. onStartCommand acts only when the
 * "_ssjj_from_" extra is "base" in any case. "stop" and "stop_older" stop the host service at
 * once, while "start" and "action_send_exit_success_log" only log. Every path returns
 * START_STICKY_COMPATIBILITY, and onDestroy ends the whole process.
 */
package com.welvaren.base.plugin.base.proxy;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.welvaren.base.plugin.base.Version;
import com.welvaren.utils.Ut;

import java.util.Timer;
import java.util.TimerTask;

public class SdkHandleService extends ServiceProxy {
    private static final String TAG = SdkHandleService.class.getSimpleName();

    private ServiceProxy delegate = null;
    private Service hostService = null;
    public SdkHandleService(Service service) {
        super(service);
        this.hostService = service;
        Ut.logBaseI(TAG, Version.getPlatSdkVersion() + ", SdkHandleService()");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Delay is in milliseconds. A positive delay runs stopSelf on a new Timer's background thread,
     * while zero or a negative value stops at once. Both callers pass 0.
     */
    private void stopSelfDelayed(int delay) {
        if(delay>0){
            Timer timer = new Timer();
            // 延迟delay毫秒后再停止
            timer.schedule(new TimerTask(){
                @Override
                public void run() {
                    stopSelf();
                }
            }, delay);
        }else{
            stopSelf();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onCreate() {
        Ut.logBaseI(TAG, Version.getPlatSdkVersion() + ", onCreate");
    }

    @Override
    public void onDestroy() {
        // killProcess ends the current process, including any activities and other components
        // running in it.
        Ut.logBaseI(TAG, Version.getPlatSdkVersion() + ", onDestroy");
        // 退出进程，释放内存
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onRebind(Intent intent) {
    }

    @Override
    public void onStart(Intent intent, int startId) {

    }

    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Ut.logBaseI(TAG, Version.getPlatSdkVersion() + ", onStartCommand, intent = " + intent);
        if (intent == null) {
            // A null intent reaches onStartCommand when the system restarts a sticky service, and
            // nothing is done here in that case.
            return Service.START_STICKY_COMPATIBILITY;
        }
        String action_from = intent.getStringExtra("_ssjj_from_");
        if (!"base".equalsIgnoreCase(action_from)) {
            Ut.logBaseI(TAG, "not base");
            return Service.START_STICKY_COMPATIBILITY;
        }

        // A null or unlisted action matches no branch and changes nothing.
        String action = intent.getStringExtra("_ssjj_action_");
        if("start".equalsIgnoreCase(action))
        {
            Ut.logBaseI(TAG, Version.getPlatSdkVersion() + ", action start");
        }
        else if("stop".equalsIgnoreCase(action)){
            stopSelfDelayed(0);
        }else if("stop_older".equalsIgnoreCase(action)){
            stopSelfDelayed(0);
        } else if("action_send_exit_success_log".equalsIgnoreCase(action)){
            Ut.logBaseI(TAG, "exitSuccessLog");
        }
        return Service.START_STICKY_COMPATIBILITY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return false;
    }

    /**
     * Logs, then asks the host service to stop itself.
     */
    public void stopSelf() {
        Ut.logBaseI(TAG, Version.getPlatSdkVersion() + ", stop self");
        getService().stopSelf();
    }

}
