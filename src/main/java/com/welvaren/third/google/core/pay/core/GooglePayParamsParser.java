/*
 * Fills a purchase-verification request with the account, server and authorization values it
 * needs, and tags it with a parseStatus trail of digits recording which branch each step took.
 * parseParams first looks up a locally stored order by id. If one exists, its verified fields are
 * added and its own uid, server id and token become the fallbacks; otherwise the caller's values
 * are the fallbacks. fillAccountParams then prefers the ids carried in the purchase's account
 * identifiers and falls back to those values where the ids are empty. The return value tells the
 * caller which source supplied the fallbacks.
 */
package com.welvaren.third.google.core.pay.core;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.welvaren.third.google.core.pay.core.model.OrderRecord;
import com.welvaren.third.google.core.pay.core.db.OrderDatabase;
import com.welvaren.third.google.core.pay.core.security.CryptoUtil;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.core.model.HttpRequest;

public class GooglePayParamsParser {

    /**
     * Static, so all callers share it. parseParams clears it before each parse, and
     * fillAccountParams writes it into the request as parseStatus at the end.
     */
    private static String parseLog = "";
    public static int parseParams(Context context, Purchase purchase, String orderId, HttpRequest request, String uid, String serverId, String accessToken) {
        parseLog = "";

        // Returns 0 when a stored order with this id exists in the local database and 2 when none
        // does.
        OrderRecord order = OrderDatabase.getInstance(context).getOrder(orderId);
        if (order != null) {
            Ut.logCommonI("GooglePayParamsParser", "存在本地缓存，解析本地数据");
            // Adds the stored order's fields only if its record passes verification in
            // fillOrderParams.
            fillOrderParams(order, request);
        }
        if (order != null) {
            parseLog += "1";
            // The stored order's uid, server id and token become the fallbacks here, whether or
            // not its record passed verification. fillAccountParams runs afterwards and may write
            // uid, server_id and Authorization again.
            fillAccountParams(context, purchase, request,
                    order.getUid(), order.getServerId(), order.getAccessToken());
            return 0;
        } else {
            parseLog += "2";
            fillAccountParams(context, purchase, request, uid, serverId, accessToken);
            return 2;
        }
    }

    private static void fillAccountParams(Context context, Purchase purchase, HttpRequest request, String uid, String serverId, String accessToken) {
        // The trail records 1 when the purchase carries account identifiers and 2 when it does
        // not; with none, the fallback uid, server id and token are used as they are.
        if (purchase.getAccountIdentifiers() != null) {
            parseLog += "1";
            String obfuscatedAccountId=null;
            String obfuscatedProfileId=null;
            if(purchase.getAccountIdentifiers().getObfuscatedAccountId()!=null){
                // The account id is Base64-decoded before it is parsed, while the profile id is
                // used as it is.
                obfuscatedAccountId=Ut.decodeBase64ToString(purchase.getAccountIdentifiers().getObfuscatedAccountId());
            }
            obfuscatedProfileId=purchase.getAccountIdentifiers().getObfuscatedProfileId();
            // When both ids are empty the fallback values are used, just as when the identifiers
            // are absent.
            if (Ut.isStringEmpty(obfuscatedAccountId) && Ut.isStringEmpty(obfuscatedProfileId)) {
                parseLog += "2";
                if (!Ut.isStringEmpty(uid)) {
                    request.getParams().putString("uid", uid);
                }
                if (!Ut.isStringEmpty(serverId)) {
                    request.getParams().putString("server_id", serverId);
                    request.getParams().putString("serverId",serverId);
                }
                if (!Ut.isStringEmpty(accessToken)) {
                    request.getHeaders().put("Authorization", "OAuth " + accessToken);
                }
            } else {
                parseLog += "1";
                Ut.logCommonI("GooglePayParamsParser", "Purchase obfuscatedAccountId() = " + obfuscatedAccountId);
                Ut.logCommonI("GooglePayParamsParser", "Purchase ObfuscatedProfileId() = " + obfuscatedProfileId);
                if (!Ut.isStringEmpty(obfuscatedAccountId)) {
                    parseLog += "3";
                    // The decoded account id is split on double underscores. For u__123s__9 the
                    // parts are u, 123s and 9. The first part ends with u, so uid is 123s without
                    // its last character, giving 123. The second part ends with s, so server_id
                    // and serverId become 9. An id without __ adds neither, and in that case the
                    // fallback uid and server id are not used.
                    if (obfuscatedAccountId.contains("__")) {
                        parseLog += "1";
                        String[] split = obfuscatedAccountId.split("__");
                        int lastIndex = split.length - 1;
                        if (lastIndex >= 1) {
                            if (split[0].endsWith("u")) {
                                parseLog += "1";
                                request.getParams().putString("uid", split[1].substring(0, split[1].length() - 1));
                                Ut.logCommonI("GooglePayParamsParser", "uid = " + split[1].substring(0, split[1].length() - 1));
                            } else {
                                parseLog += "2";
                            }
                        }
                        if (lastIndex >= 2) {
                            if (split[1].endsWith("s")) {
                                parseLog += "1";
                                request.getParams().putString("server_id", split[2]);
                                request.getParams().putString("serverId",split[2]);
                                Ut.logCommonI("GooglePayParamsParser", "server_id = " + split[2]);
                            } else {
                                parseLog += "2";
                            }
                        }
                    } else {
                        parseLog += "2";
                    }
                } else {
                    // obfuscatedAccountId 不存在
                    parseLog += "4";
                    if (!Ut.isStringEmpty(uid)) {
                        request.getParams().putString("uid", uid);
                    }
                    if (!Ut.isStringEmpty(serverId)) {
                        request.getParams().putString("server_id", serverId);
                        request.getParams().putString("serverId",serverId);
                    }
                }
                // A profile id in UUID format sets nothing, so this step adds no Authorization
                // header. Otherwise its first 32 characters are the OAuth token and the rest is
                // callback_info: a 40-character id gives a 32-character token and 8 characters of
                // callback_info. A shorter id is logged as an error and sent whole as the token.
                if (!Ut.isStringEmpty(obfuscatedProfileId)) {
                    parseLog += "3";
                    if (Ut.isUuidFormat(obfuscatedProfileId)) {
                        parseLog += "3"; 
                    } else {
                        parseLog += "1";
                        if (obfuscatedProfileId.length() >= 32) {
                            parseLog += "1";
                            String oauthToken = obfuscatedProfileId.substring(0, 32);
                            String callbackInfo = obfuscatedProfileId.substring(32);
                            request.getHeaders().put("Authorization", "OAuth " + oauthToken);
                            request.getParams().putString("callback_info", callbackInfo);
                            Ut.logCommonI("GooglePayParamsParser", "callback_info = " + callbackInfo);
                            Ut.logCommonI("GooglePayParamsParser", "oauth_token = ***");
                        } else {
                            parseLog += "2";
                            Ut.logBaseE("GooglePayParamsParser", "obfuscatedProfileId解析异常，值为：" + obfuscatedProfileId);
                            request.getHeaders().put("Authorization", "OAuth " + obfuscatedProfileId);
                        }
                    }
                } else {
                    // Only when the profile id is empty does the fallback access token supply the
                    // Authorization header.
                    parseLog += "4";
                    if (!Ut.isStringEmpty(accessToken)) {
                        request.getHeaders().put("Authorization", "OAuth " + accessToken);
                    }
                }
            }
        } else {
            parseLog += "2";
            if (!Ut.isStringEmpty(uid)) {
                request.getParams().putString("uid", uid);
            }
            if (!Ut.isStringEmpty(serverId)) {
                request.getParams().putString("server_id", serverId);
                request.getParams().putString("serverId",serverId);
            }
            if (!Ut.isStringEmpty(accessToken)) {
                request.getHeaders().put("Authorization", "OAuth " + accessToken);
            }
        }
        // Worked trail: stored order found (1), identifiers present (1), ids not both empty (1),
        // account id set (3), contains __ (1), u marker (1), s marker (1), profile id set (3), not
        // a UUID (1), at least 32 characters (1). Together these give 1113111311.
        request.getParams().putString("parseStatus", parseLog);
    }

    private static void fillOrderParams(OrderRecord order, HttpRequest request) {
        // 校验本地订单
        String secretKey = CryptoUtil.deriveKey(order.getSecretSource());
        // A record that fails verification adds none of its fields to the request; only an error
        // naming its product id is logged.
        if (!CryptoUtil.verifyRecord(secretKey, order)) {
            Ut.logBaseE("GooglePayParamsParser", "本地数据库参数校验失败！productId：" + order.getProductId());
            return;
        }
        // 校验成功，解密并填充数据
        request.getParams().putString("uid",  order.getUid());
        request.getParams().putString("role_id", order.getRoleId());
        request.getParams().putString("roleLevel", order.getRoleLevel());
        request.getParams().putString("server_id", order.getServerId());
        request.getParams().putString("serverId",order.getServerId());
        String encryptedCallback = order.getCallbackInfo();
        // callback_info is stored AES-encrypted and is decrypted with the derived key before it is
        // sent.
        request.getParams().putString("callback_info", Ut.decryptAES(encryptedCallback, secretKey));
        request.getHeaders().put("Authorization", "OAuth " + order.getAccessToken());
    }
}
