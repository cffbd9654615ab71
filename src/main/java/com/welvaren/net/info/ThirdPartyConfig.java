package com.welvaren.net.info;

import org.json.JSONObject;

/** One entry of the event_config asset, keyed by its "type". */
public class ThirdPartyConfig {
	protected JSONObject config;

	public void parse(JSONObject obj) {
		config = obj;
	}
}
