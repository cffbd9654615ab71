/*
 * Holds one recharge report's fields as strings, plus one instance shared across the process.
 * Callers fill the shared instance through chained setters that each return this. They then read
 * it directly with getInstance, or take an independent snapshot with copyInstance.
 * DcsReporter.fillPaymentParams reads such an object field by field when it builds a request.
 * reset swaps in a fresh object with default values instead of clearing fields, so anyone still
 * holding the old instance keeps its old values. All fields start as empty strings except
 * payGuidance, which starts as "0".
 */
package com.welvaren.utils.business.report.dcs;

/**
 * 充值数据信息类
 * 用于封装充值相关的业务数据
 */
public class CzDataInfo {

    /**
     * Every field is a String, amounts included, so values are sent exactly as the caller
     * formatted them. No numeric parsing or validation happens here.
     */
    private String payWayId = "";
    private String payType = "";
    /**
     * Defaults to "0" rather than empty, so a new or reset instance still carries a pay guidance
     * value.
     */
    private String payGuidance = "0";
    /**
     * Written only through setChannelApproach, so it holds one of the ChannelApproach values
     * unless left at its default.
     */
    private String channelApproach = "";
    private String storeArea = "";
    private String reserved = "";

    private String roleId = "";
    private String serverId = "";

    private String productType = "";
    private String productId = "";
    private String productName = "";

    /**
     * Not sent as a parameter of its own; fillPaymentParams folds it into the extend_data JSON
     * under the key callback_info.
     */
    private String callback = "";
    private String getMoney = "";
    private String bfDiscountGetMoney = "";
    private String currencyCode = "";

    /**
     * Sent as original_p_amount and original_p_currency next to get_money and currency_code. The
     * two pairs are independent strings, and nothing here checks that they agree.
     */
    private String originalPaymentAmount = "";
    private String originalPaymentCurrency = "";
    
    /**
     * Volatile so that a thread reading it outside the lock in ensureInstance sees a fully
     * constructed object once another thread publishes it.
     */
    private static volatile CzDataInfo instance = null;

    /**
     * 重置实例
     */
    public static void reset() {
        // Replaces the shared instance under the same class lock that ensureInstance uses, so a
        // concurrent lazy creation cannot overwrite the new one. References obtained earlier still
        // point at the old object and its values.
        synchronized (CzDataInfo.class) {
            instance = new CzDataInfo();
        }
    }

    /**
     * 复制实例
     * @return 复制的实例
     */
    public static CzDataInfo copyInstance() {
        // Returns a snapshot: later setter calls on the shared instance do not change the returned
        // object, and changes to the returned object do not reach the shared one.
        return ensureInstance().copy();
    }

    /**
     * 获取实例
     * @return 实例
     */
    public static CzDataInfo getInstance() {
        // Returns the live shared object, so setters called on the result change what every later
        // getInstance or copyInstance caller sees.
        return ensureInstance(); 
    }

    /**
     * 确保实例不为空
     * @return 实例
     */
    private static CzDataInfo ensureInstance() {
        // Double-checked locking: the first check skips the lock once an instance exists. The
        // second check, inside the lock, stops two threads that both saw null from each creating
        // an instance.
        if (instance == null) {
            synchronized (CzDataInfo.class) {
                if (instance == null) {
                    instance = new CzDataInfo();
                }
            }
        }
        return instance;
    }

    /**
     * 设置购买渠道：main_stream、direct_stream、others
     * @param val 值
     * @return this
     */
    public CzDataInfo setChannelApproach(ChannelApproach val) {
        // Stores the enum's string form, e.g. MAIN_STREAM becomes "main_stream". Passing null
        // throws NullPointerException here.
        this.channelApproach = val.getValue();
        return this;
    }

    /**
     * 设置支付渠道id
     * @param val 值
     * @return this
     */
    public CzDataInfo setPayWayId(String val) {
        // Setters store the argument as given, without checks. fillPaymentParams later leaves out
        // any field that Ut.isStringEmpty reports as empty.
        this.payWayId = val;
        return this;
    }

    /**
     * 设置充值发起产品
     * @param val 值
     * @return this
     */
    public CzDataInfo setPayType(String val) {
        this.payType = val;
        return this;
    }

    /**
     * 设置用户充值方式；默认为0
     * @param val 值
     * @return this
     */
    public CzDataInfo setPayGuidance(String val) {
        this.payGuidance = val;
        return this;
    }

    /**
     * 设置角色注册所在区
     * @param val 值
     * @return this
     */
    public CzDataInfo setStoreArea(String val) {
        this.storeArea = val;
        return this;
    }

    /**
     * 设置角色id
     * @param val 值
     * @return this
     */
    public CzDataInfo setRoleId(String val) {
        this.roleId = val;
        return this;
    }

    /**
     * 设置游戏服务器id
     * @param val 值
     * @return this
     */
    public CzDataInfo setServerId(String val) {
        this.serverId = val;
        return this;
    }

    /**
     * 设置产品类型
     * @param val 值
     * @return this
     */
    public CzDataInfo setProductType(String val) {
        this.productType = val;
        return this;
    }

    /**
     * 设置产品id
     * @param val 值
     * @return this
     */
    public CzDataInfo setProductId(String val) {
        this.productId = val;
        return this;
    }

    /**
     * 设置充值项名称
     * @param val 值
     * @return this
     */
    public CzDataInfo setProductName(String val) {
        this.productName = val;
        return this;
    }

    /**
     * 自定义回调信息
     * @param val 值
     * @return this
     */
    public CzDataInfo setCallback(String val) {
        this.callback = val;
        return this;
    }

    /**
     * 设置充值获得金额
     * @param val 值
     * @return this
     */
    public CzDataInfo setGetMoney(String val) {
        this.getMoney = val;
        return this;
    }

    /**
     * 折扣前获得的金额
     * @param val 值
     * @return this
     */
    public CzDataInfo setBfDiscountGetMoney(String val) {
        this.bfDiscountGetMoney = val;
        return this;
    }

    /**
     * 设置充值货币代码
     * @param val 值
     * @return this
     */
    public CzDataInfo setCurrencyCode(String val) {
        this.currencyCode = val;
        return this;
    }

    /**
     * 设置原始支付金额
     * @param val 值
     * @return this
     */
    public CzDataInfo setOriginalPaymentAmount(String val) {
        this.originalPaymentAmount = val;
        return this;
    }

    /**
     * 设置原始支付币种
     * @param val 值
     * @return this
     */
    public CzDataInfo setOriginalPaymentCurrency(String val) {
        this.originalPaymentCurrency = val;
        return this;
    }

    /**
     * 获取支付渠道id
     * @return 支付渠道id
     */
    public String getPayWayId() {
        return payWayId;
    }

    /**
     * 获取充值发起产品
     * @return 充值发起产品
     */
    public String getPayType() {
        return payType;
    }

    /**
     * 获取用户充值方式
     * @return 用户充值方式
     */
    public String getPayGuidance() {
        return payGuidance;
    }

    /**
     * 获取购买渠道
     * @return 购买渠道
     */
    public String getChannelApproach() {
        return channelApproach;
    }

    /**
     * 获取角色注册所在区
     * @return 角色注册所在区
     */
    public String getStoreArea() {
        return storeArea;
    }

    /**
     * 获取角色id
     * @return 角色id
     */
    public String getRoleId() {
        return roleId;
    }

    /**
     * 获取游戏服务器id
     * @return 游戏服务器id
     */
    public String getServerId() {
        return serverId;
    }

    /**
     * 获取产品类型
     * @return 产品类型
     */
    public String getProductType() {
        return productType;
    }

    /**
     * 获取产品id
     * @return 产品id
     */
    public String getProductId() {
        return productId;
    }

    /**
     * 获取充值项名称
     * @return 充值项名称
     */
    public String getProductName() {
        return productName;
    }

    /**
     * 获取自定义回调信息
     * @return 自定义回调信息
     */
    public String getCallback() {
        return callback;
    }

    /**
     * 获取充值获得金额
     * @return 充值获得金额
     */
    public String getGetMoney() {
        return getMoney;
    }

    /**
     * 获取折扣前获得的金额
     * @return 折扣前获得的金额
     */
    public String getBfDiscountGetMoney() {
        return bfDiscountGetMoney;
    }

    /**
     * 获取充值货币代码
     * @return 充值货币代码
     */
    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * 获取原始支付金额
     * @return 原始支付金额
     */
    public String getOriginalPaymentAmount() {
        return originalPaymentAmount;
    }

    /**
     * 获取原始支付币种
     * @return 原始支付币种
     */
    public String getOriginalPaymentCurrency() {
        return originalPaymentCurrency;
    }
    
    /**
     * 复制当前实例
     * @return 复制的实例
     */
    public CzDataInfo copy() {
        // Copies field by field. Every field is an immutable String, so the copy shares no mutable
        // state with this instance. A newly added field has to be copied here too, or copies carry
        // its default instead.
        CzDataInfo copy = new CzDataInfo();
        copy.payWayId = this.payWayId;
        copy.payType = this.payType;
        copy.payGuidance = this.payGuidance;
        copy.channelApproach = this.channelApproach;
        copy.storeArea = this.storeArea;

        copy.roleId = this.roleId;
        copy.serverId = this.serverId;

        copy.productType = this.productType;
        copy.productId = this.productId;
        copy.productName = this.productName;

        copy.callback = this.callback;
        copy.getMoney = this.getMoney;
        copy.bfDiscountGetMoney = this.bfDiscountGetMoney;
        copy.currencyCode = this.currencyCode;

        copy.originalPaymentAmount = this.originalPaymentAmount;
        copy.originalPaymentCurrency = this.originalPaymentCurrency;
        return copy;
    }

    @Override
    public String toString() {
        // Renders each field as name='value' in declaration order, e.g. payGuidance='0' for a new
        // instance.
        return "CzDataInfo{" +
                "payWayId='" + payWayId + "'" +
                ", payType='" + payType + "'" +
                ", payGuidance='" + payGuidance + "'" +
                ", channelApproach='" + channelApproach + '\'' +
                ", storeArea='" + storeArea + '\'' +
                ", roleId='" + roleId + '\'' +
                ", serverId='" + serverId + '\'' +
                ", productType='" + productType + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", callback='" + callback + '\'' +
                ", getMoney='" + getMoney + '\'' +
                ", bfDiscountGetMoney='" + bfDiscountGetMoney + '\'' +
                ", currencyCode='" + currencyCode + '\'' +
                ", originalPaymentAmount='" + originalPaymentAmount + '\'' +
                ", originalPaymentCurrency='" + originalPaymentCurrency + '\'' +
                '}';
    }
    
    /**
     * Purchase channel choices. Each constant carries the exact string written into
     * channelApproach, and toString returns that string instead of the constant name.
     */
    public enum ChannelApproach {
        MAIN_STREAM("main_stream"),
        DIRECT_STREAM("direct_stream"),
        OTHERS("others"),
        EMPTY("");

        private final String value;

        ChannelApproach(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
