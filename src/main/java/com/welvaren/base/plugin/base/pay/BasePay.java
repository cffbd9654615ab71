package com.welvaren.base.plugin.base.pay;

import android.content.Context;
import android.content.DialogInterface;

import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.WelvarenTradeInfo;

/**
 * The pay module that SdkManager creates by reflection (the platform's class, or PayController).
 */
public abstract class BasePay {

    public BasePay() {
    }

    public abstract void init(Context context);

    public abstract void pay(Context context, WelvarenTradeInfo tradeInfo, SsjjPurchaseCallBackListener listener);

    /**
     * The pay call with a cancel listener; the flow is the same as the three-argument pay.
     */
    public void pay(Context context, WelvarenTradeInfo tradeInfo, SsjjPurchaseCallBackListener listener, DialogInterface.OnDismissListener cancelListener) {
        pay(context, tradeInfo, listener);
    }

    public abstract void officialPay(Context context, WelvarenTradeInfo tradeInfo);

    public abstract void realPay(Context context, WelvarenTradeInfo tradeInfo, SsjjPurchaseCallBackListener listener);

    public abstract void release();

    public abstract void setEnterGame(boolean isEnterGame);

    public abstract boolean isShowOfficialPay();

    public abstract boolean isShowThirdPay();

    public abstract void getThirdPayServerConfig(Context context);

    protected abstract void showSelectPayWayDialog(Context context, WelvarenTradeInfo tradeInfo);

    public abstract void onStart();

    public abstract void checkOrder(Context context);
}
