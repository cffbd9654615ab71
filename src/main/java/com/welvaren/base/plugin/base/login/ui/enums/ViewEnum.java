package com.welvaren.base.plugin.base.login.ui.enums;

import com.welvaren.utils.annotation.KeepNotProguard;

/**
 * Integer ids for login flows and UI components, grouped by range: flows 0x0000–0x0003, icons from
 * 0x0064 (100), buttons from 0x00C8 (200), text views from 0x012C (300), and forget-password at
 * 0x0191 (401).
 */
@KeepNotProguard
public class ViewEnum {

    /** VIEW_LOGIN **/
    public static int getViewLogin() {
        // getViewLogin and getDataUserList both return 0. A bare 0 cannot tell them apart, so the
        // caller's context has to decide.
        int viewLoginFlow = 0x0000;
        return viewLoginFlow;
    }

    /** 数据获取：用户列表 **/
    public static int getDataUserList() {
        int dateUserList = 0x0000;
        return dateUserList;
    }


    /** VIEW_BIND **/
    public static int getViewBind() {
        int viewBindFlow = 0x0001;
        return viewBindFlow;
    }

    /** VIEW_WELBACK **/
    public static int getViewWelBack() {
        int viewWelBackFlow = 0x0002;
        return viewWelBackFlow;
    }

    /** VIEW_FORGETPWD **/
    public static int getViewForgetPwd() {
        int viewForgetPwdFlow = 0x0003;
        return viewForgetPwdFlow;
    }

    /** 返回图标 **/
    public static int getComponentIvBack() {
        int view = 0x0064;
        return view;
    }

    /** 关闭图标 **/
    public static int getComponentIvClose() {
        int view = 0x0065;
        return view;
    }

    /** 删除 **/
    public static int getComponentIvDelete() {
        int view = 0x0066;
        return view;
    }

    /** 确定 **/
    public static int getComponentBtnConfirm() {
        // Confirm, send, resend and examine-register take 0xD3–0xD6, after switch at 0xD2. No
        // method here returns 0xD0 or 0xD1. Any new id must not collide with a value already
        // returned in this class.
        int view = 0x00D3;
        return view;
    }

    /** 发送 **/
    public static int getComponentBtnSend() {
        int view = 0x00D4;
        return view;
    }

    /** 重新发送 **/
    public static int getComponentBtnSendRepeat() {
        int view = 0x00D5;
        return view;
    }

    /** 审核注册 **/
    public static int getComponentBtnExamineRegister() {
        int view = 0x00D6;
        return view;
    }

    /** 试玩 **/
    public static int getComponentBtnTemp() {
        // The trial button starts the button range at 0xC8 (200). The login-provider buttons
        // follow in order up to 0xCF.
        int view = 0x00C8;
        return view;
    }

    /** 邮箱登录 **/
    public static int getComponentBtnEmail() {
        int view = 0x00C9;
        return view;
    }

    /** google登录 **/
    public static int getComponentBtnGoogle() {
        int view = 0x00CA;
        return view;
    }

    /** Facebook登录 **/
    public static int getComponentBtnFacebook() {
        int view = 0x00CB;
        return view;
    }


    /** 苹果登录 **/
    public static int getComponentBtnApple() {
        int view = 0x00CC;
        return view;
    }

    /** vk登录 **/
    public static int getComponentBtnVk() {
        int view = 0x00CD;
        return view;
    }


    /** twitter登录 **/
    public static int getComponentBtnTwitter() {
        int view = 0x00CE;
        return view;
    }


    /** 华为登录 **/
    public static int getComponentBtnHuawei() {
        int view = 0x00CF;
        return view;
    }


    /** 切换账号 **/
    public static int getComponentBtnSwitch() {
        int view = 0x00D2;
        return view;
    }


    /** 用户协议 **/
    public static int getComponentTvUserArgeement() {
        int view = 0x012C;
        return view;
    }


    /** 隐私协议 **/
    public static int getComponentTvUserPrivacy() {
        int view = 0x012D;
        return view;
    }


    /** title标题 **/
    public static int getComponentTvTitle() {
        int view = 0x012E;
        return view;
    }

    /** 登陆标题 **/
    public static int getComponentTvTitleLogin() {
        int view = 0x012F;
        return view;
    }


    /** 注册标题 **/
    public static int getComponentTvTitleReg() {
        int view = 0x0130;
        return view;
    }

    /** 忘记密码 **/
    public static int getComponentTvForgetPwd() {
        int view = 0x0191;
        return view;
    }


}
