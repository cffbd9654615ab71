/*
 * Builds a dialog that shows a web view in a white rounded box, centred in a full-screen window.
 * The page's pay events reach the listener given to the constructor through QrCodePayWebClient.
 * Callers construct it, call init (dialog first, then content), then showQrCodePay. Dismissing the
 * dialog releases the web view through the dismiss listener.
 */
package com.lanvelor.common.fromfn.web.qrcode.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lanvelor.common.fromfn.web.base.ui.Config;
import com.lanvelor.common.fromfn.web.base.ui.FNDialog;
import com.lanvelor.common.fromfn.web.base.ui.FNWebView;
import com.lanvelor.common.fromfn.web.qrcode.FuncQrCodePay;

public class QrCodePayDialog {

    private Dialog dialog;
    private FNWebView webView;
    private FuncQrCodePay.FuncQrCodePayListener listener;

    public QrCodePayDialog(FuncQrCodePay.FuncQrCodePayListener l) {
        this.listener = l;
    }

    /**
     * dialog.dismiss fires the listener set in initDialog, which releases the web view before the
     * field is cleared here.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * The order matters: initContent calls setContentView on the dialog and reads it in the focus
     * callback, so initDialog must run first.
     */
    public void init(Context context, String url) {
        initDialog(context);
        initContent(context, url);
    }

    /**
     * Does nothing if init was never called or the dialog was already dismissed.
     */
    public void showQrCodePay() {
        if (dialog != null) {
            dialog.show();
        }
    }

    private void initDialog(final Context context) {
        dialog = FNDialog.getDialog(context);
        // The web view is released on every dismissal, whatever triggered it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (webView != null) {
                    webView.release();
                    webView = null;
                }
            }
        });

    }


    private void initContent(final Context context, String url) {
        Config.init(context);
        //root
        FrameLayout root = new FrameLayout(context) {
            // Window attributes are applied when the root gains focus, after the dialog window
            // exists, and again each time focus returns.
            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                super.onWindowFocusChanged(hasFocus);
                if (hasFocus && dialog != null) {
                    WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
                    windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                    windowParams.dimAmount = 0.3f;// 设置背景灰色的透明度

                    // Cutout mode fields exist only from API 28, so older devices skip this.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        windowParams.layoutInDisplayCutoutMode =
                                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    }

                    dialog.getWindow().setAttributes(windowParams);
                    // This replaces all system UI flags with LAYOUT_FULLSCREEN alone.
                    int systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    dialog.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
                }
            }
        };
        dialog.setContentView(root);

        final RelativeLayout content = new RelativeLayout(context) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return super.onTouchEvent(event);
            }

        };

        //布局参数
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        contentLayoutParams.gravity = Gravity.CENTER;

        // The box is 280 x 402 dp, clamped to the screen's pixel size. For example, if 280 dp
        // becomes 840 px on a 720 px wide screen, the width is set to 720.
        int dialogWidth = Config.dpiToPx(280);
        int dialogHeight = Config.dpiToPx(402);
        int screenW = Config.screenWidth;
        int screenH = Config.screenHeight;

        if (dialogWidth > screenW) {
            dialogWidth = screenW;
        }

        if (dialogHeight > screenH) {
            dialogHeight = screenH;
        }

        //布局参数
        contentLayoutParams.width = dialogWidth;
        contentLayoutParams.height = dialogHeight;

        int tcr = Config.dpiToPx(13);
        // Two identical colours give a flat white fill; the 13 dp radius rounds the box corners.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.WHITE});
        gd.setCornerRadius(tcr);
        content.setBackgroundDrawable(gd);

        content.setLayoutParams(contentLayoutParams);
        content.setGravity(Gravity.CENTER_HORIZONTAL);

        int PADDING_L_R = 13;
        // Only left and right padding of 13 dp is applied, so the web view keeps clear of the
        // rounded sides while touching the top and bottom.
        content.setPadding(Config.dpiToPx(PADDING_L_R), Config.dpiToPx(0), Config.dpiToPx(PADDING_L_R), Config.dpiToPx(0));
        root.addView(content);

        //webview
        final FNWebView webView = new FNWebView(context);
        WebSettings ws = webView.getSettings();
        // With no cache, each opening fetches the page afresh.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        ws.setSupportMultipleWindows(true);
        ws.setSavePassword(false);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setAllowFileAccess(false);

        // The client forwards page events straight to this dialog's listener.
        QrCodePayWebClient mWebViewClient = new QrCodePayWebClient(webView);
        mWebViewClient.setFuncQrCodePayListener(listener);

        webView.setWebViewClient(mWebViewClient);
        webView.setBackgroundDrawable(null);

        RelativeLayout.LayoutParams webLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        content.addView(webView, webLp);
        webView.loadUrl(url);
        // The field is assigned only after loading starts; from then on the dismiss listener can
        // release the view.
        this.webView = webView;


    }

}
