package com.welvaren.base.plugin.base.pay.third.core.constant;

/**
 * Where PayView shows a dialog.
 */
public class PayViewType {
    public static final int TYPE_CENTER = 1;
}
