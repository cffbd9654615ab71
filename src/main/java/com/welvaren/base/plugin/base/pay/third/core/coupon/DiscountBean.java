/*
 * Holds price and coupon data read once from a JSON object. The constructor is private and there
 * are no setters, so fromJson is the only way to build one and its values stay as read.
 */
package com.welvaren.base.plugin.base.pay.third.core.coupon;

import com.welvaren.utils.Ut;

import org.json.JSONObject;

public class DiscountBean {

	private String couponPrice;
	private String originalPrice;
	private String localCouponPrice;
	private String localOriginalPrice;
	private String growthValue;
	private boolean couponStatus;

	private DiscountBean() {

	}

	public static DiscountBean fromJson(JSONObject json) {
		DiscountBean bean = new DiscountBean();
		// Each price is read through Ut.getJsonString, with an empty string passed as its default.
		bean.couponPrice = Ut.getJsonString(json, "coupon_price", "");
		bean.originalPrice = Ut.getJsonString(json, "original_price", "");
		bean.localCouponPrice = Ut.getJsonString(json, "local_coupon_price", "");
		bean.localOriginalPrice = Ut.getJsonString(json, "local_original_price", "");
		// growthValue is read from the points key with "0" as its default, and couponStatus from
		// coupons_status with false.
		bean.growthValue = Ut.getJsonString(json, "points", "0");
		bean.couponStatus = Ut.getJsonBoolean(json, "coupons_status", false);
		return bean;
	}

	public String getCouponPrice() {
		return couponPrice;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public String getLocalCouponPrice() {
		return localCouponPrice;
	}

	public String getLocalOriginalPrice() {
		return localOriginalPrice;
	}

	public String getGrowthValue() {
		return growthValue;
	}

	public boolean isCouponStatus() {
		return couponStatus;
	}

	@Override
	public String toString() {
		// couponStatus is printed inside quotes, like the string fields.
		return "DiscountBean{" +
				"couponPrice='" + couponPrice + '\'' +
				", originalPrice='" + originalPrice + '\'' +
				", localCouponPrice='" + localCouponPrice + '\'' +
				", localOriginalPrice='" + localOriginalPrice + '\'' +
				", growthValue='" + growthValue + '\'' +
				", couponStatus='" + couponStatus + '\'' +
				'}';
	}
}
