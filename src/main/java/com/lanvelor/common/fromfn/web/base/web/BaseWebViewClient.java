/*
 * Concrete web client that registers the globally configured JS functions on the bridge, logs load
 * errors and notifies an optional listener each time a page finishes loading.
 */
package com.lanvelor.common.fromfn.web.base.web;

import android.webkit.WebView;

import com.lanvelor.common.fromfn.web.FuncConfig;
import com.lanvelor.common.fromfn.web.utils.LogUtil;

public class BaseWebViewClient extends AbsFNWebViewClient {

	public interface OnStateChangeListener {
		void onLoadFinished();
	}

	private BaseWebViewClient.OnStateChangeListener stateChangeListener = null;

	public void setOnStateChangeListener(BaseWebViewClient.OnStateChangeListener listener) {
		stateChangeListener = listener;
	}

	public BaseWebViewClient(WebView webView) {
		super(webView);
	}

	@Override
	public boolean onCostomParseUrl(WebView view, String url) {
		return super.onCostomParseUrl(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (stateChangeListener != null) {
			// Runs after the superclass handling, once per onPageFinished callback, so it also
			// fires for later pages loaded in the same WebView.
			stateChangeListener.onLoadFinished();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		LogUtil.i("onReceivedError, errorCode = " + errorCode + ", url = " + failingUrl + ", description = " + description);
	}

	@Override
	public void onAddFuncWrapper(FNJSSetter setter) {
		// Runs during the superclass constructor, so it must not depend on this class's fields; a
		// null list adds nothing.
		setter.addFuncWrappers(FuncConfig.getGlobalWrapper());
	}
}
