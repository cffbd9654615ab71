/*
 * Supplies the MyCard point-deduction channel's request parameters and pay URL to
 * BaseCachedPayHandler, which uses them to place the order.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.order.BaseCachedPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.product.ProductInfo;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.http.RequestParams;

/**
 * 支付渠道：MyCard 扣点
 * 
 */
public class MyCardKoudianPay extends BaseCachedPayHandler {

	@Override
	protected RequestParams buildPayParams(Context context, WelvarenTradeInfo info, String amount, ProductInfo product, String couponId) {
		RequestParams params = buildBaseParams(info, product);
		params.putParam("pay_type_key", "mycard_koudian");
		// The currency code comes from the area currently selected in PayDataManager, so
		// payment_amount is read in that area's currency.
		params.putParam("currency_code", PayDataManager.getInstance().getCurrentArea().getCurrencyCode());
		params.putParam("payment_amount", amount);
		params.putParam("callback_info", info.callbackInfo);
		params.putParam("coupon_code", couponId);
		// The product's extra info is sent as pay_id; the same field is used as pay_id by the
		// other channels here.
		params.putParam("pay_id", product.getExtraInfo());
		return params;
	}

	@Override
	protected String getPayUrl() {
		return ApiUrls.sMycardKoudianPayUrl;
	}

}
