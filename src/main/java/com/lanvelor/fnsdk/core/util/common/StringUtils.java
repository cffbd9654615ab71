/*
 * Blank test: a null string, an empty string and a whitespace-only string all count as empty.
 */
package com.lanvelor.fnsdk.core.util.common;

public class StringUtils {
	public static boolean isStringEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
