/*
 * Static getters return fixed int codes for login screens and UI components, and each getter
 * always returns the same constant. The codes fall into ranges: screens 0 to 3, icons from 100,
 * buttons from 200, and text items from 300 up to 401. Codes do not always differ, since the login
 * view and the user-list data code share 0.
 */
package com.welvaren.base.plugin.base.login.ui.enums;

import com.welvaren.utils.annotation.KeepNotProguard;

@KeepNotProguard
public class ViewEnum {

    /** VIEW_LOGIN **/
    public static int getViewLogin() {
        return 0x0000;
    }

    /** 数据获取：用户列表 **/
    public static int getDataUserList() {
        // Returns 0, the same as getViewLogin, so a caller must know from context which kind of
        // code it holds.
        return 0x0000;
    }


    /** VIEW_BIND **/
    public static int getViewBind() {
        return 0x0001;
    }

    /** VIEW_WELBACK **/
    public static int getViewWelBack() {
        return 0x0002;
    }

    /** VIEW_FORGETPWD **/
    public static int getViewForgetPwd() {
        return 0x0003;
    }

    /** 返回图标 **/
    public static int getComponentIvBack() {
        // Icon components use 0x64 to 0x66, which is 100 to 102.
        return 0x0064;
    }

    /** 关闭图标 **/
    public static int getComponentIvClose() {
        return 0x0065;
    }

    /** 删除 **/
    public static int getComponentIvDelete() {
        return 0x0066;
    }

    /** 确定 **/
    public static int getComponentBtnConfirm() {
        // Confirm, send, resend and examine-register use 0xD3 to 0xD6 (211 to 214), just after the
        // switch button's 0xD2.
        return 0x00D3;
    }

    /** 发送 **/
    public static int getComponentBtnSend() {
        return 0x00D4;
    }

    /** 重新发送 **/
    public static int getComponentBtnSendRepeat() {
        return 0x00D5;
    }

    /** 审核注册 **/
    public static int getComponentBtnExamineRegister() {
        return 0x00D6;
    }

    /** 试玩 **/
    public static int getComponentBtnTemp() {
        // The login-type buttons use 0xC8 to 0xCF, which is 200 to 207, in declaration order from
        // this one.
        return 0x00C8;
    }

    /** 邮箱登录 **/
    public static int getComponentBtnEmail() {
        return 0x00C9;
    }

    /** google登录 **/
    public static int getComponentBtnGoogle() {
        return 0x00CA;
    }

    /** Facebook登录 **/
    public static int getComponentBtnFacebook() {
        return 0x00CB;
    }


    /** 苹果登录 **/
    public static int getComponentBtnApple() {
        return 0x00CC;
    }

    /** vk登录 **/
    public static int getComponentBtnVk() {
        return 0x00CD;
    }


    /** twitter登录 **/
    public static int getComponentBtnTwitter() {
        return 0x00CE;
    }


    /** 华为登录 **/
    public static int getComponentBtnHuawei() {
        return 0x00CF;
    }


    /** 切换账号 **/
    public static int getComponentBtnSwitch() {
        // 0xD2 is 210, which leaves 208 and 209 unused between the Huawei button and this one.
        return 0x00D2;
    }


    /** 用户协议 **/
    public static int getComponentTvUserArgeement() {
        // Text components start at 0x12C, which is 300, and run through 0x130 (304) for the
        // titles.
        return 0x012C;
    }


    /** 隐私协议 **/
    public static int getComponentTvUserPrivacy() {
        return 0x012D;
    }


    /** title标题 **/
    public static int getComponentTvTitle() {
        return 0x012E;
    }

    /** 登陆标题 **/
    public static int getComponentTvTitleLogin() {
        return 0x012F;
    }


    /** 注册标题 **/
    public static int getComponentTvTitleReg() {
        return 0x0130;
    }

    /** 忘记密码 **/
    public static int getComponentTvForgetPwd() {
        // 0x191 is 401, which sits apart from the 300 to 304 text block.
        return 0x0191;
    }


}
