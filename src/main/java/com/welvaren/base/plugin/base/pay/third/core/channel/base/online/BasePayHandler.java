package com.welvaren.base.plugin.base.pay.third.core.channel.base.online;

import android.content.Context;

import com.welvaren.base.plugin.base.pay.third.core.channel.flow.BasePayFlow;
import com.welvaren.base.plugin.base.pay.third.core.product.ProductInfo;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.activity.PayActivityRef;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.http.RequestParams;

/**
 * A channel that pays in one step from the pay screen.
 */
public abstract class BasePayHandler extends BasePayFlow {

    protected abstract RequestParams buildPayParams(Context context, WelvarenTradeInfo tradeInfo, String amount, ProductInfo product, String couponCode);

    /**
     * @param amount the trade's amount in the current area's currency
     */
    public abstract void startPay(Context context, PayActivityRef activityRef, PayView payView, WelvarenTradeInfo tradeInfo,
                                  String amount, ProductInfo product, String couponCode);
}
