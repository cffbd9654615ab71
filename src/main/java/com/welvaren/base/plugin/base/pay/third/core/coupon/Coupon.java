/*
 * Turns the coupon list's JSON array into coupon choices. Each object item becomes a CouponBean
 * with eight string fields, and the beans are sorted by CouponBean's own ordering. The no-coupon
 * bean is appended only after the sort, so the comparison never moves it.
 */
package com.welvaren.base.plugin.base.pay.third.core.coupon;

import com.welvaren.utils.Ut;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The user's coupons from the coupon list call, sorted, with the "no coupon" choice last.
 */
public class Coupon {
    private final List<CouponBean> coupons = new ArrayList<CouponBean>();

    public static Coupon fromJsonArray(JSONArray array) {
        Coupon coupon = new Coupon();
        // A null array skips the loop, so the result then holds only the no-coupon entry; items
        // that are not JSON objects are skipped.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) continue;
            CouponBean bean = new CouponBean();
            bean.setCouponCode(Ut.getJsonString(item, "coupon_code", ""));
            bean.setCouponName(Ut.getJsonString(item, "coupon_name", ""));
            bean.setCouponType(Ut.getJsonString(item, "coupon_type", ""));
            bean.setStatus(Ut.getJsonString(item, "status", ""));
            bean.setDiscountRate(Ut.getJsonString(item, "discount_rate", ""));
            bean.setIcon(Ut.getJsonString(item, "icon", ""));
            bean.setStartDate(Ut.getJsonString(item, "start_date", ""));
            bean.setEndDate(Ut.getJsonString(item, "end_date", ""));
            coupon.coupons.add(bean);
        }
        Collections.sort(coupon.coupons);
        coupon.coupons.add(CouponBean.createNoCoupon());
        return coupon;
    }
}
