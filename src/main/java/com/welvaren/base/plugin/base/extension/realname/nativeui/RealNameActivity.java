/*
 * Shows the real-name verification view as a full-screen SDK screen. The static open method stores
 * the caller's listener and back-key flag in static fields and then launches the screen. onCreate
 * later reads those fields, builds the view, and relays the view's finish or cancel outcome to the
 * stored listener before closing. A later open call overwrites the fields, so only the most recent
 * listener receives results.
 */
package com.welvaren.base.plugin.base.extension.realname.nativeui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.welvaren.base.plugin.base.proxy.ActivityProxy;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;

/**
 * 用于实名制的ViewActivity
 *
 */
public class RealNameActivity extends ActivityProxy {
    private static boolean closeOnBack = false;
    /**
     * Static so that open, which has no instance, can hand the listener to the instance's
     * onCreate.
     */
    private static RealNameListener listener;

    /**
     * @param activity       - 打开此Activity的依托Activity
     * @param closeOnBack    - 是否允许关闭弹窗
     * @param realNameListener - 实名制页面监听器
     */
    public static void open(Activity activity, boolean closeOnBack, RealNameListener realNameListener) {
        if (activity != null) {
            RealNameActivity.listener = realNameListener;
            // Both fields are assigned only when activity is non-null; with a null activity the
            // previous values stay in place.
            RealNameActivity.closeOnBack = closeOnBack;

            openSdkActivity(activity, new Intent(), "RealNameActivity");
        } else {
            Ut.logBaseI("RealNameActivity", "activity为空，无法打开实名制弹窗");
        }
    }

    public RealNameActivity(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FNSDKUtils.logFNCustomLogEvent(getActivity(), "realname", "rn_view_open", "");

        // 创建一个FrameLayout.LayoutParams对象，指定宽高
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        // 设置视图居中
        params.gravity = Gravity.CENTER;

        // Each outcome from the view first notifies the external listener, if one is set, and then
        // closes the screen, so the caller hears the result before finish is called.
        RealNameView realNameView = new RealNameView(getActivity(), closeOnBack, new RealNameListener() {
            @Override
            public void onFinish() {
                if (RealNameActivity.listener != null) {
                    RealNameActivity.listener.onFinish();
                }

                close();
            }

            @Override
            public void onCancel() {
                Ut.logBaseI("RealNameActivity", "用户取消实名制");
                if (RealNameActivity.listener != null) {
                    RealNameActivity.listener.onCancel();
                }

                close();
            }
        });
        realNameView.setFitsSystemWindows(true);

        // 设置窗口软键盘模式为adjustNothing
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        getActivity().setContentView(realNameView, params);
    }

    private void close() {
        FNSDKUtils.logFNCustomLogEvent(getActivity(), "realname", "rn_view_close", "");
        getActivity().finish();
    }

    /**
     * Back is consumed in both branches. With closeOnBack true it closes without calling onCancel;
     * otherwise the press does nothing and the screen stays open.
     */
    @Override
    public boolean onBackPressed() {
        if (closeOnBack) {
            close();
            return true;// 拦截返回键事件
        }

        return true;
    }

    public interface RealNameListener {
        void onFinish();

        void onCancel();
    }
}
