/*
 * Huawei login button descriptor. It differs only in init, where a missing
 * "com.welvaren.hw.enable" entry defaults to hidden rather than shown, so without a service value
 * the button stays off.
 */
package com.welvaren.base.plugin.base.third.ui;

import android.content.Context;

import com.welvaren.base.plugin.base.third.ui.base.BaseLoginBtnInfo;
import com.welvaren.utils.Ut;

public class HuaweiLoginBtnInfo extends BaseLoginBtnInfo {

    @Override
    public String getLoginType() {
        return "huawei";
    }

    @Override
    public String getLocalConfig() {
        return "com.welvaren.hw.enable";
    }

    @Override
    public void init(Context context) {
        // 华为登录默认不显示
        isShowByLocal = Ut.getMetaDataBoolean(context, getLocalConfig(), false);
    }

    @Override
    public boolean isShow() {
        return super.isShow();
    }

}
