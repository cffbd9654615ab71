package com.lanvelor.fnsdk.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * String and object parameters of an FN call. map() and mapObj() are the live maps.
 */
public class SsjjFNParams {
	private final HashMap<String, String> mMap = new HashMap<String, String>();
	private final HashMap<String, Object> mObjMap = new HashMap<String, Object>();

	public void put(String key, String value) {
		mMap.put(key, value);
	}

	public void putObj(String key, Object value) {
		mObjMap.put(key, value);
	}

	public String get(String key) {
		return mMap.get(key);
	}

	/**
	 * The object entry, else the string entry; a string is turned into an Integer when def is one.
	 * A value that can't be given as def's type gives def.
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(String key, T def) {
		Object v = mObjMap.containsKey(key) ? mObjMap.get(key) : mMap.get(key);
		if (v == null) return def;
		if (def == null || def.getClass().isInstance(v)) return (T) v;
		if (def instanceof Integer) {
			try {
				return (T) Integer.valueOf(String.valueOf(v).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
		return def;
	}

	public Object getObj(String key) {
		return mObjMap.get(key);
	}

	public Map<String, String> map() {
		return mMap;
	}

	public Map<String, Object> mapObj() {
		return mObjMap;
	}

	/** The nested parameter type that fromJson builds for JSON objects. */
	protected SsjjFNParams create() {
		return new SsjjFNParams();
	}

	/**
	 * Adds the members of a JSON object: objects become nested params, arrays lists and
	 * everything else strings. Text that is not a JSON object adds nothing.
	 */
	public void fromJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object v = fromJsonValue(obj.get(key));
				if (v instanceof String) put(key, (String) v);
				else putObj(key, v);
			}
		} catch (Exception e) {
			LogUtil.e("fromJson: " + e.getMessage());
		}
	}

	private Object fromJsonValue(Object v) throws JSONException {
		if (v instanceof JSONObject) {
			SsjjFNParams p = create();
			p.fromJson(v.toString());
			return p;
		}
		if (v instanceof JSONArray) {
			JSONArray arr = (JSONArray) v;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < arr.length(); i++) list.add(fromJsonValue(arr.get(i)));
			return list;
		}
		return v == JSONObject.NULL ? null : String.valueOf(v);
	}

	public JSONObject toJSONObject() {
		JSONObject obj = new JSONObject();
		try {
			for (Map.Entry<String, String> e : mMap.entrySet()) obj.put(e.getKey(), e.getValue());
			for (Map.Entry<String, Object> e : mObjMap.entrySet()) obj.put(e.getKey(), toJsonValue(e.getValue()));
		} catch (JSONException e) {
			LogUtil.e("toJson: " + e.getMessage());
		}
		return obj;
	}

	private static Object toJsonValue(Object v) {
		if (v instanceof SsjjFNParams) return ((SsjjFNParams) v).toJSONObject();
		if (v instanceof Collection) {
			JSONArray arr = new JSONArray();
			for (Object o : (Collection<?>) v) arr.put(toJsonValue(o));
			return arr;
		}
		Object w = JSONObject.wrap(v);
		return w != null ? w : String.valueOf(v);
	}

	public String toJson() {
		return toJSONObject().toString();
	}

	@Override
	public String toString() {
		return toJson();
	}
}
