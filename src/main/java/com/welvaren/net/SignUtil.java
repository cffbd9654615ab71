/*
 * Verifies content against an RSA signature using an embedded public key, and saves and reads back
 * the last signature per user name in private shared preferences under the key "signature_" plus
 * the name.
 */
package com.welvaren.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvaren.net.util.codec.RsaVerifier;

/**
 * 类说明
 * @Description: SignUtil 签名工具
 */
public final class SignUtil {
    /**
     * 验证签名
     */
    public static boolean check(String content, String signature) {
        // Base64-encoded public key passed unchanged to RsaVerifier.
        String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDOCQX+KNGjDiMrGrLVz2Cwc3cpAWj/NAuBHDuB6AfBmP4F82tQbQcAI0iDgDbUVOSc79PvddW/zeLv03fnvj8plbqAFDhOIKbfujjH1EXGsEQfIsJ1q6dReLzjOxG+v8QDCK6FNp00RWjagy+0nF/6qBtKeyMCdlLJrUX5AnnAhwIDAQAB";
        boolean result = RsaVerifier.verify(content, signature, publicKey);
        return result;
    }

    /**
     * 获得上次保存的签名
     */
    public static String get(Context context, String uname) {
        SharedPreferences settings = context.getSharedPreferences("ssjj_signature", Context.MODE_PRIVATE);
        // Returns "" when no signature has been saved for this user.
        return settings.getString("signature_" + uname, "");
    }

    /**
     * 保存本次签名
     */
    public static void save(Context context, String uname, String signature) {
        SharedPreferences settings = context.getSharedPreferences("ssjj_signature", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("signature_" + uname, signature);
        // commit writes synchronously; its boolean result is not checked.
        editor.commit();
    }
}
