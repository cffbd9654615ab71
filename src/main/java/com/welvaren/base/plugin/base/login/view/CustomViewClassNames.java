/*
 * Ten static lists of class names, one for each screen or presenter kind. Each starts empty and is
 * mutable. Whatever fills and reads them shares them for the whole process, and the lists' order
 * is the order in which lookups try them.
 */
package com.welvaren.base.plugin.base.login.view;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义界面/Presenter 的类名，按顺序反射查找，找不到时使用默认实现
 */
public class CustomViewClassNames {
    public static List<String> loginViewClassNames = new ArrayList<>();
    public static List<String> logoutViewClassNames = new ArrayList<>();
    public static List<String> welBackViewClassNames = new ArrayList<>();
    public static List<String> forgetPwdViewClassNames = new ArrayList<>();
    public static List<String> protocolViewClassNames = new ArrayList<>();
    public static List<String> cancelUserViewClassNames = new ArrayList<>();
    public static List<String> cancelUserVerifyViewClassNames = new ArrayList<>();
    public static List<String> loginPresenterClassNames = new ArrayList<>();
    public static List<String> welBackPresenterClassNames = new ArrayList<>();
    public static List<String> forgetPwdPresenterClassNames = new ArrayList<>();
}
