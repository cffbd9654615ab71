/*
 * Holds one request's settings and is filled through Builder, which changes a single instance and
 * returns it from build. HttpHelper reads it through the getters: method picks query or body,
 * fileData makes a POST multipart, a download name makes it a download, and tag ties it to
 * HttpHelper.cancel. Header and param maps keep insertion order and store null values as empty
 * strings.
 */
package com.welvaren.utils.http.core.model;

import com.welvaren.utils.http.HttpCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request: url, method, headers and form params, optional file part or download target,
 * and the callback that HttpHelper.sendRequest answers.
 */
public class HttpRequest {

    public enum HttpMethod {
        /**
         * HttpHelper sends any method other than POST as GET.
         */
        GET, POST
    }

    /** Form params; callers may still add to them after build. */
    public static class Params extends LinkedHashMap<String, String> {
        public Params putString(String key, String value) {
            // Null keys are skipped and null values are stored as "", so getParam cannot tell an
            // absent key from an explicit null.
            if (key != null) {
                put(key, value == null ? "" : value);
            }
            return this;
        }

        public Params addParams(Map<String, String> params) {
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    putString(e.getKey(), e.getValue());
                }
            }
            return this;
        }

        /** The value of key, or "" when it is absent. */
        public String getParam(String key) {
            String value = get(key);
            return value == null ? "" : value;
        }
    }

    private String url;
    private HttpMethod method = HttpMethod.GET;
    private final Map<String, String> headers = new LinkedHashMap<>();
    /**
     * Final and returned by getParams itself, so changes made through the getter reach the request
     * that HttpHelper sends.
     */
    private final Params params = new Params();
    /**
     * Defaults: common params added, redirects followed, asynchronous sending and caches on.
     */
    private boolean withCommonParams = true;
    private boolean followRedirects = true;
    private boolean async = true;
    private boolean useCaches = true;
    private boolean encrypt;
    private boolean sign;
    private String tag;
    private HttpCallback callback;
    private String fileKey;
    private byte[] fileData;
    private String downloadDir;
    private String downloadName;

    private HttpRequest() {
    }

    public HttpRequest copy(HttpRequest other) {
        // Builds a new request from other's fields without reading this instance's own fields; the
        // maps are copied into fresh ones, but the callback and the file byte array are the same
        // objects as other's.
        HttpRequest r = new HttpRequest();
        r.url = other.url;
        r.method = other.method;
        r.headers.putAll(other.headers);
        r.params.putAll(other.params);
        r.withCommonParams = other.withCommonParams;
        r.followRedirects = other.followRedirects;
        r.async = other.async;
        r.useCaches = other.useCaches;
        r.encrypt = other.encrypt;
        r.sign = other.sign;
        r.tag = other.tag;
        r.callback = other.callback;
        r.fileKey = other.fileKey;
        r.fileData = other.fileData;
        r.downloadDir = other.downloadDir;
        r.downloadName = other.downloadName;
        return r;
    }

    public String getUrl() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        // The live map, not a copy; HttpHelper layers it over the common headers.
        return headers;
    }

    public Params getParams() {
        return params;
    }

    public boolean isWithCommonParams() {
        return withCommonParams;
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public boolean isAsync() {
        return async;
    }

    public boolean isUseCaches() {
        return useCaches;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public HttpCallback getCallback() {
        return callback;
    }

    public String getFileKey() {
        return fileKey;
    }

    public byte[] getFileData() {
        return fileData;
    }

    /** The file a download request writes, or null for other requests. */
    public String getDownloadPath() {
        if (downloadName == null) {
            return null;
        }
        // With dir /tmp/dl and name a.bin the path is /tmp/dl/a.bin; a null dir leaves just the
        // name, relative to the working directory.
        return new java.io.File(downloadDir, downloadName).getPath();
    }

    public static class Builder {
        /**
         * The one instance this builder fills; every setter changes it directly.
         */
        private final HttpRequest r = new HttpRequest();

        public Builder url(String url) {
            r.url = url;
            return this;
        }

        public Builder method(HttpMethod method) {
            r.method = method;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            if (headers != null) {
                r.headers.putAll(headers);
            }
            return this;
        }

        public Builder addHeader(String key, String value) {
            if (key != null) {
                // Same rule as Params: a null key is ignored and a null value becomes "".
                r.headers.put(key, value == null ? "" : value);
            }
            return this;
        }

        public Builder params(Map<String, String> params) {
            r.params.addParams(params);
            return this;
        }

        public Builder addParam(String key, String value) {
            r.params.putString(key, value);
            return this;
        }

        /** False leaves out the common params that HttpHelper adds to each request. */
        public Builder withCommonParams(boolean with) {
            r.withCommonParams = with;
            return this;
        }

        public Builder followRedirects(boolean follow) {
            r.followRedirects = follow;
            return this;
        }

        /** False makes HttpHelper.sendRequest run on the calling thread and answer there. */
        public Builder setAsync(boolean async) {
            r.async = async;
            return this;
        }

        public Builder setCache(boolean useCaches) {
            r.useCaches = useCaches;
            return this;
        }

        public Builder setEncrypt(boolean encrypt) {
            r.encrypt = encrypt;
            return this;
        }

        public Builder sign(boolean sign) {
            r.sign = sign;
            return this;
        }

        /** A multipart upload of data to url as the part named key; callback answers sendRequest. */
        public Builder addFile(String key, String url, byte[] data, HttpCallback callback) {
            // Also sets the url; the data is only sent when method(POST) is set too, since
            // HttpHelper builds a body only for POST.
            r.url = url;
            r.fileKey = key;
            r.fileData = data;
            r.callback = callback;
            return this;
        }

        /** Saves the body of url to dir/fileName; callback answers sendRequest. */
        public Builder download(String url, String dir, String fileName, HttpCallback callback) {
            // Only a non-null fileName makes getDownloadPath non-null, which is what makes
            // HttpHelper save the body to the file.
            r.url = url;
            r.downloadDir = dir;
            r.downloadName = fileName;
            r.callback = callback;
            return this;
        }

        public HttpRequest build() {
            // Returns the builder's one instance, not a copy, so calling build twice gives the
            // same object, and later builder calls still change it.
            return r;
        }
    }
}
