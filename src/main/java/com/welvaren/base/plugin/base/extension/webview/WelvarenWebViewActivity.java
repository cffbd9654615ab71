/*
 * Shows a web page inside a host Activity that is reached through ActivityProxy. A static open
 * method stores the URL, title, orientation and listener in static fields and launches the proxy
 * screen, and onCreate reads those fields, builds a title bar above a WebView and loads the URL.
 * When a page opens a new window, a fresh WebView is pushed on a stack and shown in place of the
 * old one; back presses and window closes pop it again and finish the screen once the stack runs
 * out. Navigation to custom schemes, intent URIs and SMS links is handed to other apps or turned
 * into listener callbacks. File-chooser requests go through a permission request or a system
 * picker, and the chosen file comes back through onActivityResult to whichever stored callback is
 * waiting.
 */
package com.welvaren.base.plugin.base.extension.webview;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.SelMIMEActivity;
import com.welvaren.base.plugin.base.extension.permission.PermissionRequester;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.proxy.ActivityProxy;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.annotation.KeepNotProguard;
import com.welvaren.utils.common.web.BrowserUtils;
import com.welvaren.utils.common.image.ImageUtil;
import com.welvaren.utils.common.permission.PermissionType;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 在sdk内打开网页的webview
 */
@KeepNotProguard
public class WelvarenWebViewActivity extends ActivityProxy {
    /**
     * Request code used to launch every image chooser here and to recognise its result in
     * onWelvarenWebDialogResult; results with any other code are ignored.
     */
    public final static int FILECHOOSER_RESULTCODE = 623;
    /**
     * Request code matched in onRequestPermissionsResult, where a granted write-storage permission
     * reopens the image selector.
     */
    public static final int FILE_REQUEST_PERMISSION_CODE = 600;
    /**
     * View id given to the title bar container built in getTitleView.
     */
    public static final int DLG_ID_TITLE_LAYOUT = 100006;// 标题栏
    /**
     * Elapsed-realtime stamp of the last accepted open call, used by isQuickCall; being static, it
     * is shared by every open call in the process.
     */
    private static long lastCallTime = 0;
    /**
     * The three chooser callbacks are static, so they outlive the instance that stored them; each
     * is set when a page asks for a file and set back to null once it has been answered.
     */
    private static ValueCallback<Uri[]> filePathCallbacks;
    private static ValueCallback<Uri> fileUriCallback;
    private static ValueCallback<Uri> legacyFileCallback;
    /**
     * Title, URL and orientation are static because openWelvarenActivityWebView fills them before
     * launch and onCreate reads them afterwards; the launch intent itself carries none of them.
     */
    private static String titleText = "";
    private static String targetUrl = "";
    private static String orientationParam = "";
    /**
     * Listener for close (101) and page callback (102) events; replaced by each open call and
     * cleared in onDestroy.
     */
    private static SsjjHaiWaiListener webViewListener;
    // 选择上传时生成的文件
    private final List<Uri> selectedUris = new ArrayList<>();
    /**
     * Set by the constructor and nulled in onDestroy, which is why most uses check it for null
     * first.
     */
    private Activity hostActivity;
    private LinearLayout contentLayout;// 根布局
    private View titleView;// 标题栏
    /**
     * Created in onCreate, so it stays null until then; onCreateWindow, webViewGoBack and finish
     * all check for that.
     */
    private Stack<WebView> webViewStack;// 当前存活的webview，顶栈的peek最新打开的webview

    /**
     * Keeps its own reference to the wrapped Activity for building views, starting intents and
     * finishing.
     */
    public WelvarenWebViewActivity(Activity activity) {
        super(activity);
        hostActivity = activity;
    }

    /**
     * 清理webview，释放内存
     */
    private void cleanWebView(final WebView webView) {
        // A null WebView is ignored. The chrome client is detached before destroy so the dying
        // view stops delivering chrome events such as onCloseWindow to this screen.
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.stopLoading();
            webView.clearView();
            webView.destroy();
        }
    }

    /**
     * Builds and configures a WebView, wires its clients and back-key handler, and pushes it onto
     * webViewStack so it becomes the top. The stack must already exist, which onCreate ensures
     * before its first call; onCreateWindow uses this for every popup window.
     */
    private WebView createWebViewAndPushToStack(Context context) {
        final WebView webView = new WebView(context);
        // This switch is process-wide, so once logging is on, every WebView in the app can be
        // inspected remotely.
        if (Ut.isOpenLog()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.setVerticalScrollBarEnabled(false);
        // Multiple-window support is what makes the engine call onCreateWindow for window.open and
        // target=_blank links, instead of loading them in the same view.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setNeedInitialFocus(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);
        // The client sends navigation to handleUrlLoading, the chrome client handles windows,
        // alerts and file choosers, and the download listener passes downloads to other apps.
        webView.setWebViewClient(new SsjjWebViewClient());
        webView.setWebChromeClient(new SsjjWebChromeClient());
        webView.setDownloadListener(new adDownLoadListener());
        // 去掉UserAgent中的webview标识
        String userAgent = webView.getSettings().getUserAgentString().replace("; wv", "");
        webView.getSettings().setUserAgentString(userAgent);
        // These fixed 500 by 500 pixel params are replaced when the view is added to contentLayout
        // with MATCH_PARENT params, as onCreate and setNewWebViewLayout do.
        webView.setLayoutParams(new FrameLayout.LayoutParams(500, 500));
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only a back key-down is consumed, and only when webViewGoBack reports it handled
                // the press; returning false lets the key go on to the Activity.
                boolean isVetoClick = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        isVetoClick = webViewGoBack();
                    }
                }
                return isVetoClick;
            }
        });
        // Pushing last makes the new view the stack's peek, which every later back or close step
        // treats as the visible one.
        webViewStack.push(webView);
        return webView;
    }

    /**
     * Runs in a set order: first the images generated for upload are deleted, then every WebView
     * still on the stack is destroyed, then the host is finished, and last the listener gets code
     * 101. The stack entries are destroyed but not removed.
     */
    private void finish() {
        // Activity 关闭后，删除所有未上传的图片
        if (!selectedUris.isEmpty()) {
            for (Uri uri : selectedUris) {
                Ut.delete(hostActivity, uri);
            }
            selectedUris.clear();
        }
        if (webViewStack != null) {
            for (WebView webView : webViewStack) {
                cleanWebView(webView);
            }
        }
        if (hostActivity != null) {
            hostActivity.finish();
        }
        Ut.logBaseI("43_welvarenWebActivity", "关闭webview");
        if (webViewListener != null) {
            webViewListener.onCallback(101, "close webview", new SsjjHaiWaiParams());
        }
    }

    /**
     * 网页传入的intent只允许隐式打开可浏览的外部页面
     */
    private static void restrictToBrowsable(Intent intent) {
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Clearing component and selector drops any explicit target parsed from the URI, so
        // resolution goes through intent filters alone.
        intent.setComponent(null);
        intent.setSelector(null);
    }

    /**
     * Pressed is added before the empty state set because a StateListDrawable uses the first
     * matching entry, and an empty set matches every state; in the reverse order the pressed image
     * would never show.
     */
    private static Drawable getDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, pressed);
        bg.addState(new int[]{}, normal);
        return bg;
    }

    /**
     * Both images are looked up by asset name through BaseResourceUtils and combined into one
     * pressed-aware drawable.
     */
    private static Drawable getDrawableWithPressed(String normal, String pressed) {
        return getDrawable(BaseResourceUtils.getDrawable(normal), BaseResourceUtils
                .getDrawable(pressed));
    }

    /**
     * 返回RelativeLayout的标题栏
     */
    @SuppressWarnings("deprecation")
    private static View getTitleView(Context context, View.OnClickListener backListener) {
        // The close button sits at the right edge and the title is centred both ways in a
        // RelativeLayout. The title text is read from static titleText, so it shows whatever the
        // last open call stored.
        RelativeLayout container = new RelativeLayout(context);
        container.setBackgroundColor(0xff383838);
        container.setId(DLG_ID_TITLE_LAYOUT);
        // 标题栏的关闭按钮
        ImageView btnClose = new ImageView(context);
        btnClose.setId(5);
        Drawable btnCloseBgDrawable = getDrawableWithPressed("base_webview_btn_close.png",
                "base_webview_btn_close_red.png");
        btnClose.setImageDrawable(btnCloseBgDrawable);
        btnClose.setPadding(DensityUtil.dp2px(context, 13),
                DensityUtil.dp2px(context, 13), DensityUtil.dp2px(context, 13),
                DensityUtil.dp2px(context, 13));
        // The close button runs the given listener; initWebViewLayoutFrame passes one that
        // finishes the whole screen instead of going back a page.
        btnClose.setOnClickListener(backListener);
        RelativeLayout.LayoutParams btnReturnLpms = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A 48dp square with 13dp padding on every side leaves 22dp for the close image.
        btnReturnLpms.width = DensityUtil.dp2px(context, 48);
        btnReturnLpms.height = DensityUtil.dp2px(context, 48);
        btnReturnLpms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        container.addView(btnClose, btnReturnLpms);

        // 标题文字
        TextView txtTitle = new TextView(context);
        txtTitle.setTextColor(0xffeeeeee);
        // The size is given in pixels after converting 17dp, so it follows screen density but not
        // the user's font-scale setting.
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil
                .dp2px(context, 17));
        txtTitle.setText(titleText);
        txtTitle.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams txtLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        txtLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        txtLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        container.addView(txtTitle, txtLayoutParams);
        return container;
    }

    /**
     * Returns true when the URL has been consumed and the WebView must not load it.
     * handleUrlLoading calls this last, after its own schemes.
     */
    private boolean handlePayUrlLoading(WebView webView, String url) {
        // 短信支付
        if (url.startsWith("sms")) {
            String decodedUrl = Uri.decode(url);
            // For "sms:12345?body=hello", the number is the text between the first ':' and the
            // first '?', "12345", and the body is everything after the first '=', "hello". Without
            // a '?', indexOf gives -1 and substring throws, which handleUrlLoading's catch turns
            // into false.
            String number = decodedUrl.substring(decodedUrl.indexOf(":") + 1, decodedUrl.indexOf("?"));
            String body = decodedUrl.substring(decodedUrl.indexOf("=") + 1, decodedUrl.length());
            Uri smsToUri = Uri.parse("smsto:" + number);
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            intent.putExtra("sms_body", body);
            if (hostActivity != null) {
                hostActivity.startActivity(intent);
            }
            return true;
        }
        // An exact match is swallowed so the page does not try to load this custom address.
        if (url.equals("welvaren://finish_web_pay")) {
            // 支付完成，拦截该地址
            return true;
        }
        // This pay host is opened with ACTION_VIEW; if no app handles it, startActivity throws,
        // the error is logged and false lets the WebView load it itself.
        if (url.startsWith("https://web-pay.line.me")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                webView.getContext().startActivity(intent);
                return true;
            } catch (Exception e) {
                Ut.logBaseException(e);
            }
            return false;
        }
        // For this result page the method only logs, then falls through to the final false, so the
        // WebView still loads it.
        if (url.startsWith("https://pc.portal.example/res/en/pay/payResult.html")) {
            Ut.logBaseI("43_welvarenWebActivity", "充值完成，回调结果并关闭充值界面");
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        } else {
            //以下固定写法
            try {
                final Context context = webView.getContext();
                // Every other scheme is parsed as an intent URI, where extras such as
                // S.browser_fallback_url=... are written into the URI and read back with
                // getStringExtra.
                final Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                if (intent != null) {
                    restrictToBrowsable(intent);
                    // Loading is stopped before the URL is handed off, so the WebView does not
                    // also try to show the unknown scheme.
                    webView.stopLoading();
                    final PackageManager packageManager = context.getPackageManager();
                    // MATCH_DEFAULT_ONLY counts only activities whose filters include
                    // CATEGORY_DEFAULT, the same set startActivity would pick. Checking first
                    // avoids starting an intent nothing can handle; when nothing matches, the
                    // page's fallback address is loaded instead.
                    final ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (info != null) {
                        context.startActivity(intent);
                    } else {
                        final String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                        webView.loadUrl(fallbackUrl);
                    }
                    return true;
                }
            } catch (URISyntaxException e) {
                Log.e("43_welvarenWebActivity", "Can't resolve intent://", e);
            }
        }
        // Reached after the result-page log or when the URI cannot be parsed, so the WebView loads
        // the URL normally.
        return false;
    }

    /**
     * 处理url加载
     */
    private boolean handleUrlLoading(WebView view, String url) {
        Ut.logBaseI("43_welvarenWebActivity", "shouldOverrideUrlLoading：" + url);

        try {
            //点击关闭按钮（回调）
            if (url.startsWith("welvaren://close")) {
                finish();
                return true;
            }
            /*
             * 处理webview回调，welvaren://callback_ 后面跟着的是base64编码的回调信息
             */
            if (url.startsWith("welvaren://callback_")) {
                Ut.logBaseI("43_welvarenWebActivity", "收到回调");
                SsjjHaiWaiParams payInfo = new SsjjHaiWaiParams();
                // The text after the prefix is Base64-decoded and read as UTF-8. Invalid Base64
                // makes decode throw, and the outer catch then returns false.
                String callbackStr = new String(Base64.decode(url.substring("welvaren://callback_".length()), Base64.DEFAULT), "UTF-8");
                Ut.logBaseI("43_welvarenWebActivity", "webview callback：" + callbackStr);
                // targetUrl is the address the screen was opened with, even when the callback
                // comes from a popup window.
                payInfo.add("hw_param_source_url", targetUrl);
                payInfo.add("hw_param_webview_callback", callbackStr);
                if (webViewListener != null) {
                    webViewListener.onCallback(102, "callback", payInfo);
                }
                return true;
            }
            //打开appstore
            else if (url.startsWith("market://details") || url.startsWith("fb:")) {
                // The URL is always consumed here; a missing host or a failed start is only
                // logged.
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                try {
                    if (hostActivity != null) {
                        hostActivity.startActivity(intent);
                    }
                } catch (Throwable throwable) {
                    Ut.logBaseException(throwable);
                }
                return true;
            }
            // 支持打开外部谷歌市场
            else if (url.startsWith("intent:")) {
                try {
                    // Flag 1 is the value of Intent.URI_INTENT_SCHEME. A null host throws inside
                    // the try, is logged, and the URL is still consumed.
                    Intent intent = Intent.parseUri(url, 1);
                    if (intent != null) {
                        restrictToBrowsable(intent);
                        hostActivity.startActivity(intent);
                        return true;
                    }
                } catch (Throwable throwable) {
                    Ut.logBaseE("43_welvarenWebActivity", "Exception: " + throwable.getMessage());
                }
                return true;
            }
            // 支持打开外部浏览器
            else if (url.startsWith("browser://")) {
                if (hostActivity != null) {
                    // The prefix is dropped and the rest goes to the browser helper. No return
                    // follows, so the URL continues into handlePayUrlLoading, whose result decides
                    // whether the WebView also loads it.
                    String browserUrl = url.substring("browser://".length());
                    BrowserUtils.openBrowser(hostActivity, browserUrl);
                }
            }

            // Pay and intent handling decides for every URL that none of the branches above
            // returned for.
            if (!handlePayUrlLoading(view, url)) {
                return false;
            }
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * 初始化Activity设置
     */
    private void initActivitySetting() {
        // A numeric orientation parameter overrides the config value: 0 follows the sensor, 1 is
        // portrait, 2 is landscape. A non-numeric value such as "abc" throws and keeps the config
        // value, and any other number such as 7 leaves the orientation unchanged.
        int screenOri = WelvarenLocalConfig.sWebviewOrientation;
        if (!Ut.isStringEmpty(orientationParam)) {
            try {
                screenOri = Integer.parseInt(orientationParam);
                Ut.logBaseI("43_welvarenWebActivity", "use orientation from params：" + screenOri);
            } catch (Exception e) {
                Ut.logBaseE("43_welvarenWebActivity", "orientation:" + orientationParam + " from param is illegal, use orientation from config：" + WelvarenLocalConfig
                        .sWebviewOrientation);
            }
        } else {
            Ut.logBaseI("43_welvarenWebActivity", "use orientation from config：" + screenOri);
        }
        if (hostActivity != null) {
            if (screenOri == 0) {
                hostActivity.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else if (screenOri == 1) {
                hostActivity.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (screenOri == 2) {
                hostActivity.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    /**
     * 初始化网页外框
     */
    private void initWebViewLayoutFrame() {
        // 初始化内容view
        contentLayout = new LinearLayout(hostActivity);
        LinearLayout.LayoutParams contentLlp = new LinearLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(contentLlp);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // 初始化标题栏
        titleView = getTitleView(hostActivity, new View.OnClickListener() {// 返回按钮事件
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout.LayoutParams lLpms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        contentLayout.addView(titleView, lLpms);
    }

    /**
     * 快速点击
     */
    private static boolean isQuickCall() {
        // With lastCallTime 5000 and a call at 5600, the interval is 600, so the call is dropped
        // and the stamp stays at 5000; the one-second window is measured from the last accepted
        // call. On the first call the stamp is 0, so the interval is the time since boot, normally
        // well over a second.
        long currentTime = SystemClock.elapsedRealtime();
        long intervalTime = currentTime - lastCallTime;
        if (0 < intervalTime && intervalTime < 1000) {
            return true;
        }
        lastCallTime = currentTime;
        return false;
    }

    /**
     * 判断选中的是否为视频文件
     */
    private boolean isVideoFile(Activity hostActivity, Uri uri) {
        if (hostActivity != null && uri != null) {
            // The MIME type comes from the content resolver, so "video/mp4" counts as video, while
            // an unknown type gives null and the file is handled as an image.
            String mineType = hostActivity.getContentResolver().getType(uri);
            return mineType != null && mineType.startsWith("video");
        }
        return false;
    }

    /**
     * 监听对话框返回事件（图片选择结果）
     */
    private void onWelvarenWebDialogResult(int requestCode, int resultCode, Intent data) {
        // Only FILECHOOSER_RESULTCODE is handled. A video keeps its original Uri with a
        // persistable grant; an image is decoded, scaled by ImageUtil with limit 2048 and saved as
        // a new Uri that finish later deletes. A null data intent throws, and the outer catch
        // answers the page with null.
        try {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (resultCode == Activity.RESULT_OK) {
                    // With RESULT_OK but no waiting callback, the result is dropped without a
                    // reply.
                    if (filePathCallbacks != null || fileUriCallback != null || legacyFileCallback != null) {
                        Uri fileUri;
                        if (isVideoFile(hostActivity, data.getData())) {
                            Ut.logBaseI("上传视频");
                            fileUri = data.getData();
                            try {
                                // This fails when the picker did not offer a persistable grant;
                                // the error is logged and the Uri is still passed to the page.
                                hostActivity.getContentResolver().takePersistableUriPermission(fileUri,
                                        Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            } catch (Exception e) {
                                Ut.logBaseException(e);
                            }
                        } else {
                            try {
                                String path = ImageUtil.getPathFromUri(hostActivity, data.getData());
                                Bitmap bitmap = ImageUtil.decodeFile(path);
                                Ut.logBaseI("上传图片:" + path);
                                Bitmap outBitmap = ImageUtil.scaleBitmap(bitmap, 2048);
                                fileUri = ImageUtil.saveBitmap(hostActivity, outBitmap);
                                // Every generated image URI is recorded here for Ut.delete in finish().
                                if (fileUri != null) {
                                    selectedUris.add(fileUri);
                                }
                                ImageUtil.recycleBitmap(bitmap);
                                ImageUtil.recycleBitmap(outBitmap);
                            } catch (Exception e) {
                                // 处理一些异常的选择图片的回调
                                Ut.logBaseException(e);
                                // Image handling that throws answers every waiting callback with
                                // null and stops, so no half-made file is passed on.
                                uploadMessageFailed();
                                return;
                            }
                        }
                        if (fileUri != null) {
                            Uri[] uriList = {fileUri};
                            // Only one callback is answered per result, with the Uri[] type first,
                            // then the three-argument callback, then the legacy one; any other
                            // waiting callback stays set.
                            if (filePathCallbacks != null) {
                                filePathCallbacks.onReceiveValue(uriList);
                                filePathCallbacks = null;
                            } else if (fileUriCallback != null) {
                                // The array holds one Uri, so this loop passes only that single
                                // file and runs once.
                                for (int i = 0; i < uriList.length && i < 1; i++) {
                                    Uri uri = uriList[i];
                                    fileUriCallback.onReceiveValue(uri);
                                }
                                fileUriCallback = null;
                            } else if (legacyFileCallback != null) {
                                for (int i = 0; i < uriList.length && i < 1; i++) {
                                    Uri uri = uriList[i];
                                    legacyFileCallback.onReceiveValue(uri);
                                }
                                legacyFileCallback = null;
                            }
                        } else {
                            // 对于一些异常的文件，系统回调回来但实际拿到的file url为null
                            uploadMessageFailed();
                        }
                    }
                } else {
                    // A cancelled or failed pick answers every waiting callback with null, which
                    // tells the page no file was chosen.
                    uploadMessageFailed();
                }
            }
        } catch (Throwable e) {
            Ut.logBaseException(e);
            uploadMessageFailed();
        }
    }

    /**
     * 打开webview
     *
     * @param params  用于跳转的参数
     */
    public static void openWelvarenActivityWebView(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        // The values are read from the keys hw_param_url, hw_param_title and hw_param_orientation,
        // and common request parameters are always appended.
        openWelvarenActivityWebView(context, params.getStringParam("hw_param_url"),
                params.getStringParam("hw_param_title"),
                params.getStringParam("hw_param_orientation"),
                true,
                listener
        );
    }

    /**
     * 只传入url和标题
     */
    public static void openWelvarenActivityWebView(Context context, String url, String titile) {
        // No orientation and no listener are given, so the config orientation is used and no close
        // or callback events are sent.
        openWelvarenActivityWebView(context, url, titile, "", true, null);
    }

    /**
     * 打开webview
     *
     * @param url               链接地址
     * @param title             标题
     * @param orientation       屏幕方向
     * @param appendCommonParam 是否追加通用参数
     */
    public static void openWelvarenActivityWebView(Context context, String url, String title, String orientation,
                                                 boolean appendCommonParam, SsjjHaiWaiListener listener) {
        // The quick-call check runs before validation, so a call rejected for a null context or
        // empty URL still starts a new one-second window.
        if (isQuickCall()) {
            return;
        }
        if (context == null) {
            Ut.logBaseE("openWelvarenActivityWebView context is null");
            return;
        }
        if (Ut.isStringEmpty(url)) {
            Ut.showLogToast(context, "传入的url为空，请检查传入参数...");
            return;
        }
        Intent intent = new Intent();

        Ut.logBaseI("43_welvarenWebActivity", "original webview url:" + url);
        // Common request parameters from AppInfo are appended when asked. The result replaces
        // targetUrl for whichever screen runs onCreate next.
        targetUrl = appendCommonParam ? AppInfo.getInstance().getCommonHttpRequestInfo("", false, true).appendToUrl(url) : url;
        Ut.logBaseI("43_welvarenWebActivity", "final webview url:" + url);
        if (!Ut.isStringEmpty(title)) {
            // An empty title is stored as "" so the title of an earlier open call is not shown
            // again.
            titleText = title;
        } else {
            titleText = "";
        }
        orientationParam = orientation;

        // The listener is static, so a new open call also redirects events from any screen still
        // showing.
        webViewListener = listener;
        // The intent stays empty because everything onCreate needs is already in static fields.
        WelvarenWebViewActivity.openSdkActivity(context, intent, "welvarenWebViewActivity");
    }

    /**
     * targetSdk与系统版本都在Android 13及以上时使用系统选择器，
     * 否则先申请读写权限再打开图片选择
     */
    private void requestPerAndOpenImageSelector(Activity activity) {
        // The system picker is used only when both the target SDK and the running OS are Android
        // 13 or later; in every other case the image permission is requested first. Both paths
        // report back through FILECHOOSER_RESULTCODE.
        if (Ut.getTargetVersion(activity) >= Build.VERSION_CODES.TIRAMISU
                && Ut.getOsVersion() >= Build.VERSION_CODES.TIRAMISU) {
            selectPhotoWithSystem(activity);
        } else {
            PermissionRequester.requestPermissions(activity,
                    BaseLanguageUtils.getValue("上傳圖片功能需要授予SD卡讀寫許可權"),
                    new PermissionType[]{PermissionType.IMAGE},
                    new SsjjHaiWaiListener() {
                        @Override
                        public void onCallback(int code, String msg, SsjjHaiWaiParams data) {
                            // Code 0 means the permission was granted. On failure only the Uri[]
                            // callback is answered with null; the two single-Uri callbacks stay
                            // set.
                            if (0 == code) {
                                // 已授权，打开文件选择项
                                ImageUtil.openImageChooser(activity, FILECHOOSER_RESULTCODE);
                            } else {
                                // 操作失败
                                if (filePathCallbacks != null) {
                                    filePathCallbacks.onReceiveValue(null);
                                    filePathCallbacks = null;
                                }
                            }
                        }
                    }
            );
        }
    }

    private void selectPhotoWithSystem(Activity activity) {
        // SelMIMEActivity is started for a result, which comes back through onActivityResult with
        // FILECHOOSER_RESULTCODE.
        Intent intent = new Intent(activity, SelMIMEActivity.class);
        activity.startActivityForResult(intent, FILECHOOSER_RESULTCODE);
    }

    /**
     * 更新新的webview
     *
     * @param oldWebView 旧的webview
     * @param webView    新的webview
     */
    private void setNewWebViewLayout(WebView oldWebView, WebView webView) {
        // Without the root layout, nothing can be swapped.
        if (contentLayout == null) {
            return;
        }
        if (oldWebView == null && webView == null) {
            return;
        }
        if (oldWebView == null) {
            contentLayout.addView(webView);
        }
        // remove原来的，add新的webview
        contentLayout.removeView(oldWebView);
        LinearLayout.LayoutParams gLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
        contentLayout.addView(webView, gLp);
    }

    /**
     * 接受图片选中失败时（系统回调file url为null时），回复给h5端null
     */
    private void uploadMessageFailed() {
        // Every waiting callback gets null and is cleared, so a later picker result cannot reach a
        // page that has already been answered.
        if (filePathCallbacks != null) {
            filePathCallbacks.onReceiveValue(null);
            filePathCallbacks = null;
        }
        if (fileUriCallback != null) {
            fileUriCallback.onReceiveValue(null);
            fileUriCallback = null;
        }
        if (legacyFileCallback != null) {
            legacyFileCallback.onReceiveValue(null);
            legacyFileCallback = null;
        }
    }

    /**
     * 执行webviewgoBack，关闭整个webview窗口（多窗口）
     *
     * @return 已处理返回操作返回true，webview栈为空时关闭并返回false
     */
    private boolean webViewGoBack() {
        /*
         * 用于检测webviewStack是否为空，如果为空关闭webview直接finish返回游戏
         */
        if (webViewStack == null || webViewStack.empty()) {
            // Returns false only on this path, after finish has already run, so onBackPressed then
            // falls back to the default handling.
            finish();
            return false;
        }
        WebView oldWebView = webViewStack.peek();
        // For stack [main, popup] where the popup has history, only the popup's own page history
        // goes back.
        if (oldWebView != null && oldWebView.canGoBack()) {
            // 如果webview可以goback，执行goback返回上一个网页
            oldWebView.goBack();
            return true;
        } else {
            // goback到头后，接下来的goback关闭整个webview
            if (webViewStack.size() < 1) {
                // goback到头了，执行webview的close操作，直接关闭整个webview
                finish();
            } else {
                // 关闭当前webview，回到之前打开的webview
                webViewStack.pop();
                if (webViewStack.isEmpty()) {
                    // back完，则直接关闭
                    cleanWebView(oldWebView);
                    finish();
                } else {
                    WebView webView = webViewStack.peek();
                    // The new top is swapped into the layout before the popped view is destroyed,
                    // so the destroyed view is already detached.
                    setNewWebViewLayout(oldWebView, webView);
                    // 释放原来的webview
                    cleanWebView(oldWebView);
                }
            }
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed on; only FILECHOOSER_RESULTCODE is acted on.
        onWelvarenWebDialogResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onBackPressed() {
        // True means a page, popup or close step used the back press.
        if (webViewGoBack()) {
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the host is missing, or no open call has set a URL, nothing is built and no page
        // loads.
        if (hostActivity == null || Ut.isStringEmpty(targetUrl)) {
            return;
        }
        // 设置屏幕
        initActivitySetting();
        // 初始化webview根布局，包括标题栏
        initWebViewLayoutFrame();
        // The stack must exist before createWebViewAndPushToStack pushes onto it.
        webViewStack = new Stack<>();
        WebView webView = createWebViewAndPushToStack(hostActivity);
        LinearLayout.LayoutParams gLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
        contentLayout.addView(webView, gLp);
        hostActivity.setContentView(contentLayout);
        CookieSyncManager.createInstance(hostActivity);
        CookieManager.getInstance().setAcceptCookie(true);
        // Third-party cookies are allowed per WebView, and this call applies to this first view
        // only.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        Ut.logBaseI("43_welvarenWebActivity", "web open url：" + targetUrl);
        // The page loads only after the layout is set as the host's content.
        webView.loadUrl(targetUrl);
    }

    @Override
    public void onDestroy() {
        // Host and listener are cleared here, so a later finish call neither finishes the host nor
        // notifies anyone; the static URL, title and orientation keep their values.
        super.onDestroy();
        hostActivity = null;
        titleView = null;
        webViewListener = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only FILE_REQUEST_PERMISSION_CODE is handled. The two arrays are read at the same index,
        // and a granted WRITE_EXTERNAL_STORAGE entry reopens the image selector.
        switch (requestCode) {
            case FILE_REQUEST_PERMISSION_CODE: {
                if (permissions == null || grantResults == null) {
                    return;
                }
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED && hostActivity != null) {
                            requestPerAndOpenImageSelector(hostActivity);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * 下载链接交给外部应用处理
     */
    private class adDownLoadListener implements DownloadListener {

        /**
         * Nothing is downloaded inside the app: every download URL is opened with ACTION_VIEW for
         * another app to handle, and failures are only printed.
         */
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (hostActivity != null) {
                    hostActivity.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs each page and resource load, and sends every navigation through handleUrlLoading.
     */
    private class SsjjWebViewClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            Ut.logBaseI("43_welvarenWebActivity", "onLoadResource:" + url);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Ut.logBaseI("43_welvarenWebActivity", "onPageFinished:" + url);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Ut.logBaseI("43_welvarenWebActivity", "onPageStarted:" + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // ssl错误交给默认处理（取消加载）
            super.onReceivedSslError(view, handler, error);
            // The error is logged after the default handling, which cancels the load.
            Ut.logBaseE("43_welvarenWebActivity", "onReceivedSslError:" + error.toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // A request without a URL is passed on as an empty string.
            String requestUrl = "";
            if (request.getUrl() != null) {
                requestUrl = request.getUrl().toString();
            }
            Ut.logBaseI("43_welvarenWebActivity", "shouldOverrideUrlLoading2：" + requestUrl);
            // Newer platforms call this request-based overload and older ones the string one; both
            // go through handleUrlLoading and otherwise defer to the default, which lets the
            // WebView load the URL.
            if (handleUrlLoading(view, requestUrl)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String requestUrl) {
            Ut.logBaseI("43_welvarenWebActivity", "shouldOverrideUrlLoading1：" + requestUrl);
            if (handleUrlLoading(view, requestUrl)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, requestUrl);
        }
    }

    @SuppressWarnings("deprecation")
    private class SsjjWebChromeClient extends WebChromeClient {
        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            Ut.logBaseI("43_welvarenWebActivity", "onCloseWindow 1");
            // Whatever view is on top of the stack is treated as the closing window. With more
            // than one view, it is popped, destroyed and replaced by the new top; with only one,
            // it is popped and destroyed and the screen finishes.
            if (webViewStack == null) {
                finish();
            } else {
                if (webViewStack.size() > 1) {
                    WebView closedWebView = webViewStack.pop();
                    cleanWebView(closedWebView);
                    WebView webView = webViewStack.peek();
                    setNewWebViewLayout(closedWebView, webView);
                } else {
                    WebView webView = webViewStack.pop();
                    cleanWebView(webView);
                    finish();
                }
            }

        }

        @Override
        public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            Ut.logBaseI("43_welvarenWebActivity", "onCreateWindow,isDialog:" + isDialog + ",isUserGesture:" +
                    isUserGesture);
            // Without a stack there is no window to open on top of, so false refuses the new
            // window.
            if (webViewStack == null || webViewStack.isEmpty()) {
                return false;
            } else {
                WebView oldWebView = webViewStack.peek();
                // The new view becomes the stack top and takes the old one's place in the layout;
                // the old one stays on the stack so back or close can return to it.
                WebView newWebView = createWebViewAndPushToStack(hostActivity);
                setNewWebViewLayout(oldWebView, newWebView);
                if (resultMsg.obj != null) {
                    // The message object is a WebViewTransport; setting the new view and sending
                    // the message tells the engine where to load the new window.
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(newWebView);
                    resultMsg.sendToTarget();
                }
                return true;
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // An empty message returns false and leaves the alert to the WebView's default
            // handling.
            if (message.length() == 0) {
                return false;
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
                builder.setTitle(BaseLanguageUtils.getValue("提示"))
                        .setMessage(message);
                builder.setPositiveButton(BaseLanguageUtils.getValue("加载错误"),
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).show();
                // The result is cancelled right after the dialog is shown, so the script goes on
                // at once and does not wait for the button.
                result.cancel();
                return true;
            }
        }

        /**
         * 选择文件（图片上传）
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // The callback is held statically until onWelvarenWebDialogResult or a failure answers
            // it. Returning true means the page gets no result until then.
            filePathCallbacks = filePathCallback;
            // The chooser params are not read, so every file request runs the same image flow.
            requestPerAndOpenImageSelector(hostActivity);
            return true;
        }

        /**
         * 选择文件（图片上传）
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            legacyFileCallback = uploadMsg;
            // This path opens the chooser at once, with no permission step.
            ImageUtil.openImageChooser(hostActivity, FILECHOOSER_RESULTCODE);
        }

        /**
         * 选择文件（图片上传）
         */
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            // The callback is kept for onWelvarenWebDialogResult, which answers it after the Uri[]
            // callback is checked.
            legacyFileCallback = uploadMsg;
            ImageUtil.openImageChooser(hostActivity, FILECHOOSER_RESULTCODE);
        }

        /**
         * 选择文件（图片上传）
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // The three-argument form stores its callback separately; onWelvarenWebDialogResult
            // answers it after the Uri[] callback and before the legacy one.
            fileUriCallback = uploadMsg;
            ImageUtil.openImageChooser(hostActivity, FILECHOOSER_RESULTCODE);
        }
    }

}
