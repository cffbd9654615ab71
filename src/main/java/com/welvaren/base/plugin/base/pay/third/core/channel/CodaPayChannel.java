/*
 * Defines a channel on BaseCachedPayHandler that supplies a URL kept in ApiUrls and builds its
 * order request.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.order.BaseCachedPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.product.ProductInfo;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.http.RequestParams;

public class CodaPayChannel extends BaseCachedPayHandler {

	@Override
	protected String getPayUrl() {
		return ApiUrls.sCodapayPayUrl;
	}

	@Override
	protected RequestParams buildPayParams(Context context, WelvarenTradeInfo tradeInfo, String money, ProductInfo product, String couponCode) {
		// Adds several fields to the buildBaseParams result: the key, the amount, the current
		// area's currency, pay_type from getOriginalPrice, callback info, the coupon code and
		// pay_id from getExtraInfo. tradeInfo, product and the current area must be non-null.
		RequestParams params = buildBaseParams(tradeInfo, product);

		params.putParam("pay_type_key", "codapay");
		params.putParam("get_money", money);
		params.putParam("currency_code", PayDataManager.getInstance().getCurrentArea().getCurrencyCode());
		params.putParam("pay_type", product.getOriginalPrice());
		params.putParam("callback_info", tradeInfo.callbackInfo);
		// couponCode is passed through as the caller gives it.
		params.putParam("coupon_code", couponCode);
		params.putParam("pay_id", product.getExtraInfo());

		return params;
	}

}
