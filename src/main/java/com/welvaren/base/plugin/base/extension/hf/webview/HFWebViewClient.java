/*
 * Supplies the WebView client for the HF game page. When the base client asks for bridge
 * functions, it registers the global wrappers plus an HFGameFunc whose listener relays every game
 * event to the HFGameHandler singleton. The exit event also calls closeWebView after the handler
 * is notified. The page-loading callbacks log URLs and progress around delegation to the base
 * class, and onReceivedError also reports the failure description to HFGameHandler as a web error.
 */
package com.welvaren.base.plugin.base.extension.hf.webview;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import com.lanvelor.common.fromfn.web.FuncConfig;
import com.lanvelor.common.fromfn.web.base.web.AbsFNWebViewClient;
import com.lanvelor.common.fromfn.web.base.web.FNJSSetter;
import com.welvaren.base.plugin.base.extension.hf.HFGameHandler;
import com.welvaren.utils.Ut;

public class HFWebViewClient extends AbsFNWebViewClient {

    public HFWebViewClient(WebView webView) {
        super(webView);
    }

    @Override
    public void onAddFuncWrapper(FNJSSetter setter) {
        setter.addFuncWrappers(FuncConfig.getGlobalWrapper());
        // A new HFGameFunc and listener are built each time this hook runs, so no bridge state is
        // shared between client instances.
        HFGameFunc hfGameFunc = new HFGameFunc();
        // Each callback looks up HFGameHandler.getInstance() at call time rather than caching it.
        hfGameFunc.setFuncHFGameListener(new HFGameFunc.HFGameListener() {

            @Override
            public void onResLoadStart(String param) {
                HFGameHandler.getInstance().onResLoadStart(param);
            }

            @Override
            public void onResLoadError(String errorCode, String errorMsg) {
                HFGameHandler.getInstance().onResLoadError(errorCode, errorMsg);
            }

            @Override
            public void onResLoadFinish(String param) {
                HFGameHandler.getInstance().onResLoadFinish(param);
            }

            @Override
            public void onLogData(String param) {
                HFGameHandler.getInstance().onLogData(param);
            }

            @Override
            public void onEnter(String param) {
                HFGameHandler.getInstance().onEnter(param);
            }

            @Override
            public void onStop(String param) {
                HFGameHandler.getInstance().onStop(param);
            }

            @Override
            public void onReStart(String param) {
                HFGameHandler.getInstance().onReStart(param);
            }

            @Override
            public void onError(String param) {
                HFGameHandler.getInstance().onError(param);
            }

            @Override
            public void onExit(String param) {
                // The handler is notified of the exit before closeWebView is called.
                Ut.logBaseI("游戏退出，关闭webView");
                HFGameHandler.getInstance().onExit(param);
                closeWebView();
            }

            @Override
            public void onWebError(String param) {
                HFGameHandler.getInstance().onWebError(param);
            }
        });
        setter.addFuncWrapper(hfGameFunc);
    }

    public void closeWebView() {

    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        Ut.logBaseI("onLoadResource:"+url);
        // getProgress reports the page's load progress, from 0 to 100, at the moment this resource
        // is requested.
        Ut.logBaseI("onLoadResource Progress:"+view.getProgress());
        Ut.logBaseI("onLoadResource OriginalUrl:"+view.getOriginalUrl());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Ut.logBaseI("page start url:"+url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Ut.logBaseI("onPageFinished url:"+url);
        // The progress value is logged in full only when it is below 100 at the time the
        // page-finished callback arrives.
        if(view.getProgress() == 100){
            Ut.logBaseI("onPageFinished Progress 100");
        } else{
            Ut.logBaseI("onPageFinished Progress:"+view.getProgress());
        }

        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Only the description is forwarded. The numeric errorCode and failingUrl appear only in
        // the log line.
        super.onReceivedError(view, errorCode, description, failingUrl);
        Ut.logBaseI("=== onReceivedError2 =="+errorCode+",description:"+description+",failingUrl:"+failingUrl);
        // When the lookup returns a handler, the description becomes its web error message.
        if(HFGameHandler.getInstance()!=null){
            HFGameHandler.getInstance().onWebError(description);
        }

    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
        Ut.logBaseI("onReceivedHttpAuthRequest:"+host);
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        super.onTooManyRedirects(view, cancelMsg, continueMsg);
        Ut.logBaseI("onTooManyRedirects:");
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        super.onReceivedClientCertRequest(view, request);
        Ut.logBaseI("onReceivedClientCertRequest:"+request.toString());
    }
}
