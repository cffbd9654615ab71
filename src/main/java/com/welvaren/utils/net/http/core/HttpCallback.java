package com.welvaren.utils.net.http.core;

import com.welvaren.utils.http.core.model.HttpResponse2;

/**
 * Answer of an HttpClient2 request, on the main thread. A failure comes as a response whose
 * isSuccess is false, with the error code and message.
 */
public interface HttpCallback {
    void onResponse(HttpResponse2 response);
}
