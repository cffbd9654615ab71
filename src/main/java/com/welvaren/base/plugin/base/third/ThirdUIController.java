/*
 * Holds one shared registry of third-party login button descriptors, keyed by login type, and
 * decides which buttons the login screen shows. init must run first: it registers six descriptors
 * and lets each read its meta-data setting from the Context. Until then the map is empty, so every
 * query reports nothing shown. Server values later arrive through setLoginBtnShowByService. The
 * counting, listing and updateLoginBtnVisibility methods all call each descriptor's isShow at the
 * moment they run, so they reflect the latest state.
 */
package com.welvaren.base.plugin.base.third;

import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.third.ui.AppleLoginBtnInfo;
import com.welvaren.base.plugin.base.third.ui.FacebookLoginBtnInfo;
import com.welvaren.base.plugin.base.third.ui.GoogleLoginBtnInfo;
import com.welvaren.base.plugin.base.third.ui.HuaweiLoginBtnInfo;
import com.welvaren.base.plugin.base.third.ui.TwitterLoginBtnInfo;
import com.welvaren.base.plugin.base.third.ui.VkLoginBtnInfo;
import com.welvaren.base.plugin.base.third.ui.base.BaseLoginBtnInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.annotation.KeepNotProguard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@KeepNotProguard
public class ThirdUIController {

    /**
     * Enum holder: class initialization builds SINGLETON, and with it the controller, once, the
     * first time getInstance touches the enum, with no explicit locking.
     */
    enum InstanceHolder {
        SINGLETON;

        private final ThirdUIController controller;

        private InstanceHolder() {
            this.controller = new ThirdUIController();
        }

        public ThirdUIController getController() {
            return this.controller;
        }
    }

    //控制显示登录按钮的map
    private final Map<String, BaseLoginBtnInfo> loginBtnInfos = new LinkedHashMap<>();

    public static ThirdUIController getInstance() {
        return InstanceHolder.SINGLETON.getController();
    }

    private BaseLoginBtnInfo getLoginBtnInfo(String type) {
        if (loginBtnInfos.get(type) != null) {
            return loginBtnInfos.get(type);
        }
        return null;
    }

    /**
     * A second call replaces each descriptor with a fresh one, discarding any service value
     * already set on the old one.
     */
    private void registerLoginBtn() {
        loginBtnInfos.put("google", new GoogleLoginBtnInfo());
        loginBtnInfos.put("facebook", new FacebookLoginBtnInfo());
        loginBtnInfos.put("apple", new AppleLoginBtnInfo());
        loginBtnInfos.put("vk", new VkLoginBtnInfo());
        loginBtnInfos.put("twitter", new TwitterLoginBtnInfo());
        loginBtnInfos.put("huawei", new HuaweiLoginBtnInfo());
    }

    /**
     * Returns the live map, not a copy, so changes made by callers affect the controller.
     */
    public Map<String, BaseLoginBtnInfo> getLoginBtnInfoMap() {
        return loginBtnInfos;
    }

    /**
     * Returns false both for an unregistered type and when isShow throws.
     */
    public boolean getLoginBtnShow(String loginType) {
        try {
            if (loginBtnInfos.get(loginType) != null) {
                return loginBtnInfos.get(loginType).isShow();
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 显示按钮数量
     */
    public int getShowBtnAmount() {
        Iterator<Map.Entry<String, BaseLoginBtnInfo>> iterator = loginBtnInfos.entrySet().iterator();
        int amount = 0;
        while (iterator.hasNext()) {
            Map.Entry<String, BaseLoginBtnInfo> entry = iterator.next();
            if (entry.getValue().isShow()) {
                amount++;
            }
        }
        return amount;
    }

    /**
     * 显示按钮数量,去处俄文的小号按钮
     */
    public int getShowBtnAmountNew() {
        // Example: in "ru" with google, facebook and vk shown, the count is 3 and the result is 2,
        // because facebook is dropped. In any other language with the same buttons, vk is dropped
        // instead, so the result is also 2. If the dropped button is not shown, the full count is
        // returned.
        if ("ru".equals(Language.getCurrentLanguage())) {
            //包含了fb
            if (getLoginBtnShow("facebook")) {
                return Math.max(getShowBtnAmount() - 1, 0);
            }
        } else {
            //不是俄文，并且配置了vk
            if (getLoginBtnShow("vk")) {
                return Math.max(getShowBtnAmount() - 1, 0);
            }
        }
        return Math.max(getShowBtnAmount(), 0);
    }

    /**
     * 获取显示开启的按钮
     */
    public List<BaseLoginBtnInfo> getVisibleLoginBtnList() {
        List<BaseLoginBtnInfo> list = new ArrayList<>();
        Iterator<Map.Entry<String, BaseLoginBtnInfo>> iterator = loginBtnInfos.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, BaseLoginBtnInfo> entry = iterator.next();
            BaseLoginBtnInfo btnInfo = entry.getValue();
            if (btnInfo.isShow()) {
                list.add(btnInfo);
            }
        }
        return list;
    }

    /**
     * 获取显示开启的按钮
     */
    public List<BaseLoginBtnInfo> getVisibleLoginBtnListNew() {

        List<BaseLoginBtnInfo> list = new ArrayList<>();
        Iterator<Map.Entry<String, BaseLoginBtnInfo>> iterator = loginBtnInfos.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, BaseLoginBtnInfo> entry = iterator.next();
            BaseLoginBtnInfo btnInfo = entry.getValue();
            // Applies the same exclusion as getShowBtnAmountNew, so this list's size matches that
            // count. The language is re-read for each entry.
            if ("ru".equals(Language.getCurrentLanguage())) {
                //剔除fb
                if (btnInfo.isShow() && !"facebook".equals(btnInfo.getLoginType())) {
                    list.add(btnInfo);
                }
            } else {
                //不是俄文
                //剔除vk
                if (btnInfo.isShow() && !"vk".equals(btnInfo.getLoginType())) {
                    list.add(btnInfo);
                }
            }
        }
        return list;
    }

    //初始化
    public void init(Context context) {
        try {
            //注册按钮
            registerLoginBtn();
            //初始化
            Iterator<Map.Entry<String, BaseLoginBtnInfo>> iterator = loginBtnInfos.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, BaseLoginBtnInfo> entry = iterator.next();
                BaseLoginBtnInfo btnInfo = entry.getValue();
                if (btnInfo != null) {
                    btnInfo.init(context);
                }
            }
        } catch (Throwable throwable) {
            Ut.logBaseException(throwable);
        }
    }

    //设置传过来是否可以显示
    public void setLoginBtnShowByService(String loginType, String showByServicStr) {
        // Unregistered types are ignored. The raw string is stored unparsed and is interpreted
        // later by the descriptor's isShow.
        if (loginBtnInfos.get(loginType) != null) {
            BaseLoginBtnInfo baseLoginBtnInfo = loginBtnInfos.get(loginType);
            if (baseLoginBtnInfo != null) {
                baseLoginBtnInfo.isShowByService = showByServicStr;
            }
        }
    }

    /**
     * 更新按钮显隐状态
     */
    public void updateLoginBtnVisibility(Map<String, View> mapForDisplayType) {
        // The argument must be non-null. Only keys that name a registered type and have a non-null
        // view are changed; hidden buttons use GONE, so they take no layout space.
        Iterator<Map.Entry<String, View>> iterator = mapForDisplayType.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, View> entry = iterator.next();
            String btnStr = entry.getKey();
            View view = entry.getValue();
            BaseLoginBtnInfo btnInfo = getLoginBtnInfo(btnStr);
            if (btnInfo != null && view != null) {
                if (btnInfo.isShow()) {
                    Ut.logBaseI("ThirdUIController", "登录界面：" + btnStr + "按钮显示");
                    view.setVisibility(View.VISIBLE);
                } else {
                    Ut.logBaseI("ThirdUIController", "登录界面：" + btnStr + "按钮隐藏");
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

}
