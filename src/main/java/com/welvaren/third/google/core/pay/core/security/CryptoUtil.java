package com.welvaren.third.google.core.pay.core.security;

import com.welvaren.third.google.core.pay.core.model.OrderRecord;
import com.welvaren.utils.Ut;

import java.security.SecureRandom;

/**
 * Keys of the local order records: each record gets a random key, kept in its keyChecker, that
 * encrypts its callback info and signs its account fields.
 */
public class CryptoUtil {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    public static String randomKey(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static String buildKeyChecker(String key) {
        return Ut.encodeBase64ToString(new StringBuilder(key).reverse().toString());
    }

    public static String deriveKey(String keyChecker) {
        if (Ut.isStringEmpty(keyChecker)) {
            return "";
        }
        return new StringBuilder(Ut.decodeBase64ToString(keyChecker)).reverse().toString();
    }

    /**
     * True when the record's signature matches its account fields under this key, as written by
     * the pay core when it saved the record.
     */
    public static boolean verifyRecord(String key, OrderRecord order) {
        if (Ut.isStringEmpty(key) || order == null || Ut.isStringEmpty(order.getSignature())) {
            return false;
        }
        String callbackInfo = Ut.decryptAES(order.getCallbackInfo(), key);
        String sign = Ut.md5(Ut.encryptAES(order.getServerId() + order.getUid() + order.getAccessToken() + callbackInfo, key));
        return order.getSignature().equals(sign);
    }
}
