/*
 * Rebuilds the local order record check with Ut's helpers: the key is kept as the Base64 of its
 * reversed text, the callback info as its AES encryption under that key, and the signature as the
 * MD5 of the AES encryption of s1, u1, tok and the callback info joined together.
 */
package com.welvaren.utils.common.crypto;

import com.welvaren.utils.Ut;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilTest {

    /** How the Google pay core writes and later checks a local order record (security.CryptoUtil). */
    @Test
    public void storedOrderRecordChecks() {
        String key = Ut.getRandomCharAndNum(10);
        String keyChecker = Ut.encodeBase64ToString(new StringBuilder(key).reverse().toString());
        String callbackInfo = "cb|role_9";
        String signature = Ut.md5(Ut.encryptAES("s1" + "u1" + "tok" + callbackInfo, key));
        String storedCallback = Ut.encryptAES(callbackInfo, key);
        assertFalse(storedCallback.contains("role_9"));

        // Reversing the decoded checker gives the key back, and with that key the callback info
        // and the same signature are recovered.
        String derived = new StringBuilder(Ut.decodeBase64ToString(keyChecker)).reverse().toString();
        assertEquals(key, derived);
        String decrypted = Ut.decryptAES(storedCallback, derived);
        assertEquals(callbackInfo, decrypted);
        assertEquals(signature, Ut.md5(Ut.encryptAES("s1" + "u1" + "tok" + decrypted, derived)));
        // a changed account field or another key fails the check
        assertNotEquals(signature, Ut.md5(Ut.encryptAES("s1" + "u2" + "tok" + decrypted, derived)));
        assertNotEquals(callbackInfo, Ut.decryptAES(storedCallback, key + "x"));
        // An MD5 digest is 16 bytes, which is written here as 32 characters.
        assertEquals(32, signature.length());
        assertNull(Ut.encryptAES(null, key));
    }
}
