/*
 * Hosts the HF game page through the proxy activity. onCreate builds a WebView with JavaScript and
 * DOM storage, installs an HFWebViewClient whose closeWebView finishes the activity, and loads the
 * URL from HFGameHandler. The back key walks the page history first and only then reports exit;
 * onDestroy destroys the view.
 */
package com.welvaren.base.plugin.base.extension.hf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.welvaren.base.plugin.base.extension.hf.webview.HFWebViewClient;
import com.welvaren.base.plugin.base.proxy.ActivityProxy;

/**
 * Hosts the HF game page in the SDK activity; the game's exit closes it.
 */
public class HfWebViewActivity extends ActivityProxy {

    private WebView webView;

    public HfWebViewActivity(Activity activity) {
        super(activity);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new HFWebViewClient(webView) {
            @Override
            public void closeWebView() {
                getActivity().finish();
            }
        });
        getActivity().setContentView(webView);
        String url = HFGameHandler.getInstance().getUrl();
        // A null URL (showGame never ran or failed its check) closes the activity at once.
        if (url != null) {
            webView.loadUrl(url);
        } else {
            getActivity().finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back steps through the page history; only on the first page does it send exit code 109
        // with "" and close.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        HFGameHandler.getInstance().onExit("");
        getActivity().finish();
        // Both branches return true, so the back press is always handled here.
        return true;
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
            // Cleared so a later onBackPressed skips the destroyed view.
            webView = null;
        }
    }
}
