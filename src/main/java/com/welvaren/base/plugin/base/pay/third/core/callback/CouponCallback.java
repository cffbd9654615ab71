package com.welvaren.base.plugin.base.pay.third.core.callback;

import com.welvaren.base.plugin.base.pay.third.core.coupon.Coupon;
import com.welvaren.base.plugin.base.pay.third.core.coupon.DiscountBean;

/**
 * Answers of the coupon list (PayDataManager.requestCoupons) and of a coupon price
 * (PriceDataLoader.loadCouponPrice).
 */
public interface CouponCallback {
    void onNotAvailable();

    void onError(String msg);

    void onNoCoupon();

    void onCoupon(Coupon coupon);

    void onCouponSupported(DiscountBean discount);

    void onCouponUnsupported(DiscountBean discount);
}
