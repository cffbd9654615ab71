/*
 * Facebook login button descriptor. It starts in "localControl" mode instead of the base class's
 * empty service value, and it replaces the base visibility rule with its own.
 */
package com.welvaren.base.plugin.base.third.ui;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.third.ui.base.BaseLoginBtnInfo;
import com.welvaren.utils.Ut;

public class FacebookLoginBtnInfo extends BaseLoginBtnInfo {

    public FacebookLoginBtnInfo() {
        //默认使用本地配置
        isShowByService = "localControl";
    }

    @Override
    public String getLoginType() {
        return "facebook";
    }

    @Override
    public String getLocalConfig() {
        return "com.welvaren.fb.enable";
    }

    /**
     * Beyond the shared mode check, an empty service value hides the button, "localControl" defers
     * to the meta-data flag, and any other non-empty string shows it.
     */
    @Override
    public boolean isShow() {
        // 审核模式或者纯净模式直接返回false
        if (WelvarenLocalConfig.sIsOpenExamineMode || WelvarenLocalConfig.sIsUsePureMode) {
            return false;
        }
        if (Ut.isStringEmpty(isShowByService)) {
            return false;
        }
        //使用本地控制
        if ("localControl".equals(isShowByService)) {
            return isShowByLocal;
        }
        //使用后台控制
        return true;
    }

}
