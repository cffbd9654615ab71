package com.welvaren.base.plugin.base.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;
import com.welvaren.base.plugin.base.init.config.InitConfigManager;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.init.net.BgpManager;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.login.protocol.ProtocolListener;
import com.welvaren.base.plugin.base.login.protocol.UserProtocolHelper;
import com.welvaren.base.plugin.base.login.ui.SpinnerLoadingView;
import com.welvaren.base.plugin.base.login.ui.ViewBase;
import com.welvaren.base.plugin.base.login.view.forgetpwd.ForgetPwdPresenterProxy;
import com.welvaren.base.plugin.base.login.view.forgetpwd.ViewForgetPwd;
import com.welvaren.base.plugin.base.login.view.login.LoginPresenterProxy;
import com.welvaren.base.plugin.base.login.view.login.LoginView;
import com.welvaren.base.plugin.base.login.view.welback.WelBackLoginView;
import com.welvaren.base.plugin.base.login.view.welback.WelBackPresenterDispatcher;
import com.welvaren.base.plugin.base.utils.LoginWebDialog;
import com.welvaren.base.plugin.base.utils.dialog.CustomDialogUtil;
import com.welvaren.net.DialogError;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.third.ThirdSdkControlCenter;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.common.UiThreadUtils;
import com.welvaren.utils.common.log.CommonLogger;
import com.welvaren.utils.common.web.BrowserUtils;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.base.exception.HttpError;
import com.welvaren.utils.http.base.model.HttpRequest;
import com.welvaren.utils.http.base.model.HttpResponse2;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseLoginAdapterImpl extends LoginPlugin {

	private LoginView mViewLogin = null;
	private WelBackLoginView mViewWelBack = null;
	private LoginView mViewBindReg = null;
	protected ViewForgetPwd mViewforgotPwd = null;

	private FrameLayout mLayoutPop = null;
	protected SpinnerLoadingView mViewLoading = null;
	private ViewBase mCurView = null;

	protected Context mContext;
	private LoginPresenterProxy mLoginPresenter;
	private WelBackPresenterDispatcher mWelBackPresenter;
	protected ForgetPwdPresenterProxy mForgetPwdPresenter;
	
	/**
	 * 最后提图请求登录的登录类型
	 */
	private static int sIosLoginType = 12;
	/**
	 * 最后提图请求登录的登录类型
	 */
	private static int sTwitterLoginType = 13;
	
	/**
	 * Shows the ad-tracking consent prompt and reports the choice through the listener: code 0 for
	 * the agree button, 1 for the refuse button. The context must be an Activity, because it is
	 * cast for the dialog.
	 */
	public void showRequestConsentModeDialog(Context context, SsjjHaiWaiListener listener) {
		String country = Ut.getSystemLanguageRegion(context);
		CommonLogger.info("当前锁在国家:" + country);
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
						ThirdSdkControlCenter.setConsentMode2(true);
						FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_disagree_cs_mode", showEvent);
						if (listener != null) {
							listener.onCallback(1, "点击不同意", new SsjjHaiWaiParams());
						}
					}
				}
		);
		// Not cancelable, so back or an outside tap cannot close it; the listener only fires from
		// one of the two buttons.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * With Google silent login enabled, the context must be an Activity, because it is cast for
	 * the Google call.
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
		if (mViewLogin == null) {
			mViewLogin = new LoginView(mContext);
			mViewLogin.setViewListener(mViewListener);
			mLoginPresenter = new LoginPresenterProxy(mContext, mViewLogin);
		}
		// Both user-list flags are cleared before the default user is loaded, so the main login
		// screen starts with neither list marked as present.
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
		// A new bind view is built on every call, so nothing typed into an earlier one carries
		// over.
		if (mViewBindReg != null)
			mViewBindReg = null;
		mViewBindReg = new LoginView(mContext);
		mViewBindReg.setViewListener(mViewListener);
		// This replaces the shared login presenter. showLoginView only builds a presenter when
		// mViewLogin is null, so once a login view exists the field stays bound to this bind view.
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
		if (mViewforgotPwd == null) {
			mViewforgotPwd = new ViewForgetPwd(mContext);
			mForgetPwdPresenter = new ForgetPwdPresenterProxy(mContext,mViewforgotPwd);
			mViewforgotPwd.setOnViewListener(mViewListener);
		}
		// Type 7 is the normal flow, and the screen is switched to.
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
		// Type 8 only prepares the screen. Nothing is shown until showForgotPwdView or
		// showNextViewAnim is called.
		mViewforgotPwd.setType(8);
	}

	/**
	 * 显示确认找回密码信息对话框
	 * 
	 * @param acc
	 *            对话框显示的内容
	 * @param email
	 *            第二个按钮的文字
	 */
	protected void showDialogFindPsw(String acc, String email) {
		// The second button gets no click listener; its label comes from the email argument.
		Dialog dialog = CustomDialogUtil.createCustomDialog(
				CustomDialogUtil.TYPE.TYPE_ONE, (Activity) mContext, "",
				acc,
				BaseLanguageUtils.getValue("找回密碼"),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showForgotPwdView();
					}
				}, email, null);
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
		// While an animation is flagged, the call is dropped: mCurView and the back chain stay as
		// they were.
		if (mIsAniming) {// 正在做动画的时候不做任何操作
			return;
		}
		ViewBase nowView = mCurView;
		// If either side is null, null is passed for that view.
		switchViewAnim(nowView == null ? null : nowView.getView(),
				otherView == null ? null : otherView.getView(), false);
		if (otherView != null) {
			otherView.setFrom(nowView);// 动画前设置下一个目标的来源
		}
		// mCurView may become null when a null target is given. A later showBack then has nothing
		// to return to.
		mCurView = otherView;
	}

	/**
	 * 返回到之前的View
	 * 
	 * @return 是否还有可显示的View
	 */
	public boolean showBack() {
		// Follows the from link set in showNextViewAnim. Returns false once the chain runs out and
		// mCurView is null.
		ViewBase nowView = mCurView;
		ViewBase afterView = nowView == null ? null : nowView.getFrom();
		switchViewAnim(nowView == null ? null : nowView.getView(),
				afterView == null ? null : afterView.getView(), true, true);
		mCurView = afterView;
		return null != mCurView;
	}

	/**
	 * The short form always passes true for the fourth argument.
	 */
	protected void switchViewAnim(View view,View oldView, final boolean back) {
		switchViewAnim(view, oldView, back,true);

	}

	/* 动画是否已经开始 */
	private boolean mIsAniming = false;
	
	public void showLoading(Context context, String info) {
		// Posted to the UI thread so it can be called from network callbacks. Each view is touched
		// only if it exists.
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
		// Every path in both callbacks reports a fail or success event. Only onSuccess with a
		// non-empty body opens the web dialog.
		HttpHelper.getClient(5).execute(request, new HttpCallback() {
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
				// The loading view is hidden before parsing, so every parse outcome below runs
				// with it already hidden.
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
						// The body is used as the page URL for the web dialog. An empty body is
						// reported as a failure, and no dialog opens.
						if (!Ut.isStringEmpty(content)) {
							ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_thirdlogin_twitterlogininit_succ", "");
							Ut.logBaseI("BaseLoginAdapterImpl", "Twitter request Url:"+ content);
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
		showIosLoginView(context, iosLoginType, new SsjjHaiWaiListener() {
			@Override
			public void onCallback(int code, String message, SsjjHaiWaiParams params) {
				// Only code 0 leads to iosLogin. Any other code is ignored here, and no failure is
				// reported.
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
		// With a null context the method returns before any event is reported, and the listener is
		// never called.
		if (context == null) {
			return;
		}
		ReportManager.getInstance().ydLoginEventLog(context, "event_thirdlogin_apple_start", "");
		//最后提图请求登录的登录类型
		sIosLoginType = iosLoginType;
		String clientId = WelvarenLocalConfig.sIosClientId;
		// Without a client id the flow stops after a fail event and a toast. The listener is not
		// called.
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
		// Fragment mode returns the code and id_token in the redirect URL fragment rather than the
		// query string.
		params.put("response_mode", "fragment");
		params.put("state", nonceStr);
		String base = "https://appleid.apple.com/auth/authorize?";
		base += BrowserUtils.buildQueryString(params);
		// The built authorize URL goes through BgpManager before it is loaded, so the logged and
		// loaded URL may differ from base.
		String url = BgpManager.transformBgpUrl(base);
		Ut.logBaseI("AppleLogin", "iOS request Url:"+ url);
		new LoginWebDialog(mContext, url, new IosLoginWelvarenDialogListenerImpl(listener))
				.show(BaseLanguageUtils.getValue("Apple登錄"), () -> {
					ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_apple_cancel", "");
				});
	}

	@Override
	public void switchUser(Context context, WelvarenDialogListener listener) {
		// When the protocol must be shown, switching only goes ahead after the user agrees, either
		// on the first prompt or on the confirm dialog.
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
									// Agreeing here records that the protocol was shown before the
									// switch goes ahead.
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
										// Code -1000 means the user pressed the exit button on the
										// confirm dialog.
										listener.onError(new DialogError("do not agree protocol，switch failed", -1000, ""));
									}
								}
							}
					);
					// This dialog can be cancelled, unlike the others in this class. Cancelling is
					// reported separately.
					dialog.setCancelable(true);
					dialog.setOnCancelListener(new Dialog.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							Ut.logBaseI("不同意协议，切换账号失败");
							if (listener != null) {
								// Code -999 means the confirm dialog was dismissed without
								// pressing a button.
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
}
