/*
 * Holds one purchase whose eight fields are all final and set only by the constructor, so it can
 * be shared without copying.
 */
package com.welvaren.third.data;

/**
 * One store purchase as the pay flow hands it to a store entry.
 */
public class PayInfo {
    /**
     * productId names the store product. The other fields tie the purchase to a server, account
     * and role, and token and callbackInfo are carried through.
     */
    private final String productId;
    private final String serverId;
    private final String uid;
    private final String roleId;
    private final String roleLevel;
    private final String token;
    private final String did;
    private final String callbackInfo;

    /**
     * Arguments are stored as given with no null or empty checks, so any getter may return null.
     */
    public PayInfo(String productId, String serverId, String uid, String roleId, String roleLevel,
                   String token, String did, String callbackInfo) {
        this.productId = productId;
        this.serverId = serverId;
        this.uid = uid;
        this.roleId = roleId;
        this.roleLevel = roleLevel;
        this.token = token;
        this.did = did;
        this.callbackInfo = callbackInfo;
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

    public String getToken() {
        return token;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }
}
