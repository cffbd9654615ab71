/*
 * Defines a BasePayChannel whose two overrides name the endpoint, a URL kept in ApiUrls, and build
 * the order request. The request is the buildBaseParams result plus a pay type key, the amount,
 * the current area's currency, callback info, the coupon code and the product's extra info as
 * pay_id.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.order.BasePayChannel;
import com.welvaren.base.plugin.base.pay.third.core.product.ProductInfo;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.http.RequestParams;

/**
 * 支付宝充值
 */
public class AliPayChannel extends BasePayChannel {

	@Override
	protected String getPayUrl() {
		return ApiUrls.sAliPayUrl;
	}

	@Override
	protected RequestParams buildPayParams(Context context, WelvarenTradeInfo tradeInfo, String money, ProductInfo product, String couponCode) {
		// tradeInfo, product and the current area are all dereferenced, so none may be null.
		RequestParams params = buildBaseParams(tradeInfo, product);
		params.putParam("pay_type_key", "alipay");
		params.putParam("get_money", money);
		params.putParam("currency_code", PayDataManager.getInstance().getCurrentArea().getCurrencyCode());
		params.putParam("callback_info", tradeInfo.callbackInfo);
		params.putParam("coupon_code", couponCode);
		params.putParam("pay_id", product.getExtraInfo());
		return params;
	}

}
