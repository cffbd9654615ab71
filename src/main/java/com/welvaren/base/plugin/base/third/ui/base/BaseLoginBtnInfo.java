/*
 * Shared state and visibility rule for the login buttons. init stores a meta-data boolean per
 * type, defaulting to true, and the controller may later set a service string. isShow checks in
 * priority order: first the WelvarenLocalConfig mode flags, then a non-empty service value, then
 * the local flag.
 */
package com.welvaren.base.plugin.base.third.ui.base;

import android.content.Context;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.utils.Ut;
import com.welvaren.utils.annotation.KeepNotProguard;

@KeepNotProguard
public abstract class BaseLoginBtnInfo {

    //是否显示，默认不显示
    public boolean isShowByLocal = false;
    //登录按钮是否可以显示
    public String isShowByService = "";

    //登录类型，在子类中指定
    public abstract String getLoginType();

    //本地配置字符串，在子类中指定
    public abstract String getLocalConfig();

    //初始化按钮显示方式
    public void init(Context context) {
        isShowByLocal = Ut.getMetaDataBoolean(context, getLocalConfig(), true);
    }


    public boolean isShow() {
        // 审核模式或者纯净模式直接返回false
        if (WelvarenLocalConfig.sIsOpenExamineMode || WelvarenLocalConfig.sIsUsePureMode) {
            Ut.logBaseI("审核模式不开三方");
            return false;
        }
        // A non-empty service value overrides the local flag. Only "yes", in any letter case,
        // shows the button; any other text hides it.
        if (!Ut.isStringEmpty(isShowByService)) {
            return "yes".equalsIgnoreCase(isShowByService);
        }else{
            return isShowByLocal;
        }
    }


}
