package com.welvaren.base.plugin.base.utils.plist.model;

/**
 * One plist value; scalars keep their text ("true"/"false" for booleans).
 */
public class PlistValue {
    private final PlistType type;
    private final String text;

    public PlistValue(PlistType type, String text) {
        this.type = type;
        this.text = text;
    }

    public PlistType getType() {
        return type;
    }

    public String getString() {
        return text;
    }
}
