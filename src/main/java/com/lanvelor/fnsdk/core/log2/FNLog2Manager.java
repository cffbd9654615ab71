package com.lanvelor.fnsdk.core.log2;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The FN event log. The FN log server's address is one of the hidden strings (SsjjFNLang), so each
 * record, the ext fields with the event's parameters, is written to the log.
 */
public class FNLog2Manager {
	private static final FNLog2Manager sInstance = new FNLog2Manager();
	private final Map<String, String> mExt = new ConcurrentHashMap<String, String>();

	public static FNLog2Manager getInstance() {
		return sInstance;
	}

	/** Sets an ext field sent with every record; a null value removes it. */
	public void putExtData(String key, String value) {
		if (value == null) mExt.remove(key);
		else mExt.put(key, value);
	}

	public void logCustomEvent(String event, SsjjFNParams params) {
		JSONObject record = params == null ? new JSONObject() : params.toJSONObject();
		try {
			record.put("log_event", event);
			for (Map.Entry<String, String> e : mExt.entrySet()) record.put(e.getKey(), e.getValue());
		} catch (JSONException e) {
			LogUtil.e(e.getMessage());
		}
		LogUtil.i("FNLog2", record.toString());
	}

	public void logCustomEventAdv(String event, SsjjFNParams params) {
		logCustomEvent(event, params);
	}
}
