package com.lanvelor.fnsdk.core;

public class SsjjFNUtility {
	/**
	 * Stands where the code's hidden strings are read; it hands its argument back as it is.
	 */
	public static String dd(String s) {
		return s;
	}
}
