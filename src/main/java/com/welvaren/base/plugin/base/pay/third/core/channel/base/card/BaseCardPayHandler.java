/*
 * Abstract card channel that adds one entry point taking the entered card number and password
 * along with the trade and product; the shared order fields come from BasePayFlow.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel.base.card;

import android.content.Context;

import com.welvaren.base.plugin.base.pay.third.core.channel.flow.BasePayFlow;
import com.welvaren.base.plugin.base.pay.third.core.product.ProductInfo;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.activity.PayActivityRef;
import com.welvaren.net.WelvarenTradeInfo;

/**
 * A prepaid-card channel: the pay screen asks for the card number and password first.
 */
public abstract class BaseCardPayHandler extends BasePayFlow {

    /**
     * The card number and password arrive as raw strings; any checks on them are up to the
     * subclass.
     */
    public abstract void startCardPay(Context context, PayActivityRef activityRef, PayView payView,
                                      String cardNumber, String cardPassword, WelvarenTradeInfo tradeInfo, ProductInfo product);
}
