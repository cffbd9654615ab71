package com.lanvelor.fnsdk.lib.sdk;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;

/**
 * The game's entry to the SDK: a function name, its parameters and the answer. Success is 1,
 * failure 0, a function that is not there -1.
 */
public class FNSDK {
	public static void invoke(String func, FNParam param, final FNBack back) {
		SsjjFNSDK.getInstance().invoke(null, func, param, back == null ? null : new SsjjFNListener() {
			@Override
			public void onCallback(int code, String msg, SsjjFNParams params) {
				back.onBack(code, msg, toFNParam(params));
			}
		});
	}

	public static void invoke(String func, FNParam param) {
		invoke(func, param, null);
	}

	public static boolean isSupport(String func) {
		return SsjjFNSDK.getInstance().isSupport(func);
	}

	private static FNParam toFNParam(SsjjFNParams params) {
		if (params instanceof FNParam) return (FNParam) params;
		FNParam p = new FNParam();
		if (params != null) {
			p.map().putAll(params.map());
			p.mapObj().putAll(params.mapObj());
		}
		return p;
	}
}
