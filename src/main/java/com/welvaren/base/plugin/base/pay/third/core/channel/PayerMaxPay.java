/*
 * Builds PayerMax request parameters for BaseRedirectChannel, choosing between the local-currency
 * amount and the trade's original money by the current area's country code.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.order.BaseRedirectChannel;
import com.welvaren.base.plugin.base.pay.third.core.product.ProductInfo;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.http.RequestParams;

/**
 * 支付渠道：payermax
 * 
 */
public class PayerMaxPay extends BaseRedirectChannel {

	@Override
	protected RequestParams buildPayParams(Context context, WelvarenTradeInfo info, String amount, ProductInfo product, String couponId) {
		RequestParams params = buildBaseParams(info, product);
		params.putParam("pay_type_key", "payermax");
		// The same country code that is sent here also selects the amount branch below.
		params.putParam("country", PayDataManager.getInstance().getCurrentArea().getCountryCode());
		// 这些地区按本地币种金额下单，其余地区使用原始金额
		switch (PayDataManager.getInstance().getCurrentArea().getCountryCode()) {
		case "JP":
		case "KR":
		case "TW":
			params.putParam("get_money", amount);
			params.putParam("currency_code", PayDataManager.getInstance().getCurrentArea().getCurrencyCode());
			break;
		default:
			params.putParam("get_money", info.money);
			break;
		}
		// pay_type is filled with the product's original price value.
		params.putParam("pay_type", product.getOriginalPrice());
		params.putParam("callback_info", info.callbackInfo);
		params.putParam("coupon_code", couponId);
		params.putParam("pay_id", product.getExtraInfo());
		return params;
	}

	@Override
	protected String getPayUrl() {
		return ApiUrls.sPayermaxPayUrl;
	}

}
