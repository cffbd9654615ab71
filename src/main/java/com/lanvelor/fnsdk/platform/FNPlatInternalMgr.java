/*
 * Reads configuration values by reflection from the static fields of the class named in
 * initFNPlatInternalMgr. Until that call, the class name is null, the lookup fails, and every
 * getter returns its default.
 */
package com.lanvelor.fnsdk.platform;

import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.core.util.common.ReflectUtil;

/**
 * Reads the game's FN config: the static fields of the config class named at init.
 */
public class FNPlatInternalMgr {
	private static String sConfigClass;

	public static void initFNPlatInternalMgr(String configClass) {
		sConfigClass = configClass;
		ChannelEnv.configClass = configClass;
		// FNInfo is refreshed only after the class name is stored.
		FNInfo.refreshInfoData();
	}

	private static Object get(String key, Object def) {
		Object v = ReflectUtil.getStaticField(sConfigClass, key, def);
		// A field that holds null also yields the default.
		return v == null ? def : v;
	}

	public static boolean getBooleanFnConfig(String key, boolean def) {
		Object v = get(key, def);
		// Values that are not Boolean are parsed from their text, and only "true", in any letter
		// case, gives true.
		return v instanceof Boolean ? (Boolean) v : Boolean.parseBoolean(String.valueOf(v));
	}

	public static String getStringFnConfig(String key) {
		return String.valueOf(get(key, ""));
	}

	public static int getIntFnConfig(String key) {
		Object v = get(key, 0);
		// Values that are not numbers give 0. Numbers are truncated to int, so 2.9 gives 2.
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}
}
