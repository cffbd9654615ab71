package com.welvaren.base.plugin.base.login.view.cancel.interfaces;

import com.welvaren.utils.annotation.KeepNotProguard;

/**
 * 注销账号.<br/>
 */
@KeepNotProguard
public interface ICancelUserListener {

    /**
     * 继续<br/>
     */
    void onContinue();

    /**
     * 关闭界面<br/>
     */
    void onClose();
}
