package com.welvaren.base.plugin.base.pay.third.core.channel.base.order;

/**
 * An order channel whose pay page redirects to the payment provider inside the pay web view.
 */
public abstract class BaseRedirectChannel extends BasePayChannel {
}
