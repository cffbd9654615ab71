/*
 * Defines a channel on BaseCachedPayHandler whose order request varies with the product's discount
 * type and label.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.order.BaseCachedPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.product.ProductInfo;
import com.welvaren.base.plugin.base.pay.third.core.type.DiscountType;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.http.RequestParams;

public class GmolPayChannel extends BaseCachedPayHandler {

	@Override
	protected String getPayUrl() {
		return ApiUrls.sGmolPayUrl;
	}

	@Override
	protected RequestParams buildPayParams(Context context, WelvarenTradeInfo tradeInfo, String money, ProductInfo product, String couponCode) {
		RequestParams params = buildBaseParams(tradeInfo, product);

		params.putParam("pay_type_key", "razer");
		// This channel names its fields payment_channel_id, amount and currencyCode, where most
		// sibling channels use pay_type, get_money and currency_code.
		params.putParam("payment_channel_id", product.getOriginalPrice());
		// Amount and currency are added only for DiscountType.NORMAL, and any other discount type
		// sends neither.
		if (product.getDiscountType() == DiscountType.NORMAL) {
			params.putParam("amount", money);
			params.putParam("currencyCode", PayDataManager.getInstance().getCurrentArea().getCurrencyCode());
		}
		params.putParam("callback_info", tradeInfo.callbackInfo);
		// big_channel is added only when Ut.isStringEmpty reports the label as non-empty;
		// otherwise the key is absent rather than empty. With no braces, the if covers just the
		// next statement.
		if (!Ut.isStringEmpty(product.getLabel()))
			params.putParam("big_channel", product.getLabel());
		params.putParam("coupon_code", couponCode);
		params.putParam("pay_id", product.getExtraInfo());

		return params;
	}

}
