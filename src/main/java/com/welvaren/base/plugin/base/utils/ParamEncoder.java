package com.welvaren.base.plugin.base.utils;

import com.welvaren.utils.Ut;

/**
 * Encodes sensitive request values (names, passwords, card data) and decodes the server's
 * encoded fields, with the project's payload encoding.
 */
public class ParamEncoder {

    public static String encode(String value) {
        return Ut.randomBase64Encrypt(value);
    }

    public static String decode(String value) {
        return Ut.randomBase64Decrypt(value);
    }
}
