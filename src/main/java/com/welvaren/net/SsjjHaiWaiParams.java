package com.welvaren.net;

import java.util.HashMap;
import java.util.Map;

/**
 * String and object parameters of an SDK call. toStrMap() and toObjMap() are the live maps.
 */
public class SsjjHaiWaiParams {
    private final HashMap<String, String> strMap = new HashMap<String, String>();
    private final HashMap<String, Object> objMap = new HashMap<String, Object>();

    public void add(String key, String value) {
        strMap.put(key, value);
    }

    public void addObj(String key, Object value) {
        objMap.put(key, value);
    }

    public String get(String key) {
        return strMap.get(key);
    }

    public Object getObj(String key) {
        return objMap.get(key);
    }

    /** The string entry, else the object entry as text, else "". */
    public String getStringParam(String key) {
        String value = strMap.get(key);
        if (value == null && objMap.get(key) != null) {
            value = String.valueOf(objMap.get(key));
        }
        return value == null ? "" : value;
    }

    /** A Number stored by addObj, else the string entry parsed; 0 when neither gives a number. */
    public int getIntParam(String key) {
        Object obj = objMap.get(key);
        if (obj instanceof Number) {
            return ((Number) obj).intValue();
        }
        try {
            return Integer.parseInt(getStringParam(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A Boolean stored by addObj, else true for the text "true" or "1". */
    public boolean getBooleanParam(String key) {
        Object obj = objMap.get(key);
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        String value = getStringParam(key).trim();
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public void clear() {
        strMap.clear();
        objMap.clear();
    }

    public Map<String, String> toStrMap() {
        return strMap;
    }

    public Map<String, Object> toObjMap() {
        return objMap;
    }

    @Override
    public String toString() {
        return strMap + " " + objMap;
    }
}
