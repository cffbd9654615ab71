package com.welvaren.base.plugin.base.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.welvaren.base.plugin.base.Version;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.limit.UserLimitHelper;
import com.welvaren.base.plugin.base.login.ui.LoadingWithSwitchView;
import com.welvaren.base.plugin.base.login.ui.SpinnerLoadingView;
import com.welvaren.base.plugin.base.login.ui.ViewBase;
import com.welvaren.base.plugin.base.login.user.UserAccountManager;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.base.plugin.base.login.verify.EMailVerify;
import com.welvaren.base.plugin.base.login.view.logout.LogoutDialogManager;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.ui.floating.FloatingManager;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.data.ParamBag;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.vk.VkEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.impl.error.HttpError;
import com.welvaren.utils.http.impl.model.HttpRequest;
import com.welvaren.utils.http.impl.model.HttpResponse2;

import org.json.JSONObject;

/**
 * Login plugin that holds the login dialog's view state, routes third-party login results (Google,
 * Facebook, VK) into SDK login calls, and handles guest-login failure and the forgot-password
 * email.
 */
public class BaseLoginAdapterImpl extends BasePlugin {

	protected Context mContext;
	/**
	 * Replaced on every login or switch call and nulled by release, so it is read from callbacks
	 * on other threads.
	 */
	protected volatile WelvarenDialogListener mWelvarenDialogListener;
	protected UserAccountManager mUserManager;
	protected Dialog mDialog = null;
	protected boolean mNeedShowAutoDialog = true;
	protected UserInfo mAutoUser = null;
	protected boolean mIsSilentLogin = true;
	protected int mCallType = 0;

	//登录dialogUI控制
	private ViewGroup mLayoutBackGround = null;
	private FrameLayout mLayoutPop = null;
	private FrameLayout mLayoutDialog = null;
	private ViewBase mCurView = null;
	private LoadingWithSwitchView mViewAutoLogin = null;
	protected SpinnerLoadingView mViewLoading = null;

	// 0: 登录, 1: 切换账号
	private static volatile int sCurrentLoginType = 0;
	private boolean mIsAniming = false;
	protected boolean mIsAutoLogin = false;
	private boolean mHasGetEmailUserList = false;
	private boolean mHasGetAllUserList = false;
	private boolean mIsInitialized = false;

	private boolean mIsDeleteAccount = false;

	/**
	 * Every provider gets every activity result and ignores codes that are not its own. Only VK
	 * gets a callback here; Google's login callback is registered in setThirdLoginCallback.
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
				// The login tip is hidden for every result code, including cancel.
				FloatingManager.hideLoginTip(mContext);
				// 0 is success, 1 is failure, and anything else is treated as a cancel. A success
				// with null param does nothing, not even a toast.
				if (resultCode == 0) {
					// 登入成功
					if (param != null) {
						String loginToken = param.getString("vkLoginToken");
						String secret = param.getString("vkLoginSecret");
						String vkUserId = param.getString("vkUserId");

						String code = param.getString("VK_AUTH_CODE");
						String pkceCode = param.getString("vkCodeChallenge");
						String deviceId = param.getString("VK_AUTH_DEVICE_ID");
						String vkAuthState = param.getString("vkAuthState");
						// 登入token不为空
						if (!Ut.isStringEmpty(loginToken)) {
							// A login token takes priority. The authorization-code values are used
							// only when no token came back.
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
		// The two-argument form always shows the toast.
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
		// The report above has already logged the original, possibly empty, msg. Only the toast
		// uses this default text.
		if (Ut.isStringEmpty(msg)) {
			msg = BaseLanguageUtils.getValue("遊客登入失敗，請用註冊或者用正式帳號登錄！");
		}
		if (showMsg) {
			Ut.toastCenterRoundRectMsg(mContext, msg);
		}
		if (mDialog != null) {
			if(!mDialog.isShowing()){
				// 还没显示, 就直接显示login主layout
				// 先显示dialog
				show();
				// 再显示登录界面
				showLoginView();
			}
			// This runs whenever a dialog exists, whether or not it was already showing.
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
		// If both are null, this is not treated as a login: the login view is shown again and no
		// login state changes.
		if (userInfo == null && bundle == null) {
			showLoginView();
			return;
		}
		// Cleared only on a real login, never by the early return above.
		mIsDeleteAccount = false;
		// 登录成功
		UserInfo info = UserInfo.parse(userInfo);
		// The limit check below runs after afterLogin and only logs its result, so a limited
		// account is still logged in.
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
		if (context == null) {
			Ut.logBaseE("BaseLoginAdapterImpl", "登录取消 : login, context = null.");
			return;
		}

		// Invalid contexts return after logging only; the caller's listener is never told.
		if (!(context instanceof Activity)) {
			Ut.logBaseE("BaseLoginAdapterImpl", "登录取消 : login(context, listener) 传入的context必须是Activity, 请传入xxActivity.this");
			return;
		}
		// 记录当前是登录
		sCurrentLoginType = 0;

		FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_login_start", "");
		ReportManager.getInstance().ydLoginEventLog(context, "login_start", "");

		Ut.logBaseI("BaseLoginAdapterImpl", "调用登录接口");
		// 1 marks a login call, and 2 marks a switch (see priDoSwitchUser).
		mCallType = 1;

		// A new wrapper is made for each call, so only the latest listener gets results.
		mWelvarenDialogListener = new WelvarenLoginListenerImpl(context, listener);

		// Migration runs before the cached accounts below are read, so migrated accounts can
		// become mAutoUser.
		mUserManager.migrateLegacyAccounts();
		// 清空自动匹配数据
		// 当前的auto设定重置
		mNeedShowAutoDialog = true;
		// Auto-login state is reset on every login call so a previous call's choice does not carry
		// over.
		mAutoUser = null;
		mIsSilentLogin = true;
		mIsAutoLogin = false;
		// The temp account is checked first; the normal account is used only when no temp account
		// is stored.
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
		sCurrentLoginType = 1;
		// Turning off silent login here means Google failures and cancels during a switch do not
		// reopen the login dialog by themselves.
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
		// Despite the name, this only clears mIsAniming after 100 ms. The Thread is never started;
		// postDelayed runs it as a Runnable on the view's UI thread. If v or mLayoutDialog is
		// null, the flag stays set.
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
		mLayoutDialog.postDelayed(th, 100);
	}


	protected void saveLoginEver(Context context, boolean loginEver) {
		// Mode 0 is Context.MODE_PRIVATE. apply() writes in the background, so the value may not
		// be on disk yet.
		context.getSharedPreferences("user_stat", 0).edit().putBoolean("login_ever", loginEver).apply();
	}

	protected void saveTempLoginTime(Context context) {
		// Stored as wall-clock milliseconds, so it moves if the device clock is changed.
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
		// The loading view and the reports use mContext; the context argument is only checked for
		// null.
		getInstance().showLoading(mContext, BaseLanguageUtils.getValue("正在發送信件"));
		ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_findpsw_start", "");
		RequestParams commonHttpRequestInfo = AppInfo.getInstance().getCommonHttpRequestInfo("");
		HttpRequest request = new HttpRequest.Builder()
				.method(HttpRequest.Method.POST).url(ApiUrls.sFindPasswordUrl)
				.headers(commonHttpRequestInfo.getHeaders()).params(commonHttpRequestInfo.getParams())
				.addParam("email", email).addParam("is_ajax", "yes")
				.addParam("sdkVersion", Version.getPlatSdkVersion()).build();
		// Each outcome below hides the loading view first, and only then shows its toast.
		HttpHelper.create(10).enqueue(request, new HttpCallback() {
			@Override
			public void onFailure(HttpError error) {
				ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_findpsw_fail",
						ReportManager.getKV("msg", "onFailure: " + error.getMessage()));
				if (mViewLoading != null) {
					mViewLoading.hide();
				}
				Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("加載數據失敗"));
			}

			@Override
			public void onSuccess(HttpResponse2 response) {
				if (mViewLoading != null) {
					mViewLoading.hide();
				}
				if (response.isSuccessful()) {
					String result = response.getBody();
					if (result != null && !"".equals(result)) {
						// The invalid-token body is matched exactly before any parsing, so it
						// never reaches ResultParser.
						if (result.equals(LoginConstants.INVALID_TOKEN)) {
							Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("驗證過期，請重新登錄"));
						} else {
							ResultParser.parse(response.getBody(), new ResultParser.Callback<String>() {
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
									// Type 7 switches to the repeat-send view before the toast is
									// shown.
									if (type == 7) {
										showForgotPwdRepeatView();
									}
									Ut.toastCenterRoundRectMsg(mContext, msg);
									if (callback != null) {
										// Success passes null params, while failures pass an empty
										// SsjjHaiWaiParams; callbacks must handle both.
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

	@Override
	public boolean sendEmailVerify(Context context, String email, String phoneCode, String codeParam, String codeHid, String token,
								   EMailVerify.EmailSendType type, EMailVerify.ISendEmailCallback callback) {
		if (context == null) {
			return false;
		}

		// An invalid address returns false with a toast, and callback is never called.
		if (Ut.isEmail(email)) {
			return EMailVerify.send(email, phoneCode, codeParam, codeHid, token, type, callback);
		} else {
			Ut.toastCenterRoundRectMsg(context, BaseLanguageUtils.getValue("輸入郵箱地址錯誤，請重新輸入"));
			return false;
		}
	}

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
							// The login dialog is reopened only during a silent Google attempt,
							// and only if a dialog exists that is not yet showing. The same rule
							// applies to the failure and cancel branches below.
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
					// A cancel uses a plain toast instead of the round-rect one used for failures.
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
		// Calling this more than once is harmless, and a null mDialog is ignored.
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
		// Any exception, for example when mContext is null, is swallowed, so the welcome toast is
		// best effort.
		try {
			if(WelvarenLocalConfig.sShowWelBackToast) {
				Drawable defaultDr = BaseResourceUtils.getDrawableWithNoCache(getIconNameByUserName(userName));
				if (defaultDr != null) {
					// The icon is drawn as a 15 dp square next to the text.
					defaultDr.setBounds(0, 0, DensityUtil.dp2px(mContext.getApplicationContext(), 15), DensityUtil.dp2px(mContext.getApplicationContext(), 15));
					Ut.toastPicRoundRectMsg(mContext.getApplicationContext(), userName + "," + BaseLanguageUtils.getValue("歡迎回來"), defaultDr);
				} else {
					Ut.toastCenterRoundRectMsg(mContext.getApplicationContext(), userName + "," + BaseLanguageUtils.getValue("歡迎回來"));
				}
			}
		} catch (Exception e) {

		}
	}

}
