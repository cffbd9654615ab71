package com.welvaren.base.plugin.base;

/**
 * Base of the SDK's plugins (LoginPlugin); it adds no members of its own.
 */
public abstract class BasePlugin {
}
