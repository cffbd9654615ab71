/*
 * Adds platform-specific values to the base local configuration through overridden steps: two
 * strings read from static fields of the configuration class, a meta-data flag for the protocol
 * view, and saved-path settings. Each override calls its base step first, so values set here
 * replace the ones the base set.
 */
package com.welvaren.plugin.base.init.config;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.utils.Ut;

import java.io.File;

/**
 * @Description: 渠道自用配置
 */

public class WelvarenPlatLocalConfig extends WelvarenLocalConfig {

    /**
     * 邮件相关
     */
    public static String sCustomerMailName;

    /**
     * 台湾像圈链接
     */
    public static String sTwLikeUrl;

    @Override
    protected void initStaticFieldConfig() {
        super.initStaticFieldConfig();
        // A missing field leaves an empty string, not null.
        sCustomerMailName = Ut.getStaticStringField(sConfigClass, "customerMailName", "");
        sTwLikeUrl = Ut.getStaticStringField(sConfigClass, "twLikeUrl", "");
    }

    /**
     * 是否显示签约界面
     */
    @Override
    protected void initMetaDataConfig() {
        super.initMetaDataConfig();
        // If the meta-data key is absent, the protocol view is shown by default.
        sIsShowProtocolView = Ut.getMetaDataBoolean(sContext, "com.welvaren.show_protocol_view", true);
    }

    /**
     * 本地信息文件路径
     */
    @Override
    protected void initSavedPathConfig() {
        super.initSavedPathConfig();
        //添加前缀
        sAccountSavedPathPrefix = "/welvaren/bin/" + 9 + "/";
        // The path is a separator, the run-time-decoded segment, a separator, the client id, a
        // separator and 9.
        sUidSavedPath = File.separator + Ut.decodeBase64ToString("c3NqanN5X2hrL2dhbWU=") + File.separator + AppInfo.getInstance().getClientId() + File.separator + 9;
    }

    /**
     * 平台配置类名
     */
    @Override
    protected String getPlatformConfigClassName() {
        return "com.lanvelor.fnsdk.platform.FNConfigJP";
    }
}
