package com.welvaren.base.plugin.base.pay.third.core.channel.flow;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.product.ProductInfo;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.http.RequestParams;

/**
 * Root of every third-party pay channel: the order fields all channel calls share.
 */
public abstract class BasePayFlow {

    /**
     * The common request info with the user's token, plus the trade's role, server and product.
     */
    protected RequestParams buildBaseParams(WelvarenTradeInfo tradeInfo, ProductInfo product) {
        RequestParams params = AppInfo.getInstance().getCommonHttpRequestInfo("", true, true);
        params.putParam("role_id", tradeInfo.roleId);
        params.putParam("role_level", tradeInfo.roleLevel);
        params.putParam("server_id", tradeInfo.serverId);
        params.putParam("product_id", tradeInfo.sku);
        params.putParam("product_name", tradeInfo.productName);
        if (!Ut.isStringEmpty(getPayExtra())) {
            params.putParam("pay_extra", getPayExtra());
        }
        return params;
    }

    protected String getPayExtra() {
        return PayDataManager.getInstance().getPayExtra();
    }
}
