package com.welvaren.base.plugin.base.pay.third.core.view.activity;

import android.app.Activity;

/**
 * The pay screen's Activity, handed to the channels (ThirdPayActivity).
 */
public interface PayActivityRef {
    Activity getActivity();
}
