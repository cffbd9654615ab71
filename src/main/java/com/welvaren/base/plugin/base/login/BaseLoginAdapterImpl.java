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

public class BaseLoginAdapterImpl extends BasePlugin {

	protected static final String TAG = "BaseLoginAdapterImpl";
	// 中间登陆类型
	/** 普通登陆 */
	public static final int CALL_LOGIN = 1;
	/** 切换帐号 */
	public static final int CALL_SWITCH_USER = 2;
	/** 绑定临时帐号登陆 */
	public static final int CALL_BIND_TEMP = 3;

	private static volatile BaseLoginAdapterImpl sInstance;

	// 登陆类型
	public static int sSsjjLoginType = 0;
	/**
	 * These login types are mutable, and loginWithThirdAccountAfterAutoFailure writes them back to
	 * these values.
	 */
	public static int sGLoginType = 9;
	public static int sFBLoginType = 10;
	public static int sVKLoginType = 11;
	private static int sIosLoginType = 12;
	private static int sTwitterLoginType = 13;
	public static int sHuaWeiLoginType = 14;

	public static String sCurrentUserName;
	private final static String PREFER_FILE = "user_stat";
	private final static String PREFER_KEY_TEMP_LOGIN_TIME = "temp_login_time";

	private static final String CODE_REFUND_ACCOUNT = "3001";
	private static final String CODE_REFUND_DEVICE = "3002";

	private static final String CODE_USERNAME_OR_PASSWORD_ERROR = "1001";
	private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_PLAT = "2002";
	private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_FB = "2003";
	private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_GOOGLE = "2004";
	private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_VK = "2005";
	private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_TWITTER = "2006";
	private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_APPLE = "2007";
	private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_HUAWEI = "2008";

	private static final String PREFER_KEY_EVER_LOGIN = "login_ever";
	private static long sLastClickTime = 0;
	private static volatile int sCurrentLoginType = 0;

	protected volatile BindAccountListener mWelvarenBindAccountListener;
	protected Context mContext;
	protected volatile WelvarenDialogListener mWelvarenDialogListener;
	protected Dialog mDialog = null;
	protected volatile UserInfo mUserInfo;
	protected boolean mNeedShowAutoDialog = true;
	protected UserInfo mAutoUser = null;
	protected boolean mIsSilentLogin = true;
	protected int mCallType = 0;
	private boolean hasCancelAuto = false;
	protected UserAccountManager mUserManager;
	private LoginTag mLoginTag = new LoginTag();
	private ViewGroup mLayoutBackGround = null;
	private FrameLayout mLayoutPop = null;
	private FrameLayout mLayoutDialog = null;
	private ViewBase mCurView = null;
	private LoadingWithSwitchView mViewAutoLogin = null;
	protected SpinnerLoadingView mViewLoading = null;
	private boolean mIsAniming = false;
	private long mLastClickBackTime = 0;
	protected boolean mIsAutoLogin = false;
	private boolean mHasGetEmailUserList = false;
	private boolean mHasGetAllUserList = false;
	private ArrayList<UserInfo> mEmailUserList = null;
	private ArrayList<UserInfo> mAllUserList = null;
	private boolean mIsInitialized = false;
	private boolean mIsDeleteAccount = false;
	private LoginView mViewLogin = null;
	private WelBackLoginView mViewWelBack = null;
	private LoginView mViewBindReg = null;
	protected ViewForgetPwd mViewforgotPwd = null;
	private LoginPresenterProxy mLoginPresenter;
	private WelBackPresenterDispatcher mWelBackPresenter; // 欢迎回来界面的Presenter
	protected ForgetPwdPresenterProxy mForgetPwdPresenter;
	protected AppInfo mAppInfo;
	private static final String CHILD_LOGIN_CLASS_NAME = "com.welvaren.plugin.base.login.PlatLoginAdapter";
	private CollectEmailView mCollectEmailView;
	private Dialog mCollectEmailDialog = null;

	private static class LoginTag {
		int loginType = 0;
		String account = null;
		String password = null;
		String extraInfo = null;
		String boundUsername = null;
		String accessToken = null;
		String boundSuid = null;
	}

	/**
	 * Double-checked locking on the volatile field, so the instance is built at most once. A
	 * PlatLoginAdapter subclass is tried first, and any exception from creating it leaves the base
	 * class as the fallback. The finally block ensures the method never returns null.
	 */
	public static BaseLoginAdapterImpl getInstance() {
		if (null == sInstance) {
			synchronized (BaseLoginAdapterImpl.class) {
				if (null == sInstance) {
					// 去寻找是否有渠道单独适配的class
					try {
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
	 * mAppInfo must be set, because it supplies the client id for the game-data lookup.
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
		// The same is_new_game_user value is also sent under a camel-case key.
		bundle.putString("isNewGameUser", userInfo.is_new_game_user);
		bundle.putString("autoStr", userInfo.autoStr);
		bundle.putString("access_token", userInfo.access_token);
		bundle.putString("mail_status", userInfo.mail_status);
		bundle.putString("is_tmp_account", userInfo.is_tmp_account);
		bundle.putString("rns_status", userInfo.rns_status);
		GameDataRecord gameDataRecord = OverseasUserGameDataHelper.find(OverseasUserGameDataHelper.getDatabase(), userInfo.suid, mAppInfo.getClientId());
		// With no stored record, the last-login time is sent as "0".
		final String serverLastLogin = (gameDataRecord != null) ? (gameDataRecord.lastLoginTime) : "0";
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
		// The first matching suffix wins, so order matters, and anything unmatched gets the mail
		// icon. username must not be null.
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
	 * Compares against the current values of the mutable type statics and returns 0 for any type
	 * not listed.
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
	 * Same mapping rules as createLoginApiExceptionCode, with 0 for unlisted types.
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

	private void hideAllDialog() {
		if (mLayoutDialog != null)
			mLayoutDialog.removeAllViews();
	}

	/**
	 * The view is built once and reused. Its switch button cancels auto login and opens the
	 * account switch. hasCancelAuto is cleared only after the view is shown.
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
		hasCancelAuto = false;
	}

	private void hideAuto() {
		// The flag is set before the views are removed, so code checking it sees the cancel even
		// if removal fails.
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
	 * mDialog must already exist, because the root layout is set as its content at the end.
	 */
	private void initViews(final Context context) {
		mLayoutBackGround = new FrameLayout(context) {
			@Override
			public void onWindowFocusChanged(boolean hasFocus) {
				super.onWindowFocusChanged(hasFocus);
				// Each time focus returns, the dialog window is reset to fill the screen.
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
		// The background is fully transparent, so only the child layers are visible.
		FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mLayoutBackGround.setBackgroundColor(0x00000000);
		mLayoutBackGround.setLayoutParams(rootParams);

		mLayoutPop = new FrameLayout(context);
		FrameLayout.LayoutParams popParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mLayoutPop.setLayoutParams(popParams);

		mLayoutDialog = new FrameLayout(context);
		FrameLayout.LayoutParams dialogParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mLayoutDialog.setLayoutParams(dialogParams);

		mLayoutBackGround.addView(mLayoutDialog);
		// mLayoutPop is added after mLayoutDialog, so the loading spinner draws above every login
		// view. It starts GONE.
		mLayoutBackGround.addView(mLayoutPop);

		mViewLoading = new SpinnerLoadingView(context);
		updateViewLoadingDrawable();
		mLayoutPop.addView(mViewLoading.getView());

		mLayoutDialog.removeAllViews();
		mLayoutPop.setVisibility(View.GONE);
		mDialog.setContentView(mLayoutBackGround);
	}

	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			// Only ACTION_UP is handled, so one physical press counts once. Returning false hands
			// the key to the dialog, which is cancelable and so closes.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
				// While the spinner is showing, back is swallowed so a request in flight can't be
				// abandoned.
				if (isShowingLoading()) {
					return true;
				}

				// 切换账号回来，点击返回当直接关闭窗口
				if (mCallType == CALL_BIND_TEMP || mCallType == CALL_SWITCH_USER) {
					if (mWelvarenDialogListener != null)
						mWelvarenDialogListener.onCancel();

					// 登陆页面返回统计
					if (mCurView != null) {
						try {
							// The cast throws if the current view is not a BaseViewLogin, and the
							// Throwable catch drops only the report.
							if (((BaseViewLogin) mCurView).isMainViewShowing()) {
								ReportManager.getInstance().ydLoginEventLog(mContext, "event_main_close", "");
							}
						} catch (Throwable e) {
						}
					}
					return false;
				}

				long curTime = System.currentTimeMillis();
				// The first back press only records the time and consumes the key. A second press
				// within 1000 ms cancels. For example, presses at 10000 and 10800 ms close the
				// dialog (800 < 1000), but a press at 11200 after 10000 only records again.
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

	protected IViewListener mViewListener = new IViewListener() {

		@Override
		public Object getResult(int viewId, int tag, SsjjHaiWaiParams ext) {
			return null;
		}

		@Override
		public void onClick(int viewId, int tag, boolean b, SsjjHaiWaiParams ext) {
			if (isFastDoubleClick()) {
				return;
			}
			// 按界面分发给对应的Presenter
			if (mLoginPresenter != null && viewId == ViewEnum.getViewLogin()) {
				mLoginPresenter.onViewClick(viewId, tag, b, ext, mWelvarenDialogListener);
			}
			if (mWelBackPresenter != null && viewId == ViewEnum.getViewWelBack()) {
				mWelBackPresenter.onViewClick(viewId, tag, b, ext, mWelvarenBindAccountListener);
			}
			if (mForgetPwdPresenter != null && viewId == ViewEnum.getViewForgetPwd()) {
				mForgetPwdPresenter.onViewClick(viewId, tag, b, ext);
			}
		}
	};

	/**
	 * Cancelable with back but not by touching outside. A back press that the key listener returns
	 * false for closes the dialog. The context must be an Activity because the dismiss listener
	 * casts it.
	 */
	private void initDialog(final Context context) {
		mDialog = DialogFactory.createDialog(context);
		mDialog.setOnKeyListener(onKeyListener);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				clearViews();
				((Activity) context).getWindow().getDecorView().setSystemUiVisibility(5894);
			}
		});
		// 关闭窗口动画
		mDialog.getWindow().setWindowAnimations(0);
	}

	/**
	 * Static, so the 1000 ms window is shared by every view and instance. sLastClickTime moves
	 * only on accepted clicks. Clicks at 5000 and 5600 ms drop the second, and a click at 6100
	 * passes (1100 ms). A zero or negative gap is never treated as a double click.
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
	 * Null or empty is invalid, and so is a digits-only string of zeros. "0000" is invalid, while
	 * "0001" and "00-00" are valid because only digits-only strings are scanned.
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
		// onAgree calls super.login, not this class's login, so the protocol check is not entered
		// again.
		if (InitConfigManager.getInstance().isProtocolEnabled()) {
			UserProtocolHelper.showProtocolIfNeeded(context, new ProtocolListener() {
				@Override
				public void onAgree() {
					BaseLoginAdapterImpl.super.login(context, listener);
				}

				@Override
				public void onDisAgree() {
					// Refusing once shows a second prompt. Agreeing there saves the protocol as
					// shown, then logs in. Exiting or cancelling reports error -999 to the
					// listener, if there is one.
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
		if (CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_FB.equalsIgnoreCase(err)) {
			sFBLoginType = 10;
			// Signing out first makes the provider login start from a signed-out state.
			FacebookEntry.getInstance().logout();
			fbClientLogin((Activity) mContext);
		} else if (CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_GOOGLE.equalsIgnoreCase(err)) {
			sGLoginType = 9;
			GoogleEntry.getInstance().logout();
			googleClientLogin((Activity) mContext);
		} else if (CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_APPLE.equalsIgnoreCase(err)) {
			showIosLoginView(mContext, 12);
		} else if (CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_TWITTER.equalsIgnoreCase(err)) {
			showTwitterLoginView(mContext, 13);
		} else if (CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_VK.equalsIgnoreCase(err)) {
			sVKLoginType = 11;
			VkEntry.getInstance().logout();
			vkClientLogin((Activity) mContext);
		} else if (CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_HUAWEI.equalsIgnoreCase(err)) {
			sHuaWeiLoginType = 14;
			// Huawei is the only provider here with no logout before its client login.
			huaWeiClientLogin((Activity) mContext);
		}
	}

	/**
	 * Null or blank names are ignored. A case-insensitive match clears the primary and secondary
	 * slots before the user is removed from the list.
	 */
	private void logoutByName(String username) {
		if (username != null && username.trim().length() != 0) {
			if (mUserManager != null) {
				UserInfo primaryUser = mUserManager.getUser(UserAccountManager.PRIMARY_USER_SLOT);
				if (primaryUser != null && username.equalsIgnoreCase(primaryUser.username)) {
					mUserManager.saveUser((UserInfo) null, UserAccountManager.PRIMARY_USER_SLOT);
				}
				UserInfo secondaryUser = mUserManager.getUser(UserAccountManager.SECONDARY_USER_SLOT);
				if (secondaryUser != null && username.equalsIgnoreCase(secondaryUser.username)) {
					mUserManager.saveUser((UserInfo) null, UserAccountManager.SECONDARY_USER_SLOT);
				}
				mUserManager.removeUser(username);
			}
		}
	}

	/**
	 * Only Google, Facebook and VK types sign out of a provider, and every other type is a no-op.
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
		// Only "@google", "@fb" and "@vk" names trigger a provider logout. username must not be
		// null.
		if (username.contains("@google")) {
			GoogleEntry.getInstance().logout();
		} else if (username.contains("@fb")) {
			FacebookEntry.getInstance().logout();
		} else if (username.contains("@vk")) {
			VkEntry.getInstance().logout();
		}
	}

	/**
	 * userInfo must not be null. The login view is reopened only when showView is set and the
	 * dialog exists. loginByThirdParty runs in every case.
	 */
	private void onFailAutoLogin(Context context, UserInfo userInfo, boolean showView, String err) {
		Ut.logBaseE(TAG, "userInfo:"+userInfo.toString()+",needShowAutoDialog:"+showView+",error msg"+err);
		// 自动登陆失败的统计
		ReportManager.getInstance().ydLoginEventLog(context, "event_loginauto_fail", ReportManager.getKV("msg", err));
		Ut.toastCenterRoundRectMsg(context, err);
		if (showView && mDialog != null) {
			show();
			showLoginView();
			// The email form is opened only for accounts that are neither temporary nor
			// third-party.
			if (!userInfo.isTempAccount() && !userInfo.isThirdAccount() && mViewLogin != null) {
				mViewLogin.showEmailLogin();
			}
		}
		loginByThirdParty(userInfo);
	}

}
