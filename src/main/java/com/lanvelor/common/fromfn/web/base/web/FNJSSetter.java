/*
 * Thin guard around one FNJSLib instance created and initialised in the constructor: functions are
 * added, Java-to-JS calls made and URLs checked through it, and setWebView binds and starts it.
 */
package com.lanvelor.common.fromfn.web.base.web;

import android.content.Context;
import android.webkit.WebView;

import com.lanvelor.common.fromfn.web.base.fnjs.FNJSLib;

import java.util.List;

/**
 * ONLY使用FNJSLib的Wrapper
 */
public class FNJSSetter {
	private FNJSLib jsLib = null;

	public FNJSSetter(Context ctx) {
		jsLib = new FNJSLib();
		jsLib.init(ctx);
	}

	/**
	 * 添加一个jsfunc
	 *
	 */
	public void addFuncWrapper(FNJSLib.FuncWrapper wrapper) {
		if (null != jsLib) {
			jsLib.addFuncWrapper(wrapper);
		}
	}

	/**
	 * 都加一堆js func
	 *
	 */
	public void addFuncWrappers(List<FNJSLib.FuncWrapper> wrappers) {
		if (wrappers != null) {
			// Each wrapper goes through addFuncWrapper, so the null check on the library applies
			// to every item.
			for (FNJSLib.FuncWrapper w : wrappers) {
				this.addFuncWrapper(w);
			}
		}
	}

	public void doJavaCallJsFun(String cbName, String parmJson) {
		if (null != jsLib) {
			jsLib.doJavaCallJSFunc(cbName, parmJson);
		}
	}

	protected boolean parseUrl(String url) {
		if (null != jsLib) {
			return jsLib.onParseUrl(url);
		} else {
			return false;
		}
	}

	public void setWebView(WebView webView) {
		// A null WebView leaves the library unbound and not started.
		if (webView == null || jsLib == null)
			return;

		jsLib.setWebView(webView);
		jsLib.start();
	}
}
