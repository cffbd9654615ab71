/*
 * A checked exception holding only a message, as SsjjFNLogManager.getOrderId reports.
 */
package com.lanvelor.fnsdk.core;

public class SsjjFNException extends Exception {
	public SsjjFNException(String msg) {
		super(msg);
	}
}
