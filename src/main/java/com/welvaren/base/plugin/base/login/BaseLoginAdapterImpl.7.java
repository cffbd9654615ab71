package com.welvaren.base.plugin.base.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.config.InitConfigManager;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.login.ui.CollectEmailView;
import com.welvaren.base.plugin.base.login.ui.SpinnerLoadingView;
import com.welvaren.base.plugin.base.login.ui.ViewBase;
import com.welvaren.base.plugin.base.login.user.UserAccountManager;
import com.welvaren.base.plugin.base.login.verify.CaptchaCenter;
import com.welvaren.base.plugin.base.utils.ParamEncoder;
import com.welvaren.base.plugin.base.utils.dialog.DialogContentUtil;
import com.welvaren.net.DialogError;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenException;
import com.welvaren.third.tiktok.TikTokEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.common.StringUtil2;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.base.entity.HttpRequest;
import com.welvaren.utils.http.base.entity.HttpResponse2;
import com.welvaren.utils.http.base.error.HttpError;

import org.json.JSONObject;

public class BaseLoginAdapterImpl extends LoginPlugin {
	/**
	 * Read by the login listener callbacks. 0 selects the first-login report events, and any other
	 * value selects the account-switch events.
	 */
	private static volatile int sCurrentLoginType = 0;
	
	/**
	 * When this equals 5, a VK login also binds the current temporary account.
	 */
	public static int sVKLoginType = 11;
	private static int sTwitterLoginType = 13;
	
	protected Context mContext;
	protected AppInfo mAppInfo;
	protected UserAccountManager mUserManager;

	private static class DataRequest {
	}

	/**
	 * Shows toView in the dialog, sliding it in over fromView. With only one view, or the same
	 * view twice, that view is just added and shown, with no animation, and mIsAniming is left
	 * unchanged. Otherwise both views are added and, when isAnim is set, fromView is hidden only
	 * after its slide ends.
	 */
	protected void switchViewAnim(final View fromView, final View toView,
							   boolean bShowBack, boolean isAnim) {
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
		
		// The values are fromView start, fromView end, toView start and toView end, in multiples
		// of each view's own width. Forward, fromView moves 0 to -1 (out to the left) while toView
		// moves 1 to 0 (in from the right). bShowBack mirrors this, so fromView leaves to the
		// right and toView enters from the left.
		int[] direction = { 0, -1, 1, 0 };
		if (bShowBack) {
			direction = new int[] { 0, 1, -1, 0 };
		}
		final Animation a1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, direction[0],
				Animation.RELATIVE_TO_SELF, direction[1],
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		final Animation a2 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, direction[2],
				Animation.RELATIVE_TO_SELF, direction[3],
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		// Both halves use the same 250 ms linear timing, so the two views move in step and stay
		// edge to edge.
		long duration = 250;
		a1.setDuration(duration);
		a1.setRepeatCount(0);
		a1.setInterpolator(new LinearInterpolator());
		a2.setDuration(duration);
		a2.setRepeatCount(0);
		a2.setInterpolator(new LinearInterpolator());

		a1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// If mLayoutDialog is null, nothing hides fromView and it stays visible. toView's
				// tag must be a ViewBase or null, since any other type throws ClassCastException
				// inside the posted run().
				if (mLayoutDialog != null) {
					mLayoutDialog.post(new Thread() {
						@Override
						public void run() {
							fromView.setVisibility(View.GONE);
							final Object object = toView.getTag();
							final ViewBase viewBase = (ViewBase) object;
							requestFocus(viewBase);
						}
					});
				}
			}
		});
		
		addViewToDialog(fromView);
		addViewToDialog(toView);

		// Cancels any slide still running on either view before a new one starts.
		fromView.clearAnimation();
		toView.clearAnimation();
		
		if (isAnim) {
			fromView.startAnimation(a1);
			toView.startAnimation(a2);
		}else {
			mIsAniming = false;
		}
		
		// Without animation there is no end callback to hide fromView, so it is hidden here at
		// once. With animation it stays visible until a1 ends.
		fromView.setVisibility(isAnim ? View.VISIBLE : View.GONE);
		toView.setVisibility(View.VISIBLE);
	}

    /**
     * The temporary login needs a valid device id. If the stored one is invalid, a new id is
     * fetched first and the login continues in the callback.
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
     * The captcha is shown only when its switch is on and this device has no temporary user yet.
     * Load errors, cancels and failed checks only report event_logintemp_fail, and no login is
     * attempted. A pass without verification logs in with empty codes.
     */
    protected void tempUserLogin(final Context context) {
        ReportManager.getInstance().ydLoginEventLog(context, "event_logintemp_start", "");
        //判断华为验证码开关是否打开
        if(InitConfigManager.getInstance().isHWCaptchaOpen()
                && !mUserManager.hasTempUser(context)) {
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
                    // retCode and sdkAppId from the captcha are passed on with the login request.
                    tempLoginCore(context, retCode, sdkAppId);
                }
            });

        }else{
            tempLoginCore(context, "", "");
        }
    }
	
	public void twitterLogin(String oauth_token, String oauth_verifier) {
		showLoading(mContext, BaseLanguageUtils.getValue("登入中..."));
		final RequestParams commRequestParams = mAppInfo.getCommonHttpRequestInfo("", false, false);
		final HttpRequest request = new HttpRequest.Builder().method(HttpRequest.HttpMethod.POST)
				.url(ApiUrls.sTwitterLoginUrl).sign(true)
				.headers(commRequestParams.getHeaders()).params(commRequestParams.getParams())
				.param("twitter_oauth_token", oauth_token).param("oauth_verifier", oauth_verifier).build();
		
		//绑定当前临时账号
		if(sTwitterLoginType == 5){
			request.getParams().add("tmp_user_name", getUserInfo().username);
			request.getHeaders().put("Authorization", "OAuth " + getUserInfo().access_token);
			request.getParams().add("bind_tmp_user", "yes");
		}
		
		// A fresh tag replaces any earlier one, so only the current login type is kept.
		mLoginTag = new LoginTag();
		mLoginTag.loginType = sTwitterLoginType;
		
		HttpHelper.getInstance(5).execute(request, new DefaultLoginResultHandler(sTwitterLoginType, request));
	}
	
	public void updateCurrentView(View viewCurrent) {

	}

	private LoginTag mLoginTag = new LoginTag();

	private FrameLayout mLayoutDialog = null;

	protected SpinnerLoadingView mViewLoading = null;
	private boolean mIsAniming = false;

    private Dialog mCollectEmailDialog = null;
    private CollectEmailView mCollectEmailView;

	protected void updateViewLoadingDrawable() {

	}

	/**
	 * Only an Activity can host the dialog. Any other Context returns without calling the
	 * listener. The dialog is created once and reused, but the email view is rebuilt on every
	 * call.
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
						// Success closes the dialog. On failure it stays open so the user can
						// retry, and a non-empty message is toasted.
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
					// Closing reports state 1 with null params. The listener may be null.
					listener.onCallback(1, "bind cancel", null);
				}
			}
		});

		DialogContentUtil.showViewInDialog(context, mCollectEmailDialog, mCollectEmailView, true);
		mCollectEmailDialog.show();
	}

	/**
	 * Checks run in order: email format, verify code, access token, then the encoded user name.
	 * Each failed check toasts and returns without calling the listener, and a null activity
	 * returns silently. Through the listener, success is state 0 and every failure is state 1,
	 * always with a new non-null SsjjHaiWaiParams.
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

		// An empty result after encoding is treated as an invalid user name.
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
			.param("user_name", username)
			.param("verify_code", verify)
			.header("Authorization", "OAuth " + accessToken)
			.build();

		HttpHelper httpHelper = HttpHelper.getInstance();
		httpHelper.execute(request, new HttpCallback() {
			@Override
			public void onSuccess(HttpResponse2 response) {
				Ut.logBaseI("BaseLoginAdapterImpl", "bind 信息：" + response.getContent());
				// A response that is not a success gets the generic bind-failure text. A parsed
				// server failure passes on the server's own errMsg.
				if (response.isSuccess()) {
					ResultParser.parseStringResult(response.getContent(),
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

	public void vkClientLogin(Activity activity) {
		ReportManager.getInstance().ydLoginEventLog(activity, "event_thirdlogin_vk_start", "");
		vkLoginBegin();
	}
	
	public void vkLogin(Context context, String accessToken, String secret, String vkUid) {

		// No second request is sent while the loading view is shown.
		if (mViewLoading != null && mViewLoading.layoutAll.getVisibility() == View.VISIBLE) {
			return;
		}

		showLoading(context, BaseLanguageUtils.getValue("登入中..."));
		final RequestParams commRequestParams = mAppInfo.getCommonHttpRequestInfo("", false, false);
		final HttpRequest request = new HttpRequest.Builder()
				.method(HttpRequest.HttpMethod.POST)
				.url(ApiUrls.sVkLoginUrl).sign(true)
				.extraParam("redirect_uri", ApiUrls.sThirdRedirectUri)
				.headers(commRequestParams.getHeaders())
				.params(commRequestParams.getParams())
				.param("access_token", accessToken)
				.param("secret", secret)
				.param("vk_uid", vkUid)
				.build();

		//绑定当前临时账号
		if(sVKLoginType == 5){
			request.getParams().add("tmp_user_name", getUserInfo().username);
			request.getHeaders().put("Authorization", "OAuth " + getUserInfo().access_token);
			request.getParams().add("bind_tmp_user", "yes");
		}

		HttpHelper.getInstance(5).execute(request, new DefaultLoginResultHandler(sVKLoginType, request));
	}

    public void vkLogin2(Context context, String authorization_code, String code_challenge, String vk_device_id, String state){
        if (mViewLoading != null && mViewLoading.layoutAll.getVisibility() == View.VISIBLE) {
            return;
        }

        String appSchemeName = Ut.getMetaStringInActivity(context,
                "VKIDRedirectScheme", "com.vk.id.internal.auth.AuthActivity");
        final String redirectUrl = appSchemeName + "://vk.com/blank.html?";

        showLoading(context, BaseLanguageUtils.getValue("登入中..."));
        final RequestParams commRequestParams = mAppInfo.getCommonHttpRequestInfo("", false, false);
        final HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.HttpMethod.POST)
                .url(ApiUrls.sVkLoginUrl2).sign(true)
                .extraParam("redirect_uri", redirectUrl)
                .headers(commRequestParams.getHeaders())
                .params(commRequestParams.getParams())
                .param("authorization_code", authorization_code)
                .param("code_challenge", code_challenge)
                .param("state", state)
                .param("state", "")
                .param("vk_device_id", vk_device_id)
                .build();

        //绑定当前临时账号
        if(sVKLoginType == 5){
            request.getParams().add("tmp_user_name", getUserInfo().username);
            request.getHeaders().put("Authorization", "OAuth " + getUserInfo().access_token);
            request.getParams().add("bind_tmp_user", "yes");
        }

        HttpHelper.getInstance(5).execute(request, new DefaultLoginResultHandler(sVKLoginType, request));
    }

    /**
     * Forwards each callback to the wrapped listener first, which may be null, then reports the
     * result. context must be an Activity, since every callback casts it.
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
            // values must not be null here. A missing suid leaves uid null, and the logs then read
            // "uid = null".
            String username = values.getString("username");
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

            // Runs after every completed login or switch, once reporting is done.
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
	 * Holds the login in progress. Only loginType is set in this file.
	 */
	private static class LoginTag {
		int loginType = 0;
		String account = null;
		String password = null;
		String extraInfo = null;
		String boundUsername = null;
		String accessToken = null;
		String boundSuid = null;
	}
}
