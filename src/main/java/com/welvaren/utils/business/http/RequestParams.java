/*
 * Holds request headers and parameters in insertion order and can append the parameters to a URL.
 * Empty keys are skipped and null values are stored as "". The getters return the live maps, so
 * changes a caller makes through them change this object.
 */
package com.welvaren.utils.business.http;

import com.welvaren.utils.Ut;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数
 */
public class RequestParams {

    /** 请求头 */
    private final Map<String, String> headers = new LinkedHashMap<>();

    /** 请求参数 */
    private final Map<String, String> params = new LinkedHashMap<>();

    public String getParam(String key){
        if(Ut.isStringEmpty(key)){
            return "";
        }
        // A key that is missing, or that maps to null, yields "" rather than null.
        return params.get(key)!=null?params.get(key):"";
    }

    /**
     * 获取请求头
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * 设置请求头
     */
    public void putHeader(String key, String value) {
        // Keys that Ut.isStringEmpty rejects are ignored, and nothing is stored for them.
        if (!Ut.isStringEmpty(key)) {
            if (value == null) {
                value = "";
            }
            headers.put(key, value);
        }
    }

    /**
     * 设置多个请求参数
     */
    public void putAllParams(Map<String, String> params) {
        // A null or empty map is ignored. Each entry goes through the same key and null-value
        // rules as putParam, and a key already present is overwritten.
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                if (!Ut.isStringEmpty(key)) {
                    String value = params.get(key) == null ? "" : params.get(key);
                    this.params.put(key, value);
                }
            }
        }
    }

    /**
     * 追加请求参数到 URL，返回追加请求参数之后的新 URL
     */
    public String appendToUrl(String url) {
        // The separator depends on whether the URL already has a query. "/a" gives "/a?" plus the
        // encoded parameters, and "/a?x=1" gives "/a?x=1&" plus the encoded parameters. The
        // separator is added even when there are no parameters.
        if (Ut.isStringEmpty(url)) {
            return "";
        }
        if (url.contains("?")) {
            // url中已经存在参数
            return url + "&" + Ut.encodeUrl(params);
        } else {
            return url + "?" + Ut.encodeUrl(params);
        }
    }

    /**
     * 获取全部请求参数
     */
    public Map<String, String> getParams() {
        return params;
    }

    /**
     * 设置请求参数
     */
    public void putParam(String key, String value) {
        if (!Ut.isStringEmpty(key)) {
            if (value == null) {
                value = "";
            }
            this.params.put(key, value);
        }
    }
}
