package com.welvaren.base.plugin.base.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.customui.CustomUiManager;
import com.welvaren.base.plugin.base.init.config.InitConfigManager;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.login.cancel.CancelAccountHelper;
import com.welvaren.base.plugin.base.login.ui.listener.BindAccountListener;
import com.welvaren.base.plugin.base.login.user.UserAccountManager;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.base.plugin.base.utils.dialog.CustomDialogUtil;
import com.welvaren.base.plugin.base.utils.ui.floating.FloatingManager;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.vk.VkEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse2;

import org.json.JSONObject;

public class BaseLoginAdapterImpl extends BasePlugin {
	/**
	 * Passed as the result handler's login type for both account login and registration.
	 */
	public static int sSsjjLoginType = 0;
	protected volatile BindAccountListener mWelvarenBindAccountListener = null;
	protected volatile WelvarenDialogListener mWelvarenDialogListener;

	protected Context mContext;

	protected Dialog mDialog = null;
	protected AppInfo mAppInfo;
	protected UserAccountManager mUserManager;

	protected volatile UserInfo mUserInfo;
	protected boolean mIsSilentLogin = true;
	protected int mCallType = 0;

	/**
	 * Input of the current login or register attempt; replaced on each attempt.
	 */
	private static class LoginTag{
		int loginType;
		String account;
		String password;
		String extraInfo;
		String boundUsername;
		String accessToken;
		String boundSuid;

		LoginTag(){
			loginType = 0;
			account = null;
			password = null;
			extraInfo = null;
			boundUsername = null;
			accessToken = null;
			boundSuid = null;
		}
	}

	private LoginTag mLoginTag = new LoginTag();
	private ViewGroup mLayoutBackGround = null;
	private FrameLayout mLayoutDialog = null;
	protected boolean mIsAutoLogin = false;

	private static volatile int sCurrentLoginType = 0;

	/**
	 * An empty message falls back to a generic failure text. The dialog cannot be cancelled, so
	 * the user must press a button; mContext must be an Activity.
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

	private void showReplenishDialog(final Context context, String msg){
		if(Ut.isStringEmpty(msg)) {
			msg = BaseLanguageUtils.getValue("操作失敗！");
		}
		// Decides which button action to use when the dialog is built; the URL itself is read
		// again on click.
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

	public void accountLogin(String account, String password){
		// A fresh tag for each attempt keeps bound fields from an earlier register-and-bind out of
		// this request.
		mLoginTag = new LoginTag();
		mLoginTag.account = account;
		mLoginTag.password = password;
		String loadingMsg = BaseLanguageUtils.getValue("登入中...");
		mLoginTag.loginType = 1;

		if (loadingMsg != null) {
			showLoading(mContext, loadingMsg);
		}
		if(mLoginTag != null) {
			mIsAutoLogin = false;
			HttpRequest request = createAccountLoginParams(mLoginTag.account, mLoginTag.password);
			HttpHelper.getInstance(5).request(request, new DefaultLoginResultHandler(sSsjjLoginType, request));
		}
	}

	public void accountRegister(int loginType, String account, String password, String extraInfo, String email, String authCode, String adsUniqueId){
		mLoginTag = new LoginTag();
		mLoginTag.account = account;
		mLoginTag.password = password;
		mLoginTag.extraInfo = extraInfo;
		String loadingMsg = "";

		// A loginType other than 4 or 6 leaves the tag type at 0 and the loading text at "", but
		// the request is still sent.
		if(loginType == 4) {
			mLoginTag.loginType = 4;
			loadingMsg = BaseLanguageUtils.getValue("註冊中...");
		}else if(loginType == 6) {
			mLoginTag.loginType = 6;
			loadingMsg = BaseLanguageUtils.getValue("註冊並綁定中...");

			// Register-and-bind needs a logged-in temp account. Otherwise mLoginTag and loadingMsg
			// become null, so no spinner appears and no request is sent.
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
			// The loginType argument is used rather than the tag's type; boundUsername is non-null
			// only for type 6.
			HttpRequest request = createAccountRegisterParams(loginType, mLoginTag.account, mLoginTag.password, mLoginTag.extraInfo, email, mLoginTag.boundUsername);

			// Verification fields are added only when non-empty, so the server never receives
			// blank values.
			if (!Ut.isStringEmpty(authCode)) {
				request.getParams().put("verify_id", authCode);
			}
			if (!Ut.isStringEmpty(adsUniqueId)) {
				request.getParams().put("verify_data", adsUniqueId);
			}
			HttpHelper.getInstance(5).request(request, new DefaultLoginResultHandler(sSsjjLoginType, request));
		}
	}

	/**
	 * Centres the background and sizes it to the view's own layout size. Both the background's
	 * FrameLayout params and the view's layout params must already exist. A view that was already
	 * added is skipped.
	 */
	protected void addViewToDialog(View view) {
		if (mLayoutBackGround != null) {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLayoutBackGround.getLayoutParams();
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.width = view.getLayoutParams().width;
			layoutParams.height = view.getLayoutParams().height;
			mLayoutBackGround.setLayoutParams(layoutParams);
		}
		if (!hasAddView(view) && mLayoutDialog != null) {
			mLayoutDialog.addView(view);
		}
	}

	protected void afterLogin(Context context, int loginType, UserInfo userInfo) {
		mUserInfo = userInfo;
		CustomUiManager.addData("user_name", userInfo.username);
		// Temp logins (type 2, or type 3 that returns a temp account) go to KEY_TEMP_USER and
		// clear the account slot; every other login does the reverse, so only one slot holds a
		// user at a time. Both paths add to history.
		if (loginType != 2 && (loginType != 3 || !userInfo.isTempAccount())) {
			mUserManager.saveUser((UserInfo) null, UserAccountManager.KEY_TEMP_USER);
			mUserManager.saveUser(userInfo, UserAccountManager.KEY_ACCOUNT_USER);
			mUserManager.addUserHistory(userInfo);
		} else {
			mUserManager.saveUser((UserInfo) null, UserAccountManager.KEY_ACCOUNT_USER);
			mUserManager.saveUser(userInfo, UserAccountManager.KEY_TEMP_USER);
			mUserManager.addUserHistory(userInfo);
		}
		if ("TMP".equals(userInfo.userType) && "1".equals(userInfo.is_new_game_user)) {
			userInfo.isNewTempUser = "1";
		}
		SdkManager.getInstance().logLoginEvent(mContext);
		// Register events fire for any value other than "0", including a missing or null flag.
		if (!"0".equals(userInfo.is_new_game_user)) {
			SdkManager.getInstance().logRegisterEvent(mContext);
			SdkManager.getInstance().logRegisterDevice(mContext);
			Ut.setBooleanParam(context, "create_role", userInfo.suid, true);
		}
		if (loginType == 6 || loginType == 5) {
			SdkManager.getInstance().logBindAccount(context);
		}
		final Bundle bundle = getBundleForDeveloper(userInfo);
		// Closing the bind prompt without binding still completes the login, with the same bundle.
		mWelvarenBindAccountListener = new BindAccountListener() {
			@Override
			public void onCancel() {
				if (mWelvarenDialogListener != null) {
					mWelvarenDialogListener.onComplete(bundle);
				}
			}
		};
		// On a first login, the welcome-back view is shown only for a temp account with mCallType
		// 1 and the config flag on. In that case the listener is not completed here and the dialog
		// stays open.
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
		// The stored temp login time is refreshed only once it is over 24 hours old.
		if (userInfo.isTempAccount() && isTempLoginOver24Hours(mContext)) {
			saveTempLoginTime(mContext);
			Ut.logBaseI("BaseLoginAdapterImpl", "update temp login time");
		}
		// Set again unconditionally so the auto-login and returning-user paths also record it.
		saveLoginEver(context, true);
		GoogleEntry.getInstance().setAccessToken(userInfo.access_token);
		SdkManager.getInstance().initAfterLoginFinished(context);
	}

	private void tempLoginCore(final Context context, String authCode, String adsUniqueId){
		// Type 0 is logged as a first login request; any other value as an account switch.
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
		HttpHelper.getInstance(3).request(request, new HttpCallback() {
			@Override
			public void onFailure(final HttpError error) {
				ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_logintemp_fail", ReportManager.getKV("msg", "onFailure: " + error.getMessage()));
				onTempLoginFail(BaseLanguageUtils.getValue("獲取數據錯誤，請檢查網路！"), "-1");
				ReportManager.getInstance().reportError(303005, error.getCode(), error.getMessage(), request);
			}

			@Override
			public void onSuccess(final HttpResponse2 response) {
				// The spinner is hidden before parsing, so every outcome dialog or toast appears
				// without it.
				hideLoading();
				final String result = response.getBody();
				Ut.logBaseI("BaseLoginAdapterImpl", "result success: "+result);
				// An HTML body instead of the expected result is handled as a network error.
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

						// Code 206 shows the cancel-account dialog. Cancelling ends the temp login
						// as failed; continuing does nothing here.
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
							if (mIsSilentLogin && !WelvarenLocalConfig.sShowBoundTempAccountAutoLoginFailedToast) {
								//不显示toast，其他显示toast
								onTempLoginFail(msg, code, false);
							} else {
								onTempLoginFail(msg, code, true);
							}
							mIsSilentLogin = false;
						} else if("3001".equals(code) || "3002".equals(code)){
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
							mUserManager.setTempRegisterFlag(context, true);
						}

						// Type 2 is the value afterLogin stores under KEY_TEMP_USER.
						parseLoginResult(2, jsonObj, null);
					}
				});
				// Runs for every non-HTML response, success or failure; the HTML case has already
				// returned.
				setHasEmailUserList(false);
				setHasAllUserList(false);
			}

		});
	}

	/**
	 * Fetches the OAuth PKCE challenge from the server and starts VK login with it. Every failure
	 * hides the login tip and shows a toast.
	 */
	private void vkLoginBegin(){
		FloatingManager.showLoginTip(mContext);
		RequestParams params = mAppInfo.getCommonHttpRequestInfo("", false, true);
		params.putHeader("Content-Type", "application/x-www-form-urlencoded");
		HttpRequest request = new HttpRequest.Builder().method(HttpRequest.HttpMethod.POST).url(ApiUrls.sVKLoginBeginUrl)
				.formEncoded(true).headers(params.getHeaders()).params(params.getParams()).build();
		ReportManager.getInstance().ydLoginEventLog(mContext, "api_thirdlogin_vklogininit_start", "");
		HttpHelper.getInstance(5).request(request, new HttpCallback() {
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
						// Missing fields are passed to VK as empty strings.
						String codeChallenge = Ut.getJsonString(dataJson, "code_challenge", "");
						String codeChallengeMethod = Ut.getJsonString(dataJson, "code_challenge_method", "");

						VkEntry.getInstance().login((Activity) mContext, codeChallenge, codeChallengeMethod);
					}
				});
			}
		});
	}
}
