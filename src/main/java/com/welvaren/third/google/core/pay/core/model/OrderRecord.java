/*
 * A serializable holder. The eight-argument constructor fills the request fields and leaves
 * timestamp, keyChecker and signature null. The eleven-argument one, which OrderDatabase uses on
 * load, fills them all.
 */
package com.welvaren.third.google.core.pay.core.model;

import java.io.Serializable;

/**
 * A Google order: what the pay caller asks for, and the local record kept until the purchase is
 * consumed (callbackInfo then holds the encrypted value, checked with keyChecker and signature).
 */
public class OrderRecord implements Serializable {
    private String productId;
    private String serverId;
    private String uid;
    private String roleId;
    private String roleLevel;
    private String accessToken;
    private String did;
    private String callbackInfo;
    /**
     * Stored as text, like every other field, so no format is enforced here.
     */
    private String timestamp;
    private String keyChecker;
    private String signature;
    /**
     * Not set by any constructor and not stored by OrderDatabase. It stays null until
     * setCurrencyCode.
     */
    private String currencyCode;

    /**
     * Leaves every field null, including those the signature check reads.
     */
    public OrderRecord() {
    }

    /**
     * Delegates with nulls for the three record-only fields. A record built this way has no
     * signature yet.
     */
    public OrderRecord(String productId, String serverId, String uid, String roleId, String roleLevel,
                       String accessToken, String did, String callbackInfo) {
        this(productId, serverId, uid, roleId, roleLevel, accessToken, did, callbackInfo, null, null, null);
    }

    public OrderRecord(String productId, String serverId, String uid, String roleId, String roleLevel,
                       String accessToken, String did, String callbackInfo, String timestamp,
                       String keyChecker, String signature) {
        this.productId = productId;
        this.serverId = serverId;
        this.uid = uid;
        this.roleId = roleId;
        this.roleLevel = roleLevel;
        this.accessToken = accessToken;
        this.did = did;
        this.callbackInfo = callbackInfo;
        this.timestamp = timestamp;
        this.keyChecker = keyChecker;
        this.signature = signature;
    }

    public String getProductId() {
        return productId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getUid() {
        return uid;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getDid() {
        return did;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getKeyChecker() {
        return keyChecker;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * The stored value the record's key is derived from (CryptoUtil.deriveKey).
     */
    public String getSecretSource() {
        return keyChecker;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }
}
