/*
 * Wraps Apache Commons HttpClient for the SDK with a GET helper, a multipart POST helper and a
 * file downloader. Each helper builds a fresh client and method per attempt and makes at most
 * three attempts, pausing one second after I/O or protocol errors, then turns the final failure
 * into a NetException. The GET and POST helpers send a cookie string and a user agent cached in
 * static fields. The cookie is loaded from a private preferences file on first need and replaced
 * by the client's cookies after a successful POST. Other methods parse and build query strings,
 * read and write that file, and report the network type and mobile operator name.
 */
package com.welvaren.plugin.assistant.sdk.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;

/**
 * Http访问的帮助类
 */
public class HttpHelper2 {

    /**
     * These are callbacks for downloadFile. Setting cancelled, which is visible only inside this
     * package, stops the download after the chunk being written.
     */
    public static abstract class ProgressListener {
        boolean cancelled = false;

        public abstract void onComplete(int total);

        public abstract void onProgress(int progress, int total);
    }

    /**
     * 下载文件
     * 1. 监听对象为空，就不监听
     * 2. 已存在的同名文件会先删除，再从头开始下载。
     */
    public static int downloadFile(String urlString, String fileName, ProgressListener listener) throws NetException {
        HttpMethodBase httpGet = null;
        int retry = 0;
        int totalSize = 0;
        RandomAccessFile outputStream = null;
        while (true) {
            try {
                HttpClient client = createClient();
                httpGet = createGetMethod(urlString, null, null);

                // A non-200 status throws a NetException, which neither catch clause handles. It
                // leaves the method at once without a retry, though finally still releases the
                // connection.
                int statusCode = client.executeMethod(httpGet);
                if (statusCode != HttpStatus.SC_OK) {
                    throw NetException.ofStatus(statusCode);
                }
                // Any existing file is deleted and recreated empty, so fileLen below is 0 and
                // writing starts at offset 0.
                File file = new File(fileName);
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                outputStream = new RandomAccessFile(file, "rw");
                long fileLen = outputStream.length();
                // The length reported by the response is narrowed to int. It is passed to the
                // listener as the total and returned by the method.
                totalSize = (int) httpGet.getResponseContentLength();
                httpGet.addRequestHeader("RANGE", "bytes=" + fileLen + "-" + totalSize);
                InputStream in = httpGet.getResponseBodyAsStream();

                // With fileLen at 0, this branch is taken only when the reported length is 0. The
                // listener then gets onComplete without any onProgress.
                if (fileLen == totalSize) {
                    if (listener != null)
                        listener.onComplete(totalSize);
                    in.close();
                    break;
                }
                //文件指针移到文件末尾
                outputStream.seek(fileLen);
                int downLoadSize = (int) fileLen;
                int totalDownLoadSize = downLoadSize;

                byte[] buffer = new byte[1024 * 8];
                int read = 0;
                // The loop reads 8 KB chunks, and a read of 0 or -1 ends it with onComplete. For
                // example, reads of 8192, 8192 and 3616 bytes report running totals of 8192, 16384
                // and 20000, and the following -1 calls onComplete.
                while (true) {
                    read = in.read(buffer);
                    totalDownLoadSize += read;
                    if (listener != null && read >= 0)
                        listener.onProgress(totalDownLoadSize, totalSize);

                    if (read <= 0) {
                        if (listener != null) listener.onComplete(totalSize);
                        break;
                    }

                    outputStream.write(buffer, 0, read);

                    // Cancellation is checked only after a chunk is written. The loop then exits
                    // without onComplete, and the method returns totalSize.
                    if (listener != null && listener.cancelled)
                        break;
                }

                outputStream.close();
                in.close();
                break;
            } catch (HttpException e) {
                e.printStackTrace();
                ErrorLog.logException(e);
                retry++;
                if (retry >= 3) throw NetException.ofError(e);
                else {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {

                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                ErrorLog.logException(e);
                retry++;
                if (retry < 3) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {

                    }
                } else {
                    throw NetException.wrap(e);
                }
            } finally {
                // On success the stream was already closed above, and closing it again has no
                // effect.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e2) {
                    }
                }
                httpGet.releaseConnection();
            }

            if (retry >= 3) break;
        }
        return totalSize;
    }

    /**
     * This private preferences file backs getPref, putPref and the cookie cache.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("ssjjsdknet", Context.MODE_PRIVATE);
    }

    /**
     * The query is split on & and then on =, and each side is URL-decoded. A pair without = gets
     * an empty value, text after a second = is dropped, and a repeated key keeps its last value.
     * Example: "a=1&b&c=x%20y=z" gives a="1", b="" and c="x y"; a null or empty query gives an
     * empty Bundle.
     */
    public static Bundle parseQuery(String query) {
        Bundle bundle = new Bundle();
        if (query != null && query.length() > 0) {
            String[] array = query.split("&");
            for (int i = 0; i < array.length; i++) {
                String[] keyValue = array[i].split("=");
                bundle.putString(
                        URLDecoder.decode(keyValue[0]),
                        URLDecoder.decode(keyValue.length < 2 ? "" : keyValue[1]));
            }
        }
        return bundle;
    }

    /**
     * This labels the codes returned by getNetworkType; 0 and any unlisted code give UNKNOWN.
     */
    public static String networkTypeName(int type) {
        String name = "UNKNOWN";
        switch (type) {
            case -1:
                name = "NO_NET";
                break;
            case 1:
                name = "WIFI";
                break;
            case 2:
                name = "2G";
                break;
            case 4:
                name = "3G";
                break;
            case 8:
                name = "4G";
                break;
        }
        return name;
    }


    /**
     * Returns the body of a 200 reply, sending the cached cookie and user agent. After an
     * HttpException or IOException, failures 1 and 2 sleep one second and retry, and failure 3 is
     * logged and thrown as a NetException. A non-200 status throws immediately.
     */
    public static String httpGet(Context context, String urlString) throws NetException {
        String result = "";
        String localCookie = loadCookie(context);
        String ua = getUserAgent(context);
        int retry = 0;
        HttpMethodBase httpget = null;
        while (true) {
            try {
                HttpClient httpClient = createClient();
                httpget = createGetMethod(urlString, localCookie, ua);
                int statusCode = httpClient.executeMethod(httpget);
                if (statusCode != HttpStatus.SC_OK) {
                    Log.e("sdk", "http statusCode = " + statusCode + ",url:" + urlString);
                    throw NetException.ofStatus(statusCode);
                }
                result = httpget.getResponseBodyAsString();
                break;
            } catch (HttpException e) {
                retry++;
                if (retry < 3) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e.printStackTrace();
                    }
                } else {
                    e.printStackTrace();
                    ErrorLog.logException(e);
                    throw NetException.ofError(e);
                }
            } catch (IOException e) {
                retry++;
                if (retry < 3) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {

                    }
                } else {
                    e.printStackTrace();
                    ErrorLog.logException(e);
                    throw NetException.wrap(e);
                }
            } finally {
                // This runs after every attempt, including one that throws, so each attempt's
                // connection is released before the next client is built.
                httpget.releaseConnection();
            }
            if (retry >= 3)
                break;
        }
        return result;
    }

    /**
     * Sends params as UTF-8 string parts and files as file parts in one multipart POST, and
     * returns the body of a 200 reply. Retries follow httpGet: three attempts with one-second
     * pauses, and an immediate NetException on a non-200 status.
     */
    public static String httpPostForm(Context context, String urlString, Map<String, Object> params, Map<String, File> files) throws NetException {
        String result = "";
        String localCookie = loadCookie(context);
        String ua = getUserAgent(context);
        int retry = 0;
        PostMethod postMethod = null;
        // The array is sized for every entry, then trimmed to the parts actually built. For
        // example, 3 params and 2 files with one file missing give 5 slots; i ends at 4 and a
        // 4-element copy is sent. Values go through String.valueOf, so a null value is sent as the
        // text "null".
        int pSize = (params == null ? 0 : params.size())
                + (files == null ? 0 : files.size());
        Part[] parts = new Part[pSize];
        int i = 0;
        if (params != null) {
            for (String name : params.keySet()) {
                parts[i++] = new StringPart(name, String.valueOf(params.get(name)), "UTF-8");
            }
        }
        if (files != null) {
            for (String fileKey : files.keySet()) {
                try {
                    // A file that can't be opened is logged and left out rather than failing the
                    // whole request.
                    parts[i] = new FilePart(fileKey, files.get(fileKey));
                    i++;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    ErrorLog.logException(e);
                }
            }
        }
        if (i < parts.length) {
            Part[] filled = new Part[i];
            System.arraycopy(parts, 0, filled, 0, i);
            parts = filled;
        }

        while (true) {
            try {
                HttpClient httpClient = createClient();
                postMethod = createPostMethod(urlString, localCookie, ua);
                // The same parts array is reused on each attempt, but the method and entity are
                // rebuilt every time.
                MultipartRequestEntity entity = new MultipartRequestEntity(parts,
                        postMethod.getParams());
                postMethod.setRequestEntity(entity);

                int statusCode = httpClient.executeMethod(postMethod);
                if (statusCode != HttpStatus.SC_OK) {
                    Log.e("sdk", "http statusCode = " + statusCode);
                    throw NetException.ofStatus(statusCode);
                }
                if (statusCode == HttpStatus.SC_OK) {
                    // Each attempt uses a new HttpClient, so its state holds only cookies set
                    // during this exchange. Each cookie's toString is appended with a trailing
                    // ";", and the result replaces both the stored and the cached cookie. If the
                    // reply sets none, the old cookie stays.
                    Cookie[] cookies = httpClient.getState().getCookies();
                    String tmpCookies = "";
                    for (Cookie ck : cookies) {
                        tmpCookies += ck.toString() + ";";
                    }
                    if (context != null && tmpCookies != "") {
                        saveCookie(context, tmpCookies);
                        cookie = tmpCookies;
                    }
                }
                result = postMethod.getResponseBodyAsString();
                break;
            } catch (HttpException e) {
                retry++;
                if (retry < 3) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {

                    }
                } else {
                    e.printStackTrace();
                    ErrorLog.logException(e);
                    throw NetException.ofError(e);
                }
            } catch (IOException e) {
                retry++;
                // The NetException thrown on the third failure is not an InterruptedException, so
                // it escapes this inner try.
                try {
                    if (retry < 3)
                        Thread.sleep(1000);
                    else {
                        e.printStackTrace();
                        ErrorLog.logException(e);
                        throw NetException.wrap(e);
                    }
                } catch (InterruptedException e1) {

                }
            } finally {
                postMethod.releaseConnection();
            }
            if (retry >= 3)
                break;
        }
        return result;
    }


    /**
     * Keys and values are URL-encoded and joined with & in the bundle's key order. Because of the
     * string concatenation, a null value is sent as "null". Example: {q: "a b"} gives "q=a+b", and
     * a null bundle gives "".
     */
    public static String buildQuery(Bundle parameters) {
        if (parameters == null)
            return "";

        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String key : parameters.keySet()) {
            if (first) first = false;
            else sb.append("&");
            sb.append(URLEncoder.encode(key + "") + "=" + URLEncoder.encode(parameters.getString(key) + ""));
        }
        return sb.toString();
    }


    /**
     * Each call builds a new client with 20-second connect and read timeouts and UTF-8 content.
     * The library's retry handler may also resend inside executeMethod, beneath the callers'
     * three-attempt loops.
     */
    private static HttpClient createClient() {
        HttpClient httpClient = new HttpClient();
        httpClient.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
        httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler());
        httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(20000); //连接超时时间
        httpClient.getHttpConnectionManager().getParams().setSoTimeout(20000); //读取超时时间
        httpClient.getParams().setContentCharset("UTF-8");
        return httpClient;
    }

    /**
     * This sets the per-method read timeout and headers. downloadFile passes null for both the
     * cookie and the user agent.
     */
    private static GetMethod createGetMethod(String url, String cookie, String ua) {
        GetMethod httpGet = new GetMethod(url);
        httpGet.getParams().setSoTimeout(20000);
        httpGet.setRequestHeader("Connection", "Keep-Alive");
        httpGet.setRequestHeader("Cookie", cookie);
        httpGet.setRequestHeader("User-Agent", ua);
        return httpGet;
    }

    private static PostMethod createPostMethod(String url, String cookie, String ua) {
        PostMethod httpPost = new PostMethod(url);
        httpPost.getParams().setSoTimeout(20000);
        httpPost.setRequestHeader("Connection", "Keep-Alive");
        httpPost.setRequestHeader("Cookie", cookie);
        httpPost.setRequestHeader("User-Agent", ua);
        return httpPost;
    }


    private static long startTime = System.currentTimeMillis();
    private static int counter = 0;


    public static void putPref(Context context, String key, String value) {
        HttpHelper2.getPrefs(context).edit().putString(key, value).commit();
    }

    public static Bundle parseUrl(String url) {
        // java.net.URL rejects unknown protocols, so a leading scheme from the listed three is
        // rewritten to http first.
        url = url.replaceFirst("^(ssjjsyconnect|ssjjsdk|welvaren)", "http");
        try {
            URL u = new URL(url);
            Bundle params = parseQuery(u.getQuery());
            Bundle fragmentParams = parseQuery(u.getRef());
            params.putAll(fragmentParams);
            return params;
        } catch (MalformedURLException e) {
        }
        return new Bundle();
    }

    public static String getNetworkName(Context context) {
        return networkTypeName(getNetworkType(context));
    }

    public static String getPref(Context context, String key, String defaultValue) {
        return HttpHelper2.getPrefs(context).getString(key, defaultValue);
    }

    /**
     * 获取联网类型
     *
     * @param context
     * @return 1 wifi， 2 2g， 4 3g， 8 4g, -1 no net, 0 UNKNOWN
     */
    public static int getNetworkType(Context context) {
        // The result starts at 0 (UNKNOWN) and stays there for an unlisted mobile subtype, a
        // connection type other than Wi-Fi or mobile, or any exception.
        int result = 0;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager
                    .getActiveNetworkInfo();
            // No active network, or one reported unavailable, gives -1.
            if ((networkInfo != null) && (networkInfo.isAvailable())) {
                int connectionType = networkInfo.getType();
                if (connectionType == ConnectivityManager.TYPE_WIFI) {
                    result = 1;

                } else if (connectionType == ConnectivityManager.TYPE_MOBILE) {
                    TelephonyManager telephonyManager = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    try {
                        int networkType = telephonyManager.getNetworkType();
                        // Mobile subtypes are grouped by generation: the 2G set gives 2, LTE gives
                        // 8, and the listed 3G-era types give 4.
                        switch (networkType) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                result = 2;
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                result = 8;
                                break;
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                result = 4;
                                break;
                        }
                    } catch (Exception e) {
                        result = 0;
                    }
                }
            } else
                result = -1;
        } catch (Exception e) {
            e.printStackTrace();
            result = 0;
        }

        return result;
    }

    public static String getOperatorName(Context context) {
        String operatorName = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // The SIM operator name is preferred. If it is empty or null, the start of the
            // subscriber ID is matched against four prefixes mapped to fixed names.
            operatorName = telephonyManager.getSimOperatorName();
            if (operatorName == null || "".equals(operatorName)) {
                String providersName = operatorName;
                //返回唯一的用户ID;就是这张卡的编号神马的
                String IMSI = telephonyManager.getSubscriberId();
                // A null subscriber ID returns "". An unmatched prefix returns the original empty
                // or null name. Any exception, such as a refused phone-state permission, is
                // swallowed and the value set so far is returned.
                if (IMSI == null) {
                    return "";
                }
                if (IMSI.startsWith("46000")) {
                    providersName = "中国移动";
                } else if (IMSI.startsWith("46002")) {
                    providersName = "中国移动";
                } else if (IMSI.startsWith("46001")) {
                    providersName = "中国联通";
                } else if (IMSI.startsWith("46003")) {
                    providersName = "中国电信";
                }
                operatorName = providersName;
            }
        } catch (Exception e) {

        }
        return operatorName;
    }


    /**
     * These are process-wide caches. cookie is filled by loadCookie and by httpPostForm after a
     * POST; userAgent is filled by getUserAgent.
     */
    private static String cookie;
    private static String userAgent;

    private static String loadCookie(Context context) {
        // While the cache holds no cookie, the stored value is read, with "" as the default.
        if (cookie == null || cookie == "")
            cookie = getPref(context, "cookie", "");
        return cookie;
    }

    private static void saveCookie(Context context, String newCook) {
        putPref(context, "cookie", newCook);
    }

    /**
     * Built once per process, as "WelvarenAssistant/Android/<release>/<model>".
     */
    private static String getUserAgent(Context context) {
        if (userAgent == null || userAgent == "") {
            String systemInfo = "Android/" + android.os.Build.VERSION.RELEASE;
            String model = "/" + android.os.Build.MODEL;
            userAgent = "WelvarenAssistant" + "/" + systemInfo + model;
        }

        return userAgent;
    }
}
