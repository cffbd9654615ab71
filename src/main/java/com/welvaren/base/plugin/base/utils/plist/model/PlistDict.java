/*
 * A dict value whose entries keep insertion order through a LinkedHashMap; its own text is always
 * empty.
 */
package com.welvaren.base.plugin.base.utils.plist.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlistDict extends PlistValue {
    private final Map<String, PlistValue> map = new LinkedHashMap<>();

    public PlistDict() {
        super(PlistType.DICT, "");
    }

    /**
     * Returns the live map, so changes made through it change this dict.
     */
    public Map<String, PlistValue> getMap() {
        return map;
    }

    public PlistValue getValue(String key) {
        return map.get(key);
    }

    public void put(String key, PlistValue value) {
        // A repeated key replaces the value but keeps its first position in the order.
        map.put(key, value);
    }
}
