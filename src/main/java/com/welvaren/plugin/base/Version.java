package com.welvaren.plugin.base;

/**
 * The platform SDK version, read by name by com.welvaren.base.plugin.base.Version.
 */
public class Version {
    public static final String SDK_VERSION = "4.2.2.0";
}
