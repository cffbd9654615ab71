/*
 * Drives the account-cancellation flow: requestCancelUser checks the context, guest status and, in
 * the global region, a bound mailbox, then showCancelUserDialog shows the cancel view in a
 * reusable dialog. When the user continues, the path depends on user type: registered accounts go
 * to a verify dialog for password and code, Apple accounts first obtain an authorization code
 * through the iOS login view, and others submit the request directly. A successful submission
 * closes the cancel dialogs and shows a confirmation whose button reports result 0 to the caller's
 * listener. Views are created by reflection from CustomViewClassNames with LoginViewFactory
 * defaults as fallback, and dialogs and views live in static fields shared across calls.
 */
package com.welvaren.base.plugin.base.login.view.cancel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.AppEnvironment;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.base.plugin.base.login.view.CustomViewClassNames;
import com.welvaren.base.plugin.base.login.view.base.LoginViewFactory;
import com.welvaren.base.plugin.base.login.view.cancel.interfaces.ICancelUserListener;
import com.welvaren.base.plugin.base.login.view.cancel.interfaces.ICancelUserVerifyListener;
import com.welvaren.base.plugin.base.login.view.cancel.ui.BaseCancelUserVerifyView;
import com.welvaren.base.plugin.base.login.view.cancel.ui.BaseCancelUserView;
import com.welvaren.base.plugin.base.utils.dialog.CustomDialogUtil;
import com.welvaren.base.plugin.base.utils.dialog.DialogContentUtil;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

import java.lang.reflect.Constructor;

public class CancelUserManager {

    /**
     * Dialogs are built on first use and reused; the views are rebuilt on every show. A dialog
     * is reused only while it is shown from the Activity it was created with.
     */
    private static Dialog cancelDialog;
    /**
     * The most recently built views; each show replaces them.
     */
    private static BaseCancelUserView cancelUserView;
    private static BaseCancelUserVerifyView cancelUserVerifyView;
    private static Dialog verifyDialog = null;

    /**
     * Instantiates the first loadable custom class through its public Context constructor; if none
     * is found, or the lookup, construction or cast throws, the error is logged and the factory
     * default is used. Because the variable stays null until the cast succeeds, the catch-block
     * fallback covers every failure.
     */
    private static BaseCancelUserView createCancelUserView(Context context){
        BaseCancelUserView cancelUserView = null;
        Class<?> clazz = findCancelUserViewClass();
        try {
            if(clazz != null){
                Constructor<?> constructor = clazz.getConstructor(Context.class);
                cancelUserView = (BaseCancelUserView) constructor.newInstance(context);
            }else{
                cancelUserView = LoginViewFactory.getInstance().createCancelUserView(context);
            }
        } catch (Exception e) {
            Ut.logBaseException(e);
            if(cancelUserView == null){
                cancelUserView = LoginViewFactory.getInstance().createCancelUserView(context);
            }
        }
        return cancelUserView;
    }

    /**
     * Returns the first class in CustomViewClassNames.cancelUserViewClassNames that loads, so list
     * order sets priority; null if none does.
     */
    private static Class<?> findCancelUserViewClass(){
        Class<?> cancelUserViewClass = null;
        for (String className : CustomViewClassNames.cancelUserViewClassNames){
            try {
                cancelUserViewClass = Class.forName(className);
                break;
            } catch (ClassNotFoundException e) {
                // Nothing to do
            }
        }
        return cancelUserViewClass;
    }

    /**
     * Same lookup-and-fallback as createCancelUserView, using the verify-view name list and the
     * factory's verify default.
     */
    private static BaseCancelUserVerifyView createCancelUserVerifyView(Context context){
        BaseCancelUserVerifyView cancelUserVerifyView = null;
        Class<?> clazz = findCancelUserVerifyViewClass();
        try {
            if(clazz != null){
                Constructor<?> constructor = clazz.getConstructor(Context.class);
                cancelUserVerifyView = (BaseCancelUserVerifyView) constructor.newInstance(context);
            }else{
                cancelUserVerifyView = LoginViewFactory.getInstance().createCancelUserVerifyView(context);
            }
        } catch (Exception e) {
            Ut.logBaseException(e);
            if(cancelUserVerifyView == null){
                cancelUserVerifyView = LoginViewFactory.getInstance().createCancelUserVerifyView(context);
            }
        }
        return cancelUserVerifyView;
    }

    private static Class<?> findCancelUserVerifyViewClass(){
        Class<?> cancelUserVerifyViewClass = null;
        for (String className : CustomViewClassNames.cancelUserVerifyViewClassNames){
            try {
                cancelUserVerifyViewClass = Class.forName(className);
                break;
            } catch (ClassNotFoundException e) {
                // Nothing to do
            }
        }
        return cancelUserVerifyViewClass;
    }

    /**
     * 显示注销弹窗
     * @param userInfo ：当前用户信息
     */
    public static void showCancelUserDialog(final Activity activity,
                                            final UserInfo userInfo,
                                            final SsjjHaiWaiListener listener){
        // A call from a new Activity creates the dialog; later calls from it just replace its content.
        if (null == cancelDialog || cancelDialog.getOwnerActivity() != activity) {
            cancelDialog = DialogContentUtil.createDialog(activity);
            cancelDialog.setOwnerActivity(activity);
        }
        // A new view is built on each show, so its listener closures capture this call's activity,
        // user and listener rather than those of an earlier call.
        cancelUserView = createCancelUserView(activity);
        cancelUserView.setCancelUserListener(new ICancelUserListener() {
            @Override
            public void onContinue() {
                // 注册账号，进入验证界面
                if (userInfo.userType.equals("REGISTER") || userInfo.userType.equals("TMP2REGISTER")) {
                    showCancelUserVerifyDialog(activity, listener);
                }
                // 苹果用户
                else if ("APPLE".equals(userInfo.userType) || "TMP2APPLE".equals(userInfo.userType)) {
                    // The iOS login view is used only to get an authorizationCode; a non-zero
                    // result ends the flow silently, with no listener callback.
                    BaseLoginAdapterImpl.getInstance().showIosLoginView(activity, 100, new SsjjHaiWaiListener() {
                        @Override
                        public void onCallback(int resultCode, String msg, SsjjHaiWaiParams params) {
                            if (resultCode == 0){
                                String authorizationCode = params.getStringParam("authorizationCode");
                                // Apple accounts send an empty password and code and supply the
                                // authorization code instead.
                                BaseLoginAdapterImpl.getInstance().cancelUserRequest(activity, "", "",authorizationCode, new SsjjHaiWaiListener() {
                                    @Override
                                    public void onCallback(int resultCode, String msg, SsjjHaiWaiParams params) {
                                        if(resultCode == 0){
                                            // Success closes the cancel dialog before the
                                            // confirmation; the listener hears 0 only when the
                                            // confirmation button is pressed.
                                            if (cancelDialog != null) {
                                                cancelDialog.dismiss();
                                            }
                                            // Identical to
                                            // CancelUserConstants.TEXT_CANCEL_USER_SUCCESS,
                                            // written out literally and passed to
                                            // BaseLanguageUtils.getValue.
                                            String closeMsg = BaseLanguageUtils.getValue("註銷申請已提交，我們將在15天內處理您的註銷申請，期間若重新登入該帳號，註銷申請將被自動撤銷。");
                                            showConfirmDialog(activity,closeMsg,listener);
                                        }else {
                                            // On failure the returned message, if non-empty, is
                                            // toasted and the cancel dialog stays open so the user
                                            // can try again; the listener is not called.
                                            if (!Ut.isStringEmpty(msg)) {
                                                Ut.toastMsg(activity, msg);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
                // 其它类型，直接调用申请接口
                else {
                    // Any other user type submits at once with empty password, code and
                    // authorization code; result handling matches the Apple path.
                    BaseLoginAdapterImpl.getInstance().cancelUserRequest(activity, "", "","", new SsjjHaiWaiListener() {
                        @Override
                        public void onCallback(int resultCode, String msg, SsjjHaiWaiParams params) {
                            if(resultCode == 0){
                                if (cancelDialog != null) {
                                    cancelDialog.dismiss();
                                }
                                String closeMsg = BaseLanguageUtils.getValue("註銷申請已提交，我們將在15天內處理您的註銷申請，期間若重新登入該帳號，註銷申請將被自動撤銷。");
                                showConfirmDialog(activity,closeMsg,listener);
                            }else {
                                if (!Ut.isStringEmpty(msg)) {
                                    Ut.toastMsg(activity, msg);
                                }
                            }
                        }
                    });
                }

            }

            @Override
            public void onClose() {
                if (cancelDialog != null) {
                    cancelDialog.dismiss();
                }
                if (null != listener) {
                    // Closing the cancel view reports result 2, the cancelled code listed on
                    // requestCancelUser.
                    listener.onCallback(2, "Cancel user canceled", null);
                }
            }
        });
        // Puts the freshly built view into the possibly reused dialog before it is shown.
        DialogContentUtil.showViewInDialog(activity, cancelDialog, cancelUserView, true);
        cancelDialog.show();
    }

    /**
     * Shows a one-button notice with msg; pressing the button reports result 0 with a success
     * message. The dialog is created per call and is not kept in a field.
     */
    public static void showConfirmDialog(Activity activity,String msg ,final SsjjHaiWaiListener listener){
        Dialog closeDialog = CustomDialogUtil.createCustomDialog(CustomDialogUtil.TYPE.TYPE_THREE, activity
                ,BaseLanguageUtils.getValue("提示"), msg, BaseLanguageUtils.getValue("確認"), new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {

                       if (null != listener) {
                           listener.onCallback(0, "Cancel user successful", null);
                              }
                          }
                      }, null, null);
        closeDialog.show();
    }

    /**
     * 对外提供删除账号的接口
     * code ：0  操作成功
     * code ：1  操作失败
     * code ：2  操作取消
     */
    public static void requestCancelUser(final Context context, final SsjjHaiWaiListener listener) {
        // Without a context no dialog can be shown, so the listener gets result 1 immediately.
        if (null == context) {
            if (null != listener) {
                listener.onCallback(1, "context is null", null);
            }
            return;
        }

        // The user info comes from the login adapter and must be non-null, since its toString and
        // fields are read without checks.
        UserInfo userInfo = BaseLoginAdapterImpl.getInstance().getUserInfo();
        Ut.logBaseI("CancelUserManager", "当前账号" + userInfo.toString());

        // Guest (TMP) accounts are refused with a toast and result 1 carrying the same localized
        // text.
        if (userInfo.userType.equals("TMP")) {
            Ut.toastCenterRoundRectMsg(context, BaseLanguageUtils.getValue("遊客帳號需要先綁定正式帳號，才能提交註銷申請"));
            if (null != listener) {
                listener.onCallback(1, BaseLanguageUtils.getValue("遊客帳號需要先綁定正式帳號，才能提交註銷申請"), null);
            }
        } else {
            // global 地区需要账号已绑定邮箱才可进行注销申请，其它地区不需要判断
            if ("global".equalsIgnoreCase(AppEnvironment.getRegion())) {
                // mail_status must be exactly "1" to proceed; any other value is refused with
                // result 1. Both showCancelUserDialog calls cast context to Activity, so it must
                // be one.
                if(userInfo.mail_status.equals("1")){
                    showCancelUserDialog((Activity) context, userInfo, listener);
                }else {
                    Ut.logBaseI("CancelUserManager", "需要用户先绑定邮箱，再提交注销申请");
                    Ut.toastCenterRoundRectMsg(context, BaseLanguageUtils.getValue("需要用户先绑定邮箱，再提交注销申请"));
                    if (null != listener) {
                        listener.onCallback(1, BaseLanguageUtils.getValue("需要用户先绑定邮箱，再提交注销申请"), null);
                    }
                }
            } else {
                showCancelUserDialog((Activity) context, userInfo, listener);
            }
        }
    }


    private static void showCancelUserVerifyDialog(final Context context, final SsjjHaiWaiListener listener){
        // Built once per Activity, like cancelDialog; the context is cast to Activity, so it must be one.
        if (null == verifyDialog || verifyDialog.getOwnerActivity() != context) {
            verifyDialog = DialogContentUtil.createDialog((Activity)context);
            verifyDialog.setOwnerActivity((Activity)context);
        }
        cancelUserVerifyView = createCancelUserVerifyView(context);
        cancelUserVerifyView.setCancelUserVerifyListener(new ICancelUserVerifyListener() {
            @Override
            public void onCancelUser(SsjjHaiWaiParams params) {
                // The verify view delivers its input in params under the KEY_PASSWORD and
                // KEY_VERIFY_CODE names.
                String password = params.getStringParam(CancelUserConstants.KEY_PASSWORD);
                String verifyCode = params.getStringParam(CancelUserConstants.KEY_VERIFY_CODE);
                BaseLoginAdapterImpl.getInstance().cancelUserRequest(context, password, verifyCode,"", new SsjjHaiWaiListener() {
                    @Override
                    public void onCallback(int resultCode, String msg, SsjjHaiWaiParams params) {
                        // Success closes both the verify dialog and the cancel dialog beneath it
                        // before showing the confirmation.
                        if(resultCode == 0){
                            if(verifyDialog != null){
                                verifyDialog.dismiss();
                            }
                            if (cancelDialog != null) {
                                cancelDialog.dismiss();
                            }
                            String closeMsg = BaseLanguageUtils.getValue("註銷申請已提交，我們將在15天內處理您的註銷申請，期間若重新登入該帳號，註銷申請將被自動撤銷。");
                            showConfirmDialog((Activity)context,closeMsg,listener);
                        }
                        else {
                            if (!Ut.isStringEmpty(msg)) {
                                Ut.toastMsg(context, msg);
                            }
                        }
                    }
                });
            }

            @Override
            public void onClose() {
                // Closing here dismisses only the verify dialog, leaving the cancel dialog open
                // underneath, and reports result 1.
                if (verifyDialog != null) {
                    verifyDialog.dismiss();
                }
                if (null != listener) {
                    listener.onCallback(1, "cancel user canceled", null);
                }
            }
        });
        DialogContentUtil.showViewInDialog((Activity)context, verifyDialog, cancelUserVerifyView, true);
        verifyDialog.show();
    }
}
