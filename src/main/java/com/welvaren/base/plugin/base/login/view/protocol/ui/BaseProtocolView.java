/*
 * Abstract base that partner code can extend to supply its own protocol prompt. The constructor
 * stores the context and calls initView, which builds mRootLayout, the two protocol views and the
 * two buttons. getView then hands mRootLayout to the dialog. Clicks reach mOnClick only if
 * initView registers it on those views. mOnClick tells the views apart by identity: the agree and
 * disagree buttons notify mListener and log events, and each protocol view logs its URL and opens
 * it in a LoginWebDialog.
 */
package com.welvaren.base.plugin.base.login.view.protocol.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welvaren.base.plugin.base.login.protocol.ProtocolListener;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.LoginWebDialog;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextButton;
import com.welvaren.net.Welvaren;
import com.welvaren.utils.annotation.KeepNotProguard;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.report.ReportManager;

/**
 * 合作伙伴可以自定义乌镇协议弹窗样式， 可以继承该抽象类
 */
@KeepNotProguard
public abstract class BaseProtocolView {

    protected Context mContext;

    protected View mProtocolOne;
    protected View mProtocolTwo;
    protected IconTextButton mBtnAgree;
    protected IconTextButton mBtnDisAgree;
    protected LinearLayout mRootLayout;

    protected ProtocolListener mListener;

    /**
     * mOnClick is already assigned when initView runs, because this class's field initializers run
     * before the constructor body. A subclass's own field initializers run only after this
     * constructor returns, so any such field set inside initView is then overwritten.
     */
    public BaseProtocolView(Context context) {
        mContext = context;
        initView(context);
    }

    /**
     * 可以自定义乌镇界面
     *
     * @param context 添加到activity的上下文
     */
    protected abstract void initView(Context context);
    /**
     * Read on every click of the matching protocol view, both for the logged event and for the
     * page the web dialog opens; the result is not cached.
     */
    protected abstract String getProtocolOneUrl();
    protected abstract String getProtocolTwoUrl();

    /**
     * 获取配置的乌镇用户协议和隐私协议
     *
     * @return view
     */
    public ViewGroup getView() {
        // Null until initView assigns it; ProtocolLoginView passes it straight into its dialog.
        return mRootLayout;
    }

    /**
     * 设置事件监听
     *
     * @param listener 监听器
     */
    public void setProtocolListener(ProtocolListener listener) {
        mListener = listener;
    }

    /**
     * Converts dp to pixels for mContext's display, for use in subclass layouts.
     */
    protected int dpToPx(float dp) {
        return DensityUtil.dp2px(mContext, dp);
    }

    protected View.OnClickListener mOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Matches by reference, so a click counts only if the clicked view is the same object
            // stored in one of these fields. A click on any other view does nothing.
            if (view == mBtnAgree) {
                // With no listener set, the click is still logged.
                if(mListener != null) {
                    mListener.onAgree();
                }
                FNSDKUtils.logFNCustomLogEvent(Welvaren.getInstance().getActivity(),"sdk login","hw_sdk_agree_terms","");
                ReportManager.getInstance().ydLoginEventLog(Welvaren.getInstance().getActivity(),"event_protocol_agreebtn_click","");
            } else if (view == mBtnDisAgree) {
                if(mListener != null) {
                    mListener.onDisAgree();
                }
                FNSDKUtils.logFNCustomLogEvent(Welvaren.getInstance().getActivity(),"sdk login","hw_sdk_disagree_terms","");
                ReportManager.getInstance().ydLoginEventLog(Welvaren.getInstance().getActivity(),"event_protocol_disagreebtn_click","");
            } else if (view == mProtocolOne) {
                FNSDKUtils.logFNCustomLogEvent(Welvaren.getInstance().getActivity(),"sdk login","hw_sdk_click_term","term url = " + getProtocolOneUrl());
                ReportManager.getInstance().ydLoginEventLog(Welvaren.getInstance().getActivity(),"event_protocol_useragreement_click", ReportManager.getKV("url", getProtocolOneUrl()));
                // Each click creates a new web dialog with an empty title.
                LoginWebDialog mWebDialog = new LoginWebDialog(mContext, getProtocolOneUrl(), null);
                mWebDialog.setTitle("");
                mWebDialog.show(true);
            } else if (view == mProtocolTwo) {
                FNSDKUtils.logFNCustomLogEvent(Welvaren.getInstance().getActivity(),"sdk login","hw_sdk_click_term","term url = " + getProtocolTwoUrl());
                ReportManager.getInstance().ydLoginEventLog(Welvaren.getInstance().getActivity(),"event_protocol_userprivacy_click", ReportManager.getKV("url", getProtocolTwoUrl()));
                LoginWebDialog mWebDialog = new LoginWebDialog(mContext, getProtocolTwoUrl(), null);
                mWebDialog.setTitle("");
                mWebDialog.show(true);
            }
        }
    };
}
