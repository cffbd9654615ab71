/*
 * Web client for the pay page. It registers the global function wrappers plus a FuncQrCodePay
 * whose events it forwards to its own listener. It also reports main-frame load failures as
 * qrcodePayOpenErr while the page does not yet count as loaded. pageLoaded becomes true on
 * onPageFinished or on the first create-order event; after that, load errors are only logged.
 */
package com.lanvelor.common.fromfn.web.qrcode.ui;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.lanvelor.common.fromfn.web.FuncConfig;
import com.lanvelor.common.fromfn.web.base.web.AbsFNWebViewClient;
import com.lanvelor.common.fromfn.web.base.web.FNJSSetter;
import com.lanvelor.common.fromfn.web.qrcode.FuncQrCodePay;
import com.lanvelor.common.fromfn.web.utils.LogUtil;

public class QrCodePayWebClient extends AbsFNWebViewClient {

    /**
     * Set through setFuncQrCodePayListener after construction; while null, page events and load
     * errors are dropped.
     */
    private FuncQrCodePay.FuncQrCodePayListener listener;
    // 页面是否加载完成
    private boolean pageLoaded = false;

    public QrCodePayWebClient(WebView webView) {
        super(webView);
    }

    @Override
    public void onAddFuncWrapper(final FNJSSetter jsSetter) {
        // 添加全局函数
        jsSetter.addFuncWrappers(FuncConfig.getGlobalWrapper());

        // 添加自定义函数
        final FuncQrCodePay func = new FuncQrCodePay();
        func.setFuncQrCodePayListener(new FuncQrCodePay.FuncQrCodePayListener() {
            @Override
            public void qrcodePayCreateOrder(String syOrderId, String ext, String paramJson) {
                if (listener != null) {
                    listener.qrcodePayCreateOrder(syOrderId, ext, paramJson);
                }
                // A create-order event proves the page is working, so later load errors stop being
                // reported as open errors even if onPageFinished has not fired.
                pageLoaded = true;
            }

            @Override
            public void qrcodePayClose(String syOrderId, String ext, String paramJson) {
                if (listener != null) {
                    listener.qrcodePayClose(syOrderId, ext, paramJson);
                }
            }

            @Override
            public void qrcodePayResult(int state, String syOrderId, String ext, String paramJson) {
                if (listener != null) {
                    listener.qrcodePayResult(state, syOrderId, ext, paramJson);
                }
            }

            @Override
            public void qrcodePayOpenErr(int code, String msg) {
                if (listener != null) {
                    listener.qrcodePayOpenErr(code, msg);
                }
            }
        });
        jsSetter.addFuncWrapper(func);
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // From here on, errors no longer reach qrcodePayOpenErr, which QrCodeManagerImpl would
        // otherwise use to close the dialog.
        pageLoaded = true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

        int code = error.getErrorCode();
        // getDescription returns a CharSequence and is converted for logging and for the listener.
        String msg = error.getDescription().toString();
        LogUtil.i("=== onReceivedError ===: code: " + code + "   msg: " + msg);
        // This callback also fires for sub-resources; only main-frame failures before load are
        // reported as qrcodePayOpenErr.
        if (!pageLoaded && listener != null && request.isForMainFrame()) {
            listener.qrcodePayOpenErr(code, msg);
        }
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // The HTTP status (for example 404) is passed as the error code, with the reason phrase as
        // the message.
        int code = errorResponse.getStatusCode();
        String msg = errorResponse.getReasonPhrase();
        LogUtil.i("=== onReceivedHttpError ===: msg: " + msg + "   code: " + code);
        // Same rule as onReceivedError: only main-frame responses before the page counts as loaded
        // are reported.
        if (!pageLoaded && listener != null && request.isForMainFrame()) {
            listener.qrcodePayOpenErr(code, msg);
        }
        super.onReceivedHttpError(view, request, errorResponse);
    }

    /**
     * Call before the page starts loading so early load errors are not dropped.
     */
    public void setFuncQrCodePayListener(FuncQrCodePay.FuncQrCodePayListener l) {
        this.listener = l;
    }
}
