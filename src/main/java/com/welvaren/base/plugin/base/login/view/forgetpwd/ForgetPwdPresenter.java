/*
 * Handles clicks on the forget-password screen. The back button returns to the previous login
 * screen. The send button either mails a reset request or opens a webmail login page, depending on
 * the login type in the params. The resend button always mails again with type 8. For type 8, the
 * webmail page URL comes from two saved JSON configs keyed by the address's mail domain, or else a
 * built-in default, and is shown in a web dialog.
 */
package com.welvaren.base.plugin.base.login.view.forgetpwd;

import android.content.Context;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.enums.ViewEnum;
import com.welvaren.base.plugin.base.login.view.base.BasePresenter;
import com.welvaren.base.plugin.base.utils.LoginWebDialog;
import com.welvaren.base.plugin.base.utils.MailboxInfoStore;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.business.report.ReportManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 忘记密码页面的 Presenter
 */
class ForgetPwdPresenter extends BasePresenter<ViewForgetPwd> {

    public ForgetPwdPresenter(Context context, ViewForgetPwd view) {
        super(context, view);
    }

    /**
     * Always returns null, because this screen exposes no values that can be queried.
     */
    @Override
    public Object getResult(int viewId, int componentId, SsjjHaiWaiParams params) {
        return null;
    }

    @Override
    public void onClick(int viewId, int componentId, boolean isLandscape, SsjjHaiWaiParams params) {
        // Clicks whose view id is not the forget-password view are ignored.
        if (viewId == ViewEnum.getViewForgetPwd()) {
            if (componentId == ViewEnum.getComponentIvBack()) {//返回
                ReportManager.getInstance().ydLoginApiEventLog(mContext, "event_loginuser_show", "");
                BaseLoginAdapterImpl.getInstance().showBack();
            }
            //忘记密码
            else if (componentId == ViewEnum.getComponentBtnSend()) {
                if (params == null) return;
                // loginType must be present. Type 7 sends the mail through the adapter with the
                // listener from params, type 8 opens a mail login page instead, and any other type
                // does nothing.
                int loginType = (int) (params.getObj("loginType"));
                if (loginType == 7) {
                    String name = params.get("userName");
                    SsjjHaiWaiListener listener = (SsjjHaiWaiListener) params.getObj("listener");
                    BaseLoginAdapterImpl.getInstance().sendEmail(mContext, loginType, name, listener);
                } else if (loginType == 8) {
                    String name = params.get("userName");
                    openMailLogin(name);
                }
            }
            //重新发送邮件
            else if (componentId == ViewEnum.getComponentBtnSendRepeat()) {
                if (params == null) return;
                String name = params.get("userName");
                SsjjHaiWaiListener listener = (SsjjHaiWaiListener) params.getObj("listener");
                // Resend always passes type 8, whatever loginType the params carry.
                BaseLoginAdapterImpl.getInstance().sendEmail(mContext, 8, name, listener);
            }
        }
    }

    private void openMailLogin(String mailbox) {

        MailboxInfoStore mailboxInfoStore = new MailboxInfoStore(mContext);
        String infoStr = mailboxInfoStore.getSavedValue(mContext, "config_mailinfo");
        String url = "http://www.126.com/";
        try {
            JSONObject json = new JSONObject(infoStr);
            String mailKey = "";

            // Only the text between the first '@' and any later '@' is used. An address without
            // '@' leaves the key empty.
            if (!"".equals(mailbox) && null != mailbox) {
                String[] mailboxParts = mailbox.split("@");
                if (mailboxParts.length > 1) {
                    mailKey = mailboxParts[1];
                }
            }

            if (json.has(mailKey)) {
                url = json.getString(mailKey);
            } else {
                String globalStr = mailboxInfoStore.getSavedValue(mContext, "config_global");
                JSONObject globalJson = new JSONObject(globalStr);

                Iterator<String> keysIterator = globalJson.keys();
                // Only the first key the iterator returns is used. An empty global config keeps
                // the default URL.
                if (keysIterator.hasNext()) {
                    String key = keysIterator.next();
                    url = globalJson.getString(key);

                    url = url.replace("${query_word}", mailKey);
                }
            }

        } catch (JSONException e) {
            // A JSONException from either config leaves the URL at the value it held when parsing
            // stopped, and the dialog still opens.
            e.printStackTrace();
        }

        LoginWebDialog dialog = new LoginWebDialog(mContext, url, null);
        dialog.show(BaseLanguageUtils.getValue("信箱登錄"));
    }
}
