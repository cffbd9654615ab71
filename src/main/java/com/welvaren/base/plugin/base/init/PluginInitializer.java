/*
 * Bridges host initialization calls to the SDK's setup steps. applicationInit runs at application
 * level and prepares Ut, storage, local config and site config in that order. init later resets
 * the StrictMode VM policy and initializes the local config again with the application context.
 * setSdkServer re-runs the site setup for the chosen server.
 */
package com.welvaren.base.plugin.base.init;

import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.net.SiteConfig;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.storage.init.StorageInitializer;

public class PluginInitializer extends BaseInitAdapter {

    @Override
    public void applicationInit(Context applicationContext, SsjjHaiWaiParams params) {
        Ut.init(applicationContext);

        StorageInitializer.init(applicationContext);
        WelvarenLocalConfig.applicationInit(applicationContext);
        SiteConfig.init(applicationContext);
    }

    @Override
    public void init(Context context, SsjjHaiWaiParams params) {
        adaptAndroidN();
        WelvarenLocalConfig.init(context.getApplicationContext());
    }

    // 重置VmPolicy，关闭文件URI暴露检测
    private static void adaptAndroidN() {
        // The policy is built from a new builder with no detections enabled, so setVmPolicy
        // replaces whatever VM checks were active.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.detectFileUriExposure();
        }
    }


    @Override
    public void initAfterLoginFinished(Context context) {
        //用于登录完成后初始化,其他需要登录后才初始化的东西
    }

    /**
     * 动态设置服务器,正式服（true）和测试服（false）
     * @param context Context
     * @param bOfficialServe 是否正式服
     */
    public void setSdkServer(Context context, boolean bOfficialServe) {
        SiteConfig.init(context, bOfficialServe);
    }

    public void release() {

    }
}
