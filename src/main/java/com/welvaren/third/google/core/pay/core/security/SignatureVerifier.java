package com.welvaren.third.google.core.pay.core.security;

import com.welvaren.net.util.codec.RsaVerifier;

/**
 * Checks a Play purchase: signedData must carry an SHA1withRSA signature made with the key
 * whose X.509 form, in Base64, is the game's public key.
 */
public class SignatureVerifier {
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        return RsaVerifier.verify(signedData, signature, base64PublicKey);
    }
}
