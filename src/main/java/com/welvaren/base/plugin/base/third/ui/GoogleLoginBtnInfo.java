/*
 * Login button descriptor of type "google". It reads meta-data key "com.welvaren.gb.enable" and
 * follows the base visibility rule unchanged.
 */
package com.welvaren.base.plugin.base.third.ui;

import com.welvaren.base.plugin.base.third.ui.base.BaseLoginBtnInfo;

public class GoogleLoginBtnInfo extends BaseLoginBtnInfo {

    @Override
    public String getLoginType() {
        return "google";
    }

    @Override
    public String getLocalConfig() {
        return "com.welvaren.gb.enable";
    }

    @Override
    public boolean isShow() {
        return super.isShow();
    }


}
