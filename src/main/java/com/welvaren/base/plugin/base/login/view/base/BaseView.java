/*
 * Lets a view subclass supply candidate replacement view class names and resolves the first one
 * that can be loaded.
 */
package com.welvaren.base.plugin.base.login.view.base;

import com.welvaren.utils.annotation.KeepNotProguard;

import java.util.List;

/**
 *
 * Describe: 外部界面的基类
 */

@KeepNotProguard
public abstract class BaseView{

    /**
     * Returns the first loadable class in list order, or null if none loads or the list is empty.
     */
    protected Class<?> getCustomViewClass() {
        Class<?> customViewClazz = null;
        List<String> viewClassNames = getCustomViewClassNames();
        for (String className : viewClassNames){
            try {
                customViewClazz = Class.forName(className);
                break;
            } catch (ClassNotFoundException e) {
                // Nothing to do
            }
        }

        return customViewClazz;
    }

    protected abstract List<String> getCustomViewClassNames();
}
