/*
 * Checks how ResultParser reads the server's JSON envelope, using Outcome, a callback that records
 * which of onSuccess, onFailed or onException fired and with what arguments. Payload strings are
 * built with Ut.randomBase64Encrypt, so the decoding parsers get input in the form they read. The
 * first test covers which codes count as success, success codes passed in by the caller, and empty
 * and non-JSON bodies. The second covers which envelope field the payload comes from and which
 * parsers decode it.
 */
package com.welvaren.utils.business;

import com.welvaren.utils.Ut;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The server envelope: code or error_code, "0"/"1" success, payload in content, result or error. */
@RunWith(RobolectricTestRunner.class)
public class ResultParserTest {

    /**
     * kind stays null when no callback fires, so an assertion on kind also catches a parser that
     * reports nothing.
     */
    private static class Outcome<T> implements ResultParser.ResultCallback<T> {
        String kind;
        T result;
        String msg;
        JSONObject obj;

        @Override
        public void onSuccess(T result) {
            kind = "success";
            this.result = result;
        }

        @Override
        public void onFailed(String msg, JSONObject obj) {
            kind = "failed";
            this.msg = msg;
            this.obj = obj;
        }

        @Override
        public void onException(Exception e) {
            kind = "exception";
        }
    }

    /**
     * The optional codes are passed through; with none given, the assertions show that both "1"
     * and 0 count as success.
     */
    private static Outcome<String> parseString(String body, String... codes) {
        Outcome<String> o = new Outcome<>();
        ResultParser.parseStringResult(body, o, codes);
        return o;
    }

    private static String enc(String s) {
        return Ut.randomBase64Encrypt(s);
    }

    @Test
    public void codeAndSuccessRules() throws Exception {
        assertEquals("ok", parseString("{\"code\":\"1\",\"content\":\"" + enc("ok") + "\"}").result);
        // An empty "code" falls back to error_code 0, and the payload is read from "result"
        // instead of "content".
        assertEquals("ok", parseString("{\"code\":\"\",\"error_code\":0,\"result\":\"" + enc("ok") + "\"}").result);

        // A failure code sends the decoded "error" text as the message, along with the whole
        // envelope, so the code can still be read from it.
        Outcome<String> failed = parseString("{\"code\":\"1001\",\"error\":\"" + enc("bad password") + "\"}");
        assertEquals("failed", failed.kind);
        assertEquals("bad password", failed.msg);
        assertEquals("1001", failed.obj.getString("code"));

        // Passing codes replaces the defaults: "1" fails when only "200" is accepted.
        assertEquals("failed", parseString("{\"code\":\"1\"}", "200").kind);
        // "OK" succeeds against "ok", so the code is expected to be compared without regard to
        // case.
        assertEquals("success", parseString("{\"code\":\"OK\"}", "ok").kind);

        // An empty body calls onFailed with a fixed message and a null object, not onException.
        Outcome<String> empty = parseString("");
        assertEquals("result is empty", empty.msg);
        assertNull(empty.obj);
        assertEquals("exception", parseString("<html>").kind);
    }

    @Test
    public void payloadIsReadFromContentResultOrErrorAndDecodedWhereTheParserSaysSo() throws Exception {
        Outcome<JSONObject> decoded = new Outcome<>();
        // "content" decodes to an empty string, and the parser is expected to take the payload
        // from "result" instead.
        ResultParser.parseDecodedObjectResult("{\"code\":0,\"content\":\"" + enc("") + "\",\"result\":\""
                + enc("{\"suid\":\"42\"}") + "\"}", decoded);
        assertEquals("42", decoded.result.getString("suid"));
        assertEquals("密碼錯誤", ResultParser.getDecodedMessage(new JSONObject().put("code", 2).put("error", enc("密碼錯誤"))));
        // plain or broken text is no payload
        assertEquals("", Ut.randomBase64Decrypt("password wrong"));
        assertEquals("", Ut.randomBase64Decrypt("9ab"));

        Outcome<JSONObject> plain = new Outcome<>();
        // parseObjectResult takes "content" as a plain JSON object, with no decoding.
        ResultParser.parseObjectResult("{\"code\":0,\"content\":{\"url\":\"u\"}}", plain);
        assertEquals("u", plain.result.getString("url"));

        Outcome<JSONArray> array = new Outcome<>();
        ResultParser.parseArrayResult("{\"code\":0,\"content\":\"" + enc("[1,2]") + "\"}", array);
        assertEquals(2, array.result.length());

        Outcome<ResultParser.ParseResult> fields = new Outcome<>();
        // Only the listed top-level fields are copied into the result, so "x" is left out.
        ResultParser.parseWithFields("{\"code\":0,\"content\":\"" + enc("m") + "\",\"oauth_token\":\"t\",\"x\":\"y\"}",
                fields, new String[]{"oauth_token", "absent"});
        assertEquals("t", fields.result.getString("oauth_token", ""));
        // A listed field that is missing from the envelope yields the caller's default.
        assertEquals("d", fields.result.getString("absent", "d"));
    }
}
