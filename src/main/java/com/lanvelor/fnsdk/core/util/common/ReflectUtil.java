package com.lanvelor.fnsdk.core.util.common;

import java.lang.reflect.Field;

public class ReflectUtil {
	/** The static field's value, or def when the class or field can't be read. */
	public static Object getStaticField(String className, String fieldName, Object def) {
		try {
			Field field = Class.forName(className).getDeclaredField(fieldName);
			field.setAccessible(true);
			return field.get(null);
		} catch (Throwable e) {
			return def;
		}
	}
}
