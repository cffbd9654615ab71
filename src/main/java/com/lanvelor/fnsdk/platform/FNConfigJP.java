package com.lanvelor.fnsdk.platform;

/**
 * The game's FN config, read by name (FNPlatInternalMgr, WelvarenPlatLocalConfig). The ids and
 * keys are placeholders for the game's own.
 */
public class FNConfigJP {
	public static final String GAME_ID = "YOUR_FN_GAME_ID";
	public static final String PLATFORM_ID = "YOUR_FN_PLATFORM_ID";
	public static final String PLATFORM_TAG = "jp";
	/** Region code of the SDK init: 8 is Japan. */
	public static final String REGION = "8";
	public static final String CLIENT_ID = "YOUR_CLIENT_ID";
	public static final String CLIENT_KEY = "YOUR_CLIENT_KEY";
	public static final String GOOGLE_PUBLIC_KEY = "YOUR_GOOGLE_PUBLIC_KEY";
	/** The SDK servers' domain; the welvaren.backend.url setting points the sites elsewhere. */
	public static final String domainName = "YOUR_DOMAIN_NAME";

	/** FNInfo: channel "11" offers the store rating and currency code functions. */
	public static final String fnchannel = "11";
	public static final String sychannel = "11";
	public static final String rid = "YOUR_FN_RID";
	/** Role levels logged to the event trackers: "uk" logs every level. */
	public static final String levelQueue = "uk";

	/** false: special functions answer 1 for success and 0 for failure, as FNSDK does. */
	public static final boolean isTransformSpecialApiResultCode = false;

	public static final String cafeForumUrl = "YOUR_CAFE_FORUM_URL";
	public static final String fbPageId = "YOUR_FB_PAGE_ID";
	public static final String fbLikeUrl = "YOUR_FB_LIKE_URL";
	public static final String fbShareLink = "YOUR_FB_SHARE_LINK";
	public static final String fbShareImageUrl = "YOUR_FB_SHARE_IMAGE_URL";
	public static final int vkJoinGroupID = 0;
	public static final String vkJoinGroupLink = "YOUR_VK_GROUP_LINK";
	public static final String vkShareTitle = "YOUR_VK_SHARE_TITLE";
	public static final String vkShareLink = "YOUR_VK_SHARE_LINK";
	public static final String vkShareImageUrl = "YOUR_VK_SHARE_IMAGE_URL";
	public static final String vkShareDescription = "YOUR_VK_SHARE_DESCRIPTION";
	public static final String customerMailName = "YOUR_CUSTOMER_MAIL_NAME";
	public static final String twLikeUrl = "YOUR_TW_LIKE_URL";
	public static final String iosClientId = "YOUR_APPLE_SERVICE_ID";
}
