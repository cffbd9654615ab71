/*
 * Answer callback for FNSDK.invoke, receiving the code, the message and the result parameters.
 */
package com.lanvelor.fnsdk.lib.sdk;

public interface FNBack {
	void onBack(int code, String msg, FNParam param);
}
