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

public class MycardBillingPayChannel extends BaseCachedPayHandler {

	@Override
	protected String getPayUrl() {
		return ApiUrls.sMycardBillingPayUrl;
	}

	@Override
	protected RequestParams buildPayParams(Context context, WelvarenTradeInfo tradeInfo, String money, ProductInfo product,
										   String couponCode) {
		// tradeInfo, product and the current area must be non-null, since each is dereferenced
		// while the fields are added.
		RequestParams params = buildBaseParams(tradeInfo, product);
		params.putParam("pay_type_key", "mycard_billing");
		params.putParam("currency_code", PayDataManager.getInstance().getCurrentArea().getCurrencyCode());
		// The amount goes under payment_amount, not get_money as in most sibling channels, and no
		// pay_type is sent.
		params.putParam("payment_amount", money);
		params.putParam("callback_info", tradeInfo.callbackInfo);
		params.putParam("coupon_code", couponCode);
		params.putParam("pay_id", product.getExtraInfo());

		return params;

	}

}
