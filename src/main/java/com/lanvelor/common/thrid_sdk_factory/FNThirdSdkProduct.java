package com.lanvelor.common.thrid_sdk_factory;

/** The order a store plugin is asked to pay. */
public class FNThirdSdkProduct {
    public String productId;
    public String token;
    public String uid;
    public String roleId;
    public String serverId;
    public String callbackInfo;
}
