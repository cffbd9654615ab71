package com.welvaren.base.plugin.base.login.view.cancel.interfaces;

import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.annotation.KeepNotProguard;

/**
 * 验证注销.<br/>
 */
@KeepNotProguard
public interface ICancelUserVerifyListener {

    /**
     * 确定注销<br/>
     */
    void onCancelUser(SsjjHaiWaiParams params);

    /**
     * 关闭<br/>
     */
    void onClose();
}
