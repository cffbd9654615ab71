/*
 * Gathers the Facebook and VK sharing settings into one holder, which callers can only get from
 * the two static factories. fromLocalConfig reads four Facebook values from WelvarenLocalConfig,
 * while fromParams reads every field by name from a SsjjHaiWaiParams object. Each string goes
 * through LocalizedStringParser.getLocalizedString with the shared application context and the
 * "@@" argument before it is stored. The VK group id is the one value read as an int without that
 * step.
 */
package com.welvaren.base.plugin.base.extension.share2;

import android.annotation.SuppressLint;
import android.content.Context;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.utils.LocalizedStringParser;
import com.welvaren.net.SsjjHaiWaiParams;

public class ShareConfig {

    /**
     * Read once, when the class is first initialized, from the AppInfo singleton, and never
     * reassigned here. AppInfo must therefore hold its context before ShareConfig is first
     * touched.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context                              appContext = AppInfo.getInstance().getContext();

    public String fbShareTitle;
    public String fbShareDescription;
    public String fbShareImageUrl;
    public String fbShareLink;

    public String fbPageId;
    public String fbLikeUrl;

    public String vkShareTitle;
    public String vkShareDescription;
    public String vkShareImageUrl;
    public String vkShareLink;

    public int vkJoinGroupId;
    public String vkJoinGroupLink;

    /**
     * Private so that instances come only from the factories below.
     */
    private ShareConfig(){}

    /**
     * Fills only the page id, like URL, share image and share link. Titles, descriptions and all
     * VK fields stay null, and vkJoinGroupId stays 0.
     */
    public static ShareConfig fromLocalConfig(){
        ShareConfig config = new ShareConfig();
        config.fbPageId = LocalizedStringParser.getLocalizedString(appContext,WelvarenLocalConfig.sFbPageId,"@@");
        config.fbLikeUrl = LocalizedStringParser.getLocalizedString(appContext,WelvarenLocalConfig.sFbLikeUrl,"@@");
        config.fbShareImageUrl = LocalizedStringParser.getLocalizedString(appContext,WelvarenLocalConfig.sFbShareImageUrl,"@@");
        config.fbShareLink = LocalizedStringParser.getLocalizedString(appContext,WelvarenLocalConfig.sFbShareLink,"@@");
        return config;
    }

    public static ShareConfig fromParams(SsjjHaiWaiParams params){
        ShareConfig config = new ShareConfig();
        // With null params the returned config has every string null and vkJoinGroupId 0.
        if(params != null){
            config.fbShareTitle = LocalizedStringParser.getLocalizedString(appContext,params.getStringParam("fbShareTitle"),"@@");
            config.fbShareDescription = LocalizedStringParser.getLocalizedString(appContext,params.getStringParam("fbShareDescription"),"@@");
            config.fbShareImageUrl = LocalizedStringParser.getLocalizedString(appContext,params.getStringParam("fbShareImageUrl"),"@@");
            config.fbShareLink = LocalizedStringParser.getLocalizedString(appContext,params.getStringParam("fbShareLink"),"@@");

            config.fbPageId = LocalizedStringParser.getLocalizedString(appContext,params.getStringParam("fbPageId"),"@@");
            config.fbLikeUrl = LocalizedStringParser.getLocalizedString(appContext,params.getStringParam("fbLikeUrl"),"@@");

            config.vkShareTitle = LocalizedStringParser.getLocalizedString(appContext,params.getStringParam("vkShareTitle"),"@@");
            config.vkShareDescription = LocalizedStringParser.getLocalizedString(appContext,params.getStringParam("vkShareDescription"),"@@");
            config.vkShareImageUrl = LocalizedStringParser.getLocalizedString(appContext,params.getStringParam("vkShareImageUrl"),"@@");
            config.vkShareLink = LocalizedStringParser.getLocalizedString(appContext,params.getStringParam("vkShareLink"),"@@");

            // The key is spelled vkJoinGroupID, unlike the field name.
            config.vkJoinGroupId = params.getIntParam("vkJoinGroupID");
            config.vkJoinGroupLink = LocalizedStringParser.getLocalizedString(appContext,params.getStringParam("vkJoinGroupLink"),"@@");
        }
        return config;
    }
}
