/*
 * Sends HTTP requests through HttpURLConnection, either on the caller's thread or on a shared
 * thread pool that posts the answer to the main thread. perform merges the common and the
 * per-request headers and params. It encodes the params into the url for GET, or into a form or
 * multipart body for POST, and returns the body text or the path of a downloaded file.
 * Cancellation is per client: cancel bumps a per-tag counter, and runAndAnswer answers onCancelled
 * when the counter changed between sending and finishing. Clients come from two lazy singletons, a
 * per-timeout cache, or create.
 */
package com.welvaren.utils.http;

import android.os.Handler;
import android.os.Looper;

import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.business.params.CommonParamsManager;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse2;
import com.welvaren.utils.http.utils.HttpLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP client on HttpURLConnection. Asynchronous calls run on a worker thread and answer on the
 * main thread. Each request carries CommonParamsManager's common params unless it is built
 * withCommonParams(false).
 */
public class HttpHelper {

    /**
     * Seconds; the constructor turns this into a 15000 ms connect and read timeout.
     */
    private static final int DEFAULT_TIMEOUT = 15;
    /**
     * Shared by every client; it makes new threads as needed, so concurrent requests do not wait
     * behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static volatile HttpHelper instance;
    private static volatile HttpHelper secondaryInstance;
    /**
     * Clients keyed by timeout in seconds, guarded by synchronizing on this map itself.
     */
    private static final Map<Integer, HttpHelper> TIMED = new HashMap<>();
    /**
     * Created lazily inside the synchronized postToMain.
     */
    private static Handler mainHandler;

    private final int timeoutMillis;
    /**
     * Tag to the number of cancel calls on this client so far; requests compare snapshots of it,
     * and entries are never removed.
     */
    private final Map<String, Integer> cancelCounts = Collections.synchronizedMap(new HashMap<String, Integer>());

    private HttpHelper(int timeoutSeconds) {
        this.timeoutMillis = timeoutSeconds * 1000;
    }

    public static HttpHelper getInstance() {
        // Double-checked locking; the field is volatile so other threads see a fully built
        // instance.
        if (instance == null) {
            synchronized (HttpHelper.class) {
                if (instance == null) {
                    instance = new HttpHelper(DEFAULT_TIMEOUT);
                }
            }
        }
        return instance;
    }

    public static HttpHelper getSecondaryInstance() {
        // A second shared client with its own cancel counts, so cancelling a tag here does not
        // reach requests sent through getInstance().
        if (secondaryInstance == null) {
            synchronized (HttpHelper.class) {
                if (secondaryInstance == null) {
                    secondaryInstance = new HttpHelper(DEFAULT_TIMEOUT);
                }
            }
        }
        return secondaryInstance;
    }

    /** A new client of its own, so that cancel reaches only its requests. */
    public static HttpHelper create() {
        return new HttpHelper(DEFAULT_TIMEOUT);
    }

    /** The shared client whose connect and read timeouts are the given seconds. */
    public static HttpHelper getInstance(int timeoutSeconds) {
        // A second call with the same seconds returns the same client: getInstance(30) twice gives
        // one client with 30000 ms timeouts.
        synchronized (TIMED) {
            HttpHelper helper = TIMED.get(timeoutSeconds);
            if (helper == null) {
                helper = new HttpHelper(timeoutSeconds);
                TIMED.put(timeoutSeconds, helper);
            }
            return helper;
        }
    }

    /** Runs the request on the calling thread; an answer outside 2xx is thrown as HttpError. */
    public HttpResponse2 execute(HttpRequest request) throws HttpError {
        // No cancel check and no callback; failures, including CODE_NETWORK for I/O errors, are
        // thrown to the caller.
        return perform(request);
    }

    /** Runs the request on a worker thread and answers callback on the main thread. */
    public void execute(final HttpRequest request, final HttpCallback callback) {
        // The counter is read before queueing, so a cancel made after this call but before the
        // worker finishes turns the answer into onCancelled.
        final int seen = cancelCount(request.getTag());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                runAndAnswer(request, callback, true, seen);
            }
        });
    }

    /**
     * Runs a request that carries its own callback (addFile, download): on a worker thread, or on
     * the calling thread when it was built with setAsync(false), answering on that thread.
     */
    public void sendRequest(HttpRequest request) {
        if (request.isAsync()) {
            execute(request, request.getCallback());
        } else {
            // The calling thread blocks until the request completes and then hears the answer
            // directly.
            runAndAnswer(request, request.getCallback(), false, cancelCount(request.getTag()));
        }
    }

    /**
     * Requests of this client with that tag, sent before this and not yet answered, answer
     * onCancelled instead; callback hears it too.
     */
    public void cancel(String tag, HttpCallback callback) {
        // A null tag cancels no request, but callback still hears onCancelled.
        if (tag != null) {
            synchronized (cancelCounts) {
                Integer n = cancelCounts.get(tag);
                // Counting instead of flagging lets later requests with the same tag run normally:
                // a request sent after one cancel snapshots 1, and only a further cancel changes
                // it.
                cancelCounts.put(tag, n == null ? 1 : n + 1);
            }
        }
        if (callback != null) {
            callback.onCancelled();
        }
    }

    private int cancelCount(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer n = cancelCounts.get(tag);
        return n == null ? 0 : n;
    }

    /**
     * The request always runs to the end; cancellation only changes which callback method answers.
     */
    private void runAndAnswer(HttpRequest request, final HttpCallback callback, boolean onMain, int seen) {
        HttpResponse2 response = null;
        HttpError error = null;
        try {
            response = perform(request);
        } catch (HttpError e) {
            error = e;
        }
        // Without a callback the result or error is dropped.
        if (callback == null) {
            return;
        }
        // Example: seen was 0 and one cancel made the count 1, so the request answers onCancelled
        // even when it succeeded.
        final boolean cancelled = request.getTag() != null && cancelCount(request.getTag()) != seen;
        final HttpResponse2 res = response;
        final HttpError err = error;
        Runnable answer = new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    callback.onCancelled();
                } else if (err != null) {
                    callback.onFailure(err);
                } else {
                    callback.onSuccess(res);
                }
            }
        };
        if (onMain) {
            postToMain(answer);
        } else {
            answer.run();
        }
    }

    /**
     * Synchronized so that two workers cannot both create the handler.
     */
    private static synchronized void postToMain(Runnable r) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(r);
    }

    private HttpResponse2 perform(HttpRequest request) throws HttpError {
        Map<String, String> headers = new LinkedHashMap<>();
        Map<String, String> params = new LinkedHashMap<>();
        if (request.isWithCommonParams()) {
            RequestParams common = CommonParamsManager.getInstance().getCommonParams("");
            headers.putAll(common.getHeaders());
            params.putAll(common.getParams());
        }
        // Adding the request's values after the common ones lets same-named request values replace
        // them, while the maps keep first-insertion order.
        headers.putAll(request.getHeaders());
        params.putAll(request.getParams());
        boolean post = request.getMethod() == HttpRequest.HttpMethod.POST;
        String url = request.getUrl();
        String query = encodeForm(params);
        if (!post && query.length() > 0) {
            // GET appends the encoded params: url a/b?x=1 with params y=2 becomes a/b?x=1&y=2.
            url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpLog.logInfo("request " + request.getMethod() + " " + url);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeoutMillis);
            conn.setReadTimeout(timeoutMillis);
            conn.setInstanceFollowRedirects(request.isFollowRedirects());
            conn.setUseCaches(request.isUseCaches());
            conn.setRequestMethod(post ? "POST" : "GET");
            for (Map.Entry<String, String> h : headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            if (post) {
                byte[] body;
                if (request.getFileData() != null) {
                    // A random UUID boundary is very unlikely to occur inside the file bytes.
                    String boundary = "----" + UUID.randomUUID().toString();
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    body = multipart(boundary, params, request.getFileKey(), request.getFileData());
                } else {
                    // A form POST sends the same encoded params as the body instead of in the url.
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    body = query.getBytes("UTF-8");
                }
                conn.setDoOutput(true);
                // Fixed-length mode declares the exact body size up front, so the connection
                // streams the body without buffering it again.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = conn.getResponseCode();
            Map<String, String> responseHeaders = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                // The status line comes back under a null key and is skipped; a header with
                // several values keeps only its first.
                if (h.getKey() != null && !h.getValue().isEmpty()) {
                    responseHeaders.put(h.getKey(), h.getValue().get(0));
                }
            }
            if (code < 200 || code >= 300) {
                InputStream es = conn.getErrorStream();
                // The error body becomes the HttpError message; when there is none, the message
                // falls back to text such as HTTP 404 Not Found.
                String msg = es == null ? "" : new String(readAll(es), "UTF-8");
                HttpLog.logError("response " + code + " " + url);
                throw new HttpError(code, msg.length() > 0 ? msg : "HTTP " + code + " " + conn.getResponseMessage());
            }
            InputStream in = conn.getInputStream();
            String body;
            String downloadPath = request.getDownloadPath();
            // A download streams the body into the file, creating missing parent folders, and
            // returns the file path as the response body instead of text.
            if (downloadPath != null) {
                File file = new File(downloadPath);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    copy(in, fos);
                } finally {
                    // Closed in finally so a failed copy still releases the file; the IOException
                    // then becomes CODE_NETWORK.
                    fos.close();
                }
                body = file.getPath();
            } else {
                body = new String(readAll(in), "UTF-8");
            }
            in.close();
            HttpLog.logInfo("response " + code + " " + url);
            return new HttpResponse2(code, body, responseHeaders);
        } catch (IOException e) {
            HttpLog.logError("failed " + url + ": " + e);
            throw new HttpError(HttpError.CODE_NETWORK, String.valueOf(e), e);
        } finally {
            if (conn != null) {
                // Runs on success and on failure, so no connection is left open.
                conn.disconnect();
            }
        }
    }

    /**
     * The same k=v&k2=v2 form is used for the query and the form body, with a null value written
     * as an empty string.
     */
    private static String encodeForm(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException ignored) {
        }
        return sb.toString();
    }

    /**
     * Each param becomes its own form-data part before the single file part, and the body ends
     * with the boundary followed by --.
     */
    private static byte[] multipart(String boundary, Map<String, String> params, String fileKey, byte[] data)
            throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> e : params.entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n").getBytes("UTF-8"));
        }
        // The file part uses the field key as its filename too, with a generic binary content
        // type.
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileKey + "\"; filename=\""
                + fileKey + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        out.write(data);
        out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until read returns -1 at end of stream; the caller closes both
        // streams.
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
