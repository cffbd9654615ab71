/*
 * A purchase built from the pay call's parameters. The standard fields are copied out once in the
 * constructor, and the full parameter set is kept for any other key.
 */
package com.lanvelor.fnsdk.core.entity;

import com.lanvelor.fnsdk.core.SsjjFNParams;

/**
 * A purchase as the game gives it; get(key) reads the other parameters of the pay call.
 */
public class SsjjFNProduct {
	public String uid;
	public String serverId;
	public String price;
	public String callbackInfo;
	public String level;
	public String roleId;
	public String productName;
	public String productId;
	public String productDesc;

	private final SsjjFNParams mParams;

	public SsjjFNProduct(SsjjFNParams params) {
		// A null params becomes an empty one, so get always has a map to read. The public fields
		// are set only here and do not follow later changes to params.
		mParams = params == null ? new SsjjFNParams() : params;
		uid = mParams.get("uid");
		serverId = mParams.get("serverId");
		price = mParams.get("price");
		callbackInfo = mParams.get("callbackInfo");
		level = mParams.get("level");
		roleId = mParams.get("roleId");
		productName = mParams.get("productName");
		productId = mParams.get("productId");
		productDesc = mParams.get("productDesc");
	}

	public String get(String key) {
		return mParams.get(key);
	}
}
