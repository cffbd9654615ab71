package com.welvaren.base.plugin.base.pay.third.core.type;

/**
 * How a channel prices a product: NORMAL sends amount and currency, DISCOUNT leaves them to the
 * server's discount.
 */
public enum DiscountType {
    NORMAL,
    DISCOUNT
}
