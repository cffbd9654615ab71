/*
 * Extends the base SDK start-up with logout dialog setup. init sets up the dialog manager and
 * fetches the email configuration after the base init has run. Once login finishes, the exit UI is
 * loaded.
 */
package com.welvaren.plugin.base.init;

import android.content.Context;

import com.welvaren.base.plugin.base.init.BaseInitSdkAdapterImpl;
import com.welvaren.base.plugin.base.login.view.logout.LogoutDialogManager;
import com.welvaren.net.SsjjHaiWaiParams;

public class PlatInitAdapter extends BaseInitSdkAdapterImpl {

    @Override
    public void applicationInit(Context context, SsjjHaiWaiParams params) {
        super.applicationInit(context, params);
    }

    @Override
    public void init(Context context, SsjjHaiWaiParams params) {
        super.init(context, params);
        LogoutDialogManager.init(context);

        BaseInitSdkAdapterImpl.getEmailConfig(context);

    }

    @Override
    public void initAfterLoginFinished(Context context) {
        super.initAfterLoginFinished(context);
        LogoutDialogManager.loadExitUi();
    }
}
