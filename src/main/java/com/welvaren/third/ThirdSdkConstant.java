/*
 * Shared string and int constants for the third-party SDK layer. They cover key names for tokens,
 * ids and purchase values, result codes, function names and SDK type identifiers.
 * ThirdSdkControlCenter uses the TYPE_ values as each SdkInfo's appId and sdkMap key, and matches
 * them against the type field of config JSON. The FUNC_ values name the features that config and
 * defaults add to or remove from an SDK.
 */
package com.welvaren.third;

import com.welvaren.utils.annotation.KeepNotProguard;

@KeepNotProguard
public class ThirdSdkConstant {
    /***********key************/
    public static final String KEY_VK_LOGIN_TOKEN = "vkLoginToken";
    public static final String KEY_VK_CODE_CHALLENGE = "vkCodeChallenge";
    public static final String KEY_VK_CODE_CHALLENGE_METHOD = "vkCodeChallengeMethod";
    public static final String KEY_VK_LOGIN_SECRET = "vkLoginSecret";
    public static final String KEY_TWITTER_TOKEN = "twitterToken";
    public static final String KEY_TWITTER_VERIFY_TOKEN = "twitterVerifyToken";
    public static final String KEY_FIREBASE_TOKEN = "firebaseToken";
    public static final String KEY_FIREBASE_INSTANCE_ID = "firebaseInstanceid";
    public static final String KEY_VK_AUTH_CODE = "VK_AUTH_CODE";
    public static final String KEY_VK_AUTH_DEVICE_ID = "VK_AUTH_DEVICE_ID";
    public static final String KEY_VK_AUTH_STATE = "vkAuthState";
    public static final String KEY_VK_USER_ID = "vkUserId";
    public static final String KYE_VK_ERROR_MSG = "vkErrorMsg";
    public static final String KEY_APP_INSTANCE_ID = "appInstanceId";
    public static final String KEY_APP_INSTANCE_ID_OLD = "firebaseAppId";
    public static final String KEY_FB_LOGIN_TOKEN = "facebookLoginToken";//Facebook token
    public static final String KEY_GOOGLE_LOGIN_TOKEN = "googleLoginToken";//Google token
    public static final String KEY_GOOGLE_PUBLIC_KEY = "keyGooglePublicKey";
    public static final String KEY_GOOGLE_PURCHASE_CURRENCY_CODE = "google_currency_code";
    public static final String KEY_GOOGLE_PURCHASE_PRICE = "google_price";
    public static final String KEY_GOOGLE_PURCHASE_NAME = "google_product_name";
    public static final String KEY_GOOGLE_PURCHASE_PRODUCT_ID = "google_product_Id";
    public static final String KEY_GOOGLE_BILLING_COUNTRY_CODE = "google_billing_country_code";
    public static final String KEY_GOOGLE_INTEGRITY_TOKEN = "google_integrity_token";

    public static final String KEY_HUAWEI_TOKEN = "huaWeiToken";

    /**
     * Result codes: success is zero, and failure and cancel are small positive values, each
     * distinct, so a caller can switch on them.
     */
    public static final int CODE_SUCCEED = 0;
    public static final int CODE_FAILED = 1;
    public static final int CODE_CANCEL = 2;
    public static final int CODE_PAY_UN_CONSUMER = -1001;
    /*****功能类型*****/
    public static final String FUNC_LOGIN = "funcLogin";
    public static final String FUNC_PURCHASE = "funcPurchase";
    public static final String FUNC_PUSH = "funcPush";
    public static final String FUNC_EVENT = "funcEvent";
    public static final String FUNC_ADVERTISE = "funcAdvertise";
    public static final String FUNC_SOCIAL = "funcSocial";
    /**
     * Config funcList strings are enabled exactly as written, so a config entry meant to match
     * this constant must spell it as funService.
     */
    public static final String FUNC_SERVICE = "funService";
    public static final String FUNC_INTEGRITY = "funcIntegrity";
    /****** sdk配置类型 *****/
    public static final String TYPE_VK = "vk";
    public static final String TYPE_IRONSOURCE = "ironsource";
    public static final String TYPE_NAVER = "naver";
    public static final String TYPE_FB = "facebook";
    public static final String TYPE_APPLE = "apple";
    public static final String TYPE_GOOGLE = "google";
    public static final String TYPE_TWITTER = "twitter";
    public static final String TYPE_AI_HELP = "aihelp";
    public static final String TYPE_AF = "appsflyer";
    public static final String TYPE_HUAWEI = "huawei";
    public static final String TYPE_ONESTORE = "onestore";
    public static final String TYPE_SAMSUNG = "samsung";
    public static final String TYPE_TIKTOK = "tiktok";
    public static final String TYPE_AMAZON = "amazon";
    public static final String TYPE_CATAPPULT = "catappult";
    public static final String TYPE_RUSTORE = "rustore";
}
