/*
 * Routes each URL a WebView tries to load through a fixed chain: the JS bridge in an FNJSSetter,
 * then the subclass hook onCostomParseUrl, then external-app launching, and finally the default
 * WebViewClient behaviour. The constructor creates the setter from the WebView's context, binds it
 * to that WebView and lets the subclass register JS functions through onAddFuncWrapper. The same
 * setter then recognises bridge URLs and runs Java-to-JS calls. Client-certificate requests are
 * answered from the stored key and chain, and SSL errors cancel the load.
 */
package com.lanvelor.common.fromfn.web.base.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.ClientCertRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lanvelor.common.fromfn.web.utils.LogUtil;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * 自带JS桥的WebViewClient
 */
public abstract class AbsFNWebViewClient extends WebViewClient {

	private X509Certificate[] certificates;
	protected Context mContext;
	private FNJSSetter jsSetter;
	private PrivateKey privateKey;

	@TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
		// Proceeds only when a key and a non-empty chain are both present; otherwise the server's
		// request is refused with cancel.
		if (null != privateKey && null != certificates && certificates.length != 0) {
			request.proceed(privateKey, certificates);
		} else {
			request.cancel();
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		SslCertificate cert = error.getCertificate();
		String cName = cert.getIssuedBy().getCName();
		String uName = cert.getIssuedTo().getOName();

		LogUtil.i("===== onReceivedSslError   cName : " + cName + " uName:" + uName);
		// The load is cancelled on every SSL error, whatever the logged issuer and subject are.
		handler.cancel();
		super.onReceivedSslError(view, handler, error);
	}


	@SuppressLint("NewApi")
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		LogUtil.i("=== shouldInterceptRequest ===: " + url);
		return super.shouldInterceptRequest(view, url);
	}

	public AbsFNWebViewClient(WebView webView) {
		mContext = webView.getContext();
		jsSetter = new FNJSSetter(mContext);
		jsSetter.setWebView(webView);
		// Called from the constructor, so a subclass override runs before that subclass's own
		// field initializers and constructor body.
		onAddFuncWrapper(jsSetter);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {

		LogUtil.i("=== shouldOverrideUrlLoading ===: " + url);

		// Each step is wrapped separately, so an exception in one handler falls through to the
		// next instead of aborting the decision; the first step returning true claims the URL.
		try {
			if (dispatchJsUrl(url)) {
				return true;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

		try {
			if (onCostomParseUrl(view, url)) {
				return true;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

		try {
			if (openExternalScheme(view, url)) {
				return true;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return super.shouldOverrideUrlLoading(view, url);
	}

	private boolean dispatchJsUrl(String url) {
		if (jsSetter != null) {
			return jsSetter.parseUrl(url);
		} else {
			return false;
		}
	}

	public void doJavaCallJsFunc(String funcName, String paramJson) {
		if (jsSetter != null) {
			jsSetter.doJavaCallJsFun(funcName, paramJson);
		}
	}

	/**
	 * 自定义的url解析，外部如果也想使用可先自行解析，需要拦截使用时返回true
	 * 
	 * @param url
	 * @return
	 */
	public boolean onCostomParseUrl(WebView view, String url) {
		return false;
	}

	/**
	 * jsband,需要用到的jsfunc，在这里添加
	 */
	public abstract void onAddFuncWrapper(FNJSSetter setter);

	/**
	 * 尝试打开外部app
	 * 
	 * @param url
	 * @return
	 */
	private boolean openExternalScheme(WebView view, String url) {
		if (url.startsWith("mqqwpa://")) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				view.getContext().startActivity(intent);
			} catch (Throwable t) {
				if (t instanceof ActivityNotFoundException && url.startsWith("mqqwpa://")) {
					Toast.makeText(view.getContext(), "请先安装手机QQ客户端", Toast.LENGTH_SHORT).show();
				}
				t.printStackTrace();
			}

			// Claimed even when launching failed, so the WebView never tries to load this scheme
			// itself.
			return true;

		} else if (url.startsWith("http") || url.startsWith("https")) {

			return false;

		} else if (url.startsWith("welvaren://") || url.startsWith("4399://")) {

			return false;

		} else { // 不是以http、https、自定义协议开始的，认为是打开外部应用
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// With the category added and component and selector cleared, the intent can only
				// resolve to activities that declare themselves browsable.
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);
				view.getContext().startActivity(intent);
			} catch (Throwable t) {
				t.printStackTrace();

				// Returning false hands the URL back to the default loading path.
				return false;
			}

			return true;
		}
	}

	public void setSetter(FNJSSetter setter) {
		this.jsSetter = setter;
	}
}
