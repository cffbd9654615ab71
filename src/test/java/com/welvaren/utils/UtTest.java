/*
 * Checks Ut's query-string helpers: encodeUrl form-encodes a map in its own order,
 * decodeUrlToBundle reads the query back from a path, and parseUrl reads parameters from both the
 * query and the fragment.
 */
package com.welvaren.utils;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UtTest {

    @Test
    public void queryStringsEncodeAndDecode() {
        // LinkedHashMap keeps insertion order, so the expected string can list the parameters in a
        // fixed order.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("redirect_uri", "https://h/cb?a=1&b=2");
        params.put("response_type", "code id_token");
        params.put("empty", null);
        String query = Ut.encodeUrl(params);
        // Spaces become "+", reserved characters are percent-encoded, and the null value becomes
        // "empty=".
        assertEquals("redirect_uri=https%3A%2F%2Fh%2Fcb%3Fa%3D1%26b%3D2&response_type=code+id_token&empty=", query);
        Bundle back = Ut.decodeUrlToBundle("/callback?" + query);
        assertEquals("https://h/cb?a=1&b=2", back.getString("redirect_uri"));
        assertEquals("code id_token", back.getString("response_type"));
        Bundle both = Ut.parseUrl("app://cb?state=s1#access_token=t%2B1");
        assertEquals("s1", both.getString("state"));
        // "%2B" in the fragment is decoded to "+".
        assertEquals("t+1", both.getString("access_token"));
    }
}
