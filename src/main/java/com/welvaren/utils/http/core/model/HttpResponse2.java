package com.welvaren.utils.http.core.model;

import java.util.Map;

/**
 * A finished HTTP exchange: status code, headers and the body as text (for a download, the path
 * of the saved file).
 */
public class HttpResponse2 {
    private final int code;
    private final String body;
    private final Map<String, String> headers;

    public HttpResponse2(int code, String body, Map<String, String> headers) {
        this.code = code;
        this.body = body;
        this.headers = headers;
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return code >= 200 && code < 300;
    }

    public String getBody() {
        return body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
