/*
 * Holds one coupon as string fields set one at a time through setters, plus a selection flag and a
 * placeholder flag. createNoCoupon builds the placeholder entry for choosing no coupon. The status
 * predicates test the status string against fixed words. Natural ordering, used when sorting,
 * ranks coupons by numeric discount rate and then by end date read as a number.
 */
package com.welvaren.base.plugin.base.pay.third.core.coupon;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.utils.Ut;

import java.io.Serializable;

public class CouponBean implements Serializable, Comparable {

	private String couponCode;
	private String couponName;
	private String couponType;
	private String status;
	private String discountRate;
	private String icon;
	private String startDate;
	private String endDate;

	private boolean selected;
	/**
	 * Set only by createNoCoupon, and every other instance keeps false.
	 */
	private boolean placeholder = false;

	static CouponBean createNoCoupon() {
		CouponBean coupon = new CouponBean();
		//是一个替代对象，表示【不使用优惠券】
		coupon.placeholder = true;
		// Only the name is set, so status stays null and every status predicate returns false for
		// this entry.
		coupon.setCouponName(BaseLanguageUtils.getValue("不使用優惠券"));
		return coupon;
	}

	/**
	 * Sorts ascending by numeric discount rate and breaks ties by end date parsed as a long. For
	 * example, "0.8" against "0.9" gives a negative result. Any parse failure, including a null
	 * field such as the placeholder's rate, is logged and that value sorts after all parsed values.
	 */
	public int compareByDiscountThenEnd(CouponBean other) {
		int discountCompare = Double.compare(parseRate(this.getDiscountRate()), parseRate(other.getDiscountRate()));
		if (discountCompare != 0) {
			return discountCompare;
		}
		// Reached only when both rates compare equal, including when both fail to parse, since
		// Double.compare treats two NaN values as equal. For example, rates "0.8" and "0.80" tie,
		// and end dates "100" and "200" then give a negative result.
		return Long.compare(parseEnd(this.getEndDate()), parseEnd(other.getEndDate()));
	}

	private static double parseRate(String value) {
		try {
			return Double.parseDouble(value);
		} catch (Exception e) {
			Ut.logBaseException(e);
			return Double.NaN;
		}
	}

	private static long parseEnd(String value) {
		try {
			return Long.parseLong(value);
		} catch (Exception e) {
			Ut.logBaseException(e);
			return Long.MAX_VALUE;
		}
	}

	public String getCouponCode() {
		return couponCode;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public String getStatus() {
		return status;
	}

	public void setCouponType(String couponType) {
		this.couponType = couponType;
	}

	@Override
	public int compareTo(Object o) {
		return compareByDiscountThenEnd((CouponBean) o);
	}

	public String getDiscountRate() {
		return discountRate;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIcon() {
		return icon;
	}

	public void setDiscountRate(String discountRate) {
		this.discountRate = discountRate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public boolean isPlaceholder() {
		return placeholder;
	}

	/**
	 * Each status check calls equals on the literal, so a null status gives false rather than
	 * throwing, and values that differ in case also give false.
	 */
	public boolean isUnused() {
		return "unused".equals(this.status);
	}

	public boolean isLocked() {
		return "locked".equals(this.status);
	}

	public boolean isUsed() {
		return "used".equals(this.status);
	}

	public boolean isExpired() {
		return "expired".equals(this.status);
	}

	@Override
	public String toString() {
		return "CouponBean{" +
				"couponCode='" + couponCode + '\'' +
				", couponName='" + couponName + '\'' +
				", couponType='" + couponType + '\'' +
				", status='" + status + '\'' +
				", discountRate='" + discountRate + '\'' +
				", icon='" + icon + '\'' +
				", startDate='" + startDate + '\'' +
				", endDate='" + endDate + '\'' +
				'}';
	}
}
