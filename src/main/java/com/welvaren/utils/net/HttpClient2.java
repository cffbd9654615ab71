/*
 * Sends a request built from caller-supplied headers and params through an HttpHelper owned by
 * this instance and hands every outcome to one HttpCallback as an HttpResponse2. Each request is
 * tagged with this instance's tag before it is executed, so release cancels this client's pending
 * requests as one group. A failure is turned into a response that carries the error's code and
 * message with null headers, so callers see both outcomes through the same onResponse.
 */
package com.welvaren.utils.net;

import android.content.Context;

import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse2;
import com.welvaren.utils.http.utils.HttpLog;
import com.welvaren.utils.net.http.ServerType;
import com.welvaren.utils.net.http.core.HttpCallback;

/**
 * Report client: sends the given params as they are (they already hold the common params) over
 * an HttpHelper of its own; release cancels what is still pending.
 */
public class HttpClient2 {
    private final HttpHelper helper = HttpHelper.create();
    /**
     * The identity hash in the tag keeps requests from separate instances under separate tags in
     * the usual case, so one client's release leaves the others' requests running.
     */
    private final String tag = "HttpClient2@" + System.identityHashCode(this);

    private HttpClient2() {
    }

    /**
     * Builds a new client on every call and never uses the context, so each caller owns its
     * instance and must release it itself.
     */
    public static HttpClient2 getInstance(Context context) {
        return new HttpClient2();
    }

    public void request(String url, HttpRequest.HttpMethod method, RequestParams params, HttpCallback callback) {
        // API is the default; the server type appears only in the log line.
        request(url, method, params, callback, ServerType.API);
    }

    public void request(String url, HttpRequest.HttpMethod method, RequestParams params, final HttpCallback callback,
                        ServerType serverType) {
        HttpLog.logInfo(serverType + " request " + url);
        // params must not be null, since its getters are called here.
        HttpRequest request = new HttpRequest.Builder().url(url).method(method).withCommonParams(false)
                .headers(params.getHeaders()).params(params.getParams()).build();
        // The tag has to be set before execute, or cancelling by tag would not find this request.
        request.setTag(tag);
        helper.execute(request, new com.welvaren.utils.http.HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                if (callback != null) {
                    callback.onResponse(response);
                }
            }

            @Override
            public void onFailure(HttpError error) {
                if (callback != null) {
                    // On failure the body holds the error message and the headers are null, so
                    // callers that read getHeaders must handle null.
                    callback.onResponse(new HttpResponse2(error.getCode(), error.getMessage(), null));
                }
            }
        });
    }

    public void release() {
        helper.cancel(tag, null);
    }
}
