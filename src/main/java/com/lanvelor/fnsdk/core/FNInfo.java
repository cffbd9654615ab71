package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.core.util.common.ReflectUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Channel info: the device id from ChannelEnv and the channel fields of the game's FN config class.
 */
public class FNInfo {
	private static final String[] CONFIG_KEYS = {"fnchannel", "sychannel", "rid"};
	private static final Map<String, String> sInfo = new ConcurrentHashMap<String, String>();

	public static void refreshInfoData() {
		sInfo.put("did", ChannelEnv.hwDeviceId == null ? "" : ChannelEnv.hwDeviceId);
		for (String key : CONFIG_KEYS) {
			sInfo.put(key, String.valueOf(ReflectUtil.getStaticField(ChannelEnv.configClass, key, "")));
		}
	}

	/** "" for a name it doesn't hold. */
	public static String getValue(String name) {
		if (sInfo.isEmpty()) refreshInfoData();
		String v = sInfo.get(name);
		return v == null ? "" : v;
	}

	public static String getSYChannel() {
		return getValue("sychannel");
	}
}
