/*
 * Hosts the real-name verification web page in a WebView screen and reports outcomes through four
 * listener callbacks. open stores the URL, orientation, cancel flag and listener in static fields
 * and launches the screen. onCreate reads them, sets the orientation, arms a five-second load
 * timeout, installs a WebViewClient, builds the layout and loads the URL. The flow ends when the
 * page navigates to a fixed finish URL, the main frame gets an HTTP error, the timeout fires, or
 * the user cancels. Each path notifies the listener and then goes through closeActivity, which
 * releases the WebView and finishes.
 */
package com.welvaren.base.plugin.base.extension.realname.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.proxy.ActivityProxy;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;

/**
 * 用于实名制的WebViewActivity
 *
 */
public class RealNameWebViewActivity extends ActivityProxy {
    private static String url;
    private static boolean cancelable = false;
    private static IRealNameWebViewListener listener;
    /**
     * Read in onCreate: "1" requests landscape, "2" portrait and "3" sensor-driven; open
     * overwrites this default with whatever value it is given.
     */
    private static String orientation = "3";//1:横，2:竖，3:跟随系统（默认）

    /**
     * 打开活动页
     *
     * @param activity        - 打开此Activity的依托Activity
     * @param url             - 实名制页面地址
     * @param orientation     - 屏幕方向
     * @param cancelable      - 是否允许点关闭按钮关闭
     * @param realNameWebViewListener - 实名制页面监听器
     */
    public static void open(Activity activity, String url, String orientation, boolean cancelable, IRealNameWebViewListener realNameWebViewListener) {
        // Fields are written only when activity is present and url is non-empty; otherwise the
        // earlier values stay and nothing opens.
        if (activity != null && !Ut.isStringEmpty(url)) {
            RealNameWebViewActivity.url = url;
            RealNameWebViewActivity.cancelable = cancelable;
            RealNameWebViewActivity.listener = realNameWebViewListener;
            RealNameWebViewActivity.orientation = orientation;

            openSdkActivity(activity, new Intent(), "RealNameWebViewActivity");
        } else {
            Ut.logBaseI("RealNameWebViewActivity", "url和pageHtml都为空，无法打开实名制弹窗");
        }
    }

    /**
     * The order of addState matters. StateListDrawable uses the first state set that matches, and
     * a pressed button is also enabled, so pressed must be added first or the red image would
     * never show.
     */
    private static Drawable buildStateDrawable(Drawable base, Drawable pressed) {
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        stateDrawable.addState(new int[]{android.R.attr.state_enabled}, base);
        return stateDrawable;
    }

    private static Drawable loadStateDrawable(String base, String pressed) {
        Drawable baseDrawable = BaseResourceUtils.getDrawable(base);
        Drawable pressedDrawable = BaseResourceUtils.getDrawable(pressed);
        return buildStateDrawable(baseDrawable, pressedDrawable);
    }

    /**
     * Builds a dark bar with a 48dp close button pinned to the right and a centered title text
     * that starts empty. The 13dp padding on every side leaves 22dp for the icon inside the 48dp
     * touch target. Because the bar wraps its content, its height comes from that button.
     */
    private static View createTopBar(Context context, View.OnClickListener listener) {
        // 创建顶部栏布局
        RelativeLayout mainLayout = new RelativeLayout(context);
        mainLayout.setBackgroundColor(0xFF383838);

        // 创建一个图标ImageView用于关闭实名制界面
        ImageView iconImageView = new ImageView(context);
        iconImageView.setId(View.generateViewId());
        iconImageView.setImageDrawable(loadStateDrawable("base_webview_btn_close.png", "base_webview_btn_close_red.png"));
        iconImageView.setPadding(
                DensityUtil.dp2px(context, 13),
                DensityUtil.dp2px(context, 13),
                DensityUtil.dp2px(context, 13),
                DensityUtil.dp2px(context, 13)
        );
        iconImageView.setOnClickListener(listener);

        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        iconParams.width = DensityUtil.dp2px(context, 48);
        iconParams.height = DensityUtil.dp2px(context, 48);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        mainLayout.addView(iconImageView, iconParams);

        // 创建TextView
        TextView textView = new TextView(context);
        textView.setTextColor(0xFFEEEEEE);
        // The 17dp value is converted to pixels and set in px units, so the title ignores the
        // user's font-size setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 17));
        textView.setText("");
        textView.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mainLayout.addView(textView, textParams);

        return mainLayout;
    }

    private RealNameWebView webView;

    public RealNameWebViewActivity(Activity activity) {
        super(activity);
    }

    private Handler timeoutHandler;
    /**
     * Set by the page-visible and page-finished callbacks; the timeout runnable closes the screen
     * only while this is still false.
     */
    private boolean pageLoaded = false;

    private LinearLayout rootLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FNSDKUtils.logFNCustomLogEvent(getActivity(), "realname", "rn_view_open", "");

        // Any other value, including null, leaves the requested orientation untouched; calling
        // equals on the literal avoids a null dereference.
        if (("1").equals(orientation)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        } else if (("2").equals(orientation)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        } else if (("3").equals(orientation)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        webView = new RealNameWebView(getActivity());

        // 初始化超时机制
        timeoutHandler = new Handler(Looper.getMainLooper());
        // Armed before the client and the load are set up, so the five seconds count from here. If
        // url is empty, no load starts and the timeout ends the screen.
        startLoadTimeout();

        webView.setWebViewClient(new WebViewClient() {
            private boolean shouldInterceptUrl(WebView view, String targetUrl) {
                Ut.logBaseI("RealNameWebViewActivity", "shouldOverrideUrlLoading：" + targetUrl);

                // Matched by substring, so the finish address with extra query parameters still
                // counts; returning true stops the WebView from loading it.
                if (targetUrl.contains("https://cp.gameportal.example/user/profile/notice?os=android")) {
                    Ut.logBaseI("RealNameWebViewActivity", "关闭实名制弹窗");
                    if (listener != null) {
                        listener.onRealNameFinish();
                    }

                    closeActivity();
                    return true;
                }
                return false;
            }

            @Override
            public void onPageCommitVisible(WebView view, String targetUrl) {
                super.onPageCommitVisible(view, targetUrl);
                Ut.logBaseI("RealNameWebViewActivity", "onPageCommitVisible：" + targetUrl);
                // 页面提交可见时，也视为已加载（某些情况下可能比 onPageFinished 更早）
                pageLoaded = true;
                // removeCallbacksAndMessages(null) clears everything on this handler, which in
                // this class only ever holds the timeout runnable.
                timeoutHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onPageFinished(WebView view, String targetUrl) {
                super.onPageFinished(view, targetUrl);
                Ut.logBaseI("RealNameWebViewActivity", "onPageFinished：" + targetUrl);

                // 页面加载完成，取消超时
                pageLoaded = true;
                timeoutHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onPageStarted(WebView view, String targetUrl, android.graphics.Bitmap favicon) {
                super.onPageStarted(view, targetUrl, favicon);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Ut.logBaseE("RealNameWebViewActivity", "onReceivedHttpError：" + errorResponse.getStatusCode());

                // An HTTP error on the main frame ends the flow with onRealNameLoadError and
                // closes the screen.
                if (!request.isForMainFrame()) {
                    // Sub-resource failures, such as a missing image, are only logged above and
                    // let the page carry on.
                    return;
                }
                if (listener != null) {
                    listener.onRealNameLoadError();
                }

                closeActivity();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // A null URL becomes an empty string, which never matches the finish address and
                // falls through to default handling.
                String targetUrl = request.getUrl() != null ? request.getUrl().toString() : "";
                if (shouldInterceptUrl(view, targetUrl)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, targetUrl);
            }

            // Older WebView versions call this String overload instead of the request one, so both
            // overloads route through shouldInterceptUrl.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String targetUrl) {
                if (shouldInterceptUrl(view, targetUrl)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, targetUrl);
            }
        });

        // With cancelable false there is no close bar and back is ignored, so only the finish URL,
        // an HTTP error or the timeout can end the screen.
        if (cancelable) {
            setupLayout();
        } else {
            // 直接将 WebView 作为根视图，确保居中显示
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            );
            params.gravity = Gravity.CENTER;
            getActivity().setContentView(webView, params);
        }

        if (!Ut.isStringEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Used only when cancelable is true; the close button here and the back key both report
     * onRealNameCancel before closing.
     */
    private void setupLayout() {
        rootLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        rootLayout.setLayoutParams(rootParams);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        // 创建顶部栏
        View topBar = createTopBar(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ut.logBaseI("RealNameWebViewActivity", "用户点击关闭按钮取消实名制");
                if (listener != null) {
                    listener.onRealNameCancel();
                }

                closeActivity();
            }
        });
        LinearLayout.LayoutParams topBarParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        rootLayout.addView(topBar, topBarParams);

        // 添加 WebView（拉伸填满剩余空间）
        LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        rootLayout.addView(webView, webParams);

        getActivity().setContentView(rootLayout);
    }

    /**
     * Resets pageLoaded and posts one runnable 5000 ms ahead on the main looper. The runnable
     * reports onRealNameTimeOut and closes only if neither load callback has fired by then.
     */
    private void startLoadTimeout() {
        pageLoaded = false;
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!pageLoaded) {
                    Ut.logBaseE("RealNameWebViewActivity", "WebView loading timeout after 5 seconds");
                    if (listener != null) {
                        listener.onRealNameTimeOut();
                    }
                    closeActivity();
                }
            }
        }, 5000); // 5秒超时
    }

    /**
     * Removing pending callbacks here keeps the timeout from running against a destroyed screen.
     * Nulling the WebView after release lets this method and closeActivity skip a second release.
     */
    @Override
    public void onDestroy() {
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
        if (webView != null) {
            webView.release();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * The single exit used by every outcome path: it releases the WebView, logs the close event
     * and finishes.
     */
    private void closeActivity() {
        if (webView != null) {
            webView.release();
            webView = null; // 帮助GC
        }

        FNSDKUtils.logFNCustomLogEvent(getActivity(), "realname", "rn_view_close", "");
        getActivity().finish();
    }

    /**
     * Back reports onRealNameCancel only when cancelable is true; otherwise it is swallowed and
     * the page stays, matching the absence of a close button.
     */
    @Override
    public boolean onBackPressed() {
        if (cancelable) {
            Ut.logBaseI("RealNameWebViewActivity", "用户取消实名制()");
            if (listener != null) {
                listener.onRealNameCancel();
            }

            closeActivity();
            return true;
        }
        return true;
    }

    /**
     * onRealNameFinish comes from the finish URL, onRealNameCancel from the close button or back
     * key, onRealNameLoadError from a main-frame HTTP error, and onRealNameTimeOut from the
     * five-second timer.
     */
    public interface IRealNameWebViewListener {
        void onRealNameFinish();

        void onRealNameCancel();

        void onRealNameLoadError();

        void onRealNameTimeOut();
    }
}
