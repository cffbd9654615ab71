/*
 * Maps a config name to a pay channel and each channel to its pay flow. of() finds the constant by
 * its name in any letter case, and newFlow() builds that channel's flow object, which
 * ThirdPayActivity drives as a BasePayFlow. The two steps share no state, and each newFlow() call
 * returns a new instance.
 */
package com.welvaren.base.plugin.base.pay.third.core.model;

import com.welvaren.base.plugin.base.pay.third.core.channel.AdyenPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.AliCardPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.AliPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.BreezeGooglePayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.BreezePayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.CardPay;
import com.welvaren.base.plugin.base.pay.third.core.channel.CodaPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.E2pPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.EbanxPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.FuntapPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.GmolPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.MyCardInGamePay;
import com.welvaren.base.plugin.base.pay.third.core.channel.MyCardKoudianPay;
import com.welvaren.base.plugin.base.pay.third.core.channel.MycardBillingPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.NaverPay;
import com.welvaren.base.plugin.base.pay.third.core.channel.PayPalPay;
import com.welvaren.base.plugin.base.pay.third.core.channel.PayerMaxPay;
import com.welvaren.base.plugin.base.pay.third.core.channel.PlatCoinPay;
import com.welvaren.base.plugin.base.pay.third.core.channel.UpayPay;
import com.welvaren.base.plugin.base.pay.third.core.channel.WelcomePay;
import com.welvaren.base.plugin.base.pay.third.core.channel.XsollaPay;
import com.welvaren.base.plugin.base.pay.third.core.channel.flow.BasePayFlow;

/**
 * The third-party pay channels; the pay config names one per product by its lower-case name.
 */
public enum PayChannel {
    /**
     * of() looks only at the constant names, so their order here changes nothing in lookup. A
     * constant added here without its own case in newFlow() gets a CardPay flow from the default
     * branch.
     */
    ADYEN, ALIPAY, ALICARD, BREEZE, BREEZE_GOOGLE, CODA, E2P, EBANX, FUNTAP, GMOL, MYCARD_BILLING,
    MYCARD_KOUDIAN, MYCARD_INGAME, NAVER, PAYPAL, PAYERMAX, UPAY, WELCOME, XSOLLA, PLAT_COIN, CARD;

    /**
     * @return the channel of that config name, or null when there is none
     */
    public static PayChannel of(String name) {
        // Linear scan with equalsIgnoreCase, so "mycard_billing" or "MyCard_Billing" both give
        // MYCARD_BILLING. A null name never matches, because equalsIgnoreCase(null) is false, so
        // it ends in the null return.
        for (PayChannel channel : values()) {
            if (channel.name().equalsIgnoreCase(name)) return channel;
        }
        return null;
    }

    /**
     * Builds a new flow object on every call, so a pay started again through ThirdPayActivity's
     * retry gets a fresh flow rather than the earlier attempt's.
     */
    public BasePayFlow newFlow() {
        switch (this) {
            case ADYEN: return new AdyenPayChannel();
            case ALIPAY: return new AliPayChannel();
            case ALICARD: return new AliCardPayChannel();
            case BREEZE: return new BreezePayChannel();
            case BREEZE_GOOGLE: return new BreezeGooglePayChannel();
            case CODA: return new CodaPayChannel();
            case E2P: return new E2pPayChannel();
            case EBANX: return new EbanxPayChannel();
            case FUNTAP: return new FuntapPayChannel();
            case GMOL: return new GmolPayChannel();
            case MYCARD_BILLING: return new MycardBillingPayChannel();
            case MYCARD_KOUDIAN: return new MyCardKoudianPay();
            case MYCARD_INGAME: return new MyCardInGamePay();
            case NAVER: return new NaverPay();
            case PAYPAL: return new PayPalPay();
            case PAYERMAX: return new PayerMaxPay();
            case UPAY: return new UpayPay();
            case WELCOME: return new WelcomePay();
            case XSOLLA: return new XsollaPay();
            case PLAT_COIN: return new PlatCoinPay();
            // CARD is the one constant without its own case; it lands here, and so does any
            // constant added later without one.
            default: return new CardPay();
        }
    }
}
