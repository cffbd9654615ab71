/*
 * Defines a channel on BaseCachedPayHandler whose order request depends on the product's discount
 * type.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.order.BaseCachedPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.product.ProductInfo;
import com.welvaren.base.plugin.base.pay.third.core.type.DiscountType;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.http.RequestParams;

public class E2pPayChannel extends BaseCachedPayHandler {

	@Override
	protected String getPayUrl() {
		return ApiUrls.sE2pPayUrl;
	}

	@Override
	protected RequestParams buildPayParams(Context context, WelvarenTradeInfo tradeInfo, String money, ProductInfo product, String couponCode) {
		RequestParams params = buildBaseParams(tradeInfo, product);
		params.putParam("pay_type_key", "razer");
		// Amount and currency are sent only for DiscountType.NORMAL. For example, a NORMAL product
		// with money "4.99" gets get_money "4.99" plus the current area's currency code, while any
		// other discount type gets neither key from this method.
		if (product.getDiscountType() == DiscountType.NORMAL) {
			params.putParam("get_money", money);
			params.putParam("currency_code", PayDataManager.getInstance().getCurrentArea().getCurrencyCode());
		}
		params.putParam("callback_info", tradeInfo.callbackInfo);
		// Here getOriginalPrice fills channel_id rather than pay_type.
		params.putParam("channel_id", product.getOriginalPrice());
		params.putParam("coupon_code", couponCode);
		params.putParam("pay_id", product.getExtraInfo());

		return params;
	}

}
