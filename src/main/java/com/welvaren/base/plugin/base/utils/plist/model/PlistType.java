/*
 * The value kinds the plist parser produces: two containers and six scalars.
 */
package com.welvaren.base.plugin.base.utils.plist.model;

public enum PlistType {
    DICT, ARRAY, STRING, INTEGER, REAL, BOOLEAN, DATE, DATA
}
