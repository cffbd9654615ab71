/*
 * Share outcome from a plugin. SsjjFNSDK maps success to 1 and failure to 0.
 */
package com.lanvelor.fnsdk.core.share;

public interface FNShareListener {
	void onSucceed(FNShareItem item);

	void onFail(FNShareItem item, String msg);
}
