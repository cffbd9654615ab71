/*
 * Supplies PayPal's request parameters and pay URL to BaseCachedPayHandler, which uses them to
 * place the order.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.order.BaseCachedPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.product.ProductInfo;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.http.RequestParams;

/**
 * 支付渠道：paypal
 * 
 */
public class PayPalPay extends BaseCachedPayHandler {

	@Override
	protected RequestParams buildPayParams(Context context, WelvarenTradeInfo info, String amount, ProductInfo product, String couponId) {
		RequestParams params = buildBaseParams(info, product);
		params.putParam("pay_type_key", "paypal");
		// The amount sent is the trade's own money; the amount argument passed to this method is
		// not used.
		params.putParam("amount", info.money);
		params.putParam("callback_info", info.callbackInfo);
		params.putParam("coupon_code", couponId);
		params.putParam("pay_id", product.getExtraInfo());
		// check_vault is "1" when the product reports isExpired() true, otherwise "0".
		params.putParam("check_vault", product.isExpired() ? "1" : "0");
		return params;
	}

	@Override
	protected String getPayUrl() {
		return ApiUrls.sPaypalPayUrl;
	}

}
