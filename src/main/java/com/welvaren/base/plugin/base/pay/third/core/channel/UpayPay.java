/*
 * Describes a URL-based payment request: the base parameters plus the channel key, role, callback,
 * original price, amount, coupon and pay id, with sUpayPayUrl as the endpoint.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.online.BaseUrlPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.product.ProductInfo;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.http.RequestParams;

/**
 * Upay支付
 *
 */

public class UpayPay extends BaseUrlPayHandler {
    @Override
    protected RequestParams buildPayParams(Context context, WelvarenTradeInfo tradeInfo, String amount,
                                           ProductInfo info, String couponCode) {
        RequestParams params = buildBaseParams(tradeInfo, info);
        params.putParam("pay_type_key", "upay");
        params.putParam("role_id", tradeInfo.roleId);
        params.putParam("callback_info", tradeInfo.callbackInfo);
        // vendor carries the product's original price, while amount is the value passed in by the
        // caller, and both are sent.
        params.putParam("vendor", info.getOriginalPrice());
        params.putParam("amount", amount);
        params.putParam("coupon_code", couponCode);
        params.putParam("pay_id", info.getExtraInfo());
        return params;
    }

    @Override
    protected String getPayUrl() {
        return ApiUrls.sUpayPayUrl;
    }
}
