/*
 * Base configuration for one third-party SDK: app id and key, an enabled flag readable across
 * threads, an opaque extra object and a list of feature names with add, query, remove and clear
 * operations.
 */
package com.welvaren.third.info;

import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class SdkInfo {

    public Object extra;

    public String appId;
    public String appKey;
    public volatile boolean enabled; //是否启用
    private final List<String> features; //支持功能集合

    public SdkInfo(String appId, String appKey, boolean enabled) {
        this.appId = appId;
        this.appKey = appKey;
        this.enabled = enabled;
        this.features = new ArrayList<String>();
    }

    public abstract void initialize();

    /**
     * 添加功能
     */
    public void addFeatures(String... features) {
        this.features.addAll(Arrays.asList(features));
    }

    /**
     * 判断是否支持功能
     */
    public boolean hasFeature(String feature) {
        // Case-insensitive match that skips null or empty entries; a null query returns false.
        if (feature != null) {
            for (String name : features) {
                if (!Ut.isStringEmpty(name)
                        && name.equalsIgnoreCase(feature)) {
                    return true;
                }
            }
        }

        return false;
    }

    public void clearFeatures() {
        features.clear();
    }

    /**
     * Unlike hasFeature, removal is case-sensitive and drops one occurrence per argument, so a
     * name added twice survives one removal.
     */
    public void removeFeatures(String... features) {
        for (String feature : features) {
            this.features.remove(feature);
        }
    }

}
