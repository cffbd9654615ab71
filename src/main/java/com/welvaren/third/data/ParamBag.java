/*
 * Holds two insertion-ordered maps, one for string parameters and one for arbitrary objects. The
 * getters hand out the live maps, while key lists are copied at call time. copy and clone build a
 * new bag whose maps are filled from this one, so the values themselves are shared. toString
 * prints the class name, then the public fields read by reflection when the bag is a subclass,
 * then each non-empty map as key = value lines.
 */
package com.welvaren.third.data;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 参数包，存放字符串参数和对象参数
 */
public class ParamBag implements Serializable {
	/**
	 * LinkedHashMap keeps first-insertion order, so key lists and toString follow the order of the
	 * first put.
	 */
	private final Map<String, String> stringParams = new LinkedHashMap<String, String>();
	private final Map<String, Object> objectParams = new LinkedHashMap<String, Object>();

	private String formatMap(Map<String, ?> map) {
		if (map == null) {
			return "null";
		}
		if (map.size() == 0) {
			return "[]";
		}
		final StringBuilder info = new StringBuilder(1024);
		Iterator<String> it = map.keySet().iterator();
		while (it.hasNext()) {
			String k = it.next();
			info.append(k);
			info.append(" = ");
			// Appending "" turns a null value into the text "null" instead of failing.
			info.append(map.get(k) + "");
			info.append("\n");
		}
		return info.toString();
	}

	private String formatFields() {
		final StringBuilder info = new StringBuilder(1024);
		// getFields returns public fields, including inherited ones.
		Field[] fs = this.getClass().getFields();
		if (fs != null) {
			for (Field f : fs) {
				String value = null;
				try {
					// A field that cannot be read keeps value null and is left out of the output.
					value = f.get(this) + "";
				} catch (Exception e) {
				}
				if (value != null) {
					info.append(f.getName());
					info.append(" = ");
					info.append(value);
					info.append("\n");
				}
			}
		}
		return info.toString();
	}

	public String getString(String k) {
		// A missing key and a null value both give "".
		return stringParams.get(k) == null ? "" : stringParams.get(k);
	}

	public List<String> getStringKeys() {
		List<String> keyList = new ArrayList<String>();
		keyList.addAll(stringParams.keySet());
		return keyList;
	}

	protected void copyFrom(ParamBag src) {
		// On duplicate keys the source's entry replaces this bag's entry; values are shared, not
		// copied.
		stringParams.putAll(src.stringParams);
		objectParams.putAll(src.objectParams);
	}

	/**
	 * 如果是基本类型，也是应该用对象包装类来放到ParamBag的对象参数表里
	 */
	public void putObject(String k, Object v) {
		objectParams.put(k, v);
	}

	public void putString(String k, String v) {
		stringParams.put(k, v);
	}

	public Object getObject(String k) {
		return objectParams.get(k);
	}

	public List<String> getObjectKeys() {
		List<String> keyList = new ArrayList<String>();
		keyList.addAll(objectParams.keySet());
		return keyList;
	}

	public ParamBag copy() {
		ParamBag np = new ParamBag();
		np.copyFrom(this);
		return np;
	}

	@Override
	public Object clone() {
		return this.copy();
	}

	/**
	 * The live map, not a copy, so changes made through it change the bag.
	 */
	public Map<String, String> getStringMap() {
		return stringParams;
	}

	public Map<String, Object> getObjectMap() {
		return objectParams;
	}

	@Override
	public String toString() {
		final StringBuilder info = new StringBuilder(1024);
		info.append("=== ");
		info.append(this.getClass().getSimpleName());
		info.append(" ===");
		// The exact-class check limits the reflective field listing to subclasses.
		if (this.getClass() != ParamBag.class) {
			info.append("\n");
			info.append(formatFields());
		}
		if (stringParams.size() > 0) {
			info.append("\n");
			info.append(formatMap(stringParams));
		}
		if (objectParams.size() > 0) {
			info.append("\n");
			info.append(formatMap(objectParams));
		}
		return info.toString();
	}
}
