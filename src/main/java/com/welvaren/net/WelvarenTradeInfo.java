package com.welvaren.net;

/** One purchase as the game gives it to Welvaren.pay. */
public class WelvarenTradeInfo {
    public String roleId;
    public String roleLevel;
    public String serverId;
    public String sku;
    public String callbackInfo;
    public String productName;
    public String productType;
    public String money;
    public String GWPublicKey;
    public String productDescription;
    public boolean isShowMC;
}
