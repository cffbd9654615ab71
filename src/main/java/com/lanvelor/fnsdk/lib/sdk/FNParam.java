package com.lanvelor.fnsdk.lib.sdk;

import com.lanvelor.fnsdk.core.SsjjFNParams;

/**
 * The game-side parameters; an FNParam is an SsjjFNParams, so it reaches the adapters as it is.
 */
public class FNParam extends SsjjFNParams {
	@Override
	protected SsjjFNParams create() {
		return new FNParam();
	}
}
