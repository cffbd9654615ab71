/*
 * Drives the SDK login dialog and every login path behind it: stored-token auto login, guest
 * login, account login and registration, and Google, Facebook, VK, Huawei, Apple and Twitter
 * logins, plus binding, account cancellation, password change, email upload and the
 * forgot-password mail. Each path builds an HTTP request from the shared app info, shows the
 * loading overlay, and hands the reply to a parser whose success branch calls parseLoginResult;
 * that stores the user through afterLogin and then completes the dialog or moves it to another
 * page. Shared mutable state ties the flows together: the static provider type codes, where 5
 * marks a temporary-account upgrade, the current LoginTag, the call type (login, switch or bind)
 * and the result listener that priDoLogin, priDoSwitchUser and bindTmpAccount replace. init builds
 * the dialog before its views and creates the user store. Pages share one FrameLayout, slide in
 * and out, and keep a back chain through setFrom and getFrom.
 */
package com.welvaren.base.plugin.base.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import com.welvaren.base.plugin.base.init.config.InitConfigManager;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.login.protocol.ProtocolListener;
import com.welvaren.base.plugin.base.login.protocol.UserProtocolHelper;
import com.welvaren.base.plugin.base.login.ui.CollectEmailView;
import com.welvaren.base.plugin.base.login.ui.LoadingWithSwitchView;
import com.welvaren.base.plugin.base.login.ui.SpinnerLoadingView;
import com.welvaren.base.plugin.base.login.ui.ViewBase;
import com.welvaren.base.plugin.base.login.ui.enums.ViewEnum;
import com.welvaren.base.plugin.base.login.ui.listener.BindAccountListener;
import com.welvaren.base.plugin.base.login.ui.listener.IViewListener;
import com.welvaren.base.plugin.base.login.user.UserAccountManager;
import com.welvaren.base.plugin.base.login.user.data.GameDataRecord;
import com.welvaren.base.plugin.base.login.user.data.OverseasUserGameDataHelper;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.base.plugin.base.login.view.forgetpwd.ForgetPwdPresenterProxy;
import com.welvaren.base.plugin.base.login.view.forgetpwd.ViewForgetPwd;
import com.welvaren.base.plugin.base.login.view.login.LoginPresenterProxy;
import com.welvaren.base.plugin.base.login.view.login.LoginView;
import com.welvaren.base.plugin.base.login.view.login.ui.BaseViewLogin;
import com.welvaren.base.plugin.base.login.view.welback.WelBackLoginView;
import com.welvaren.base.plugin.base.login.view.welback.WelBackPresenterDispatcher;
import com.welvaren.base.plugin.base.utils.DialogFactory;
import com.welvaren.base.plugin.base.utils.dialog.CustomDialogUtil;
import com.welvaren.net.DialogError;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.plugin.base.login.PlatLoginAdapter;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.vk.VkEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.report.ReportManager;

import java.util.ArrayList;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.Version;
import com.welvaren.base.plugin.base.customui.CustomUiManager;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.init.net.BgpManager;
import com.welvaren.base.plugin.base.init.net.SiteConfig;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.cancel.CancelAccountHelper;
import com.welvaren.base.plugin.base.login.limit.UserLimitHelper;
import com.welvaren.base.plugin.base.login.user.data.OldAccountDataHelper;
import com.welvaren.base.plugin.base.login.user.data.OverseasAccountDataHelper;
import com.welvaren.base.plugin.base.login.verify.CaptchaCenter;
import com.welvaren.base.plugin.base.login.verify.EMailVerify;
import com.welvaren.base.plugin.base.login.view.cancel.CancelUserManager;
import com.welvaren.base.plugin.base.login.view.logout.LogoutDialogManager;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.LoginWebDialog;
import com.welvaren.base.plugin.base.utils.ParamEncoder;
import com.welvaren.base.plugin.base.utils.dialog.DialogContentUtil;
import com.welvaren.base.plugin.base.utils.ui.floating.FloatingManager;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.WelvarenException;
import com.welvaren.net.WelvarenLogoutListener;
import com.welvaren.third.ThirdSdkControlCenter;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.data.ParamBag;
import com.welvaren.third.huawei.HuaWeiEntry;
import com.welvaren.third.tiktok.TikTokEntry;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.common.StringUtil2;
import com.welvaren.utils.common.UiThreadUtils;
import com.welvaren.utils.common.log.CommonLogger;
import com.welvaren.utils.common.web.BrowserUtils;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse2;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * Login adapter: auto login with a stored token, binding a temporary account, cancelling an
 * account and changing a password, plus the dialog and view state these flows share.
 *
 * Login flow on top of LoginPlugin: account, third-party, silent and auto login, plus the cached
 * account lists. init must run before any request builder, because they all read mAppInfo.
 *
 * Login plugin that holds the login dialog's view state, routes third-party login results (Google,
 * Facebook, VK) into SDK login calls, and handles guest-login failure and the forgot-password
 * email.
 */
public class BaseLoginAdapterImpl extends LoginPlugin {

	protected static final String TAG = "BaseLoginAdapterImpl";
	// 中间登陆类型
	/** 普通登陆 */
	public static final int CALL_LOGIN = 1;
	/** 切换帐号 */
	public static final int CALL_SWITCH_USER = 2;
	/** 绑定临时帐号登陆 */
	public static final int CALL_BIND_TEMP = 3;

	/**
	 * Held in a volatile field so that the double-checked locking in getInstance publishes a fully
	 * built instance to other threads.
	 */
	private static volatile BaseLoginAdapterImpl sInstance;

	// 登陆类型
	/**
	 * Passed as the result handler's login type for both account login and registration.
	 */
	//海外登录类型
	public static int sSsjjLoginType = 0;
	/**
	 * These login types are mutable, and loginWithThirdAccountAfterAutoFailure writes them back to
	 * these values.
	 * These login types are mutable statics shared by every instance. When one holds 5, the next
	 * request of that provider is sent as a temporary-account upgrade. loginByThirdParty resets
	 * each to its normal value before starting a client login.
	 * Login type codes are 0 and 9 to 14. They must stay distinct, because every event-name lookup
	 * compares against them.
	 */
	public static int sGLoginType = 9; // google登录
	public static int sFBLoginType = 10; // facebook登录
	public static int sVKLoginType = 11; // vk登录
	/**
	 * 最后提图请求登录的登录类型
	 */
	private static int sIosLoginType = 12; // apple登录
	/**
	 * 最后提图请求登录的登录类型
	 */
	private static int sTwitterLoginType = 13; // Twitter登录
	public static int sHuaWeiLoginType = 14; // 华为登录

	public static String sCurrentUserName;
	/**
	 * Same file name that isLoginEver, saveLoginEver and the temporary-login-time helpers pass as
	 * a literal, so the two must stay equal or the stored state is split across files.
	 */
	private final static String PREFER_FILE = "user_stat";
	/**
	 * Key of the last temporary-account login time; saveTempLoginTime writes it and
	 * isTempLoginOver24Hours reads it, both by the same literal.
	 */
	private final static String PREFER_KEY_TEMP_LOGIN_TIME = "temp_login_time";

	/**
	 * The switch blocks in autoLogin, tempLoginCore and DefaultLoginResultHandler compare against
	 * the same literals 3001 and 3002, and both codes lead to the replenish dialog.
	 */
	private static final String CODE_REFUND_ACCOUNT = "3001";
	private static final String CODE_REFUND_DEVICE = "3002";

	/**
	 * The result handlers match this code as the literal 1001; in DefaultLoginResultHandler it
	 * makes the submitted account be forgotten and the forgot-password dialog be offered.
	 */
	private static final String CODE_USERNAME_OR_PASSWORD_ERROR = "1001";
	/**
	 * Codes 2002 to 2008 come back from a temporary-account login;
	 * loginWithThirdAccountAfterAutoFailure matches 2003 to 2008 to relaunch the matching
	 * provider, and 2002 has no branch there.
	 */
	private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_PLAT = "2002";
	private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_FB = "2003";
	private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_GOOGLE = "2004";
	private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_VK = "2005";
	private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_TWITTER = "2006";
	private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_APPLE = "2007";
	private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_HUAWEI = "2008";

	/**
	 * Key of the flag read by isLoginEver and written by saveLoginEver, both of which use the same
	 * text as a literal.
	 */
	private static final String PREFER_KEY_EVER_LOGIN = "login_ever";
	/**
	 * Static, so the one-second double-click window is shared by every view listener of every
	 * instance.
	 */
	private static long sLastClickTime = 0;
	/**
	 * Shared by all instances; 0 logs an auto login as a login request, any other value logs it as
	 * a switch request.
	 */
	// 0: 登录, 1: 切换账号
	/**
	 * Read by the login listener callbacks. 0 selects the first-login report events, and any other
	 * value selects the account-switch events.
	 * The login type is static, so it is shared by all adapter instances. It is volatile because
	 * callbacks may read it on other threads.
	 */
	private static volatile int sCurrentLoginType = 0;

	/**
	 * Rebuilt by afterLogin around the finished login's bundle and handed to the welcome-back
	 * presenter with each click; its onCancel is the call that finally delivers that bundle to the
	 * dialog listener.
	 */
	protected volatile BindAccountListener mWelvarenBindAccountListener;
	//登入類型
	/**
	 * 5为临时账号升级
	 * 6为临时账号注册
	 * 9為GOOGLE登入
	 * 10為FACEBOOK登入
	 * 11為VK登入
	 * 12為IOS登入
	 * 13为推特登入
	 * 14為華為登入
	 */
	protected Context mContext;
	/**
	 * Replaced on each flow that opens the dialog, so only the most recent caller receives the
	 * result.
	 * Replaced on every login or switch call and nulled by release, so it is read from callbacks
	 * on other threads.
	 * The listener is volatile and is null-checked before each use, because it can be replaced or
	 * cleared while callbacks are pending.
	 */
	protected volatile WelvarenDialogListener mWelvarenDialogListener;
	/**
	 * Created by initDialog and dropped by release; most callers null-check it, because network
	 * callbacks can still arrive after release.
	 */
	protected Dialog mDialog = null;
	/**
	 * Set only by afterLogin; isLogin and getUserInfo read it, and volatile lets network callbacks
	 * see the latest user.
	 */
	protected volatile UserInfo mUserInfo;
	/**
	 * Reset to true by each priDoLogin and passed to autoLogin as isShowView, which picks the
	 * auto-login card over the plain spinner.
	 */
	protected boolean mNeedShowAutoDialog = true;
	/**
	 * Stored account chosen by priDoLogin, temporary slot first; doLogin starts an auto login only
	 * when it holds a non-empty access token.
	 */
	protected UserInfo mAutoUser = null;
	/**
	 * True while a login runs without asking the user; it decides whether tempLoginCore toasts
	 * bound-account failures and whether the Google callback falls back to the login page.
	 */
	protected boolean mIsSilentLogin = true;
	/**
	 * 1 for login, 2 for switch and 3 for bind, matching the CALL_ constants but assigned as
	 * literals; back-key handling and the first-login welcome-back check branch on it.
	 */
	protected int mCallType = 0;
	/**
	 * Set by hideAuto when the user leaves the auto-login card, so a reply that arrives later is
	 * dropped instead of replacing the screen; showAutoLoginView clears it again.
	 */
	private boolean hasCancelAuto = false;//是否取消自动登入
	/**
	 * Created once in init; every stored-account read and write goes through it, so the methods
	 * that use it assume init has run.
	 */
	protected UserAccountManager mUserManager;
	//当前的登录窗类型
	private LoginTag mLoginTag = new LoginTag();
	//登录dialogUI控制
	private ViewGroup mLayoutBackGround = null;
	/**
	 * Overlay layer above the page layer that holds the spinner; its visibility is what
	 * isShowingLoading reports.
	 */
	private FrameLayout mLayoutPop = null;
	/**
	 * Layer holding the pages; view switches add pages here and hide the outgoing one instead of
	 * removing it.
	 */
	private FrameLayout mLayoutDialog = null;
	/**
	 * Page now on screen; its getFrom chain is the back stack that showBack walks.
	 */
	private ViewBase mCurView = null;
	/**
	 * Built on first use by showAutoLoginView and reused afterwards; clearLoginView and release
	 * drop it.
	 */
	private LoadingWithSwitchView mViewAutoLogin = null;
	protected SpinnerLoadingView mViewLoading = null;
	/**
	 * True from the start of a slide until 100 ms after it ends; showNextViewAnim drops requests
	 * while it is set.
	 */
	private boolean mIsAniming = false;
	/**
	 * Time of the last unconsumed back press, used for the one-second double-press close;
	 * clearViews resets it to 0.
	 */
	private long mLastClickBackTime = 0;
	/**
	 * Set by autoLogin and cleared by handleAutoLogin; afterLogin reads it to route a stored-token
	 * login through handleAutoLogin.
	 */
	protected boolean mIsAutoLogin = false;  // 是否自动登录
	/**
	 * Cache flags for the two account lists; a list is reloaded when either flag is false, and
	 * pages and result handlers clear both after accounts may have changed.
	 */
	private boolean mHasGetEmailUserList = false;
	private boolean mHasGetAllUserList = false;
	/**
	 * Cached results of the user store; they stay as loaded until a getter sees a cleared flag.
	 */
	private ArrayList<UserInfo> mEmailUserList = null;
	private ArrayList<UserInfo> mAllUserList = null;
	/**
	 * Guards init so the dialog, views and database helpers are built once; release clears it so
	 * the next init rebuilds them.
	 */
	private boolean mIsInitialized = false; //是否初始化
	/**
	 * Set after a successful cancelUser and cleared by parseLoginResult; while it is set, doLogin
	 * skips auto and silent login and opens the login page.
	 */
	private boolean mIsDeleteAccount = false; // 有没有进入过有用户删除账号
	private LoginView mViewLogin = null;
	private WelBackLoginView mViewWelBack = null;
	private LoginView mViewBindReg = null;
	protected ViewForgetPwd mViewforgotPwd = null;
	/**
	 * Replaced whenever a login-type page is built, so the view listener sends login-page clicks
	 * to the presenter of the page built last.
	 */
	private LoginPresenterProxy mLoginPresenter;
	private WelBackPresenterDispatcher mWelBackPresenter; // 欢迎回来界面的Presenter
	protected ForgetPwdPresenterProxy mForgetPwdPresenter;
	/**
	 * Taken from AppInfo in init; the request builders read it for common headers, parameters and
	 * the device ID.
	 */
	protected AppInfo mAppInfo;
	private static final String CHILD_LOGIN_CLASS_NAME = "com.welvaren.plugin.base.login.PlatLoginAdapter";
	/**
	 * Email collection view and its dialog; the dialog is built once and reused, while uploadEmail
	 * makes a new view on each call.
	 */
	private CollectEmailView mCollectEmailView;
	private Dialog mCollectEmailDialog = null;

	/**
	 * Per-request record of what the user submitted; each login or register call replaces it, and
	 * DefaultLoginResultHandler reads the current one for event names, the 1001 account cleanup
	 * and the loginType passed to parseLoginResult.
	 */
	private static class LoginTag {
		/**
		 * 1 for account login, 4 for registration, 6 for register-and-bind, or a provider type
		 * code copied from the static fields when the request starts.
		 */
		int loginType = 0;
		String account = null;
		String password = null;
		String extraInfo = null;
		String boundUsername = null;
		String accessToken = null;
		String boundSuid = null;
	}

	/**
	 * Double-checked locking: the outer check skips the lock once the instance exists, and the
	 * inner one stops two threads that both saw null from each creating an instance.
	 */
	public static BaseLoginAdapterImpl getInstance() {
		if (null == sInstance) {
			synchronized (BaseLoginAdapterImpl.class) {
				if (null == sInstance) {
					// 去寻找是否有渠道单独适配的class
					try {
						// Tries the channel adapter class first; if its construction throws, the
						// exception is swallowed and the finally block falls back to the base
						// class, so the method does not return null.
						sInstance = (BaseLoginAdapterImpl) PlatLoginAdapter.class.getConstructor().newInstance();
					} catch (Exception e) {
					} finally {
						if (sInstance == null) {
							// 没找到自己渠道对应的，因此初始化base的sInstance
							sInstance = new BaseLoginAdapterImpl();
						}
					}
				}
			}
		}
		return sInstance;
	}

	/**
	 * Builds the bundle handed to the game on completion from the user's fields; every value is a
	 * string, and fields that are null go in as null.
	 */
	private Bundle getBundleForDeveloper(UserInfo userInfo) {
		Bundle bundle = new Bundle();
		bundle.putString("suid", userInfo.suid);
		bundle.putString("username", userInfo.username);
		bundle.putString("timestamp", userInfo.timestamp);
		bundle.putString("suidSignStr", userInfo.suidSignStr);
		bundle.putString("signStr", userInfo.signStr);
		bundle.putString("targetServerId", userInfo.targetServerId);
		bundle.putString("isNewTempUser", userInfo.isNewTempUser);
		bundle.putString("is_new_game_user", userInfo.is_new_game_user);
		// Same field as the line before, published again under a camel-case key.
		bundle.putString("isNewGameUser", userInfo.is_new_game_user);
		bundle.putString("autoStr", userInfo.autoStr);
		bundle.putString("access_token", userInfo.access_token);
		bundle.putString("mail_status", userInfo.mail_status);
		bundle.putString("is_tmp_account", userInfo.is_tmp_account);
		bundle.putString("rns_status", userInfo.rns_status);
		// Looks up the last server this user played on for the current client ID; with no record
		// the value sent is 0.
		GameDataRecord gameDataRecord = OverseasUserGameDataHelper.find(OverseasUserGameDataHelper.getDatabase(), userInfo.suid, mAppInfo.getClientId());
		final String serverLastLogin = (gameDataRecord != null) ? (gameDataRecord.serverId) : "0";
		bundle.putString("server_last_login", serverLastLogin);
		// 同一个值以两个key下发
		bundle.putString("serverLastLogin", serverLastLogin);
		return bundle;
	}

	/**
	 * 通过用户名获取ICON文件名
	 * @param username
	 * @return
	 */
	private String getIconNameByUserName(String username) {
		// Checks run in order and the first substring found wins, so a name containing both
		// @google and @tmp gets the Google icon; a name matching none, such as a plain email, gets
		// the mail icon.
		if (username.contains("@google")) {
			return "icon_google.png";
		} else if (username.contains("@facebook")) {
			return "icon_facebook_small.png";
		} else if (username.contains("@apple")) {
			return "icon_apple_small.png";
		} else if (username.contains("@twitter")) {
			return "icon_twitter.png";
		} else if (username.contains("@vk")) {
			return "icon_vk.png";
		}else if (username.contains("@huawei")) {
			return "icon_hw.png";
		}else if (username.contains("@tmp")) {
			return "icon_guest.png";
		} else {
			return "icon_mail.png";
		}
	}

	/**
	 * Maps a type code to the error code reported when the request itself fails; it compares
	 * against the current static values, so a handler created with 5 still maps to its provider
	 * while that field holds 5, and a code that matches none gives 0.
	 */
	private int createLoginApiExceptionCode(int loginType) {
		if (loginType == sSsjjLoginType) return 303007;
		if (loginType == sHuaWeiLoginType) return 303021;
		else if (loginType == sGLoginType) return 303012;
		else if (loginType == sFBLoginType) return 303015;
		else if (loginType == sVKLoginType) return 303018;
		else if (loginType == sTwitterLoginType) return 303025;
		else if (loginType == sIosLoginType) return 303023;
		return 0;
	}

	/**
	 * Same lookup for failures reported by the server or the parser; the base account type is
	 * tested first, so it wins over any provider field holding the same value.
	 */
	private int createLoginFailedCode(int loginType) {
		if (loginType == sSsjjLoginType) return 103006;
		if (loginType == sHuaWeiLoginType) return 203020;
		else if (loginType == sGLoginType) return 203011;
		else if (loginType == sFBLoginType) return 203014;
		else if (loginType == sVKLoginType) return 203017;
		else if (loginType == sTwitterLoginType) return 203024;
		else if (loginType == sIosLoginType) return 203022;
		return 0;
	}

	/**
	 * Only empties the page layer; the dialog window itself stays as it is.
	 */
	private void hideAllDialog() {
		if (mLayoutDialog != null)
			mLayoutDialog.removeAllViews();
	}

	/**
	 * Shows the auto-login card in place of every other page; the card is built once, and its
	 * switch button cancels the pending auto login through hideAuto before opening the switch
	 * page.
	 */
	private void showAutoLoginView(Context context, String title, String content) {
		if (mViewAutoLogin == null) {
			mViewAutoLogin = new LoadingWithSwitchView(context);
			mViewAutoLogin.switchButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideAuto();
					showSwitchLogin();
				}
			});
		}
		// With no title the card shows only the content line, which autoLogin fills with the
		// username.
		if (Ut.isStringEmpty(title)) {
			mViewAutoLogin.showLoading(content);
		} else {
			mViewAutoLogin.showLoadingWithTitle(title, content);
		}
		if (mLayoutDialog != null) {
			// 更换登陆框的时候 移除掉所有view
			mLayoutDialog.removeAllViews();
			mLayoutDialog.addView(mViewAutoLogin.getView());
		}
		// Cleared here so the reply of this auto-login attempt is handled; hideAuto sets it again.
		hasCancelAuto = false;
	}

	/**
	 * Leaves the auto-login card by hiding its loading state and emptying the page layer.
	 */
	private void hideAuto() {
		// Set first, so callbacks of the running auto login see the cancel and return early.
		hasCancelAuto = true;
		if (mViewAutoLogin != null) {
			mViewAutoLogin.hideLoading();
		}

		if (mLayoutDialog != null) {
			// 更换登陆框的时候 移除掉所有view
			mLayoutDialog.removeAllViews();
		}
	}

	/**
	 * Builds the dialog's layer stack: a transparent full-size root holding the page layer and,
	 * above it, the loading layer. mDialog must already exist, because the root becomes its
	 * content and its focus handler resizes the dialog window.
	 */
	private void initViews(final Context context) {
		// Each time the root gains window focus the dialog window is set to match its parent in
		// both directions, so the dialog keeps filling the screen.
		mLayoutBackGround = new FrameLayout(context) {
			@Override
			public void onWindowFocusChanged(boolean hasFocus) {
				super.onWindowFocusChanged(hasFocus);
				if (hasFocus) {
					if (mDialog != null) {
						WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
						params.width = WindowManager.LayoutParams.MATCH_PARENT;
						params.height = WindowManager.LayoutParams.MATCH_PARENT;
						mDialog.getWindow().setAttributes(params);
					}
				}
			}
		};
		FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mLayoutBackGround.setBackgroundColor(0x00000000);
		mLayoutBackGround.setLayoutParams(rootParams);

		mLayoutPop = new FrameLayout(context);
		FrameLayout.LayoutParams popParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mLayoutPop.setLayoutParams(popParams);

		mLayoutDialog = new FrameLayout(context);
		FrameLayout.LayoutParams dialogParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mLayoutDialog.setLayoutParams(dialogParams);

		// The add order sets the stacking: the page layer goes in first and the loading layer
		// last, so the spinner draws above any page.
		mLayoutBackGround.addView(mLayoutDialog);
		mLayoutBackGround.addView(mLayoutPop);

		mViewLoading = new SpinnerLoadingView(context);
		// Hook that lets a subclass restyle the spinner before it is attached.
		updateViewLoadingDrawable();
		mLayoutPop.addView(mViewLoading.getView());

		mLayoutDialog.removeAllViews();
		// The loading layer starts hidden; showLoading and hideLoading toggle it.
		mLayoutPop.setVisibility(View.GONE);
		mDialog.setContentView(mLayoutBackGround);
	}

	/**
	 * Back is handled on key-up only: a visible spinner swallows it, switch and bind calls close
	 * on one press, and a plain login needs two presses within one second.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
				// Returning true consumes the key, so the dialog stays open while a request runs.
				if (isShowingLoading()) {
					return true;
				}

				// 切换账号回来，点击返回当直接关闭窗口
				if (mCallType == CALL_BIND_TEMP || mCallType == CALL_SWITCH_USER) {
					// For switch and bind calls one press closes: the listener hears onCancel, and
					// returning false leaves the back key to the cancelable dialog, which then
					// closes.
					if (mWelvarenDialogListener != null)
						mWelvarenDialogListener.onCancel();

					// 登陆页面返回统计
					if (mCurView != null) {
						try {
							// The cast assumes the current page is a login page; for any other
							// page it throws and the catch skips the close event.
							if (((BaseViewLogin) mCurView).isMainViewShowing()) {
								ReportManager.getInstance().ydLoginEventLog(mContext, "event_main_close", "");
							}
						} catch (Throwable e) {
						}
					}
					return false;
				}

				// Example: a press at 10000 ms is stored and consumed; a second at 10600 ms is 600
				// ms later, under 1000, so the dialog closes; a second at 11200 ms would instead
				// be stored as a new first press.
				long curTime = System.currentTimeMillis();
				if (curTime - mLastClickBackTime < 1000) {
					if (mWelvarenDialogListener != null)
						mWelvarenDialogListener.onCancel();

					// 登陆页面返回统计
					if (mCurView != null) {
						try {
							if (((BaseViewLogin) mCurView).isMainViewShowing()) {
								ReportManager.getInstance().ydLoginEventLog(mContext, "event_main_close", "");
							}
						} catch (Throwable e) {
						}
					}
					return false;
				} else {
					mLastClickBackTime = curTime;
					return true;
				}
			}
			return false;
		}
	};

	/**
	 * Single listener given to every page; it drops clicks inside the shared one-second window and
	 * routes the rest by the page's view ID to the presenter that owns that page.
	 */
	protected IViewListener mViewListener = new IViewListener() {

		@Override
		public Object getResult(int viewId, int tag, SsjjHaiWaiParams ext) {
			// No page result is served here; callers always get null.
			return null;
		}

		@Override
		public void onClick(int viewId, int tag, boolean isLandscape, SsjjHaiWaiParams ext) {
			if (isFastDoubleClick()) {
				return;
			}
			// 按界面分发给对应的Presenter
			if (mLoginPresenter != null && viewId == ViewEnum.getViewLogin()) {
				// Login-page clicks carry the dialog listener, so the presenter reports results to
				// whoever made the current login, switch or bind call.
				mLoginPresenter.dispatchClick(viewId, tag, isLandscape, ext, mWelvarenDialogListener);
			}
			if (mWelBackPresenter != null && viewId == ViewEnum.getViewWelBack()) {
				// Welcome-back clicks carry the bind listener that afterLogin built around the
				// finished login's bundle.
				mWelBackPresenter.dispatchClick(viewId, tag, isLandscape, ext, mWelvarenBindAccountListener);
			}
			if (mForgetPwdPresenter != null && viewId == ViewEnum.getViewForgetPwd()) {
				mForgetPwdPresenter.dispatchClick(viewId, tag, isLandscape, ext);
			}
		}
	};

	/**
	 * Sets up the dialog before initViews fills it: back keys go to onKeyListener, back may cancel
	 * it but outside touches may not, and dismissing it clears the pages.
	 */
	private void initDialog(final Context context) {
		mDialog = DialogFactory.createDialog(context);
		mDialog.setOnKeyListener(onKeyListener);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// After a dismiss the dialog is empty until a show method adds a page; the cast
				// requires the context given to init to be an Activity.
				clearViews();
				((Activity) context).getWindow().getDecorView().setSystemUiVisibility(5894);
			}
		});
		// 关闭窗口动画
		mDialog.getWindow().setWindowAnimations(0);
	}

	/**
	 * Rejects a click less than 1000 ms after the last accepted one, and rejected clicks do not
	 * move the mark. Example: accepted at 5000 ms, clicks at 5600 and 5900 are rejected and one at
	 * 6100, 1100 ms later, is accepted. A gap of 0 or less counts as a new click.
	 */
	private static boolean isFastDoubleClick() {
		long time = SystemClock.elapsedRealtime();
		long timeD = time - sLastClickTime;
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		sLastClickTime = time;
		return false;
	}

	/**
	 * An empty ID is invalid, and so is one made only of digits that are all '0'; any ID with a
	 * non-digit or a non-zero digit passes.
	 */
	private boolean isValidDeviceId(String deviceId) {
		// 空的和全为0的设备号无效
		if (TextUtils.isEmpty(deviceId)) {
			return false;
		}
		if (TextUtils.isDigitsOnly(deviceId)) {
			char[] ary = deviceId.toCharArray();
			int i = 0;
			for (; i < ary.length; i++) {
				if (ary[i] != '0') {
					break;
				}
			}
			if (i == ary.length) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 登陆入口
	 * @param context
	 * @param listener
	 */
	private void loginEntry(final Context context, final WelvarenDialogListener listener) {
		// When the protocol is enabled, login waits for the terms prompt: agreeing continues at
		// once, and refusing opens a second prompt.
		if (InitConfigManager.getInstance().isProtocolEnabled()) {
			UserProtocolHelper.showProtocolIfNeeded(context, new ProtocolListener() {
				@Override
				public void onAgree() {
					// Calls the parent class's login, so this class's consent check, which already
					// ran in login, is not repeated.
					BaseLoginAdapterImpl.super.login(context, listener);
				}

				@Override
				public void onDisAgree() {
					// Second chance: agreeing stores the protocol as shown and continues the
					// login, while the exit button or cancelling the prompt reports error -999 to
					// the caller.
					Dialog hwDialog = CustomDialogUtil.createCustomDialog(
							CustomDialogUtil.TYPE.TYPE_ONE,
							(Activity)context,
							BaseLanguageUtils.getValue("提示"),
							BaseLanguageUtils.getValue("同意條款後可直接進入遊戲，拒絕會退出遊戲。同意嗎？"),
							BaseLanguageUtils.getValue("同意"),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									UserProtocolHelper.saveProtocolShown(context, true);
									FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_second_agree_terms", "");
									ReportManager.getInstance().ydLoginEventLog(context, "event_protocol_secondagreebtn_click", "");
									BaseLoginAdapterImpl.super.login(context, listener);
								}
							},
							BaseLanguageUtils.getValue("退出遊戲"),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Ut.logBaseI("不同意协议，登录失败");
									if (listener != null) {
										listener.onError(new DialogError("do not agree protocol，login failed",-999,""));
									}
								}
							});
					hwDialog.setCancelable(true);
					hwDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							Ut.logBaseI("不同意协议，登录失败");
							if (listener != null) {
								listener.onError(new DialogError("do not agree protocol，login failed",-999,""));
							}
						}
					});
					hwDialog.show();
				}
			});
		}else {
			super.login(context, listener);
		}
	}

	/**
	 * 根据错误码改用对应的第三方帐号重新登陆
	 * @param err
	 */
	private void loginWithThirdAccountAfterAutoFailure(String err) {
		// Case-insensitive match on the failure code; each branch restarts that provider's client
		// login with its normal type code, so the retry is not sent as a temporary-account
		// upgrade. Codes without a branch do nothing.
		if (CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_FB.equalsIgnoreCase(err)) {
			sFBLoginType = 10;
			FacebookEntry.getInstance().logout();
			fbClientLogin((Activity) mContext);
		} else if (CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_GOOGLE.equalsIgnoreCase(err)) {
			sGLoginType = 9;
			GoogleEntry.getInstance().logout();
			googleClientLogin((Activity) mContext);
		} else if (CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_APPLE.equalsIgnoreCase(err)) {
			// Apple and Twitter go through their web-dialog flows, with their normal codes 12 and
			// 13.
			showIosLoginView(mContext, 12);
		} else if (CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_TWITTER.equalsIgnoreCase(err)) {
			showTwitterLoginView(mContext, 13);
		} else if (CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_VK.equalsIgnoreCase(err)) {
			sVKLoginType = 11;
			VkEntry.getInstance().logout();
			vkClientLogin((Activity) mContext);
		} else if (CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_HUAWEI.equalsIgnoreCase(err)) {
			sHuaWeiLoginType = 14;
			huaWeiClientLogin((Activity) mContext);
		}
	}

	/**
	 * Forgets a username on this device: blank names are ignored, each stored slot is cleared only
	 * when its user matches the name case-insensitively, and the account is then removed from the
	 * account list.
	 */
	private void logoutByName(String username) {
		if (username != null && username.trim().length() != 0) {
			if (mUserManager != null) {
				UserInfo primaryUser = mUserManager.loadUserInfo(UserAccountManager.accountTypeNormal);
				if (primaryUser != null && username.equalsIgnoreCase(primaryUser.username)) {
					mUserManager.saveUserInfo(null, UserAccountManager.accountTypeNormal);
				}
				UserInfo secondaryUser = mUserManager.loadUserInfo(UserAccountManager.accountTypeTemp);
				if (secondaryUser != null && username.equalsIgnoreCase(secondaryUser.username)) {
					mUserManager.saveUserInfo(null, UserAccountManager.accountTypeTemp);
				}
				mUserManager.removeUserInfo(username);
			}
		}
	}

	/**
	 * Compares against the current static codes and logs out only Google, Facebook or VK sessions;
	 * other types leave every session alone.
	 */
	private void logoutThirdAccountByLoginType(int loginType) {
		if (loginType == sGLoginType) {
			GoogleEntry.getInstance().logout();
		} else if (loginType == sFBLoginType) {
			FacebookEntry.getInstance().logout();
		} else if (loginType == sVKLoginType) {
			VkEntry.getInstance().logout();
		}
	}

	private void logoutThirdAccountByUserName(String username) {
		if (username.contains("@google")) {
			GoogleEntry.getInstance().logout();
		} else if (username.contains("@fb")) {
			FacebookEntry.getInstance().logout();
		} else if (username.contains("@vk")) {
			VkEntry.getInstance().logout();
		}
	}

	/**
	 * Reports and toasts the failure, reopens the login page when asked and a dialog exists,
	 * preselecting email login for an account that is neither temporary nor third-party, and then
	 * relaunches the provider's client login for a third-party username.
	 */
	private void onFailAutoLogin(Context context, UserInfo userInfo, boolean showView, String err) {
		Ut.logBaseE(TAG, "userInfo:"+userInfo.toString()+",needShowAutoDialog:"+showView+",error msg"+err);
		// 自动登陆失败的统计
		ReportManager.getInstance().ydLoginEventLog(context, "event_loginauto_fail", ReportManager.getKV("msg", err));
		Ut.toastCenterRoundRectMsg(context, err);
		if (showView && mDialog != null) {
			show();
			showLoginView();
			if (!userInfo.isTempAccount() && !userInfo.isThirdAccount() && mViewLogin != null) {
				mViewLogin.showEmailLogin();
			}
		}
		// A username without a provider suffix makes this call do nothing.
		loginByThirdParty(userInfo);
	}


	/**
	 * Shows a notice with a default text when the message is empty; its first button opens
	 * customer service with the current server and role, and back cannot close it.
	 */
	private void showMsg(String msg){
		if(Ut.isStringEmpty(msg)) {
			msg = BaseLanguageUtils.getValue("操作失敗！");
		}

		Dialog dialog = CustomDialogUtil.createCustomDialog(
				CustomDialogUtil.TYPE.TYPE_ONE,
				(Activity)mContext,
				BaseLanguageUtils.getValue("提示"),
				msg,
				BaseLanguageUtils.getValue("客服"),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SdkManager.getInstance().openCustomerServices(mContext, AppInfo.getInstance().getServerId(), AppInfo.getInstance().getRoleId(), "");
					}
				},
				BaseLanguageUtils.getValue("關閉"),
				null);

		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * The first button opens the configured replenish URL when one was set, and customer service
	 * otherwise; the second button opens customer service. Back and outside touches cannot close
	 * the dialog.
	 */
	private void showReplenishDialog(final Context context, String msg){
		if(Ut.isStringEmpty(msg)) {
			msg = BaseLanguageUtils.getValue("操作失敗！");
		}
		// Read once when the dialog is built; the click reads the URL again at the moment it opens
		// it.
		final boolean useCustomUrl = !Ut.isStringEmpty(InitConfigManager.getInstance().getReplenishUrl());
		Dialog dialog = CustomDialogUtil.createCustomDialog(
				CustomDialogUtil.TYPE.TYPE_ONE,
				(Activity)mContext,
				BaseLanguageUtils.getValue("提示"),
				msg,
				BaseLanguageUtils.getValue("自助補款"),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(useCustomUrl) {
							Ut.openBrowser(context, InitConfigManager.getInstance().getReplenishUrl());
						}else {
							SdkManager.getInstance().openCustomerServices(context, AppInfo.getInstance().getServerId(), AppInfo.getInstance().getRoleId(), "");
						}
					}
				},
				BaseLanguageUtils.getValue("客戶服務中心"),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SdkManager.getInstance().openCustomerServices(context, AppInfo.getInstance().getServerId(), AppInfo.getInstance().getRoleId(), "");
					}
				});

		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Starts an account login: the tag gets type 1 so the result handler reports login events, the
	 * spinner shows, and the request goes out with the base type code, so a success reaches
	 * parseLoginResult with type 1.
	 */
	public void accountLogin(String account, String password){
		mLoginTag = new LoginTag();
		mLoginTag.account = account;
		mLoginTag.password = password;
		String loadingMsg = BaseLanguageUtils.getValue("登入中...");
		mLoginTag.loginType = 1;

		if (loadingMsg != null) {
			showLoading(mContext, loadingMsg);
		}
		if(mLoginTag != null) {
			// Clearing the auto flag makes afterLogin complete the dialog directly instead of
			// through handleAutoLogin.
			mIsAutoLogin = false;
			HttpRequest request = createAccountLoginParams(mLoginTag.account, mLoginTag.password);
			HttpHelper.getInstance(5).execute(request, new DefaultLoginResultHandler(sSsjjLoginType, request));
		}
	}

	/**
	 * Registers with type 4, or with type 6 registers and binds the current temporary account;
	 * type 6 needs a logged-in temporary user, and otherwise a toast is shown, the tag is nulled
	 * and no request is sent.
	 */
	public void accountRegister(int loginType, String account, String password, String extraInfo, String email, String authCode, String adsUniqueId){
		mLoginTag = new LoginTag();
		mLoginTag.account = account;
		mLoginTag.password = password;
		mLoginTag.extraInfo = extraInfo;
		String loadingMsg = "";

		// Any type other than 4 and 6 keeps tag type 0 and an empty loading text, and the request
		// is still sent.
		if(loginType == 4) {
			mLoginTag.loginType = 4;
			loadingMsg = BaseLanguageUtils.getValue("註冊中...");
		}else if(loginType == 6) {
			mLoginTag.loginType = 6;
			loadingMsg = BaseLanguageUtils.getValue("註冊並綁定中...");

			if(!getUserInfo().isAvailable()){
				mLoginTag = null;
				Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("請先登錄"));
				loadingMsg = null;
			}else {
				if (!getUserInfo().isTempAccount()) {
					mLoginTag = null;
					Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("該帳號無需綁定"));
					loadingMsg = null;
				} else {
					mLoginTag.boundUsername = getUserInfo().username;
					// The bind branch stores a fixed token value and the temporary user's name and
					// suid in the tag; only the name reaches the request, as tmp_user_name.
					mLoginTag.accessToken = "1";
					mLoginTag.boundSuid = getUserInfo().suid;
				}
			}
		}

		if (loadingMsg != null) {
			showLoading(mContext, loadingMsg);
		}

		if(mLoginTag != null) {
			mIsAutoLogin = false;
			// extraInfo fills the confirm-password parameter and email fills verify_code in the
			// register request.
			HttpRequest request = createAccountRegisterParams(loginType, mLoginTag.account, mLoginTag.password, mLoginTag.extraInfo, email, mLoginTag.boundUsername);

			// Optional verification values go in only when non-empty: authCode as verify_id and
			// adsUniqueId as verify_data.
			if (!Ut.isStringEmpty(authCode)) {
				request.getParams().put("verify_id", authCode);
			}
			if (!Ut.isStringEmpty(adsUniqueId)) {
				request.getParams().put("verify_data", adsUniqueId);
			}
			HttpHelper.getInstance(5).execute(request, new DefaultLoginResultHandler(sSsjjLoginType, request));
		}
	}

	/**
	 * Resizes and centres the root to the page's own layout width and height, then adds the page
	 * once; the page must already carry layout params or the size read fails.
	 */
	protected void addViewToDialog(View view) {
		if (mLayoutBackGround != null) {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLayoutBackGround.getLayoutParams();
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.width = view.getLayoutParams().width;
			layoutParams.height = view.getLayoutParams().height;
			mLayoutBackGround.setLayoutParams(layoutParams);
		}
		// The child check keeps a page already in the layer from being added again, which the view
		// system rejects for a view that already has a parent.
		if (!hasAddView(view) && mLayoutDialog != null) {
			mLayoutDialog.addView(view);
		}
	}

	/**
	 * Central success step for every login: stores the user, files it in the normal or temporary
	 * slot, logs events, builds the developer bundle, and then either completes the dialog or
	 * shows the temporary welcome-back page.
	 */
	protected void afterLogin(Context context, int loginType, UserInfo userInfo) {
		mUserInfo = userInfo;
		CustomUiManager.addData("user_name", userInfo.username);
		// Type 2, the guest login, always goes to the temporary slot, and type 3, the stored-token
		// login, goes there only for a temporary user; every other case fills the normal slot and
		// clears the temporary one.
		if (loginType != 2 && (loginType != 3 || !userInfo.isTempAccount())) {
			mUserManager.saveUserInfo(null, UserAccountManager.accountTypeTemp);
			mUserManager.saveUserInfo(userInfo, UserAccountManager.accountTypeNormal);
			mUserManager.saveAccount(userInfo);
		} else {
			mUserManager.saveUserInfo(null, UserAccountManager.accountTypeNormal);
			mUserManager.saveUserInfo(userInfo, UserAccountManager.accountTypeTemp);
			mUserManager.saveAccount(userInfo);
		}
		// A temporary user who is new to the game is flagged as a new temporary user before the
		// bundle copies that field.
		if ("TMP".equals(userInfo.userType) && "1".equals(userInfo.is_new_game_user)) {
			userInfo.isNewTempUser = "1";
		}
		SdkManager.getInstance().logLoginEvent(mContext);
		// Any value other than 0, a missing one included, counts as a new game user and logs the
		// register events.
		if (!"0".equals(userInfo.is_new_game_user)) {
			SdkManager.getInstance().logRegisterEvent(mContext);
			SdkManager.getInstance().logRegisterDevice(mContext);
			Ut.setBooleanParam(context, "create_role", userInfo.suid, true);
		}
		// Types 5 and 6 are the temporary-account upgrade and register-and-bind, so they are also
		// logged as a bind.
		if (loginType == 6 || loginType == 5) {
			SdkManager.getInstance().logBindAccount(context);
		}
		final Bundle bundle = getBundleForDeveloper(userInfo);
		// The bundle is captured now; the welcome-back page ends later through this listener's
		// onCancel, which completes the dialog with it.
		mWelvarenBindAccountListener = new BindAccountListener() {
			@Override
			public void onCancel() {
				if (mWelvarenDialogListener != null) {
					mWelvarenDialogListener.onComplete(bundle);
				}
			}
		};
		// A returning device completes at once, or through handleAutoLogin for a stored-token
		// login; a first-ever temporary login on a plain login call may stop at the welcome-back
		// page, and every other first login completes and marks the device.
		if (isLoginEver(context)) {
			if (mIsAutoLogin) {
				handleAutoLogin(userInfo, bundle);
			} else {
				if (mWelvarenDialogListener != null) {
					mWelvarenDialogListener.onComplete(bundle);
				}
				dismiss();
			}
		} else if (userInfo.isTempAccount() && mCallType == 1 && WelvarenLocalConfig.sShowWelBackViewWhenFirstLogin) {
			mIsSilentLogin = false;
			saveLoginEver(context, true);
			show();
			showTempWelBackView();
		} else {
			saveLoginEver(context, true);
			if (mWelvarenDialogListener != null) {
				mWelvarenDialogListener.onComplete(bundle);
			}
			dismiss();
		}
		// The stored temporary login time is refreshed only once a day has passed, so it marks the
		// start of the current span.
		if (userInfo.isTempAccount() && isTempLoginOver24Hours(mContext)) {
			saveTempLoginTime(mContext);
			Ut.logBaseI("BaseLoginAdapterImpl", "update temp login time");
		}
		// Written again on every path, so the next login counts as returning.
		saveLoginEver(context, true);
		// The Google entry keeps the latest session token, and the SDK then runs its post-login
		// setup.
		GoogleEntry.getInstance().setAccessToken(userInfo.access_token);
		SdkManager.getInstance().initAfterLoginFinished(context);
	}

	/**
	 * Sends the guest-login request, adding captcha results when given, and routes the reply:
	 * failures go through onTempLoginFail, code 206 to the cancel-account dialog, 3001 and 3002 to
	 * the login page and replenish dialog, and success to parseLoginResult with type 2.
	 */
	private void tempLoginCore(final Context context, String authCode, String adsUniqueId){
		// The custom event name depends on whether the current call is a first login or an account
		// switch.
		if(sCurrentLoginType == 0) {
			FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_login_request", "start temp user login");
		}else{
			FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_switch_request", "start temp user login");
		}

		showLoading(context, BaseLanguageUtils.getValue("遊客登入..."));
		ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_logintemp_start", "");

		RequestParams params = mAppInfo.getCommonHttpRequestInfo("", false, false);
		final HttpRequest request = new HttpRequest.Builder().method(HttpRequest.HttpMethod.POST).url(ApiUrls.sTempLoginUrl)
				.headers(params.getHeaders()).params(params.getParams()).build();

		if(!Ut.isStringEmpty(authCode)) {
			request.getParams().put("verify_id", authCode);
		}
		if(!Ut.isStringEmpty(adsUniqueId)) {
			request.getParams().put("verify_data", adsUniqueId);
		}
		HttpHelper.getInstance(3).execute(request, new HttpCallback() {
			@Override
			public void onFailure(final HttpError error) {
				ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_logintemp_fail", ReportManager.getKV("msg", "onFailure: " + error.getMessage()));
				// onTempLoginFail hides the spinner, which this branch does not do itself.
				onTempLoginFail(BaseLanguageUtils.getValue("獲取數據錯誤，請檢查網路！"), "-1");
				ReportManager.getInstance().reportError(303005, error.getCode(), error.getMessage(), request);
			}

			@Override
			public void onSuccess(final HttpResponse2 response) {
				hideLoading();
				final String result = response.getBody();
				Ut.logBaseI("BaseLoginAdapterImpl", "result success: "+result);
				if(Ut.isHtml(result)){
					ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_logintemp_fail", ReportManager.getKV("msg", "result is html"));
					onTempLoginFail(BaseLanguageUtils.getValue("獲取數據錯誤，請檢查網路！"), "-1");
					ReportManager.getInstance().reportError(303005, "temp login return html");
					return;
				}

				ResultParser.parseDecodedObjectResult(result, new ResultParser.ResultCallback<JSONObject>() {
					@Override
					public void onException(Exception e) {
						ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_logintemp_fail", ReportManager.getKV("msg", "onException: " + e.getMessage()));
						onTempLoginFail(BaseLanguageUtils.getValue("遊客登入失敗"), "-1");
						ReportManager.getInstance().reportError(103004, e.getMessage(), request);
					}

					@Override
					public void onFailed(String msg, JSONObject jsonObj) {
						ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_logintemp_fail", ReportManager.getKV("msg", msg));
						final String code = ResultParser.getCode(jsonObj);

						// Continuing from the cancel dialog does nothing here; only cancelling
						// ends the guest login.
						if ("206".equalsIgnoreCase(code)) {
							final String oauth_token = Ut.getJsonString(jsonObj, "oauth_token", "");
							CancelAccountHelper.showCancelDialog(mContext, msg, oauth_token, new CancelAccountHelper.CancelLoginListener() {
								@Override
								public void onCancelLogin() {
									onTempLoginFail(BaseLanguageUtils.getValue("登錄取消"), "-1");
								}

								@Override
								public void onContinueLogin() {

								}
							});
						} else if (code.startsWith("20") && code.length() == 4) {
							// Four-character codes starting with 20 form the bound-account family.
							// Example: 2003 fails here and, when the config allows,
							// onTempLoginFail relaunches Facebook login through
							// loginWithThirdAccountAfterAutoFailure. The toast is hidden during a
							// silent login unless configured, and silent mode then ends.
							if (mIsSilentLogin && !WelvarenLocalConfig.sShowBoundTempAccountAutoLoginFailedToast) {
								//不显示toast，其他显示toast
								onTempLoginFail(msg, code, false);
							} else {
								onTempLoginFail(msg, code, true);
							}
							mIsSilentLogin = false;
						} else if("3001".equals(code) || "3002".equals(code)){
							// The replenish dialog is shown over the login page, opening the
							// dialog first when it is not showing.
							if(mDialog == null || !mDialog.isShowing()) {
								show();
								showLoginView();
							}
							showReplenishDialog(context, msg);
						}else {
							ReportManager.getInstance().reportError(103004, msg, request);
							onTempLoginFail(msg, code);
						}
					}

					@Override
					public void onSuccess(JSONObject jsonObj) {
						ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_logintemp_succ", "");
						if(mUserManager != null) {
							// Marks the device as having a guest account, so tempUserLogin skips
							// the captcha next time.
							mUserManager.setTempRegisterFlag(context, true);
						}

						parseLoginResult(2, jsonObj, null);
					}
				});
				// Both list caches are cleared after any parsed reply, so the next list read
				// reloads accounts.
				setHasEmailUserList(false);
				setHasAllUserList(false);
			}

		});
	}

	/**
	 * First VK step: the server returns a code challenge and its method, which the VK SDK login
	 * needs; the final result arrives in onActivityResult.
	 */
	private void vkLoginBegin(){
		// The login tip stays up until a failure here or the VK result hides it.
		FloatingManager.showLoginTip(mContext);
		RequestParams params = mAppInfo.getCommonHttpRequestInfo("", false, true);
		params.putHeader("Content-Type", "application/x-www-form-urlencoded");
		HttpRequest request = new HttpRequest.Builder().method(HttpRequest.HttpMethod.POST).url(ApiUrls.sVKLoginBeginUrl)
				.headers(params.getHeaders()).params(params.getParams()).build();
		ReportManager.getInstance().ydLoginEventLog(mContext, "api_thirdlogin_vklogininit_start", "");
		HttpHelper.getInstance(5).execute(request, new HttpCallback() {
			@Override
			public void onFailure(HttpError error) {
				ReportManager.getInstance().ydLoginEventLog(mContext, "api_thirdlogin_vklogininit_fail", ReportManager.getKV("msg", error.getMessage()));
				ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_vk_fail", ReportManager.getKV("msg", error.getMessage()));
				FloatingManager.hideLoginTip(mContext);
				Ut.toastMsg(mContext, BaseLanguageUtils.getValue("登录失败"));
				Ut.logBaseE("登录失败，网络请求错误：" + error.getMessage());
			}

			@Override
			public void onSuccess(HttpResponse2 response) {
				String result = response.getBody();
				ResultParser.parseStringResult(result, new ResultParser.ResultCallback<String>() {
					@Override
					public void onException(Exception e) {
						ReportManager.getInstance().ydLoginEventLog(mContext, "api_thirdlogin_vklogininit_fail", ReportManager.getKV("msg", e.getMessage()));
						ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_vk_fail", ReportManager.getKV("msg", e.getMessage()));
						FloatingManager.hideLoginTip(mContext);
						Ut.logBaseE("vk登录前接口请求失败：" + e.getMessage());
						Ut.toastMsg(mContext, BaseLanguageUtils.getValue("登录失败"));
						e.printStackTrace();
					}

					@Override
					public void onFailed(String msg, JSONObject jsonObj) {
						ReportManager.getInstance().ydLoginEventLog(mContext, "api_thirdlogin_vklogininit_fail", ReportManager.getKV("msg", msg));
						ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_vk_fail", ReportManager.getKV("msg", msg));
						FloatingManager.hideLoginTip(mContext);
						Ut.toastMsg(mContext, msg);
					}

					@Override
					public void onSuccess(String data) {
						ReportManager.getInstance().ydLoginEventLog(mContext, "api_thirdlogin_vklogininit_succ", "");
						JSONObject dataJson = Ut.newJsonObject(data);
						String codeChallenge = Ut.getJsonString(dataJson, "code_challenge", "");
						String codeChallengeMethod = Ut.getJsonString(dataJson, "code_challenge_method", "");

						VkEntry.getInstance().login((Activity) mContext, codeChallenge, codeChallengeMethod);
					}
				});
			}
		});
	}

    /**
     * @param context
     * @param autoUser 自动登入需要的user对象
     */
    public void autoLogin(final Context context, UserInfo autoUser, final boolean isShowView) {
        // Logs in with a stored access token sent as an OAuth Authorization header. With
        // isShowView the auto-login card is shown and a cancel from it drops the reply; without it
        // only the spinner shows, and any failure reopens the login page through onFailAutoLogin.
        if (context == null) {
            Ut.logBaseE("AutoLogin context is null");
            return;
        }
        ReportManager.getInstance().ydLoginEventLog(context, "event_loginauto_start", "");
        if (autoUser == null){
            Ut.toastCenterRoundRectMsg(context, "login failed");
            ReportManager.getInstance().ydLoginEventLog(context, "event_loginauto_fail", ReportManager.getKV("msg", "autoUser is null"));
            return;
        }
        final UserInfo user = autoUser;
        if (isShowView) {
            this.show();
            showAutoLoginView(context, "", user.username);
        } else {
        	showLoading(context, BaseLanguageUtils.getValue("登入中..."));
        }
        // Set before sending, so afterLogin routes a success through handleAutoLogin.
        mIsAutoLogin = true;
        if(sCurrentLoginType == 0) {

            FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_login_request",
                    "start auto login");
        } else {
            FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_switch_request",
                    "start auto login");
        }

        ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_loginauto_start", "");

        RequestParams requestParams = mAppInfo.getCommonHttpRequestInfo("");

        final HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.HttpMethod.POST)
                .url(ApiUrls.sAutoLoginUrl)
                .headers(requestParams.getHeaders())
                .addHeader("Authorization", "OAuth " + autoUser.access_token)//通过添加Authorization头，注意OAuth后一定要加一个空格
                .params(requestParams.getParams())
                .build();

        HttpHelper.getInstance(3).execute(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                Ut.logBaseI("BaseLoginAdapterImpl", "result success");

                if(Ut.isHtml(response.getBody())) {
                    ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_loginauto_fail", ReportManager.getKV("msg", "result is html"));
                    Ut.toastCenterRoundRectMsg(context, BaseLanguageUtils.getValue("獲取數據錯誤，請檢查網路！"));
                    if (isShowView) {
                        // A reply arriving after the user pressed switch on the card is ignored,
                        // which leaves the switch page in place.
                        if(hasCancelAuto) {
                            return;
                        }
                        hideAuto();
                        onFailAutoLogin(context, autoUser, isShowView, BaseLanguageUtils.getValue("登入失敗，請重新登入"));
                    } else {
                        hideLoading();
                        // Without the card, failure always asks onFailAutoLogin to show the login
                        // page, since only the spinner was on screen.
                        onFailAutoLogin(context, autoUser, true, BaseLanguageUtils.getValue("登入失敗，請重新登入"));
                    }
                    return;
                }
                if (isShowView) {
                    if(hasCancelAuto) {
                        return;
                    }
                    hideAuto();
                    ResultParser.parseDecodedObjectResult(response.getBody(), new ResultParser.ResultCallback<JSONObject>() {
                        @Override
                        public void onException(Exception e) {
                            ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_loginauto_fail", ReportManager.getKV("msg", "onException: " + e.getMessage()));
                            // With null data parseLoginResult only shows the login page;
                            // onFailAutoLogin then adds the toast, the report and the provider
                            // relaunch.
                            parseLoginResult(3, null, null);
                            onFailAutoLogin(context, autoUser, true, BaseLanguageUtils.getValue("登入失敗，請重新登入"));
                        }

                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_loginauto_succ", "");
                            parseLoginResult(3, jsonObject, null);
                        }

                        @Override
                        public void onFailed(String message, JSONObject results) {
                            ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_loginauto_fail", ReportManager.getEventValue(ReportManager.getKV("code", ResultParser.getCode(results)), ReportManager.getKV("msg", message)));
                            switch (ResultParser.getCode(results)) {
                                // Codes are compared as strings: 3001 and 3002 open the login page
                                // under the replenish dialog, 206 offers account cancellation, and
                                // any other code fails the auto login, codes other than 1001 also
                                // being reported as errors.
                                case "3001":
                                case "3002":
                                    if (mDialog != null) {
                                        BaseLoginAdapterImpl.this.show();
                                        showLoginView();
                                        if(!autoUser.isTempAccount() && !autoUser.isThirdAccount() && mViewLogin != null) {
                                            mViewLogin.showEmailLogin();
                                        }
                                    }
                                    showReplenishDialog(context, message);
                                    break;
                                case "206"://账号可以删除
                                    String activateHash = Ut.getJsonString(results, "oauth_token", "");
                                    CancelAccountHelper.showCancelDialog(mContext, message, activateHash, new CancelAccountHelper.CancelLoginListener() {
                                        @Override
                                        public void onCancelLogin() {
                                            Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("取消登入"));
                                            // Cancelling fails the auto login for this user with an
                                            // empty message; continuing does nothing here.
                                            onFailAutoLogin(mContext, user, isShowView, "");
                                        }

                                        @Override
                                        public void onContinueLogin(){
                                        }
                                    });
                                    break;
                                case "1001":
                                    onFailAutoLogin(context, autoUser, isShowView, message);
                                    break;
                                default:
                                    onFailAutoLogin(context, autoUser, isShowView, message);
                                    ReportManager.getInstance().reportError(103001, message, request);
                                    break;
                            }
                        }
                    });
                } else {
                    // Same handling as the card branch, except that failures always pass true so
                    // the login page opens.
                    hideLoading();
                    ResultParser.parseDecodedObjectResult(response.getBody(), new ResultParser.ResultCallback<JSONObject>() {
                        @Override
                        public void onException(Exception e) {
                            ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_loginauto_fail", ReportManager.getKV("msg", "onException: " + e.getMessage()));
                            parseLoginResult(3, null, null);
                            onFailAutoLogin(context, autoUser, true, BaseLanguageUtils.getValue("登入失敗，請重新登入"));
                        }

                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_loginauto_succ", "");
                            parseLoginResult(3, jsonObject, null);
                        }

                        @Override
                        public void onFailed(String message, JSONObject results) {
                            ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_loginauto_fail", ReportManager.getEventValue(ReportManager.getKV("code", ResultParser.getCode(results)), ReportManager.getKV("msg", message)));
                            switch (ResultParser.getCode(results)) {
                                case "3001":
                                case "3002":
                                    if (mDialog != null) {
                                        BaseLoginAdapterImpl.this.show();
                                        showLoginView();
                                        if(!autoUser.isTempAccount() && !autoUser.isThirdAccount() && mViewLogin != null) {
                                            mViewLogin.showEmailLogin();
                                        }
                                    }
                                    showReplenishDialog(context, message);
                                    break;
                                case "206"://账号可以删除
                                    String activateHash = Ut.getJsonString(results, "oauth_token", "");
                                    CancelAccountHelper.showCancelDialog(mContext, message, activateHash, new CancelAccountHelper.CancelLoginListener() {
                                        @Override
                                        public void onCancelLogin() {
                                            Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("取消登入"));
                                            onFailAutoLogin(mContext, user, isShowView, "");
                                        }

                                        @Override
                                        public void onContinueLogin(){
                                        }
                                    });
                                    break;
                                case "1001":
                                    onFailAutoLogin(context, autoUser, true, message);
                                    break;
                                default:
                                    onFailAutoLogin(context, autoUser, true, message);
                                    ReportManager.getInstance().reportError(103001, message, request);
                                    break;
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(HttpError error)
            {
                ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_loginauto_fail", ReportManager.getKV("msg", "onFailure: " + error.getMessage()));
                Ut.logBaseE("BaseLoginAdapterImpl", "Auto Login failed");
                // A 401 is reported as an expired token; other HTTP errors are reported with their
                // status code.
                if (error.getCode() == 401) {
                    ReportManager.getInstance().reportError(103002, "token expired", request);
                } else {
                    ReportManager.getInstance().reportError(303003, error.getCode(), error.getMessage(), request);
                }

                if (isShowView) {
                    if(hasCancelAuto) {
                        return;
                    }
                    hideAuto();
                    onFailAutoLogin(context, autoUser, isShowView, BaseLanguageUtils.getValue("登入失敗，請重新登入"));
                } else {
                    hideLoading();//隐藏加载
                    onFailAutoLogin(context, autoUser, true, BaseLanguageUtils.getValue("登入失敗，請重新登入"));
                }
            }
        });
    }

    /**
     *将快注册绑定为正式用户
     * @param context
     */
    @Override
    public void bindTmpAccount(final Context context, final SsjjHaiWaiListener listener) {
        // Opens the bind page for a temporary account only; the caller's listener is wrapped so
        // every dialog outcome maps to code 0 with the new identity, or to code 1.
        Ut.logBaseI("BaseLoginAdapterImpl", "bindTmpAccount");

        if (!getUserInfo().isTempAccount()) {
            if (listener != null) {
                listener.onCallback(1, BaseLanguageUtils.getValue("該帳號非臨時帳號，無需綁定！"), null);
            }
            return;
        }

        // Bind call type: one back press closes the dialog and reports a failed bind.
        this.mCallType = 3;

        this.mWelvarenDialogListener = new WelvarenDialogListener() {

            @Override
            public void onWelvarenException(WelvarenException welvarenException) {
                if (listener != null) {
                    listener.onCallback(1, "bind failure", null);
                }
            }

            @Override
            public void onError(DialogError e) {
                if (listener != null) {
                    listener.onCallback(1, "bind failure", null);
                }
            }

            @Override
            public void onComplete(Bundle values) {
                String username = values.getString("username");
                String timestamp = values.getString("timestamp");
                String suid = values.getString("suid");
                String suidSignStr = values.getString("suidSignStr");

                if (listener != null)
                {
                    // Completion still counts as a failure when the current user is temporary
                    // afterwards, that is, when no account replaced it.
                    if (getUserInfo().isTempAccount()) {
                        listener.onCallback(1, "bind failure", null);
                    } else {
                        SsjjHaiWaiParams result = new SsjjHaiWaiParams();
                        result.add("username", username);
                        result.add("timestamp", timestamp);
                        result.add("suid", suid);
                        result.add("suidSignStr", suidSignStr);
                        listener.onCallback(0, "bind success", result);
                        SdkManager.getInstance().updateUserInfoToAssistant();
                    }

                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCallback(1, "bind failure", null);
                }
            }
        };
        show();
        this.showBindTempAccountView();
    }

    /**
     * 注销当前登录的账号，成功后从本地账号列表中移除
     *
     * @param context the context of the app
     */
    @Override
    public void cancelUser(final Context context, final SsjjHaiWaiListener listener) {
        // Only a logged-in user can be cancelled; on success the local state for that account is
        // cleaned before the caller hears the result, and the caller gets the server's code and
        // message either way.
        if (!isLogin()) {
            if (listener != null) {
                listener.onCallback(1, "Cancel user failed,please login first", null);
            }
        } else {
            CancelUserManager.requestCancelUser(context, new SsjjHaiWaiListener() {
                @Override
                public void onCallback(int code, String msg, SsjjHaiWaiParams data) {
                    if (code == 0) {
                        // Makes the next doLogin open the login page instead of reusing a stored
                        // token.
                        mIsDeleteAccount = true;

                        // 重置请求
                        setHasEmailUserList(false);
                        setHasAllUserList(false);

                        // 删除当前用户
                        UserAccountManager userAccountManager = getUserManager();

                        UserInfo currentUser = getUserInfo();
                        if (currentUser != null) {

                            //退出第三方登录
                            logoutThirdAccountByUserName(currentUser.username);

                            userAccountManager.removeAccount(currentUser);  // 此账号被删除

                            // 出来后判断当前用户账号是否为默认账号，是，清空
                            UserInfo defalutUser = userAccountManager.loadUserInfo(UserAccountManager.accountTypeNormal);
                            if (defalutUser != null) {
                                // Concatenating with an empty string turns a null suid into text,
                                // so the compare always runs on an object; the normal slot is
                                // cleared only for the same suid.
                                if(("" + currentUser.suid).equalsIgnoreCase(defalutUser.suid)) {
                                    userAccountManager.saveUserInfo(null, UserAccountManager.accountTypeNormal);
                                }
                            }
                        }
                    }
                    if (listener != null) {
                        listener.onCallback(code, msg, data);
                    }
                }
            });
        }
    }

    /**
     * Sends the cancel-account request, adding each value only when non-empty: newpass as
     * verify_code, oldpass encoded as user_pwd, and account as authorizationCode. The listener
     * gets 0 on success and 1 with a message otherwise, each with empty params.
     */
    public void cancelUserRequest(Context context,String oldpass,String newpass,String account,final SsjjHaiWaiListener listener) {
        if (context == null) {
            return ;
        }
        RequestParams params = mAppInfo.getCommonHttpRequestInfo("");

        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.HttpMethod.POST)
                .url(ApiUrls.sCancelUserUrl)
                .headers(params.getHeaders())
                .params(params.getParams())
                .build();
        if (!Ut.isStringEmpty(newpass)){
            request.getParams().put("verify_code", newpass);
        }
        if (!Ut.isStringEmpty(oldpass)){
            request.getParams().put("user_pwd", ParamEncoder.encode(oldpass));
        }
        if (!Ut.isStringEmpty(account)){
            request.getParams().put("authorizationCode", account);
        }
        HttpHelper.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                Ut.logBaseI("BaseLoginAdapterImpl", "Cancel User 信息：" + response.getBody());
                // A non-success HTTP status skips parsing and reports a failure.
                if (response.isSuccess()) {
                    ResultParser.parseStringResult(response.getBody(), new ResultParser.ResultCallback<String>() {
                        @Override
                        public void onException(Exception e) {
                            if (listener != null) {
                                listener.onCallback(1, BaseLanguageUtils.getValue("注销失败！"), new SsjjHaiWaiParams());
                            }
                        }

                        @Override
                        public void onSuccess(String message) {
                            if (listener != null) {
                                listener.onCallback(0, BaseLanguageUtils.getValue("注销成功！"), new SsjjHaiWaiParams());
                            }
                        }

                        @Override
                        public void onFailed(String message, JSONObject results) {
                            if (listener != null) {
                                listener.onCallback(1, message, new SsjjHaiWaiParams());
                            }
                        }
                    });

                } else if (listener != null) {
                    listener.onCallback(1, BaseLanguageUtils.getValue("注销失败！"), new SsjjHaiWaiParams());
                }
            }

            @Override
            public void onFailure(HttpError error)
            {
                if (listener != null) {
                    listener.onCallback(1, BaseLanguageUtils.getValue("獲取數據錯誤，請檢查網路！"), new SsjjHaiWaiParams());
                }
            }
        });

    }


    /**
     * Posts an encrypted password-change request with the encoded name and passwords and the raw
     * verify code; with a null listener the reply is not parsed at all.
     */
    public void changePassword(String accuntName, String passWord, String confirmPw, String verifyCode, final SsjjHaiWaiListener listener) {

        RequestParams requestParams = AppInfo.getInstance().getCommonHttpRequestInfo("");
        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.HttpMethod.POST)
                .url(ApiUrls.sChangePasswordUrl)
                .setEncrypt(true)
                .headers(requestParams.getHeaders())
                .params(requestParams.getParams())
                .addParam("user_name", ParamEncoder.encode(accuntName))
                .addParam("user_pwd", ParamEncoder.encode(passWord))
                .addParam("confirm_user_pwd", ParamEncoder.encode(confirmPw))
                .addParam("verify_code", verifyCode)
                .build();
        HttpHelper.getInstance().execute(request, new HttpCallback() {

            @Override
            public void onSuccess(HttpResponse2 response) {
                if (listener != null) {
                    ResultParser.parseStringResult(response.getBody(), new ResultParser.ResultCallback<String>() {

                        @Override
                        public void onException(Exception e) {
                            Ut.logBaseE("BaseLoginAdapterImpl", "password change exception, errMsg = " + e.getMessage());
                            listener.onCallback(1, "password change failed:" + e.getMessage(), null);
                        }

                        @Override
                        public void onSuccess(String message) {
                            listener.onCallback(0, "password change successful", null);
                        }

                        @Override
                        public void onFailed(String message, JSONObject results) {
                            Ut.logBaseE("BaseLoginAdapterImpl", "password change failed, errMsg = " + message);
                            listener.onCallback(1, message, null);
                        }
                    });
                }

            }

            @Override
            public void onFailure(HttpError error) {
                if (listener != null) {
                    listener.onCallback(1, "password change request exception:" + error.getMessage(), null);
                }
            }
        });
    }

	/**
	 * Drops the cached pages, so the next show builds them again with the current context.
	 */
	public void clearLoginView() {
		mViewAutoLogin = null;
		mViewLogin = null;
		mViewWelBack = null;
		mViewBindReg = null;
		mViewforgotPwd = null;
	}

	protected void clearViews() {
		if(mLayoutDialog != null) {
			mLayoutDialog.removeAllViews();
		} 
		// Resets the double-press timer, so a freshly shown dialog needs two back presses again.
		mLastClickBackTime = 0;
	}

    /**
     * 账号登入请求参数
     */
    protected HttpRequest createAccountLoginParams(String username, String passwordMD5) {

        // Builds the account-login POST on the common request info, adding a redirect header and
        // the encoded name and password; mAppInfo must have been set by init.
        RequestParams params = mAppInfo.getCommonHttpRequestInfo("", false, false);
        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.HttpMethod.POST)
                .url(ApiUrls.sAccountLoginUrl)
                .addHeader("redirect_uri", SiteConfig.sRedireceSite)
                .headers(params.getHeaders())
                .params(params.getParams())
                .addParam("_a", "login")
                .addParam("user_name", ParamEncoder.encode(username))
                .addParam("user_pwd", ParamEncoder.encode(passwordMD5))
                .build();
        return request;
    }



    /**
     * Register request; type 6 also sends the temporary account name so the server binds it.
     */
    protected HttpRequest createAccountRegisterParams(int type, String username, String passwordMD5, String confirmPasswordMD5, String verifyCode, String tempAccount) {

        RequestParams params = mAppInfo.getCommonHttpRequestInfo("", false, false);
        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.HttpMethod.POST)
                .url(ApiUrls.sAccountRegisterUrl)
                .setEncrypt(true)
                .addHeader("redirect_uri", SiteConfig.sRedireceSite)
                .headers(params.getHeaders())
                .params(params.getParams())
                .addParam("_a", "reg")
                .addParam("user_name", ParamEncoder.encode(username))
                .addParam("user_pwd", ParamEncoder.encode(passwordMD5))
                .addParam("confirm_user_pwd", ParamEncoder.encode(confirmPasswordMD5))
                .addParam("verify_code", verifyCode)
                .build();
        if (type == 6) { //临时账号注册
            request.getParams().putString("tmp_user_name", tempAccount);
        }
        return request;
    }
    public UserAccountManager getUserManager() {
        return mUserManager;
    }

    /**
     * Never returns null: before a login it returns a fresh empty UserInfo, so changes made to
     * that object are not kept.
     */
    public UserInfo getUserInfo() {
        if (mUserInfo == null) {
            return new UserInfo();
        } else {
            return mUserInfo;
        }
    }

    /**
     * Reads the same file and key that saveLoginEver writes; false until the first completed
     * login.
     */
    protected boolean isLoginEver(Context context) {
        return context.getSharedPreferences("user_stat", Context.MODE_PRIVATE).getBoolean("login_ever", false);
    }

    public int getCallType() {
        return mCallType;
    }

    /**
     * Empties the page layer and closes the dialog only when it is showing; the dismiss listener
     * then clears pages and resets the back timer.
     */
    public void dismiss() {
        hideAllDialog();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Restarts the client login of the provider named in the stored username, each with its normal
     * type code; a null user or a name without a provider suffix does nothing.
     */
    protected void loginByThirdParty(UserInfo user) {
        if(user != null) {
            if (user.username.contains("@facebook")) {
                sFBLoginType = 10;
                fbClientLogin((Activity) mContext);
            } else if (user.username.contains("@google")) {
                sGLoginType = 9;
                GoogleEntry.getInstance().logout();
                googleClientLogin((Activity) mContext);
            } else if (user.username.contains("@apple")) {
                showIosLoginView(mContext, 12);
            } else if (user.username.contains("@twitter")) {
                showTwitterLoginView(mContext, 13);
            } else if (user.username.contains("@vk")) {
                sVKLoginType = 11;
                VkEntry.getInstance().logout();
                vkClientLogin((Activity) mContext);
            }
            else if (user.username.contains("@huawei")) {
                sHuaWeiLoginType = 14;
                huaWeiClientLogin((Activity) mContext);
            }
        }
    }

    /**
     * Runs the Facebook SDK login: code 0 with a non-empty token continues with fbLogin, 1 reports
     * and toasts the message, and any other code counts as a cancel.
     */
    public void fbClientLogin(Activity activity) {
        ReportManager.getInstance().ydLoginEventLog(activity, "event_thirdlogin_fb_start", "");
        FacebookEntry.getInstance().login(activity, new ResultCallback() {
            @Override
            public void onCallback(int code, String msg, ParamBag result) {
                FloatingManager.hideLoginTip(activity);
                if(code == 0) {
                    if (result != null) {
                        String token = result.getString("facebookLoginToken");
                        if (!Ut.isStringEmpty(token)) {
                            fbLogin(token);
                        } else {
                            ReportManager.getInstance().ydLoginEventLog(activity, "event_thirdlogin_fb_fail", ReportManager.getKV("msg", "fb login token is empty"));
                        }
                    }
                }
                else if (code == 1) {
                    ReportManager.getInstance().ydLoginEventLog(activity, "event_thirdlogin_fb_fail", ReportManager.getKV("msg", msg));
                    Ut.toastCenterRoundRectMsg(activity , msg);
                } else {
                    ReportManager.getInstance().ydLoginEventLog(activity, "event_thirdlogin_fb_cancel", "");
                }

            }
        });
    }

    /**
     * Returns at once while the spinner is visible, so a second login request is not started over
     * a running one.
     */
    public void fbLogin(String token) {

        if (mViewLoading != null && mViewLoading.layoutAll != null && mViewLoading.layoutAll.getVisibility() == View.VISIBLE) {
            return;
        }
        showLoading(mContext, BaseLanguageUtils.getValue("登入中..."));

        RequestParams params = mAppInfo.getCommonHttpRequestInfo("", false, false);

        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.HttpMethod.POST)
                .url(ApiUrls.sFbLoginUrl)
                .addHeader("redirect_uri", ApiUrls.sThirdRedirectUri)
                .headers(params.getHeaders())
                .params(params.getParams())
                .addParam("fb_access_token", token)
                .build();
        if (sFBLoginType == 5) { //5为临时账号升级
            // The upgrade sends the current temporary user's name and token, with bind_tmp_user
            // set, so the request names the temporary account to bind.
            request.getParams().putString("tmp_user_name", getUserInfo().username);
            request.getHeaders().put("Authorization", "OAuth " + getUserInfo().access_token);
            request.getParams().putString("bind_tmp_user", "yes");
        }
        // The tag's type later becomes parseLoginResult's loginType; with 5, afterLogin also logs
        // a bind.
        mLoginTag = new LoginTag();
        mLoginTag.loginType = sFBLoginType;
        HttpHelper.getInstance(5).execute(request,
                new DefaultLoginResultHandler(sFBLoginType, request));
    }

    /**
     * Starts Google sign-in; the token comes back through the callback set in
     * setThirdLoginCallback and continues in googleLogin.
     */
    public void googleClientLogin(Activity activity) {
        ReportManager.getInstance().ydLoginEventLog(activity , "event_thirdlogin_google_start", "");
        GoogleEntry.getInstance().login(activity);
    }

    /**
     * Google variant of fbLogin: the same spinner guard and upgrade handling, with an encrypted
     * request carrying the ID token.
     */
    protected void googleLogin(String token) {
        if (mViewLoading != null && mViewLoading.layoutAll != null && mViewLoading.layoutAll.getVisibility() == View.VISIBLE) {
            return;
        }
        showLoading(mContext, BaseLanguageUtils.getValue("登入中..."));
        RequestParams params = mAppInfo.getCommonHttpRequestInfo("", false, false);

        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.HttpMethod.POST)
                .url(ApiUrls.sGoogleLoginUrl)
                .setEncrypt(true)
                .addHeader("redirect_uri", ApiUrls.sThirdRedirectUri)
                .headers(params.getHeaders())
                .params(params.getParams())
                .addParam("id_token", token)
                .build();
        if (sGLoginType == 5) { //5为临时账号升级
            request.getParams().putString("tmp_user_name", getUserInfo().username);
            request.getHeaders().put("Authorization", "OAuth " + getUserInfo().access_token);
            request.getParams().putString("bind_tmp_user", "yes");
        }
        mLoginTag = new LoginTag();
        mLoginTag.loginType = sGLoginType;
        HttpHelper.getInstance(5).execute(request,
                new DefaultLoginResultHandler(sGLoginType, request));
    }


    /**
     * Huawei SDK login: code 0 with a token continues in huaWeiLogin, an empty token is dropped
     * without a report, 1 reports and toasts, and other codes count as a cancel.
     */
    public void huaWeiClientLogin(Activity activity) {
        ReportManager.getInstance().ydLoginEventLog(activity , "event_thirdlogin_hw_start", "");
        HuaWeiEntry.getInstance().login(activity, new ResultCallback() {
            @Override
            public void onCallback(int code, String message, ParamBag result) {
                FloatingManager.hideLoginTip(activity);
                if (code == 0) {
                    if (result != null) {
                        String token = result.getString("huaWeiToken");
                        if (!Ut.isStringEmpty(token)) {
                            huaWeiLogin(token);
                        }
                    }
                } else if (code == 1) {
                    ReportManager.getInstance().ydLoginEventLog(activity, "event_thirdlogin_hw_fail", ReportManager.getKV("msg", message));
                    Ut.toastMsg(activity , message);
                } else {
                    ReportManager.getInstance().ydLoginEventLog(activity, "event_thirdlogin_hw_cancel", "");
                }
            }
        });
    }

    /**
     * Encrypted Huawei login with the authorization code; unlike the Facebook and Google requests
     * it sends no redirect header.
     */
    public void huaWeiLogin(String token) {

        if (mViewLoading != null && mViewLoading.layoutAll != null && mViewLoading.layoutAll.getVisibility() == View.VISIBLE) {
            return;
        }
        showLoading(mContext, BaseLanguageUtils.getValue("登入中..."));

        RequestParams params = mAppInfo.getCommonHttpRequestInfo("", false, false);

        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.HttpMethod.POST)
                .url(ApiUrls.sHuaweiLoginUrl)
                .setEncrypt(true)
                .headers(params.getHeaders())
                .params(params.getParams())
                .addParam("authorizationCode", token)
                .build();
        if (sHuaWeiLoginType == 5) { //5为临时账号升级
            request.getParams().putString("tmp_user_name", getUserInfo().username);
            request.getHeaders().put("Authorization", "OAuth " + getUserInfo().access_token);
            request.getParams().putString("bind_tmp_user", "yes");
        }
        mLoginTag = new LoginTag();
        mLoginTag.loginType = sHuaWeiLoginType;
        HttpHelper.getInstance(5).execute(request,
                new DefaultLoginResultHandler(sHuaWeiLoginType, request));
    }

    /**
     * Apple login from the web-dialog tokens; there is no spinner guard here, and bind_tmp_user is
     * always sent, yes with the current token for an upgrade and no otherwise.
     */
    protected void iosLogin(String idToken , String code) {
        Ut.logBaseI("AppleLogin", "ios login token received");
        showLoading(mContext, BaseLanguageUtils.getValue("登入中..."));

        RequestParams params = mAppInfo.getCommonHttpRequestInfo("", false, false);

        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.HttpMethod.POST)
                .url(ApiUrls.sIosLoginUrl)
                .setEncrypt(true)
                .headers(params.getHeaders())
                .params(params.getParams())
                .addParam("identityToken", idToken)
                .addParam("authorizationCode", code)
                .build();
        if (sIosLoginType == 5) { //5为临时账号升级
            request.getHeaders().put("Authorization", "OAuth " + getUserInfo().access_token);
            request.getParams().putString("bind_tmp_user", "yes");
        } else {
            request.getParams().putString("bind_tmp_user", "no");
        }
        mLoginTag = new LoginTag();
        mLoginTag.loginType = sIosLoginType;
        HttpHelper.getInstance(5).execute(request,
                new DefaultLoginResultHandler(sIosLoginType, request));
    }

    /**
     * In Vietnam examine mode only email accounts are listed; otherwise the full list is loaded
     * when either cache flag is false and returned as cached. It returns null on an exception, or
     * when nothing was ever loaded because the user store is missing.
     */
    public ArrayList<UserInfo> getAllUserList() {
        boolean isExamineMode = WelvarenLocalConfig.sIsOpenExamineMode && Region.isVietnamArea();
        if (isExamineMode) { //越南地区且审核模式开启
            return getEmailUserList();
        } else {
            try {
                if (!mHasGetEmailUserList || !mHasGetAllUserList) {
                    if (mUserManager != null) {
                        mAllUserList = mUserManager.getAllAccounts();
                        mHasGetAllUserList = true;
                    }
                }
                return mAllUserList;
            } catch (Exception e) {
                return null;
            }
        }

    }

    /**
     * Non-temporary accounts, reloaded under the same two-flag rule as the full list.
     */
    public ArrayList<UserInfo> getEmailUserList() {
        try {
            if (!mHasGetEmailUserList || !mHasGetAllUserList) {
                if (mUserManager != null) {
                    mEmailUserList = mUserManager.getNonTempAccounts();
                    mHasGetEmailUserList = true;
                }
            }
            return mEmailUserList;
        } catch (Exception e) {
            return null;
        }
    }



    /**
     * Hides the overlay and spinner on the UI thread, so network callbacks can call it directly.
     */
    protected void hideLoading() {
        UiThreadUtils.runOnUiThread(mContext, new Runnable() {
            @Override
            public void run() {
                if (mLayoutPop != null) {
                    mLayoutPop.setVisibility(View.GONE);
                }
                if (mViewLoading != null) {
                    mViewLoading.hideLoading();
                }
            }
        });
    }

    /**
     * Reports the overlay layer's visibility, which back-key handling uses to swallow presses
     * during a request.
     */
    protected boolean isShowingLoading() {
        if (mLayoutPop != null && mLayoutPop.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * Identity check against the page layer's direct children only.
     */
    protected boolean hasAddView(View v) {
        if (mLayoutDialog != null) {
            for (int i = 0; i < mLayoutDialog.getChildCount(); i++) {
                if (v == mLayoutDialog.getChildAt(i)) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Each call updates the context, while the dialog, views, stores and Google callback are built
     * only on the first call after construction or release; initDialog runs before initViews
     * because the views become the dialog's content.
     */
    @Override
    protected void init(Context context) {
        mContext = context;
        if (!mIsInitialized) { //判断是否初始化
            mUserManager = new UserAccountManager(mContext);
            mAppInfo = AppInfo.getInstance();
            OldAccountDataHelper.init(mContext);
            OverseasAccountDataHelper.init(mContext);
            OverseasUserGameDataHelper.init(mContext);
            initDialog(mContext);
            initViews(mContext);
            mIsInitialized = true; //标记初始化完成
            setThirdLoginCallback(); //监听登入事件
        }
    }

    /**
     * Asks for ad-tracking consent first when it was not shown at init and collection is on;
     * either answer continues to loginEntry.
     */
    @Override
    public void login(final Context activity, final WelvarenDialogListener listener) {
        Ut.logBaseI( "has show" + AppInfo.getInstance().getHasShowGoogleConsentModeInInit() + "," + "need show:" + AppInfo.getInstance().getIsCollectUserInfoByyConsentMode() );
        if(!AppInfo.getInstance().getHasShowGoogleConsentModeInInit() && AppInfo.getInstance().getIsCollectUserInfoByyConsentMode()) {
            showRequestConsentModeDialog(activity, new SsjjHaiWaiListener() {
                @Override
                public void onCallback(int code, String msg, SsjjHaiWaiParams result) {
                    loginEntry(activity, listener);
                }
            });
        }
        else {
            loginEntry(activity, listener);
        }
    }

    /**
     * Picks how a login starts: after an account deletion the login page; with a stored token an
     * auto login; in silent mode the Vietnam examine login page, Huawei silent login or
     * startSilentLogin; otherwise the login page.
     */
    @Override
    protected void doLogin(final Context activity) {
        if(mIsDeleteAccount) { //曾删除过账号，不走自动登入
            show();
            showLoginView();
            Ut.logBaseI("BaseLoginAdapterImpl", "has been delete account, show login view");
        } else {
            if (mAutoUser != null && Ut.isStringValue(mAutoUser.access_token)) {
                Ut.logBaseI("BaseLoginAdapterImpl", "startAutoLogin");
                autoLogin(activity, mAutoUser, mNeedShowAutoDialog);
            } else if(mIsSilentLogin) {
                if (WelvarenLocalConfig.sIsOpenExamineMode && Region.isVietnamArea()) {
                    //越南开审核模式不需进行游客登入
                    Ut.logBaseI("BaseLoginAdapterImpl", "vietnam examine mode, show login view");
                    show();
                    showLoginView();
                } else {
                    Ut.logBaseI( "BaseLoginAdapterImpl","start silent login");
                    if(WelvarenLocalConfig.sUseHWSilentLogin) {
                        ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_hw_start", "");
                        // Huawei silent login opens the login page on a failure, an empty token or
                        // a cancel, and continues in huaWeiLogin when a token arrives.
                        HuaWeiEntry.getInstance().login((Activity) mContext, new ResultCallback() {
                            @Override
                            public void onCallback(int code, String msg, ParamBag result) {
                                if (code == 0) {
                                    if (result != null && !Ut.isStringEmpty(result.getString("huaWeiToken"))) {
                                        String token = result.getString("huaWeiToken");
                                        huaWeiLogin(token);
                                    } else {
                                        ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_hw_fail", ReportManager.getKV("msg", "hw login token is empty"));
                                        show();
                                        showLoginView();
                                    }
                                } else if (code == 1) {
                                    ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_hw_fail", ReportManager.getKV("msg", msg));
                                    show();
                                    showLoginView();
                                } else {
                                    ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_hw_cancel", "");
                                    show();
                                    showLoginView();
                                }
                            }
                        });

                    } else {
                        startSilentLogin(activity); // 启动静默登入
                    }
                }
            } else {

                Ut.logBaseI("BaseLoginAdapterImpl","show login view");
                show();
                showLoginView();
            }


        }
    }

    /**
     * Shows the dialog, then after a deletion the switch page, for a temporary user the temporary
     * welcome-back page, for a user with a suid the normal one, and otherwise the switch page.
     */
    @Override
    protected void doSwitchUser(final Context activity) {
        show();
        if(mIsDeleteAccount) { //曾删除过账号
            showSwitchLogin();
            Ut.logBaseI("BaseLoginAdapterImpl", "has been delete account, show switch login view");
        } else if (getUserInfo().isTempAccount()) {
            showTempWelBackView();
        } else if (getUserInfo().suid != null && !"".equals(getUserInfo().suid)) {
            showNormalWelBackView();
        } else {
            showSwitchLogin();
        }
    }



    /**
     * True only after afterLogin stored a user that UserInfo reports as available.
     */
    public boolean isLogin() {
        return mUserInfo != null && mUserInfo.isAvailable();
    }


    public boolean isSilentLogin() {
        return mIsSilentLogin;
    }

    /**
     * True once Ut.getDaysBetween gives at least 1 from the stored time to now; with nothing
     * stored, the start time is 0.
     */
    protected boolean isTempLoginOver24Hours(Context context) {
        long currentTimeMillis = System.currentTimeMillis();
        return Ut.getDaysBetween(Ut.getLongParam(context, "user_stat", "temp_login_time", 0L), currentTimeMillis) >= 1L;
    }

    @Override
    public void logout(Activity activity, WelvarenLogoutListener listener) {
        LogoutDialogManager.show(activity, listener);
    }



    /**
     * For a temporary user on a plain login call, with the config on and a day since the last
     * temporary login, shows the welcome-back page and ends silent mode; otherwise completes and
     * closes. Either way the auto flag is cleared.
     */
    protected void handleAutoLogin(UserInfo user, Bundle bundle) {
        if(user.isTempAccount() && WelvarenLocalConfig.sAutoShowTempWelBackView && mCallType == 1 && isTempLoginOver24Hours(mContext)) { //如果是临时账号，给出弹窗
            mIsSilentLogin = false;
            showTempWelBackView();
        } else {
            if(mWelvarenDialogListener != null) {
                mWelvarenDialogListener.onComplete(bundle);
            }
            dismiss();
        }
        mIsAutoLogin = false;
    }

	/**
	 * Forwards each result to the Google, Facebook and VK entries; only VK gets a callback here,
	 * since Google reports through the callback set in setThirdLoginCallback.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Google回调
		GoogleEntry.getInstance().onActivityResult(requestCode, resultCode, data , null);
		// Facebook回调
		FacebookEntry.getInstance().onActivityResult(requestCode, resultCode, data, null);
		// VK回调
		VkEntry.getInstance().onActivityResult(requestCode, resultCode, data, new ResultCallback() {
			@Override
			public void onCallback(int resultCode, String msg, ParamBag param) {
				FloatingManager.hideLoginTip(mContext);
				if (resultCode == 0) {
					// 登入成功
					if (param != null) {
						// An access token takes the older vkLogin, an authorization code takes
						// vkLogin2 with the challenge, device ID and state, and with neither the
						// login fails with a toast.
						String loginToken = param.getString("vkLoginToken");
						String secret = param.getString("vkLoginSecret");
						String vkUserId = param.getString("vkUserId");

						String code = param.getString("VK_AUTH_CODE");
						String pkceCode = param.getString("vkCodeChallenge");
						String deviceId = param.getString("VK_AUTH_DEVICE_ID");
						String vkAuthState = param.getString("vkAuthState");
						// 登入token不为空
						if (!Ut.isStringEmpty(loginToken)) {
							vkLogin(mContext, loginToken, secret, vkUserId);
						} else if (!Ut.isStringEmpty(code)) {
							vkLogin2(mContext, code, pkceCode, deviceId, vkAuthState);
						} else {
							ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_vk_fail",
									ReportManager.getKV("msg", "vk login token is empty"));
							Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("登入失敗，請重新登入"));
						}
					}
				} else if (resultCode == 1) {
					// 登入失败
					ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_vk_fail",
							ReportManager.getKV("msg", msg));
					Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("登入失敗，請重新登入"));
				} else {
					// 取消登入
					ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_vk_cancel",
							"");
				}
			}
		});
	}


	/**
	 * 游客登录失败的时候处理
	 */
	protected void onTempLoginFail(String msg, String code) {
		// Shows the message by default.
		onTempLoginFail(msg, code, true);
	}

	/**
	 * 游客登录失败的时候处理
	 */
	protected void onTempLoginFail(String msg, String code, boolean showMsg) {
		// 失败的时候
		ReportManager.getInstance().ydLoginEventLog(mContext, "event_logintemp_fail",
				ReportManager.getEventValue(ReportManager.getKV("code", code),
						ReportManager.getKV("msg", msg)));
		// 隐藏loading layout
		hideLoading();
		if (Ut.isStringEmpty(msg)) {
			msg = BaseLanguageUtils.getValue("遊客登入失敗，請用註冊或者用正式帳號登錄！");
		}
		if (showMsg) {
			Ut.toastCenterRoundRectMsg(mContext, msg);
		}
		// The login page opens only when the dialog is not yet showing; the provider relaunch runs
		// even when it was, but only if a dialog exists.
		if (mDialog != null) {
			if(!mDialog.isShowing()){
				// 还没显示, 就直接显示login主layout
				// 先显示dialog
				show();
				// 再显示登录界面
				showLoginView();
			}
			if (WelvarenLocalConfig.sLoginThirdAccountAfterAutoFailed) { // 自动登录失败后, 自动弹起三方登录
				loginWithThirdAccountAfterAutoFailure(code);
			}
		}
	}

	/**
	 * 成功后给到客户端的结果处理
	 * @param userInfo userInfo
	 */
	public void parseLoginResult(int loginType, JSONObject userInfo, Bundle bundle) {
		// Null data, as after an auto-login parse error, just shows the login page and completes
		// nothing.
		if (userInfo == null && bundle == null) {
			showLoginView();
			return;
		}
		// A success clears the deleted-account mark, so later logins may use stored tokens again.
		mIsDeleteAccount = false;
		// 登录成功; the Twitter login (13) brings its user in bundle, not in userInfo
		UserInfo info = userInfo != null ? UserInfo.parse(userInfo) : UserInfo.parse(bundle);
		// afterLogin runs before the limit check, so the user is stored and reported whatever the
		// check returns; its three outcomes are only logged here.
		afterLogin(mContext, loginType, info);

		// 检查登录限制
		UserLimitHelper.requestLoginLimit(mContext, info.suid, UserLimitHelper.LimitAction.LOGIN,
			new UserLimitHelper.LimitCallback() {
				@Override
				public void onLimit(UserLimitHelper.LimitInfo limitInfo, String errorMsg) {
					Ut.logBaseI("登录封禁");
				}

				@Override
				public void onWarm() {
					Ut.logBaseI("登录警告");
				}

				@Override
				public void onNormal() {
					Ut.logBaseI("登录正常");
				}
			});
	}

	// 对外的登录方法(完整流程)
	@Override
	protected void priDoLogin(Context context, WelvarenDialogListener listener) {
		// Needs an Activity; with null or any other context it only logs and returns, leaving all
		// state as it was.
		if (context == null) {
			Ut.logBaseE("BaseLoginAdapterImpl", "登录取消 : login, context = null.");
			return;
		}

		if (!(context instanceof Activity)) {
			Ut.logBaseE("BaseLoginAdapterImpl", "登录取消 : login(context, listener) 传入的context必须是Activity, 请传入xxActivity.this");
			return;
		}
		// 记录当前是登录
		sCurrentLoginType = 0;

		FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_login_start", "");
		ReportManager.getInstance().ydLoginEventLog(context, "login_start", "");

		Ut.logBaseI("BaseLoginAdapterImpl", "调用登录接口");
		// Plain login call: back needs a double press, and a first temporary login may stop at the
		// welcome-back page.
		mCallType = 1;

		// Wraps the caller's listener so every outcome is also reported under the login event
		// names.
		mWelvarenDialogListener = new WelvarenLoginListenerImpl(context, listener);

		// Migration runs before the slots are read, so older stored accounts can be found.
		mUserManager.migrateLegacyAccounts();
		// 清空自动匹配数据
		// 当前的auto设定重置
		mNeedShowAutoDialog = true;
		mAutoUser = null;
		mIsSilentLogin = true;
		mIsAutoLogin = false;
		// The temporary slot wins over the normal one; whichever is found becomes the auto-login
		// candidate.
		UserInfo userInfo = mUserManager.loadUserInfo(UserAccountManager.accountTypeTemp);
		if (userInfo == null) {
			userInfo = mUserManager.loadUserInfo(UserAccountManager.accountTypeNormal);
		}
		if (userInfo != null) {
			Ut.logBaseI("BaseLoginAdapterImpl", "sp have Cache user data");
			mAutoUser = userInfo;
		}
	}

	// 对外的切换账号方法(完整流程)
	@Override
	protected void priDoSwitchUser(Context context, WelvarenDialogListener listener) {
		if (context == null) {
			Ut.logBaseE("BaseLoginAdapterImpl", "切换账号取消 : switchUser, context = null.");
			return;
		}

		if (!(context instanceof Activity)) {
			Ut.logBaseE("BaseLoginAdapterImpl", "切换账号取消 : switchUser(context, listener) 传入的context必须是Activity, 请传入xxActivity.this");
			return;
		}
		// Switch mode: report events use the switch names, silent login is off, and one back press
		// closes the dialog.
		sCurrentLoginType = 1;
		mIsSilentLogin = false;

		FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_switch_start", "");
		ReportManager.getInstance().ydLoginEventLog(context, "switch_start", "");

		Ut.logBaseI("BaseLoginAdapterImpl", "调用切换账号接口");
		mCallType = 2;

		mWelvarenDialogListener = new WelvarenLoginListenerImpl(context, listener);
	}

	/**
	 * 释放资源
	 */
	public void release() {
		// After this, mContext and mWelvarenDialogListener are null, so callbacks that arrive later
		// run with those fields cleared.
		mIsInitialized = false;
		mLayoutBackGround = null;
		//清除引用防止内存泄漏
		mLayoutPop = null;
		mLayoutDialog =null;
		mViewLoading = null;
		mCurView = null;
		mViewAutoLogin = null;
		mWelvarenDialogListener = null;
		mDialog = null;
		mContext = null;

		LogoutDialogManager.clear();
	}


	/**
	 * 100毫秒后结束动画状态
	 * @param v v
	 */
	protected void requestFocus(ViewBase v) {
		if (v == null) {
			return;
		}
		if (mLayoutDialog == null) {
			return;
		}
		// 100毫秒后
		Thread th = new Thread() {

			@Override
			public void run() {
					mIsAniming = false;
			}

		};
		// postDelayed runs the thread object's run method on the layer's UI thread after 100 ms,
		// as a plain Runnable, so no new thread starts; with no layer or no page, the busy flag is
		// left as it is.
		mLayoutDialog.postDelayed(th, 100);
	}


	/**
	 * apply writes in the background; mode 0 is the same private mode that isLoginEver reads with.
	 */
	protected void saveLoginEver(Context context, boolean loginEver) {
		context.getSharedPreferences("user_stat", 0).edit().putBoolean("login_ever", loginEver).apply();
	}

	/**
	 * Stores the current wall-clock time that isTempLoginOver24Hours measures from.
	 */
	protected void saveTempLoginTime(Context context) {
		Ut.setLongParam(context, "user_stat", "temp_login_time", System.currentTimeMillis());
	}

	/**
	 * 发送找回密码邮件
	 * 
	 * @param context
	 *            上下文
	 * @param type
	 *            type, 为7时成功后显示重复发送界面
	 * @param email
	 *            email
	 * @param callback
	 *            结果回调, 可为null
	 */
	public void sendEmail(Context context, final int type, String email, final SsjjHaiWaiListener callback) {
		if (context == null) {
			return;
		}
		// The spinner is shown through the singleton with this instance's context; both reply
		// branches hide it only when a spinner view exists.
		getInstance().showLoading(mContext, BaseLanguageUtils.getValue("正在發送信件"));
		ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_findpsw_start", "");
		RequestParams commonHttpRequestInfo = AppInfo.getInstance().getCommonHttpRequestInfo("");
		HttpRequest request = new HttpRequest.Builder()
				.method(HttpRequest.HttpMethod.POST).url(ApiUrls.sFindPasswordUrl)
				.headers(commonHttpRequestInfo.getHeaders()).params(commonHttpRequestInfo.getParams())
				.addParam("email", email).addParam("is_ajax", "yes")
				.addParam("sdkVersion", Version.getPlatSdkVersion()).build();
		HttpHelper.getInstance(10).execute(request, new HttpCallback() {
			@Override
			public void onFailure(HttpError error) {
				ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_findpsw_fail",
						ReportManager.getKV("msg", "onFailure: " + error.getMessage()));
				if (mViewLoading != null) {
					hideLoading();
				}
				Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("加載數據失敗"));
			}

			@Override
			public void onSuccess(HttpResponse2 response) {
				if (mViewLoading != null) {
					hideLoading();
				}
				if (response.isSuccess()) {
					String result = response.getBody();
					if (result != null && !"".equals(result)) {
						// A body equal to the invalid-token marker is treated as an expired login
						// without parsing.
						if (result.equals(LoginConstants.INVALID_TOKEN)) {
							Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("驗證過期，請重新登錄"));
						} else {
							ResultParser.parseStringResult(response.getBody(), new ResultParser.ResultCallback<String>() {
								@Override
								public void onException(Exception e) {
									ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_findpsw_fail",
											ReportManager.getKV("msg", e.getMessage()));
									Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("加載數據失敗"));
									if (callback != null) {
										callback.onCallback(1, BaseLanguageUtils.getValue("綁定失敗！"),
												new SsjjHaiWaiParams());
									}
								}

								@Override
								public void onFailed(String msg, JSONObject json) {
									ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_findpsw_fail",
											ReportManager.getKV("msg", msg));
									Ut.toastCenterRoundRectMsg(mContext, msg);
									if (callback != null) {
										callback.onCallback(1, msg, new SsjjHaiWaiParams());
									}
								}

								@Override
								public void onSuccess(String msg) {
									ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_findpsw_succ", "");
									// Type 7 is the first send from the forgot-password page;
									// success switches that page to type 8, the resend mode,
									// without showing it.
									if (type == 7) {
										showForgotPwdRepeatView();
									}
									Ut.toastCenterRoundRectMsg(mContext, msg);
									if (callback != null) {
										callback.onCallback(0, "send mail successful", null);
									}
								}
							});
						}
					} else {
						ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_findpsw_fail",
								ReportManager.getKV("msg", "result is empty"));
						Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("加載數據失敗"));
					}
				} else {
					ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_findpsw_fail",
							ReportManager.getKV("msg", "request failed: " + response.getCode()));
					Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("加載數據失敗"));
				}
			}
		});
	}

	/**
	 * Checks the address locally first and returns false with a toast when it is not an email;
	 * otherwise returns what EMailVerify.send returns.
	 */
	@Override
	public boolean sendEmailVerify(Context context, String email, String phoneCode, String codeParam, String codeHid, String token,
								   EMailVerify.EmailSendType type, EMailVerify.ISendEmailCallback callback) {
		if (context == null) {
			return false;
		}

		if (Ut.isEmail(email)) {
			return EMailVerify.send(email, phoneCode, codeParam, codeHid, token, type, callback);
		} else {
			Ut.toastCenterRoundRectMsg(context, BaseLanguageUtils.getValue("輸入郵箱地址錯誤，請重新輸入"));
			return false;
		}
	}

	/**
	 * Clearing either flag makes the next call to either list getter reload from the store.
	 */
	public void setHasEmailUserList(boolean hasEmailUserList) {
		mHasGetEmailUserList = hasEmailUserList;
	}
	public void setHasAllUserList(boolean hasAllUserList) {
		mHasGetAllUserList = hasAllUserList;
	}


	/**
	 * 第三方登录的时候的回调
	 */
	public void setThirdLoginCallback() {
		// Google回调
		GoogleEntry.getInstance().setLoginCallback(new ResultCallback() {
			// Registered once from init: a non-empty token continues in googleLogin. On a failure,
			// an empty token or a cancel, the login page opens only for Google silent login that
			// is still silent and only while the dialog is hidden.
			@Override
			public void onCallback(int resultCode, String msg, ParamBag param) {
				FloatingManager.hideLoginTip(mContext);
				if (resultCode == 0) {
					// 登入成功
					if (param != null) {
						String loginToken = param.getString("googleLoginToken");
						// 登入token不为空
						if (!Ut.isStringEmpty(loginToken)) {
							googleLogin(loginToken);
						} else {
							ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_google_fail",
									ReportManager.getKV("msg", "google login token is empty"));
							Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("登入失敗，請重新登入"));
							if (WelvarenLocalConfig.sUseGoogleSilentLogin && mIsSilentLogin) {
								if (mDialog != null && !mDialog.isShowing()) {
									// 先显示dialog
									show();
									// 再显示登录界面
									showLoginView();
								}
							}
						}
					}
				} else if (resultCode == 1) {
					// 登入失败
					ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_google_fail",
							ReportManager.getKV("msg", msg));
					Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("登入失敗，請重新登入"));
					if (WelvarenLocalConfig.sUseGoogleSilentLogin && mIsSilentLogin) {
						if (mDialog != null && !mDialog.isShowing()) {
							// 先显示dialog
							show();
							// 再显示登录界面
							showLoginView();
						}
					}
				} else {
					// 取消登入
					ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_google_cancel",
							"");
					Ut.toastMsg(mContext, BaseLanguageUtils.getValue("取消登入"));
					if (WelvarenLocalConfig.sUseGoogleSilentLogin && mIsSilentLogin) {
						if (mDialog != null && !mDialog.isShowing()) {
							// 先显示dialog
							show();
							// 再显示登录界面
							showLoginView();
						}
					}
				}
			}
		});
	}

	/**
	 * 显示
	 */
	protected void show() {
		// Shows only a hidden dialog, so repeated calls do nothing more.
		if (mDialog != null) {
			if (!mDialog.isShowing()) {
				mDialog.show();
			}
		}
	}

	/**
	 * 老用户欢迎登陆
	 * @param userName 用户名
	 */
	protected void showAccountWelBackToast(String userName) {
		// Shown only when configured; the icon is chosen from the username suffix and sized to 15
		// dp square, with a text-only toast when it cannot be loaded. Any exception, a missing
		// context included, is swallowed.
		try {
			if(WelvarenLocalConfig.sShowWelBackToast) {
				Drawable defaultDr = BaseResourceUtils.getDrawableWithNoCache(getIconNameByUserName(userName));
				if (defaultDr != null) {
					defaultDr.setBounds(0, 0, DensityUtil.dp2px(mContext.getApplicationContext(), 15), DensityUtil.dp2px(mContext.getApplicationContext(), 15));
					Ut.toastPicRoundRectMsg(mContext.getApplicationContext(), userName + "," + BaseLanguageUtils.getValue("歡迎回來"), defaultDr);
				} else {
					Ut.toastCenterRoundRectMsg(mContext.getApplicationContext(), userName + "," + BaseLanguageUtils.getValue("歡迎回來"));
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Marks the prompt as shown before displaying it, so login does not ask again; the dialog
	 * cannot be cancelled, so a button decides, turning consent mode on with code 0 or off with
	 * code 1.
	 */
	public void showRequestConsentModeDialog(Context context, SsjjHaiWaiListener listener) {
		String country = Ut.getSystemLanguageRegion(context);
		CommonLogger.logBaseInfo("当前锁在国家:" + country);
		String showEvent = "country:" + country;
		//标记初始化时已展示授权弹窗
		AppInfo.getInstance().setHasShowGoogleConsentModeInInit(true);
		FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_show_cs_mode", showEvent);
		
		Dialog dialog = CustomDialogUtil.createCustomDialog(CustomDialogUtil.TYPE.TYPE_ONE, (Activity)context,
				BaseLanguageUtils.getValue("提示"),
				BaseLanguageUtils.getValue("請允許獲取您的廣告追跡資訊，以幫助更好的內容推薦，該許可權僅用於標識設備並保障服務安全與提升瀏覽體驗"),
				BaseLanguageUtils.getValue("同意"),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//同意
						ThirdSdkControlCenter.setConsentMode2(true);
						FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_agree_cs_mode", showEvent);
						if (listener != null) {
							listener.onCallback(0, "点击同意", new SsjjHaiWaiParams());
						}
					}
				},
				BaseLanguageUtils.getValue("拒絕"),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//拒绝
						ThirdSdkControlCenter.setConsentMode2(false);
						FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_disagree_cs_mode", showEvent);
						if (listener != null) {
							listener.onCallback(1, "点击不同意", new SsjjHaiWaiParams());
						}
					}
				}
		);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Google sign-in when configured, guest login otherwise.
	 */
	protected void startSilentLogin(Context context) {
		//检测是否用google登录
		if (WelvarenLocalConfig.sUseGoogleSilentLogin) {
			googleClientLogin((Activity) context);
		} else {
			tempLogin(context);
		}
	}

	/**
	 * 显示登录View
	 */
	public void showLoginView() {
		// The login page and its presenter are built once and reused; each show clears both list
		// caches so the page loads current accounts, resets to the main login page and slides it
		// in.
		if (mViewLogin == null) {
			mViewLogin = new LoginView(mContext);
			mViewLogin.setViewListener(mViewListener);
			mLoginPresenter = new LoginPresenterProxy(mContext, mViewLogin);
		}
		getInstance().setHasEmailUserList(false);
		getInstance().setHasAllUserList(false);
		mViewLogin.showMainLogin();
		mViewLogin.loadDefaultUser();
		showNextViewAnim(mViewLogin.getLoginView());
	}

	/**
	 * 显示切换账号登录View
	 */
	protected void showSwitchLogin() {
		// Same steps as showLoginView, on the same shared page.
		if (mViewLogin == null) {
			mViewLogin = new LoginView(mContext);
			mLoginPresenter = new LoginPresenterProxy(mContext, mViewLogin);
			mViewLogin.setViewListener(mViewListener);
		}
		getInstance().setHasEmailUserList(false);
		getInstance().setHasAllUserList(false);
		mViewLogin.showMainLogin();
		mViewLogin.loadDefaultUser();
		showNextViewAnim(mViewLogin.getLoginView());
	}

	/**
	 * 显示绑定账号View
	 */
	public void showBindRegAccountView() {
		// Always builds a fresh page and replaces mLoginPresenter, so login-type clicks go to this
		// page's presenter; showLoginView does not build a new presenter while its page exists.
		if (mViewBindReg != null)
			mViewBindReg = null;
		mViewBindReg = new LoginView(mContext);
		mViewBindReg.setViewListener(mViewListener);
		mLoginPresenter = new LoginPresenterProxy(mContext, mViewBindReg);
		mViewBindReg.showBindReg();
		showNextViewAnim(mViewBindReg.getLoginView());
	}

	public void showJustBindRegAccountView() {
	}

	/**
	 * 显示欢迎登陆界面
	 */
	protected void showNormalWelBackView() {
		// The three welcome-back modes share one page and presenter, built on first use; each call
		// only switches the mode and slides the page in.
		if (mViewWelBack == null) {
			mViewWelBack = new WelBackLoginView(mContext);
			mWelBackPresenter = new WelBackPresenterDispatcher(mContext,
					mViewWelBack);
			mViewWelBack.setViewListener(mViewListener);
		}
		mViewWelBack.showNormalWelBack();
		showNextViewAnim(mViewWelBack.getWelBackView());
	}

	/**
	 * 显示临时用户档登陆界面
	 */
	protected void showTempWelBackView() {
		if (mViewWelBack == null) {
			mViewWelBack = new WelBackLoginView(mContext);
			mWelBackPresenter = new WelBackPresenterDispatcher(mContext,
					mViewWelBack);
			mViewWelBack.setViewListener(mViewListener);
		}
		mViewWelBack.showTempWelBack();
		showNextViewAnim(mViewWelBack.getWelBackView());
	}

	/**
	 * 显示绑定临时用户档界面
	 */
	protected void showBindTempAccountView() {
		if (mViewWelBack == null) {
			mViewWelBack = new WelBackLoginView(mContext);
			mWelBackPresenter = new WelBackPresenterDispatcher(mContext,
					mViewWelBack);
			mViewWelBack.setViewListener(mViewListener);
		}
		mViewWelBack.showTempBindWelBack();
		showNextViewAnim(mViewWelBack.getWelBackView());
	}

	/**
	 * 显示找回密码界面
	 */
	public void showForgotPwdView() {
		// Type 7 is the first-send mode that sendEmail checks before switching to resend.
		if (mViewforgotPwd == null) {
			mViewforgotPwd = new ViewForgetPwd(mContext);
			mForgetPwdPresenter = new ForgetPwdPresenterProxy(mContext,mViewforgotPwd);
			mViewforgotPwd.setOnViewListener(mViewListener);
		}
		mViewforgotPwd.setType(7);
		showNextViewAnim(mViewforgotPwd.getViewForgetPwd());
	}
	
	/**
	 * 准备找回密码界面并设置为重复处理类型，不切换显示
	 */
	public void showForgotPwdRepeatView() {
		if (mViewforgotPwd == null) {
			mViewforgotPwd = new ViewForgetPwd(mContext);
			mForgetPwdPresenter = new ForgetPwdPresenterProxy(mContext,
					mViewforgotPwd);
			mViewforgotPwd.setOnViewListener(mViewListener);
		}
		mViewforgotPwd.setType(8);
	}

	/**
	 * 显示确认找回密码信息对话框
	 * 
	 * @param message
	 *            对话框显示的内容
	 * @param secondButtonText
	 *            第二个按钮的文字
	 */
	protected void showDialogFindPsw(String message, String secondButtonText) {
		// The second button gets no click listener; its label comes from the secondButtonText argument.
		Dialog dialog = CustomDialogUtil.createCustomDialog(
				CustomDialogUtil.TYPE.TYPE_ONE, (Activity) mContext, "",
				message,
				BaseLanguageUtils.getValue("找回密碼"),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showForgotPwdView();
					}
				}, secondButtonText, null);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 切换到下一个View
	 * 
	 * @param otherView
	 *            需要显示的view
	 */
	protected void showNextViewAnim(ViewBase otherView) {
		// Requests during a slide are dropped, not queued.
		if (mIsAniming) {// 正在做动画的时候不做任何操作
			return;
		}
		ViewBase nowView = mCurView;
		switchViewAnim(nowView == null ? null : nowView.getView(),
				otherView == null ? null : otherView.getView(), false);
		if (otherView != null) {
			// Recording the previous page builds the back chain: going from login to
			// forgot-password leaves login as the source, so showBack returns to login.
			otherView.setFrom(nowView);// 动画前设置下一个目标的来源
		}
		mCurView = otherView;
	}

	/**
	 * 返回到之前的View
	 * 
	 * @return 是否还有可显示的View
	 */
	public boolean showBack() {
		// Slides back to the current page's source, or just shows the current page when it has
		// none; returns false once no page is left current.
		ViewBase nowView = mCurView;
		ViewBase afterView = nowView == null ? null : nowView.getFrom();
		switchViewAnim(nowView == null ? null : nowView.getView(),
				afterView == null ? null : afterView.getView(), true, true);
		mCurView = afterView;
		return null != mCurView;
	}

	/**
	 * The three-argument form always animates.
	 */
	protected void switchViewAnim(View view,View oldView, final boolean back) {
		switchViewAnim(view, oldView, back,true);

	}

	/* 动画是否已经开始 */
	
	public void showLoading(Context context, String info) {
		// Posts to the UI thread; the text is set before the overlay becomes visible.
		UiThreadUtils.runOnUiThread(context, () -> {
			if (mViewLoading != null) {
				mViewLoading.showLoading(info);
			}
			if (mLayoutPop != null) {
				mLayoutPop.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * 显示Twitter登录界面
	 */
	public void showTwitterLoginView(Context context, int twitterLoginType) {
		
		// Asks the server for a Twitter authorization URL and opens it in a web dialog whose
		// listener finishes the login; the type code given here stays in the static field for the
		// request's event names.
		ReportManager.getInstance().ydLoginEventLog(context, "event_thirdlogin_twitter_start", "");
		showLoading(context, BaseLanguageUtils.getValue("登入中..."));
		//最后提图请求登录的登录类型
		sTwitterLoginType = twitterLoginType;
		ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_thirdlogin_twitterlogininit_start", "");
		RequestParams requestParams = AppInfo.getInstance().getCommonHttpRequestInfo("", false, false);
		String path = ApiUrls.sInitiateTwitterLoginUrl;

		HttpRequest request = new HttpRequest.Builder()
				.method(HttpRequest.HttpMethod.POST)
				.url(path)
				.params(requestParams.getParams())
				.headers(requestParams.getHeaders())
				.build();
		HttpHelper.getInstance(5).execute(request, new HttpCallback() {
			@Override
			public void onFailure(HttpError error) {
				ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_thirdlogin_twitterlogininit_fail", ReportManager.getKV("msg", error.getMessage()));
				ReportManager.getInstance().ydLoginEventLog(context, "event_thirdlogin_twitter_fail", ReportManager.getKV("msg", error.getMessage()));
				hideLoading();
				//请求失败
				ReportManager.getInstance().reportError(303025, error.getCode(), error.getMessage(), request);
				Ut.logBaseE("BaseLoginAdapterImpl", "twitter login failed: " + error.getMessage());	
			}

			@Override
			public void onSuccess(HttpResponse2 response) {
				hideLoading();
				ResultParser.parseStringResult(response.getBody(), new ResultParser.ResultCallback<String>() {
					@Override
					public void onException(Exception e) {
						ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_thirdlogin_twitterlogininit_fail", ReportManager.getKV("msg", "onException: " + e.getMessage()));
						ReportManager.getInstance().ydLoginEventLog(context, "event_thirdlogin_twitter_fail", ReportManager.getKV("msg", "onException: " + e.getMessage()));
						Ut.logBaseE("BaseLoginAdapterImpl", "twitter login failed, error :" + e.getMessage());	
					}

					@Override
					public void onFailed(String resultMsg,JSONObject json) {
						ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_thirdlogin_twitterlogininit_fail", ReportManager.getKV("msg", "onFailed: " + resultMsg));
						ReportManager.getInstance().ydLoginEventLog(context, "event_thirdlogin_twitter_fail", ReportManager.getKV("msg", "onFailed: " + resultMsg));
						Ut.logBaseE("BaseLoginAdapterImpl", "twitter login failed, resultMsg = " + resultMsg);	
					}

					@Override
					public void onSuccess(String content) {
						if (!Ut.isStringEmpty(content)) {
							ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_thirdlogin_twitterlogininit_succ", "");
							Ut.logBaseI("BaseLoginAdapterImpl", "Twitter request Url:"+ content);
							// Completion of this dialog goes to parseLoginResult with type 13 and
							// the dialog's bundle, with no further request from this class.
							new LoginWebDialog(mContext, content, new TwitterLoginWelvarenDialogListenImpl())
							.show(BaseLanguageUtils.getValue("Twitter登錄"), () -> {
								ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_twitter_cancel", "");
							});
						} else {
							ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_thirdlogin_twitterlogininit_fail", ReportManager.getKV("msg", "content is empty"));
							ReportManager.getInstance().ydLoginEventLog(context, "event_thirdlogin_twitter_fail", ReportManager.getKV("msg", "content is empty"));
							Ut.logBaseE("BaseLoginAdapterImpl", "twitter login failed");	
						}
					}
				});
			}

		});
	}

	/**
	 * 显示ios登入
	 * @param context
	 * @param iosLoginType
	 */
	public void showIosLoginView(Context context, int iosLoginType) {
		// Default listener: on code 0 the dialog's tokens go to iosLogin; any other code is
		// ignored.
		showIosLoginView(context, iosLoginType, new SsjjHaiWaiListener() {
			@Override
			public void onCallback(int code, String message, SsjjHaiWaiParams params) {
				if (code == 0) {
					String idToken = params.getStringParam("idToken");
					String authorizationCode = params.getStringParam("authorizationCode");
					iosLogin(idToken, authorizationCode);
				} 
			}
		});
	}

	/**
	 * 显示ios登入，并可以接收登录结果回调
	 * 
	 * @param context
	 * @param iosLoginType
	 * @param listener
	 */
	public void showIosLoginView(Context context, int iosLoginType, SsjjHaiWaiListener listener) {
		// Builds an Apple authorize URL asking for code and id_token in the fragment, with the
		// configured client ID, the login URL as redirect and a 16-character random state, then
		// opens it in a web dialog. An empty client ID stops with a report and a log toast.
		if (context == null) {
			return;
		}
		ReportManager.getInstance().ydLoginEventLog(context, "event_thirdlogin_apple_start", "");
		//最后提图请求登录的登录类型
		sIosLoginType = iosLoginType;
		String clientId = WelvarenLocalConfig.sIosClientId;
		if (Ut.isStringEmpty(clientId)) {
			ReportManager.getInstance().ydLoginEventLog(context, "event_thirdlogin_apple_fail", ReportManager.getKV("msg", "iOS clientId is empty"));
			Ut.showLogToast(context, "iOS 登录失败，联系青柳技术，配置iOS clientId");
			return;
		}
		String redirectUri = ApiUrls.sIosLoginUrl;
		//随机数
		String nonceStr = Ut.getRandomCharAndNum(16);
		Map<String, String> params = new HashMap<>();
		params.put("client_id", clientId);
		params.put("redirect_uri", redirectUri);
		params.put("response_type", "code id_token");
		params.put("response_mode", "fragment");
		params.put("state", nonceStr);
		String base = "https://appleid.apple.com/auth/authorize?";
		base += BrowserUtils.toQueryString(params);
		String url = BgpManager.transformBgpUrl(base);
		Ut.logBaseI("AppleLogin", "iOS request Url:"+ url);
		new LoginWebDialog(mContext, url, new IosLoginWelvarenDialogListenerImpl(listener))
				.show(BaseLanguageUtils.getValue("Apple登錄"), () -> {
					ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_apple_cancel", "");
				});
	}

	@Override
	public void switchUser(Context context, WelvarenDialogListener listener) {
		// Same two-step terms prompt as login, but gated by isShowProtocol; the exit button
		// reports -1000, while cancelling the prompt reports -999.
		if (InitConfigManager.getInstance().isShowProtocol()) {
			UserProtocolHelper.showProtocolIfNeeded(context, new ProtocolListener() {
				@Override
				public void onAgree() {
					BaseLoginAdapterImpl.super.switchUser(context, listener);
				}

				@Override
				public void onDisAgree() {
					Dialog dialog = CustomDialogUtil.createCustomDialog(CustomDialogUtil.TYPE.TYPE_ONE, (Activity)context,
							BaseLanguageUtils.getValue("提示"),
							BaseLanguageUtils.getValue("同意條款後可直接進入遊戲，拒絕會退出遊戲。同意嗎？"),
							BaseLanguageUtils.getValue("同意"),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									UserProtocolHelper.saveProtocolShown(context, true);
									//协议确认点击同意
									FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_second_agree_terms", "");
									ReportManager.getInstance().ydLoginEventLog(context, "event_protocol_secondagreebtn_click", "");
									BaseLoginAdapterImpl.super.switchUser(context, listener);
								}
							},
							BaseLanguageUtils.getValue("退出遊戲"),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Ut.logBaseI("不同意协议，切换账号失败");
									if (listener != null) {
										listener.onError(new DialogError("do not agree protocol，switch failed", -1000, ""));
									}
								}
							}
					);
					dialog.setCancelable(true);
					dialog.setOnCancelListener(new Dialog.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							Ut.logBaseI("不同意协议，切换账号失败");
							if (listener != null) {
								listener.onError(new DialogError("do not agree protocol，login failed", -999, ""));
							}
						}
					});
					dialog.show();
				}
			});
		} else {
			super.switchUser(context, listener);
		}
	}

	private static class DataRequest {
	}

	protected void switchViewAnim(final View fromView, final View toView,
							   boolean bShowBack, boolean isAnim) {
		// Cases without a slide come first: with one page, or the same page twice, that page is
		// added and shown at once, and the busy flag is not touched.
		if (null == toView && null == fromView)  {
			return;
		}

		if (null != toView && null == fromView) {
			addViewToDialog(toView);
			toView.setVisibility(View.VISIBLE);
			return;
		}

		if (null == toView) {
			addViewToDialog(fromView);
			fromView.setVisibility(View.VISIBLE);
			return;
		}

		if (fromView == toView) {
			addViewToDialog(fromView);
			fromView.setVisibility(View.VISIBLE);
			return;
		}
		
		mIsAniming = true;
		
		// Offsets are fractions of each page's own width. Forward, the old page moves from 0 to
		// -1, out to the left, and the new one from 1 to 0, in from the right; back swaps the
		// signs so both move the other way.
		int[] direction = { 0, -1, 1, 0 };
		if (bShowBack) {
			direction = new int[] { 0, 1, -1, 0 };
		}
		final Animation fromAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, direction[0],
				Animation.RELATIVE_TO_SELF, direction[1],
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		final Animation toAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, direction[2],
				Animation.RELATIVE_TO_SELF, direction[3],
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		// Both slides last 250 ms at constant speed and play once.
		long duration = 250;
		fromAnimation.setDuration(duration);
		fromAnimation.setRepeatCount(0);
		fromAnimation.setInterpolator(new LinearInterpolator());
		toAnimation.setDuration(duration);
		toAnimation.setRepeatCount(0);
		toAnimation.setInterpolator(new LinearInterpolator());

		fromAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// After the old page's slide, its hide and the busy-flag reset are posted to the
				// layer; requestFocus clears the flag 100 ms later and needs the new page's tag to
				// be its ViewBase.
				if (mLayoutDialog != null) {
					mLayoutDialog.post(new Thread() {
						@Override
						public void run() {
							fromView.setVisibility(View.GONE);
							final ViewBase viewBase = (ViewBase) toView.getTag();
							requestFocus(viewBase);
						}
					});
				}
			}
		});
		
		// Both pages are added, which does nothing for a page already present, and old animations
		// are cleared before starting.
		addViewToDialog(fromView);
		addViewToDialog(toView);

		fromView.clearAnimation();
		toView.clearAnimation();
		
		if (isAnim) {
			fromView.startAnimation(fromAnimation);
			toView.startAnimation(toAnimation);
		}else {
			// Without a slide the busy flag is cleared at once, since no end callback will run.
			mIsAniming = false;
		}
		
		// Without animation there is no end callback to hide fromView, so it is hidden here at
		// once. With animation it stays visible until fromAnimation ends.
		fromView.setVisibility(isAnim ? View.VISIBLE : View.GONE);
		toView.setVisibility(View.VISIBLE);
	}

    /**
     * Refreshes the device ID first when it is empty or all zeros, and starts the guest login only
     * after that finishes.
     */
    public void tempLogin(final Context context){
        if(!isValidDeviceId(mAppInfo.getDeviceId())){
            mAppInfo.getUidAndUpdateDeviceId(mContext, new AppInfo.UidCallback() {
                @Override
                public void onFinish(String deviceId) {
                    tempUserLogin(context);
                }
            });
        }else{
            tempUserLogin(context);
        }
    }

    /**
     * The Huawei captcha is shown only when it is switched on and this device has no guest account
     * yet. A pass sends the return code and app ID as verify values, no verification needed logs
     * in without them, and load errors, cancels and failures are only reported, leaving the login
     * unfinished.
     */
    protected void tempUserLogin(final Context context) {
        ReportManager.getInstance().ydLoginEventLog(context, "event_logintemp_start", "");
        //判断华为验证码开关是否打开
        if(InitConfigManager.getInstance().isHWCaptchaOpen()
                && !mUserManager.isTempRegistered(context)) {
            CaptchaCenter.getInstance().showHWCaptcha(context, "", "1", new CaptchaCenter.IHWCaptchaResultListener() {

                @Override
                public void onLoadErr(String errStr) {
                    Ut.logBaseI("onLoadErr:" + errStr);
                    ReportManager.getInstance().ydLoginEventLog(context, "event_logintemp_fail",
                            ReportManager.getKV("msg", "onLoadErr: " + errStr));
                }

                @Override
                public void onNoVerify(String code) {
                    Ut.logBaseI("onNoVerify");
                    tempLoginCore(context, "", "");
                }

                @Override
                public void onVerifyCancel(String code) {
                    Ut.logBaseI("onVerifyCancel:" + code);
                    ReportManager.getInstance().ydLoginEventLog(context, "event_logintemp_fail",
                            ReportManager.getKV("msg", "onVerifyCancel: " + code));
                }

                @Override
                public void onVerifyFail(String code, String msg, String json) {
                    Ut.logBaseI( "onVerifyFail:" + code + "json:" + json);
                    ReportManager.getInstance().ydLoginEventLog(context, "event_logintemp_fail",
                            ReportManager.getKV("msg", "onVerifyFail: " + code + "json:" + json));
                }

                @Override
                public void onVerifySuc(String captchaCode, String randStr, String retCode, String sdkAppId, String realIp, String token) {
                    Ut.logBaseI("onVerifySuc");
                    tempLoginCore(context, retCode, sdkAppId);
                }
            });

        }else{
            tempLoginCore(context, "", "");
        }
    }
	
	/**
	 * Signed Twitter login request with the OAuth token and verifier; with type 5 it binds the
	 * current temporary account, as the other providers do.
	 */
	public void twitterLogin(String oauth_token, String oauth_verifier) {
		showLoading(mContext, BaseLanguageUtils.getValue("登入中..."));
		final RequestParams commRequestParams = mAppInfo.getCommonHttpRequestInfo("", false, false);
		final HttpRequest request = new HttpRequest.Builder().method(HttpRequest.HttpMethod.POST)
				.url(ApiUrls.sTwitterLoginUrl).sign(true)
				.headers(commRequestParams.getHeaders()).params(commRequestParams.getParams())
				.addParam("twitter_oauth_token", oauth_token).addParam("oauth_verifier", oauth_verifier).build();
		
		//绑定当前临时账号
		if(sTwitterLoginType == 5){
			request.getParams().putString("tmp_user_name", getUserInfo().username);
			request.getHeaders().put("Authorization", "OAuth " + getUserInfo().access_token);
			request.getParams().putString("bind_tmp_user", "yes");
		}
		
		mLoginTag = new LoginTag();
		mLoginTag.loginType = sTwitterLoginType;
		
		HttpHelper.getInstance(5).execute(request, new DefaultLoginResultHandler(sTwitterLoginType, request));
	}
	
	public void updateCurrentView(View viewCurrent) {

	}





	/**
	 * Empty hook called from initViews; a subclass may restyle the spinner here.
	 */
	protected void updateViewLoadingDrawable() {

	}

	/**
	 * Needs an Activity. The dialog is built once, the view anew on each call; a successful upload
	 * closes the dialog, a failure toasts the message, and closing reports code 1. Every upload
	 * result is passed on to the caller.
	 */
	@Override
	public void uploadEmail(Context activity, final SsjjHaiWaiListener listener) {
		if (!(activity instanceof Activity)) {
			return;
		}

		final Activity context = (Activity) activity;
		if (null == mCollectEmailDialog) {
			mCollectEmailDialog = DialogContentUtil.createDialog(context);
		}
		mCollectEmailView = new CollectEmailView(activity);
		mCollectEmailView.setOnCollectEmailListener(new CollectEmailView.CollectEmailListener() {

			@Override
			public void onCollect(String email, String verifyCode) {
				uploadEmailRequest(activity, email, verifyCode, getUserInfo().access_token, new SsjjHaiWaiListener() {
					@Override
					public void onCallback(int state, String message,
							SsjjHaiWaiParams params) {
						if (state == 0) {
							mCollectEmailDialog.dismiss();
						} else {
							if (!Ut.isStringEmpty(message)) {
								Ut.toastMsg(mContext, message);
							}
						}
						if(listener != null) {
							listener.onCallback(state, message, params);
						}
					}
				});
			}

			@Override
			public void onClose() {
				mCollectEmailDialog.dismiss();

				if (listener != null) {
					listener.onCallback(1, "bind cancel", null);
				}
			}
		});

		DialogContentUtil.showViewInDialog(context, mCollectEmailDialog, mCollectEmailView, true);
		mCollectEmailDialog.show();
	}

	/**
	 * Validates before sending, in order: email format, non-empty code, non-empty token, then a
	 * non-empty encoded name; each failure toasts and returns without calling the listener.
	 */
	public void uploadEmailRequest(Context activity, String username, String verify, String accessToken, final SsjjHaiWaiListener listener) {
		if (null == activity) {
			return;
		}
		if (!Ut.isEmail(username)) {
			Ut.toastCenterRoundRectMsg(activity, BaseLanguageUtils.getValue("輸入郵箱地址錯誤，請重新輸入"));
			return;
		}

		if (Ut.isStringEmpty(verify)) {
			Ut.toastCenterRoundRectMsg(activity, BaseLanguageUtils.getValue("請輸入郵箱驗證碼"));
			return;
		}

		// accesstoken为空时不能进行绑定
		if (Ut.isStringEmpty(accessToken)) {
			Ut.toastCenterRoundRectMsg(activity, BaseLanguageUtils.getValue("請先登錄遊戲"));
			return;
		}

		// The checked address is replaced by its encoded form, which is what the request sends.
		username = ParamEncoder.encode(username);
		// 用户名编码错误
		if (StringUtil2.isEmpty(username)) {
			Ut.toastCenterRoundRectMsg(activity, BaseLanguageUtils.getValue("用戶名輸入錯誤，請重新輸入"));
			return;
		}

		RequestParams rpInfo = mAppInfo.getCommonHttpRequestInfo("");

		final HttpRequest request = new HttpRequest.Builder()
			.method(HttpRequest.HttpMethod.POST)
			.url(ApiUrls.sEmailBindThirdAccountUrl)
			.headers(rpInfo.getHeaders())
			.params(rpInfo.getParams())
			.addParam("user_name", username)
			.addParam("verify_code", verify)
			.addHeader("Authorization", "OAuth " + accessToken)
			.build();

		HttpHelper httpHelper = HttpHelper.getInstance();
		httpHelper.execute(request, new HttpCallback() {
			@Override
			public void onSuccess(HttpResponse2 response) {
				Ut.logBaseI("BaseLoginAdapterImpl", "bind 信息：" + response.getBody());
				if (response.isSuccess()) {
					ResultParser.parseStringResult(response.getBody(),
						new ResultParser.ResultCallback<String>() {
							@Override
							public void onException(Exception exception) {
								if (listener != null) {
									listener.onCallback(1, BaseLanguageUtils
										.getValue("綁定失敗！"), new SsjjHaiWaiParams());
								}
							}

							@Override
							public void onFailed(String errMsg, JSONObject resp) {
								if (listener != null) {
									listener.onCallback(1, errMsg, new SsjjHaiWaiParams());
								}
							}

							@Override
							public void onSuccess(String content) {
								SdkManager.getInstance().logUploadEmailSuc(activity);
								if (listener != null) {
									listener.onCallback(0, BaseLanguageUtils
											.getValue("綁定成功！"), new SsjjHaiWaiParams());
								}
							}
						}
					);
				} else if (listener != null) {
					listener.onCallback(1, BaseLanguageUtils
							.getValue("綁定失敗！"), new SsjjHaiWaiParams());
				}
			}

			@Override
			public void onFailure(HttpError error) {
				if (listener != null) {
					listener.onCallback(1, BaseLanguageUtils
							.getValue("獲取數據錯誤，請檢查網路！"), new SsjjHaiWaiParams());
				}
			}
		});
	}

	/**
	 * Reports the start and runs the code-challenge step; the login continues in onActivityResult.
	 */
	public void vkClientLogin(Activity activity) {
		ReportManager.getInstance().ydLoginEventLog(activity, "event_thirdlogin_vk_start", "");
		vkLoginBegin();
	}
	
	/**
	 * Older VK path with the SDK's access token, secret and user ID; the spinner guard and upgrade
	 * handling match the other providers.
	 */
	public void vkLogin(Context context, String accessToken, String secret, String vkUid) {

		if (mViewLoading != null && mViewLoading.layoutAll.getVisibility() == View.VISIBLE) {
			return;
		}

		showLoading(context, BaseLanguageUtils.getValue("登入中..."));
		final RequestParams commRequestParams = mAppInfo.getCommonHttpRequestInfo("", false, false);
		final HttpRequest request = new HttpRequest.Builder()
				.method(HttpRequest.HttpMethod.POST)
				.url(ApiUrls.sVkLoginUrl).sign(true)
				.addParam("redirect_uri", ApiUrls.sThirdRedirectUri)
				.headers(commRequestParams.getHeaders())
				.params(commRequestParams.getParams())
				.addParam("access_token", accessToken)
				.addParam("secret", secret)
				.addParam("vk_uid", vkUid)
				.build();

		//绑定当前临时账号
		if(sVKLoginType == 5){
			request.getParams().putString("tmp_user_name", getUserInfo().username);
			request.getHeaders().put("Authorization", "OAuth " + getUserInfo().access_token);
			request.getParams().putString("bind_tmp_user", "yes");
		}

		mLoginTag = new LoginTag();
		mLoginTag.loginType = sVKLoginType;
		HttpHelper.getInstance(5).execute(request, new DefaultLoginResultHandler(sVKLoginType, request));
	}

    public void vkLogin2(Context context, String authorization_code, String code_challenge, String vk_device_id, String state){
        if (mViewLoading != null && mViewLoading.layoutAll.getVisibility() == View.VISIBLE) {
            return;
        }

        String appSchemeName = Ut.getMetaStringInActivity(context,
                "com.vk.id.internal.auth.AuthActivity", "VKIDRedirectScheme");
        final String redirectUrl = appSchemeName + "://vk.com/blank.html?";

        showLoading(context, BaseLanguageUtils.getValue("登入中..."));
        final RequestParams commRequestParams = mAppInfo.getCommonHttpRequestInfo("", false, false);
        final HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.HttpMethod.POST)
                .url(ApiUrls.sVkLoginUrl2).sign(true)
                .addParam("redirect_uri", redirectUrl)
                .headers(commRequestParams.getHeaders())
                .params(commRequestParams.getParams())
                .addParam("authorization_code", authorization_code)
                .addParam("code_challenge", code_challenge)
                .addParam("state", state)
                .addParam("vk_device_id", vk_device_id)
                .build();

        //绑定当前临时账号
        if(sVKLoginType == 5){
            request.getParams().putString("tmp_user_name", getUserInfo().username);
            request.getHeaders().put("Authorization", "OAuth " + getUserInfo().access_token);
            request.getParams().putString("bind_tmp_user", "yes");
        }

        mLoginTag = new LoginTag();
        mLoginTag.loginType = sVKLoginType;
        HttpHelper.getInstance(5).execute(request, new DefaultLoginResultHandler(sVKLoginType, request));
    }

    /**
     * Wraps the caller's listener for login and switch calls: it forwards each outcome first, then
     * reports it under login or switch event names chosen by sCurrentLoginType at callback time.
     * The context must be an Activity, which priDoLogin and priDoSwitchUser check.
     */
    private class WelvarenLoginListenerImpl implements WelvarenDialogListener {
        private final Context context;
        private final WelvarenDialogListener listener;

        public WelvarenLoginListenerImpl(final Context context,
                final WelvarenDialogListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void onComplete(Bundle values) {
            if (listener != null) {
                listener.onComplete(values);
            }
            String uid = null;
            String username = values.getString("username");
            // Username and uid are attached to reporting only when non-empty, and the welcome
            // toast shows the username.
            if (!Ut.isStringEmpty(username)) {
                ReportManager.getInstance().setUserName(username);
                showAccountWelBackToast(username);
            }


            uid = values.getString("suid");
            if (!Ut.isStringEmpty(uid)) {
                ReportManager.getInstance().setUid(uid);
                TikTokEntry.getInstance().setCustomerUserIdentify(uid, "", "", "");
            }


            if (sCurrentLoginType == 0) {
                FNSDKUtils.logFNCustomLogEvent((Activity)context, "sdk login",
                        "hw_sdk_login_succ", "uid = " + uid + ", username = " + username);
                ReportManager.getInstance().ydLoginEventLog(context, "login_succ",
                        ReportManager.getEventValue(
                                ReportManager.getKV("uid", uid),
                                ReportManager.getKV("username", username))
                );
            } else {
                FNSDKUtils.logFNCustomLogEvent((Activity)context, "sdk login",
                        "hw_sdk_switch_succ", "uid = " + uid + ", username = " + username);
                ReportManager.getInstance().ydLoginEventLog(context, "switch_succ",
                        ReportManager.getEventValue(
                                ReportManager.getKV("uid", uid),
                                ReportManager.getKV("username", username))
                );
            }

            // Real-name registration is offered after each completed login or switch.
            SdkManager.getInstance().openRealNameRegisterDialog(context);
        }

        @Override
        public void onError(DialogError e) {
            if (listener != null) {
                listener.onError(e);
            }

            if (sCurrentLoginType == 0) {
                FNSDKUtils.logFNCustomLogEvent((Activity)context, "sdk login",
                        "hw_sdk_login_fail", e.getMessage());
            } else {
                FNSDKUtils.logFNCustomLogEvent((Activity)context, "sdk login",
                        "hw_sdk_switch_fail", e.getMessage());
            }
        }

        @Override
        public void onCancel() {
            if(listener != null){
                listener.onCancel();
            }
            if (sCurrentLoginType == 0) {
                FNSDKUtils.logFNCustomLogEvent((Activity)context, "sdk login",
                        "hw_sdk_login_cancel", "");
                ReportManager.getInstance().ydLoginEventLog(context, "login_cancel", "");
            } else {
                FNSDKUtils.logFNCustomLogEvent((Activity)context, "sdk login",
                        "hw_sdk_switch_cancel", "");
                ReportManager.getInstance().ydLoginEventLog(context, "switch_cancel", "");
            }
        }

        @Override
        public void onWelvarenException(WelvarenException e) {
            if(listener != null){
                listener.onWelvarenException(e);
            }
            if (sCurrentLoginType == 0) {
                FNSDKUtils.logFNCustomLogEvent((Activity)context, "sdk login",
                        "hw_sdk_login_fail", e.getMessage());
            } else {
                FNSDKUtils.logFNCustomLogEvent((Activity)context, "sdk login",
                        "hw_sdk_switch_fail", e.getMessage());
            }
        }
    }

	/**
	 * sdk登录接口
	 *
	 */
	private class DefaultLoginResultHandler extends HttpCallback {
		/**
		 * Type code captured when the request started; later event lookups compare it with the
		 * current static values.
		 */
		private final int loginType;
		private final HttpRequest reportInfo;

		/**
		 * Creating the handler already logs the request and its start event, so it is built only
		 * at the moment the request is sent.
		 */
		public DefaultLoginResultHandler(int loginType, HttpRequest reportInfo) {
			this.loginType = loginType;
			this.reportInfo = reportInfo;
			if (sCurrentLoginType == 0) {
				FNSDKUtils.logFNCustomLogEvent(mContext, "sdk login", "hw_sdk_login_request", "loginType = " + loginType);
			} else {
				FNSDKUtils.logFNCustomLogEvent(mContext, "sdk login", "hw_sdk_switch_request", "loginType = " + loginType);
			}
			reportLoginStart(this.loginType);
		}

		private void reportLoginStart(int loginType) {
			String eventName = getStartEventName(loginType);
			if (eventName != null) {
				ReportManager.getInstance().ydLoginApiEventLog(mContext, eventName, "");
			}
		}

		/**
		 * Provider login failures also log the provider's own fail event, so they appear in both
		 * event streams.
		 */
		private void reportLoginFailure(int loginType, String message) {
			String failEventName = getFailEventName(loginType);
			if (failEventName != null) {
				ReportManager.getInstance().ydLoginApiEventLog(mContext, failEventName, ReportManager.getKV("msg", message));
			}
			if (loginType != sSsjjLoginType) {
				String thirdFailEventName = getThirdLoginFailEventName(loginType);
				if (thirdFailEventName != null) {
					ReportManager.getInstance().ydLoginApiEventLog(mContext, thirdFailEventName, ReportManager.getKV("msg", message));
				}
			}
		}

		private void reportLoginFailureWithCode(int loginType, String code, String message) {
			String failEventName = getFailEventName(loginType);
			if (failEventName != null) {
				ReportManager.getInstance().ydLoginApiEventLog(mContext, failEventName, ReportManager.getEventValue(ReportManager.getKV("code", code), ReportManager.getKV("msg", message)));
			}
			if (loginType != sSsjjLoginType) {
				String thirdFailEventName = getThirdLoginFailEventName(loginType);
				if (thirdFailEventName != null) {
					ReportManager.getInstance().ydLoginApiEventLog(mContext, thirdFailEventName, ReportManager.getEventValue(ReportManager.getKV("code", code), ReportManager.getKV("msg", message)));
				}
			}
		}

		private void reportLoginSuccess(int loginType) {
			String successEventName = getSuccessEventName(loginType);
			if (successEventName != null) {
				ReportManager.getInstance().ydLoginApiEventLog(mContext, successEventName, "");
			}
		}

		/**
		 * The base type is refined by the tag: 1 gives login names, 4 and 6 registration names,
		 * and a missing or other tag falls back to login, so register-and-bind with tag 6 starts
		 * as api_reguser_start. Provider fields are tested in a fixed order, so if two hold the
		 * same value the first wins.
		 */
		private String getStartEventName(int loginType) {
			if (loginType == sSsjjLoginType) {
				if (mLoginTag != null) {
					// 1: 登录; 4、6: 注册
					if (mLoginTag.loginType == 1) {
						return "api_loginuser_start";
					} else if (mLoginTag.loginType == 4
							|| mLoginTag.loginType == 6) {
						return "api_reguser_start";
					}
				}
				return "api_loginuser_start";
			} else if (loginType == sGLoginType) {
				return "api_thirdlogin_google_start";
			} else if (loginType == sFBLoginType) {
				return "api_thirdlogin_fb_start";
			} else if (loginType == sVKLoginType) {
				return "api_thirdlogin_vk_start";
			} else if (loginType == sIosLoginType) {
				return "api_thirdlogin_apple_start";
			} else if (loginType == sTwitterLoginType) {
				return "api_thirdlogin_twitter_start";
			} else if (loginType == sHuaWeiLoginType) {
				return "api_thirdlogin_hw_start";
			}
			return null;
		}

		private String getSuccessEventName(int loginType) {
			if (loginType == sSsjjLoginType) {
				if (mLoginTag != null) {
					if (mLoginTag.loginType == 1) {
						return "api_loginuser_succ";
					} else if (mLoginTag.loginType == 4 || mLoginTag.loginType == 6) {
						return "api_reguser_succ";
					}
				}
				return "api_loginuser_succ";
			} else if (loginType == sGLoginType) {
				return "api_thirdlogin_google_succ";
			} else if (loginType == sFBLoginType) {
				return "api_thirdlogin_fb_succ";
			} else if (loginType == sVKLoginType) {
				return "api_thirdlogin_vk_succ";
			} else if (loginType == sIosLoginType) {
				return "api_thirdlogin_apple_succ";
			} else if (loginType == sTwitterLoginType) {
				return "api_thirdlogin_twitter_succ";
			} else if (loginType == sHuaWeiLoginType) {
				return "api_thirdlogin_hw_succ";
			}
			return null;
		}

		private String getFailEventName(int loginType) {
			if (loginType == sSsjjLoginType) {
				if (mLoginTag != null) {
					if (mLoginTag.loginType == 1) {
						return "api_loginuser_fail";
					} else if (mLoginTag.loginType == 4 || mLoginTag.loginType == 6) {
						return "api_reguser_fail";
					}
				}
				return "api_loginuser_fail";
			} else if (loginType == sGLoginType) {
				return "api_thirdlogin_google_fail";
			} else if (loginType == sFBLoginType) {
				return "api_thirdlogin_fb_fail";
			} else if (loginType == sVKLoginType) {
				return "api_thirdlogin_vk_fail";
			} else if (loginType == sIosLoginType) {
				return "api_thirdlogin_apple_fail";
			} else if (loginType == sTwitterLoginType) {
				return "api_thirdlogin_twitter_fail";
			} else if (loginType == sHuaWeiLoginType) {
				return "api_thirdlogin_hw_fail";
			}
			return null;
		}

		private String getThirdLoginFailEventName(int loginType) {
			if (loginType == sGLoginType) {
				return "event_thirdlogin_google_fail";
			} else if (loginType == sFBLoginType) {
				return "event_thirdlogin_fb_fail";
			} else if (loginType == sVKLoginType) {
				return "event_thirdlogin_vk_fail";
			} else if (loginType == sIosLoginType) {
				return "event_thirdlogin_apple_fail";
			} else if (loginType == sTwitterLoginType) {
				return "event_thirdlogin_twitter_fail";
			} else if (loginType == sHuaWeiLoginType) {
				return "event_thirdlogin_hw_fail";
			}
			return null;
		}

		/**
		 * A transport failure hides the spinner and reports an exception to the dialog listener,
		 * with the request attached to the error report.
		 */
		@Override
		public void onFailure(HttpError error) {
			reportLoginFailure(loginType, "onFailure: " + error.getMessage());
			Ut.logBaseE("BaseLoginAdapterImpl", "Login failed:" + error.getMessage());
			// 取消加载进度条
			hideLoading();
			// 返回结果
			if(mWelvarenDialogListener != null){
				mWelvarenDialogListener.onWelvarenException(new WelvarenException("Login failed:" + error.getMessage()));
			}
			ReportManager.getInstance().reportError(createLoginApiExceptionCode(loginType), error.getMessage(), reportInfo);
		}

		@Override
		public void onSuccess(HttpResponse2 response) {
			String result = response.getBody();
			Ut.logBaseI("BaseLoginAdapterImpl", "result success: " + result);
			// 平台挂了，返回html
			if(Ut.isHtml(result)) {
				// An HTML body counts as a failure: a toast and reports only, and the dialog
				// listener is not told.
				reportLoginFailure(loginType, "login return html");
				// toast提示
				Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("獲取數據錯誤，請檢查網路！"));
				// 取消加载进度条
				hideLoading();
				ReportManager.getInstance().reportError(createLoginApiExceptionCode(loginType), "login return html", reportInfo);
				return;
			} else {
				// 解析并处理result
				ResultParser.parseDecodedObjectResult(result, new ResultParser.ResultCallback<JSONObject>() {
					@Override
					public void onException(Exception e) {
						reportLoginFailure(loginType, "onException: " + e.getMessage());
						ReportManager.getInstance().reportError(createLoginFailedCode(loginType), e.getMessage(), reportInfo);
					}

					@Override
					public void onFailed(String message, JSONObject jsonData) {
						// 登录失败
						logoutThirdAccountByLoginType(loginType);
						// The provider session is logged out on every server-side failure, before
						// the code is handled.
						String code = ResultParser.getCode(jsonData);
						reportLoginFailureWithCode(loginType, code, message);
						switch (code) {
							case "3001":
							case "3002":
								showReplenishDialog(mContext, message);
								break;
							case "1001":
								// The tag's account is the submitted name; its stored entry is
								// forgotten before the forgot-password offer appears.
								logoutByName(mLoginTag.account);
								showDialogFindPsw(message, BaseLanguageUtils.getValue("再試一次"));
								break;
							// Continuing from the cancel dialog does nothing; cancelling reopens
							// the login page when the dialog is hidden.
							case "206":
								String token = Ut.getJsonString(jsonData, "oauth_token", "");
								CancelAccountHelper.showCancelDialog(mContext, message, token, new CancelAccountHelper.CancelLoginListener() {
									@Override
									public void onContinueLogin() {

									}

									@Override
									public void onCancelLogin() {
										Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("取消登入"));
										if(mDialog != null && !mDialog.isShowing()) {
											show();
											showLoginView();
										}
									}
								});
								break;
							default:
								showMsg(Ut.isStringEmpty(message) ? BaseLanguageUtils.getValue("操作失敗！") : message);
								ReportManager.getInstance().reportError(createLoginFailedCode(loginType), message, reportInfo);
								break;
						}
					}

					@Override
					public void onSuccess(JSONObject jsonData) {
						reportLoginSuccess(loginType);
						// Uses the tag's type, not this handler's: 1, 4 or 6 for account calls, or
						// the provider code, including 5 for an upgrade.
						parseLoginResult(mLoginTag.loginType, jsonData, null);
					}
				});
			}
			// 取消加载进度条
			hideLoading();
			// The spinner and both list caches reset after every non-HTML reply, whatever the
			// parse result.
			setHasEmailUserList(false);
			setHasAllUserList(false);
		}
	}

	/**
	 * Apple登录的回调Listener
	 *
	 */
	private class IosLoginWelvarenDialogListenerImpl implements WelvarenDialogListener{
        /**
         * Receives the Apple web dialog result: completion turns the id_token and code into a
         * code-0 callback for the caller, while cancels, errors and parse exceptions are reported
         * and passed to the dialog listener.
         */
        private SsjjHaiWaiListener haiWaiListener;

        public IosLoginWelvarenDialogListenerImpl(SsjjHaiWaiListener haiWaiListener) {
            this.haiWaiListener = haiWaiListener;
        }

		@Override
		public void onCancel() {
			ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_apple_cancel", "");
			if(null != mWelvarenDialogListener){
				mWelvarenDialogListener.onCancel();
			}
		}

		@Override
		public void onComplete(Bundle values) {
			try {
				String idToken = values.getString("id_token");
				String code = values.getString("code");
                if(haiWaiListener != null) {
                    SsjjHaiWaiParams haiWaiParams = new SsjjHaiWaiParams();
                    haiWaiParams.add("idToken", idToken);
                    haiWaiParams.add("authorizationCode", code);
                    haiWaiListener.onCallback(0, "", haiWaiParams);
                }

			} catch (Exception e) {
				ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_apple_fail", ReportManager.getKV("msg", "parse value exception: " + e.getMessage()));
				Ut.logBaseI("AppleLogin", "参数解析失败");
				if(null != mWelvarenDialogListener){
					mWelvarenDialogListener.onWelvarenException(new WelvarenException(e));
				}
			}

		}

		@Override
		public void onError(DialogError e) {
			ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_apple_fail", ReportManager.getKV("msg", "onError: " + e.getMessage()));
			if(null != mWelvarenDialogListener){
				mWelvarenDialogListener.onError(e);
			}

		}

		@Override
		public void onWelvarenException(WelvarenException e) {
			ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_apple_fail", ReportManager.getKV("msg", "onWelvarenException: " + e.getMessage()));
			if(null != mWelvarenDialogListener){
				mWelvarenDialogListener.onWelvarenException(e);
			}
		}

	}



    /**
     * Receives the Twitter web dialog result: completion goes straight to parseLoginResult with
     * type 13, while cancels and errors go to the dialog listener.
     */
    private class TwitterLoginWelvarenDialogListenImpl implements WelvarenDialogListener {

        @Override
        public void onCancel() {
            if(null != mWelvarenDialogListener){
                mWelvarenDialogListener.onCancel();
            }
        }

        @Override
        public void onComplete(Bundle values) {
            parseLoginResult(13, null, values);
        }

        @Override
        public void onError(DialogError e) {
            ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_twitter_fail", ReportManager.getKV("msg", "onError: " + e.getMessage()));
            if(null != mWelvarenDialogListener){
                mWelvarenDialogListener.onError(e);
            }
        }

        @Override
        public void onWelvarenException(WelvarenException e) {
            ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_twitter_fail", ReportManager.getKV("msg", "onWelvarenException: " + e.getMessage()));
            if(null != mWelvarenDialogListener){
                mWelvarenDialogListener.onWelvarenException(e);
            }
        }
    }
}
