package com.lanvelor.common.fromfn.web.base.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The web dialogs' WebView: scripts and DOM storage on; release() detaches and destroys it.
 */
public class FNWebView extends WebView {

	public FNWebView(Context context) {
		super(context);
		WebSettings ws = getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setDomStorageEnabled(true);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
	}

	public void release() {
		stopLoading();
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
		removeAllViews();
		destroy();
	}
}
