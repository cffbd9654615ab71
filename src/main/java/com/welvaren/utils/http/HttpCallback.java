package com.welvaren.utils.http;

import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.model.HttpResponse2;

/**
 * Answer of an HttpHelper call. Asynchronous calls answer on the main thread.
 */
public abstract class HttpCallback {
    public abstract void onSuccess(HttpResponse2 response);

    public abstract void onFailure(HttpError error);

    /** The request was cancelled through HttpHelper.cancel before it answered. */
    public void onCancelled() {
    }
}
