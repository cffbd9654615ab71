/*
 * Supplies the captcha web view's client. It registers JavaScript function wrappers, namely the
 * global set plus a captcha wrapper whose listener comes from CaptchaManager. It also logs page
 * lifecycle, resource and error callbacks, and hands each one to the base class.
 */
package com.lanvelor.common.fromfn.web.captcha.ui;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.lanvelor.common.fromfn.web.CaptchaManager;
import com.lanvelor.common.fromfn.web.FuncConfig;
import com.lanvelor.common.fromfn.web.base.web.AbsFNWebViewClient;
import com.lanvelor.common.fromfn.web.base.web.FNJSSetter;
import com.lanvelor.common.fromfn.web.captcha.FuncCaptcha;
import com.lanvelor.common.fromfn.web.utils.LogUtil;

public class CaptchaWebClient extends AbsFNWebViewClient {

	public CaptchaWebClient(WebView webView) {
		super(webView);
	}

	@Override
	public void onAddFuncWrapper (FNJSSetter setter) {
    	//添加JS拦截器
    	setter.addFuncWrappers(FuncConfig.getGlobalWrapper());

		//添加验证码回调拦截器
		FuncCaptcha fc = new FuncCaptcha();
		// The listener is read from the CaptchaManager singleton at the moment the wrappers are
		// added, so a listener set later does not reach this wrapper.
		fc.setFuncCaptchaListener(
			CaptchaManager.getInstance().getJSFuncCaptchaListener()
		);
		setter.addFuncWrapper(fc);
	}
	
    @Override
    public void onLoadResource(WebView webView, String s) {
        super.onLoadResource(webView, s);
		LogUtil.i("onLoadResource:"+s);
		// Logs progress and the original URL alongside each resource load to trace how far the
		// page has got.
		LogUtil.i("onLoadResource Progress:"+webView.getProgress());
		LogUtil.i("onLoadResource OriginalUrl:"+webView.getOriginalUrl());
    }
    @Override
    public void onPageCommitVisible(WebView webView, String s) {
        super.onPageCommitVisible(webView, s);
		LogUtil.i("onPageCommitVisible:"+s);
    }
    @Override
    public void onPageFinished(WebView webView, String s) {
		LogUtil.i("onPageFinished url:"+s);
		// Distinguishes a finish at full progress from one reported earlier.
		if(webView.getProgress() == 100){
			LogUtil.i("onPageFinished Progress 100");
		}else{
			LogUtil.i("onPageFinished Progress:"+webView.getProgress());
		}
        super.onPageFinished(webView, s);
    }
    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
		LogUtil.i("page start url:" + s);
		super.onPageStarted(webView, s, bitmap);
    }
    @Override
    public void onReceivedClientCertRequest(WebView webView, ClientCertRequest clientCertRequest) {
        super.onReceivedClientCertRequest(webView, clientCertRequest);
		LogUtil.i("onReceivedClientCertRequest:" + clientCertRequest.toString());
    }
    @Override
    public void onReceivedError(WebView webView, int i, String s, String s1) {
        super.onReceivedError(webView, i, s, s1);
		LogUtil.i("=== onReceivedError2 ==" + i + ",description:" + s + ",failingUrl:" + s1);
    }
    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
    	// The description is a CharSequence, so it is converted with toString before logging.
    	LogUtil.i("=== onReceivedError ===: code: " + webResourceError.getErrorCode() + "msg: " + webResourceError.getDescription().toString());
        super.onReceivedError(webView, webResourceRequest, webResourceError);
    }
    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String s, String s1) {
        super.onReceivedHttpAuthRequest(webView, httpAuthHandler, s, s1);
		LogUtil.i("onReceivedHttpAuthRequest:" + s);
    }
    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
		// Logs the HTTP reason phrase, status code and request URL before delegating to the base
		// class.
		LogUtil.i("=== onReceivedHttpError ===: msg: " + webResourceResponse.getReasonPhrase()
        			+ "   code: " + webResourceResponse.getStatusCode()
        			+ " url: " + webResourceRequest.getUrl());
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
    }
    @Override
    public void onTooManyRedirects(WebView webView, Message message, Message message1){
        // Only delegates to the base class and logs the event.
        super.onTooManyRedirects(webView, message, message1);
		LogUtil.i("onTooManyRedirects:");
    }
    

}
