/*
 * WebView for the real-name page with JavaScript and DOM storage turned on. release stops loading,
 * detaches the view from its parent and destroys it.
 */
package com.welvaren.base.plugin.base.extension.realname.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * The real-name page's WebView, with scripts and storage on.
 */
public class RealNameWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public RealNameWebView(Activity activity) {
        super(activity);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    public void release() {
        // After release has run, this view must not be loaded or attached again, because destroy
        // has been called on it.
        stopLoading();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        destroy();
    }
}
