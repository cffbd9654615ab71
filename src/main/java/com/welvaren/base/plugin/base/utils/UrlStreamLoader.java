/*
 * Makes one GET request and reads the whole body into memory before disconnecting. The caller gets
 * an in-memory stream that no longer needs the connection. A blank URL, a status other than 200 or
 * any exception gives null.
 */
package com.welvaren.base.plugin.base.utils;

import com.welvaren.utils.Ut;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs a URL and hands back its whole body as a stream, or null when it cannot be had.
 */
public class UrlStreamLoader {

    public InputStream load(String url) {
        if (Ut.isStringEmpty(url)) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 15 seconds each for connecting and for waiting on reads.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Any other status, e.g. 204 or 404, gives null with no body read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            // The copied bytes stay readable after the finally block disconnects.
            return new ByteArrayInputStream(out.toByteArray());
        } catch (Exception e) {
            // Every failure, including a bad URL or a timeout, is logged and turned into null.
            Ut.logBaseException(e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
