/*
 * Keeps one listener and reports every load request straight back as a failure; the context
 * argument is not kept.
 */
package com.welvaren.base.plugin.base.login.verify;

import android.content.Context;

/**
 * 图形验证码。本 SDK 没有配置图形验证码的地址，所以加载总是失败，由调用方走保底逻辑。
 */
public class ImageVerifyHelper {

    public interface ImageVerifyListener {
        void onCancel();

        void onInput(String verifyCode, String verifyGuid);

        /** isRefresh: true 刷新失败，false 首次获取失败 */
        void onLoadFailed(boolean isRefresh);
    }

    private ImageVerifyListener mListener;

    public ImageVerifyHelper(Context context) {
    }

    public void setListener(ImageVerifyListener listener) {
        mListener = listener;
    }

    /**
     * Passes isRefresh unchanged to onLoadFailed; with no listener set, the call does nothing.
     */
    public void loadImage(boolean isRefresh) {
        if (mListener != null) {
            mListener.onLoadFailed(isRefresh);
        }
    }
}
