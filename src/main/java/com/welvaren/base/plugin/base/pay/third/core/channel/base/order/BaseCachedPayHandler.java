package com.welvaren.base.plugin.base.pay.third.core.channel.base.order;

/**
 * An order channel whose pay page comes from the order answer; Xsolla keeps its own page cache.
 */
public abstract class BaseCachedPayHandler extends BasePayChannel {
}
