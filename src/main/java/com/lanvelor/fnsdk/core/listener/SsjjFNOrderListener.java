/*
 * Callback for an order request, which receives either the order result or the exception.
 */
package com.lanvelor.fnsdk.core.listener;

import android.os.Bundle;
import com.lanvelor.fnsdk.core.SsjjFNException;

public interface SsjjFNOrderListener {
	/** The bundle holds "orderId". */
	void onCompleted(Bundle bundle);
	void onException(SsjjFNException e);
}
