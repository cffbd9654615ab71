/*
 * Decides whether the user agreement dialog must appear and stores the user's answer.
 * showProtocolIfNeeded reads a stored boolean. When it is true, the caller's listener gets onAgree
 * at once. Otherwise showProtocolDialog opens a ProtocolLoginView with a wrapping listener, which
 * stores the answer before passing it to the caller's listener. saveProtocolShown writes that
 * flag.
 */
package com.welvaren.base.plugin.base.login.protocol;

import android.app.Activity;
import android.content.Context;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.login.view.protocol.ProtocolLoginView;
import com.welvaren.utils.Ut;

/**
 * User Protocol 用户协议 helper类
 **/
public class UserProtocolHelper {
    /**
     * The dialog of the latest showProtocolDialog call. Each call builds it anew with that call's
     * Activity context, so no earlier Activity is kept or reused.
     */
    private static ProtocolLoginView protocolView;

    /**
     * 已同意过用户协议时直接回调onAgree()，否则弹出用户协议，根据点击结果调用监听中的onAgree()、onDisAgree()方法
     * @param context  当前上下文
     * @param listener   监听器
     */
    public static void showProtocolIfNeeded(final Context context, final ProtocolListener listener) {
        if (hasShownProtocol(context)) {
            if (listener != null) {
                listener.onAgree();
            }
            // Writing true again also sets the login view's check key, so that key is true
            // whenever this branch runs.
            saveProtocolShown(context, true);
        } else {
            showProtocolDialog(context, new ProtocolListener() {
                @Override
                public void onAgree() {
                    Ut.logBaseI("同意协议...");
                    SdkManager.getInstance().logAgreeUserProtocol(context);
                    saveProtocolShown(context, true);
                    if (listener != null) {
                        listener.onAgree();
                    }
                }

                @Override
                public void onDisAgree() {
                    // Refusing stores false, so the dialog comes back on the next call. A
                    // non-Activity context also ends here, because showProtocolDialog answers
                    // onDisAgree for it.
                    saveProtocolShown(context, false);
                    if (listener != null) {
                        listener.onDisAgree();
                    }
                }
            });
        }
    }

    public static void saveProtocolShown(Context context, boolean hasShown) {
        Ut.setBooleanParam(context, "ssjj_protocol", "has_show", hasShown);
        if (hasShown) {
            Ut.setBooleanParam(context, "sp_file_login_view", "sp_key_protocol_check", true);
        }
    }

    private static boolean hasShownProtocol(Context context) {
        //true为不弹，false为弹
        return Ut.getBooleanParam(context,"ssjj_protocol", "has_show",false);
    }

    public static void showProtocolDialog(Context context, ProtocolListener protocolListener) {

        // Without an Activity no dialog can be attached, so the caller gets onDisAgree at once and
        // protocolView keeps its earlier value.
        if (!(context instanceof Activity)) {
            // 不是Activity的上下文，不需要弹窗，设置成不同意
            if (protocolListener != null) {
                protocolListener.onDisAgree();
            }
            return;
        }

        protocolView = new ProtocolLoginView(context);
        protocolView.setProtocolListener(protocolListener);
        protocolView.showProtocolDialog((Activity) context);
    }
}
