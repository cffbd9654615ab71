/*
 * Static helper that fetches a configurable exit promotion and shows the logout dialog. init must
 * run first: it stores the context used for the dialog and file paths, and the AppInfo that
 * loadExitUi needs (loadExitUi returns at once while AppInfo is null). loadExitUi posts to the
 * exit UI endpoint, saves the item link, click action and extra value, and points exitUiPath at a
 * cached picture, downloading it when absent. show builds the dialog from a custom view class
 * found by name or the factory default, and wires its buttons to the saved fields. All state is
 * static and shared, so a later show replaces the dialog and listener that earlier handlers read.
 */
package com.welvaren.base.plugin.base.login.view.logout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.welvaren.base.plugin.base.AppEnvironment;
import com.welvaren.base.plugin.base.extension.webview.WelvarenWebViewActivity;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.login.view.CustomViewClassNames;
import com.welvaren.base.plugin.base.login.view.base.LoginViewFactory;
import com.welvaren.base.plugin.base.login.view.logout.ui.BaseViewLogout;
import com.welvaren.base.plugin.base.utils.AppStoreUtils;
import com.welvaren.base.plugin.base.utils.DialogFactory;
import com.welvaren.base.plugin.base.utils.StoragePathUtils;
import com.welvaren.net.WelvarenLogoutListener;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse2;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.List;

import org.json.JSONObject;

public class LogoutDialogManager {

    private static Context appContext = null;
    private static WelvarenLogoutListener logoutListener = null;
    private static Dialog dialog = null;
    /**
     * Stays empty until the picture is found on disk or downloaded, so a show before that passes
     * an empty path to createView.
     */
    private static String exitUiPath = "";
    private static String itemUrl = "";
    /**
     * Action chosen when the frame is tapped: open_fb, open_gp, or anything else for the web view.
     */
    private static String itemClick = "open_web";
    private static String itemExtra = "";

    public static AppInfo appInfo = null;
    private static long lastKeyTime = 0;
    // 按back键的监听
    private static DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Notes the time of a back press at most once per second; returning false leaves the
            // dialog's own back handling, which cancels it because it is cancelable.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (System.currentTimeMillis() - lastKeyTime >= 1000) {
                    lastKeyTime = System.currentTimeMillis();
                }
            }
            return false;
        }
    };

    public static void init(Context context) {
        LogoutDialogManager.appContext = context;
        appInfo = AppInfo.getInstance();
    }

    /**
     * Drops the context, listener and dialog, but keeps appInfo and the loaded exit UI fields.
     */
    public static void clear() {
        appContext = null;
        logoutListener = null;
        dialog = null;
    }

    public static void loadExitUi() {
        if (appInfo == null) {
            return;
        }
        RequestParams requestParams = appInfo
                .getCommonHttpRequestInfo("");
        // The request is encrypted and carries the common params and headers from AppInfo.
        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.HttpMethod.POST)
                .url(ApiUrls.sExitUiUrl).setEncrypt(true).params(requestParams.getParams())
                .headers(requestParams.getHeaders()).build();
        HttpHelper.getInstance().execute(request, new HttpCallback() {

            @Override
            public void onFailure(HttpError error) {
                Ut.logBaseE("exit ui 获取配置信息失败：" + error.getMessage());
            }

            @Override
            public void onSuccess(HttpResponse2 response) {
                String result = response.getBody();
                Ut.logBaseI("result:" + result);

                ResultParser.parseDecodedObjectResult(result, new ResultParser.ResultCallback() {

                    @Override
                    public void onFailed(String errorCode, JSONObject result) {
                        Ut.logBaseE("get exit ui error:" + errorCode);
                    }

                    @Override
                    public void onException(Exception exception) {
                        Ut.logBaseE("get exit ui exception:" + exception.getMessage());
                    }

                    @Override
                    public void onSuccess(Object data) {
                        JSONObject result = (JSONObject) data;

                        // A missing key gives an empty string, so a missing item_click falls to
                        // the web view branch rather than the field's initial open_web.
                        itemUrl = Ut.getJsonString(result, "item_url", "");
                        itemClick = Ut.getJsonString(result, "item_click", "");
                        itemExtra = Ut.getJsonString(result, "item_extra", "");
                        // 检查是否需要下载
                        final String imgUrl = Ut.getJsonString(result, "picture_url", "");
                        // Without a picture the link fields are still updated, but exitUiPath
                        // keeps its prior value.
                        if (Ut.isStringEmpty(imgUrl)) {
                            return;
                        }

                        final String imageDir = getImageDir(appContext);
                        if (imageDir == null) {
                            return;
                        }
                        // The file name is the md5 of the picture URL, so a changed URL gives a
                        // new file and an unchanged one reuses the cached copy.
                        String path = imageDir + getImageFileName(imgUrl);
                        Ut.logBaseI("exit Ui path：" + path);
                        if (Ut.isStringEmpty(path)) {
                            return;
                        }
                        File imgFile = new File(path);
                        // exitUiPath is set here only when the file exists; otherwise the download
                        // callback sets it later, and only on success.
                        if (imgFile.exists()) {
                            exitUiPath = path;
                        } else {
                            // 需要下载。
                            downloadExitUiImage(imgUrl, imageDir,
                                    getImageFileName(imgUrl));
                        }
                    }
                });

            }
        });
    }

    private static void downloadExitUiImage(final String imgUrl, final String dirPath,
                                            final String fileName) {
        // dirPath ends in a slash, so joining it with fileName gives the same path that loadExitUi
        // checks.
        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.HttpMethod.POST)
                .download(imgUrl, dirPath, fileName, new HttpCallback() {
                    @Override
                    public void onFailure(HttpError error) {
                        Ut.logBaseE("exitUi文件下载失败：" + error.getMessage());
                    }

                    @Override
                    public void onSuccess(HttpResponse2 response) {
                        exitUiPath = dirPath + fileName;
                        Ut.logBaseI("exitUi文件下载成功：" + exitUiPath);
                    }
                }).build();

        HttpHelper.getInstance().sendRequest(request);

    }

    /**
     * Uses external storage when read/write permission is granted, else the app's internal files
     * dir; both get the same welvaren cache subpath with a trailing slash. Returns null without a
     * context, which makes loadExitUi stop.
     */
    private static String getImageDir(Context context) {
        if (context != null) {
            if (Ut.hasRWSdCardPermission(context)) {
                Ut.logBaseI("exit_ui有sd卡权限");
                String sdcard = StoragePathUtils.getStoragePath(context, "");
                return sdcard + "/welvaren/cache/haiwai/" + AppEnvironment.getCacheDirName() + '/';
            } else {
                Ut.logBaseI("exit_ui没有sd卡权限");
                String filePath = context.getFilesDir().toString();
                return filePath + "/welvaren/cache/haiwai/" + AppEnvironment.getCacheDirName() + '/';
            }

        }
        return null;
    }

    private static String getImageFileName(String imgUrl) {
        if (Ut.isStringEmpty(imgUrl)) {
            Ut.logBaseE("exit_ui传入参数非法:imgUrl:" + imgUrl);
            return null;
        }
        return Ut.md5(imgUrl);
    }

    // 通过这个得到要创建的view
    private static List<String> getViewClassNames() {
        return CustomViewClassNames.logoutViewClassNames;
    }

    /**
     * Class names are tried in list order and the first that loads wins; returns null if none
     * load.
     */
    private static Class<?> findViewClass() {
        Class viewClass = null;
        for (String viewClassName : getViewClassNames()) {
            try {
                viewClass = Class.forName(viewClassName);
                break;
            } catch (ClassNotFoundException e) {
                // 尝试下一个类名
            }
        }

        return viewClass;
    }

    /**
     * The custom class needs a public constructor taking only a Context and must extend
     * BaseViewLogout; any failure there is logged and the factory default is used instead.
     */
    private static BaseViewLogout createLogoutView(Context context) {
        BaseViewLogout logoutView = null;
        // 如果配置了自定义的退出view，就创建它
        Class viewClass = findViewClass();
        if (viewClass != null) {
            try {
                Constructor c = viewClass.getConstructor(Context.class);
                logoutView = (BaseViewLogout) c.newInstance(context);

            } catch (Exception e) {
                Ut.logBaseException(e);
            }

        }

        // 如果没配置，就用默认的退出view创建
        if (logoutView == null) {
            logoutView = LoginViewFactory.getInstance().createLogoutView(context);
        }
        return logoutView;
    }

    public static void show(Activity context, WelvarenLogoutListener listener) {
        LogoutDialogManager.logoutListener = listener;
        // The dialog is built on the context saved by init, while the view below is built on the
        // Activity passed in.
        dialog = DialogFactory.createDialog(appContext);

        dialog.setOnKeyListener(keyListener);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        // Zero means no window animation.
        dialog.getWindow().setWindowAnimations(0);

        BaseViewLogout logoutView = createLogoutView(context);
        // createView must return a view whose layout params are already set, since their width and
        // height size the dialog window.
        View view = logoutView.createView(context, exitUiPath);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = view.getLayoutParams().width;
        params.height = view.getLayoutParams().height;

        dialog.getWindow().setAttributes(params);
        dialog.setContentView(view);

        if (logoutView.btnLogout != null) {
            // Dismisses before calling onLogout, reading the static dialog and listener at click
            // time.
            logoutView.btnLogout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (logoutListener != null) {
                        logoutListener.onLogout();
                    }
                }
            });
        }

        if (logoutView.btnClose != null) {
            logoutView.btnClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

            });
        }

        if (logoutView.btnFrame != null) {
            logoutView.btnFrame.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if ("open_fb".equals(itemClick)) {
                        if ("".equals(itemExtra)) {
                            return;
                        }

                        if (appContext != null) {
                            try {
                                appContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("fb://page/" + itemExtra)));
                            } catch (Exception e) {
                                // 如果客户端没有Facebook，尝试用浏览器打开
                                Ut.openBrowser(appContext, itemUrl);
                            }
                        }
                    } else if ("open_gp".equals(itemClick)) {
                        if ("".equals(itemUrl)) {
                            return;
                        }
                        if (appContext != null) {
                            AppStoreUtils.openAppStore(appContext, itemUrl);
                        }
                    } else {
                        if ("".equals(itemUrl)) {
                            return;
                        } else {
                            // Trimming writes back to the shared itemUrl, so later taps use the
                            // trimmed value.
                            itemUrl = itemUrl.trim();
                            // The web view opens only after init has set appInfo.
                            if (appInfo == null) {
                                return;
                            }

                            WelvarenWebViewActivity.openWelvarenActivityWebView(appContext, itemUrl, "");
                        }
                    }
                }

            });
        }

        dialog.show();
    }

}
