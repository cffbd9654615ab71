/*
 * Shared holder of server-driven switches and two URLs. Each setter writes a field that a getter
 * under a different name reads. The fields are volatile, so a value set on one thread is seen by
 * readers on other threads. Defaults hold until a setter runs.
 */
package com.welvaren.base.plugin.base.init.config;

/**
 * Switches and links from the game config reply (BaseInitSdkAdapterImpl.initGameConfig). Each
 * setter has its readers under the names they use.
 */
public class InitConfigManager {

    private static final InitConfigManager sInstance = new InitConfigManager();

    private volatile boolean mPraiseGuideOpen = true;
    private volatile boolean mMockGuideOpen = true;
    private volatile boolean mDirectGuideOpen;
    /**
     * This value and the next are copied from WelvarenLocalConfig once, when the singleton is
     * built at class load. A later WelvarenLocalConfig load does not change them; only the setters
     * do.
     */
    private volatile boolean mPrivacyGuideOpen = WelvarenLocalConfig.sIsShowProtocolView;
    private volatile boolean mCheckedGuideOpen = WelvarenLocalConfig.sDefaultProtocolChecked;
    private volatile boolean mFirebasePushOpen;
    private volatile String mRePUrl = "";
    private volatile String mWebPUrl = "";

    public static InitConfigManager getInstance() {
        return sInstance;
    }

    public void setPraiseGuideOpen(boolean open) {
        mPraiseGuideOpen = open;
    }

    public boolean isShowPraise() {
        return mPraiseGuideOpen;
    }

    public void setMockGuideOpen(boolean open) {
        mMockGuideOpen = open;
    }

    public boolean isShowFakePraise() {
        return mMockGuideOpen;
    }

    public void setDirectGuideOpen(boolean open) {
        mDirectGuideOpen = open;
    }

    /**
     * This and isHwCaptchaEnabled both return the flag set by setDirectGuideOpen.
     */
    public boolean isHWCaptchaOpen() {
        return mDirectGuideOpen;
    }

    public boolean isHwCaptchaEnabled() {
        return mDirectGuideOpen;
    }

    public void setPrivacyGuideOpen(boolean open) {
        mPrivacyGuideOpen = open;
    }

    /**
     * This and isShowProtocol both return the flag set by setPrivacyGuideOpen.
     */
    public boolean isProtocolEnabled() {
        return mPrivacyGuideOpen;
    }

    public boolean isShowProtocol() {
        return mPrivacyGuideOpen;
    }

    public void setCheckedGuideOpen(boolean open) {
        mCheckedGuideOpen = open;
    }

    public boolean isAgreementDefaultChecked() {
        return mCheckedGuideOpen;
    }

    public void setFirebasePushOpen(boolean open) {
        mFirebasePushOpen = open;
    }

    public boolean isFirebasePushOpen() {
        return mFirebasePushOpen;
    }

    public void setRePUrl(String url) {
        mRePUrl = url;
    }

    /**
     * Returns what setRePUrl stored, or "" before any call.
     */
    public String getReplenishUrl() {
        return mRePUrl;
    }

    public void setWebPUrl(String url) {
        mWebPUrl = url;
    }

    /**
     * Returns what setWebPUrl stored, or "" before any call.
     */
    public String getServiceUrl() {
        return mWebPUrl;
    }
}
