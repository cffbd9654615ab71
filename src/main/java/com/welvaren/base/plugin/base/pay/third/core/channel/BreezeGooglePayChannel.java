/*
 * Defines a BasePayChannel that points at a URL kept in ApiUrls and builds its order request on
 * top of buildBaseParams.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.order.BasePayChannel;
import com.welvaren.base.plugin.base.pay.third.core.product.ProductInfo;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.http.RequestParams;

public class BreezeGooglePayChannel extends BasePayChannel {

	@Override
	protected String getPayUrl() {
		return ApiUrls.sBreezeGooglePayUrl;
	}

	@Override
	protected RequestParams buildPayParams(Context context, WelvarenTradeInfo tradeInfo, String money, ProductInfo product, String couponCode) {
		// This channel sends pay_type, filled from product.getOriginalPrice(). Its pay_type_key
		// value is the same one BreezePayChannel sends, so only the endpoint and the base class
		// tell the two apart.
		RequestParams params = buildBaseParams(tradeInfo, product);

		params.putParam("pay_type_key", "breezepay");
		params.putParam("get_money", money);
		params.putParam("currency_code", PayDataManager.getInstance().getCurrentArea().getCurrencyCode());
		params.putParam("pay_type", product.getOriginalPrice());
		params.putParam("callback_info", tradeInfo.callbackInfo);
		params.putParam("coupon_code", couponCode);
		params.putParam("pay_id", product.getExtraInfo());

		return params;
	}

}
