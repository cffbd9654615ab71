/*
 * Loads the "event_config" asset, a JSON array of objects keyed by their "type", into a static map
 * of parsed config objects, which getAdjustInfo then reads. parseConfig must run first; before
 * that, getAdjustInfo returns null.
 */
package com.welvaren.net.info;

import android.content.Context;
import android.util.Log;

import com.welvaren.utils.common.StringUtil2;
import com.welvaren.net.util.asset.AssetUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThirdConfigManager {

	// 读取位于assert文件夹里的配置文件
	private static Map<String, ThirdPartyConfig> configs;
	
	public static void parseConfig(Context ctx) {
		String json = AssetUtils.readAssetString(ctx, "event_config");
		// The map is replaced before parsing starts. A missing asset leaves it empty, and a parse
		// error leaves it holding only the entries stored before the failing one, never the
		// previous contents.
		configs = new HashMap<String, ThirdPartyConfig>();
		if (json != null) {
			try {
				JSONArray jsonArray = new JSONArray(json);
				for(int i=0;i<jsonArray.length();i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					String name = jsonObj.optString("type");
					ThirdPartyConfig eventConfig = createConfig(name);
					eventConfig.parse(jsonObj);
					configs.put(name, eventConfig);
				}
			} catch (Exception e) {
				Log.e("43_Sdk", "读取不到assert文件");
				e.printStackTrace();
			}

		}
	}
	
	public static AdjustInfo getAdjustInfo() {
		return configs != null ? (AdjustInfo) configs.get("adjust") : null;
	}

	private static ThirdPartyConfig createConfig(String name) {
		if (StringUtil2.isNotEmpty(name)) {
			switch(name) {
				case "adjust":
					return new AdjustInfo();
			}
		}
		return null;
	}
}
