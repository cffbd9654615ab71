/*
 * Sends HTTP requests through HttpHelper from a lazily built singleton that remembers only the
 * latest request, which is the one cancelRequest targets. Each send tags its request, and on
 * completion clears the stored helper and tag only if no newer send has replaced them.
 */
package com.welvaren.base.plugin.base.pay.third.core.request;

import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse2;
import com.welvaren.utils.http.core.error.HttpError;

public class RequestManager {

	private volatile static RequestManager instance;

	/**
	 * Double-checked locking, with the volatile field so that other threads never see a partly
	 * built instance.
	 */
	public static RequestManager getInstance() {
		if (instance == null) {
			synchronized (RequestManager.class) {
				if (instance == null) {
					instance = new RequestManager();
				}
			}
		}
		return instance;
	}

	private HttpHelper httpHelper;
	private String requestTag;

	public void sendRequest(HttpRequest request, final HttpCallback callback) {
		httpHelper = HttpHelper.create();
		// The current time in milliseconds plus a random amount below 100, turned into a string,
		// links each callback to the send that started it.
		final String tag = "" + (System.currentTimeMillis() + Math.random() * 100);
		requestTag = tag;
		request = request.copy(request);
		request.setTag(requestTag);
		httpHelper.execute(request, new HttpCallback() {
			@Override
			public void onSuccess(HttpResponse2 response) {
				// The tag check keeps a late callback from an older request from clearing the
				// helper and tag of a newer one.
				if (tag.equals(requestTag)) {
					httpHelper = null;
					requestTag = null;
				}
				if (callback != null) {
					callback.onSuccess(response);
				}
			}

			@Override
			public void onFailure(HttpError error) {
				if (tag.equals(requestTag)) {
					httpHelper = null;
					requestTag = null;
				}
				if (callback != null) {
					callback.onFailure(error);
				}
			}

			@Override
			public void onCancelled() {
				if (tag.equals(requestTag)) {
					httpHelper = null;
					requestTag = null;
				}
				if (callback != null) {
					callback.onCancelled();
				}
			}
		});
	}

	public void cancelRequest() {
		// Does nothing once the latest request has finished, since its callback has set httpHelper
		// to null.
		if (httpHelper != null) {
			httpHelper.cancel(requestTag, null);
		}
	}

}
