/*
 * Login button descriptor of type "twitter". It reads meta-data key "com.welvaren.twitter.enable"
 * and follows the base visibility rule unchanged.
 */
package com.welvaren.base.plugin.base.third.ui;

import com.welvaren.base.plugin.base.third.ui.base.BaseLoginBtnInfo;

public class TwitterLoginBtnInfo extends BaseLoginBtnInfo {

    @Override
    public String getLoginType() {
        return "twitter";
    }

    @Override
    public String getLocalConfig() {
        return "com.welvaren.twitter.enable";
    }

    @Override
    public boolean isShow() {
        return super.isShow();
    }

}
