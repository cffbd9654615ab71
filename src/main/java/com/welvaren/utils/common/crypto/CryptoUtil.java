package com.welvaren.utils.common.crypto;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The server payload encoding (randomBase64Encrypt / randomBase64Decrypt), the AES of stored
 * values and md5.
 */
public class CryptoUtil {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * One digit n (1-9), n random letters or digits, then the Base64 (no line breaks) of the
     * UTF-8 text. null gives "".
     */
    public static String randomBase64Encrypt(String text) {
        if (text == null) {
            return "";
        }
        int n = 1 + RANDOM.nextInt(9);
        return n + randomCharAndNum(n) + Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
    }

    /** The text that randomBase64Encrypt encoded; "" for empty or malformed input. */
    public static String randomBase64Decrypt(String text) {
        if (text == null || text.length() < 2 || text.charAt(0) < '1' || text.charAt(0) > '9') {
            return "";
        }
        int start = 1 + (text.charAt(0) - '0');
        if (start > text.length()) {
            return "";
        }
        try {
            return new String(Base64.decode(text.substring(start), Base64.NO_WRAP), UTF8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * AES-128 (ECB, PKCS5) under the md5 of key, as Base64. The same text and key always give
     * the same result, which the stored-record signatures rely on. null text stays null.
     */
    public static String encryptAes(String text, String key) {
        if (text == null || key == null) {
            return text;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(key));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /** The text that encryptAes gave under the same key; "" for other input or another key. */
    public static String decryptAes(String text, String key) {
        if (text == null || key == null) {
            return text;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key));
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), UTF8);
        } catch (Exception e) {
            return "";
        }
    }

    private static SecretKeySpec aesKey(String key) throws Exception {
        return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(UTF8)), "AES");
    }

    /** Lower-case hex md5 of the UTF-8 text; "" for null. */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String randomCharAndNum(int length) {
        StringBuilder sb = new StringBuilder(Math.max(length, 0));
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
