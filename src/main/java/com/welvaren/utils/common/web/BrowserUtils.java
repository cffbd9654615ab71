package com.welvaren.utils.common.web;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.welvaren.utils.common.app.IntentUtil;
import com.welvaren.utils.http.core.model.HttpRequest;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;

/** Urls and query strings, the browser, and the network facts sent with requests. */
public class BrowserUtils {

    /** "k=v&k2=v2", keys and values URL-encoded (UTF-8), a null value as "". */
    public static String toQueryString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(encode(e.getKey())).append('=').append(encode(e.getValue() == null ? "" : e.getValue()));
            }
        }
        return sb.toString();
    }

    /** The request's params as a query string. */
    public static String encodeUrl(HttpRequest request) {
        return request == null ? "" : toQueryString(request.getParams());
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    public static String urlDecode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /** The pairs of a query string, or of the part of a url after its "?", decoded. */
    public static Bundle decodeUrlToBundle(String url) {
        Bundle bundle = new Bundle();
        if (url == null) {
            return bundle;
        }
        String query = url.indexOf('?') >= 0 ? url.substring(url.indexOf('?') + 1) : url;
        if (query.indexOf('#') >= 0) {
            query = query.substring(0, query.indexOf('#'));
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                bundle.putString(urlDecode(pair.substring(0, eq)), urlDecode(pair.substring(eq + 1)));
            }
        }
        return bundle;
    }

    /** The query and the fragment pairs of a url, e.g. an OAuth redirect. */
    public static Bundle parseUrl(String url) {
        Bundle bundle = decodeUrlToBundle(url);
        if (url != null && url.indexOf('#') >= 0) {
            bundle.putAll(decodeUrlToBundle(url.substring(url.indexOf('#') + 1)));
        }
        return bundle;
    }

    public static String getHost(String url) {
        if (url == null) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host;
    }

    public static void openBrowser(Context context, String url) {
        IntentUtil.openUrlByBrowser(context, url);
    }

    /** The SIM operator code (MCC+MNC), "" when there is none. */
    public static String getMno(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String op = tm == null ? null : tm.getSimOperator();
            return op == null ? "" : op;
        } catch (Exception e) {
            return "";
        }
    }

    /** The network in use: "wifi", "mobile", another type name in lower case, or "" when offline. */
    @SuppressWarnings("deprecation")
    public static String getNM(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "";
            }
            return info.getTypeName() == null ? "" : info.getTypeName().toLowerCase(Locale.US);
        } catch (Exception e) {
            return "";
        }
    }
}
