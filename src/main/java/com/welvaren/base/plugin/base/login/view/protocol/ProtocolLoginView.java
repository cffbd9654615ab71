/*
 * Shows a protocol prompt in a dialog during login and reports the user's choice. The view is
 * built once, at construction. If getCustomViewClass returns a class, that class is used;
 * otherwise LoginViewFactory supplies the default. showProtocolDialog creates a single Dialog
 * around that view on first use, reuses it afterwards, and logs a show event on every call.
 * setProtocolListener wraps the caller's listener so either button closes the dialog before the
 * choice is passed on. When no view exists, nothing is shown and agreement is reported at once.
 */
package com.welvaren.base.plugin.base.login.view.protocol;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.welvaren.base.plugin.base.login.protocol.ProtocolListener;
import com.welvaren.base.plugin.base.login.view.CustomViewClassNames;
import com.welvaren.base.plugin.base.login.view.base.BaseView;
import com.welvaren.base.plugin.base.login.view.base.LoginViewFactory;
import com.welvaren.base.plugin.base.login.view.protocol.ui.BaseProtocolView;
import com.welvaren.base.plugin.base.utils.dialog.DialogContentUtil;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.report.ReportManager;

import java.lang.reflect.Constructor;
import java.util.List;

public class ProtocolLoginView extends BaseView {

    @Override
    protected List<String> getCustomViewClassNames() {
        return CustomViewClassNames.protocolViewClassNames;
    }

    private Dialog mDialog;
    private BaseProtocolView mProtocolView;

    public ProtocolLoginView(Context context) {
        mProtocolView = createProtocolView(context);
    }

    /**
     * Tries the custom class's public (Context) constructor. A missing constructor, a constructor
     * that throws, or an instance that is not a BaseProtocolView is logged, and the factory
     * default is used instead.
     */
    private BaseProtocolView createProtocolView(Context context) {
        Class<?> target = getCustomViewClass();
        if (target != null) {
            try {
                Constructor<?> ctor = target.getConstructor(Context.class);
                return (BaseProtocolView) ctor.newInstance(context);
            } catch (Exception e) {
                Ut.logBaseException(e);
            }
        }
        return LoginViewFactory.getInstance().createProtocolView(context);
    }

    public void showProtocolDialog(Activity activity) {
        if(mProtocolView == null){
            return;
        }
        // The dialog is built only on the first call, so later calls re-show the same dialog tied
        // to the first activity passed. Because it is cancelable, the back key can close it
        // without either listener method running.
        if (mDialog == null) {
            mDialog = DialogContentUtil.createDialogWithView(activity, mProtocolView.getView(), true);
            mDialog.setCancelable(true);
        }
        mDialog.show();
        FNSDKUtils.logFNCustomLogEvent(activity,"sdk login","hw_sdk_show_protocol_view","");
        ReportManager.getInstance().ydLoginEventLog(activity,"event_protocol_show","");
    }

    /**
     * Replaces whatever listener the view held before. With no view, the caller's onAgree runs
     * immediately, so login carries on without a prompt. A null listener is accepted in both
     * branches.
     */
    public void setProtocolListener(final ProtocolListener listener) {
        if(mProtocolView != null) {
            mProtocolView.setProtocolListener(new ProtocolListener() {
                @Override
                public void onAgree() {
                    // The dialog is closed before the caller's callback runs, so the callback sees
                    // it already dismissed.
                    mDialog.dismiss();
                    if (listener != null) {
                        listener.onAgree();
                    }
                }

                @Override
                public void onDisAgree() {
                    mDialog.dismiss();
                    if (listener != null) {
                        listener.onDisAgree();
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onAgree();
            }
        }
    }

}
