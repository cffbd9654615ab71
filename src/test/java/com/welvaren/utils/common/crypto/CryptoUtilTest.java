package com.welvaren.utils.common.crypto;

import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilTest {

    /** The backend stand-in's envelope: the payload encoded with Ut.randomBase64Encrypt in "content". */
    @Test
    public void serverPayloadRoundTripsThroughResultParser() throws Exception {
        JSONObject payload = new JSONObject().put("suid", "1001").put("msg", "登錄成功 ✓");
        String envelope = new JSONObject().put("code", 0)
                .put("content", Ut.randomBase64Encrypt(payload.toString())).toString();
        final JSONObject[] got = new JSONObject[1];
        ResultParser.parseDecodedObjectResult(envelope, new ResultParser.ResultCallback<JSONObject>() {
            @Override public void onSuccess(JSONObject result) { got[0] = result; }
            @Override public void onFailed(String msg, JSONObject obj) { }
            @Override public void onException(Exception e) { throw new AssertionError(e); }
        });
        assertEquals("1001", got[0].getString("suid"));
        assertEquals("登錄成功 ✓", got[0].getString("msg"));

        JSONObject error = new JSONObject().put("code", 2).put("error", Ut.randomBase64Encrypt("密碼錯誤"));
        assertEquals("密碼錯誤", ResultParser.getDecodedMessage(error));
        // plain or broken text is no payload
        assertEquals("", Ut.randomBase64Decrypt("password wrong"));
        assertEquals("", Ut.randomBase64Decrypt(""));
        assertEquals("", Ut.randomBase64Decrypt("9ab"));
    }

    /** How the Google pay core writes and later checks a local order record (security.CryptoUtil). */
    @Test
    public void storedOrderRecordChecks() {
        String key = Ut.getRandomCharAndNum(10);
        String keyChecker = Ut.encodeBase64ToString(new StringBuilder(key).reverse().toString());
        String callbackInfo = "cb|role_9";
        String signature = Ut.md5(Ut.encryptAES("s1" + "u1" + "tok" + callbackInfo, key));
        String storedCallback = Ut.encryptAES(callbackInfo, key);
        assertFalse(storedCallback.contains("role_9"));

        String derived = new StringBuilder(Ut.decodeBase64ToString(keyChecker)).reverse().toString();
        assertEquals(key, derived);
        String decrypted = Ut.decryptAES(storedCallback, derived);
        assertEquals(callbackInfo, decrypted);
        assertEquals(signature, Ut.md5(Ut.encryptAES("s1" + "u1" + "tok" + decrypted, derived)));
        // a changed account field or another key fails the check
        assertNotEquals(signature, Ut.md5(Ut.encryptAES("s1" + "u2" + "tok" + decrypted, derived)));
        assertNotEquals(callbackInfo, Ut.decryptAES(storedCallback, key + "x"));
        assertEquals(32, signature.length());
        assertNull(Ut.encryptAES(null, key));
    }
}
