package com.welvaren.base.plugin.base.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.net.DialogError;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenException;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.request.error.HttpError;
import com.welvaren.utils.http.request.response.HttpRequest;
import com.welvaren.utils.http.request.response.HttpResponse2;
import com.welvaren.base.plugin.base.login.cancel.CancelAccountHelper;

import org.json.JSONObject;

public class BaseLoginAdapterImpl extends BasePlugin {

	protected Context mContext;
	protected Dialog mDialog = null;
	/**
	 * The listener is volatile and is null-checked before each use, because it can be replaced or
	 * cleared while callbacks are pending.
	 */
	protected volatile WelvarenDialogListener mWelvarenDialogListener;

	//当前的登录窗类型
	private LoginTag mLoginTag = new LoginTag();
	//海外登录类型
	public static int sSsjjLoginType = 0;
	/**
	 * Login type codes are 0 and 9 to 14. They must stay distinct, because every event-name lookup
	 * compares against them.
	 */
	public static int sGLoginType = 9; // google登录
	public static int sFBLoginType = 10; // facebook登录
	public static int sVKLoginType = 11; // vk登录
	private static int sIosLoginType = 12; // apple登录
	private static int sTwitterLoginType = 13; // Twitter登录
	public static int sHuaWeiLoginType = 14; // 华为登录
	/**
	 * The login type is static, so it is shared by all adapter instances. It is volatile because
	 * callbacks may read it on other threads.
	 */
	private static volatile int sCurrentLoginType = 0;

	/**
	 * sdk登录接口
	 *
	 */
	private class DefaultLoginResultHandler extends HttpCallback {
		private final int loginType;
		private final HttpRequest reportInfo;

		public DefaultLoginResultHandler(int loginType, HttpRequest reportInfo) {
			this.loginType = loginType;
			this.reportInfo = reportInfo;
			// The constructor itself logs the attempt and reports the start event, so create a
			// handler only when its request is really sent. A zero sCurrentLoginType counts as a
			// first login; any other value counts as an account switch.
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

		private void reportLoginFailure(int loginType, String message) {
			String failEventName = getFailEventName(loginType);
			if (failEventName != null) {
				ReportManager.getInstance().ydLoginApiEventLog(mContext, failEventName, ReportManager.getKV("msg", message));
			}
			// Third-party failures are reported twice, once under an api_ name and once under an
			// event_ name. Own-account failures get only the api_ event.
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

		private String getStartEventName(int loginType) {
			// For the own-account type, mLoginTag.loginType picks the event family: 1 means login,
			// 4 or 6 means registration, and anything else (or a null tag) falls back to the login
			// events. getSuccessEventName and getFailEventName use the same mapping and must stay
			// in step with it.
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
			// Unknown login types return null, and callers then skip reporting instead of logging
			// a null event name.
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
			// Transport failures use the API-exception code, while parse and server failures use
			// createLoginFailedCode.
			ReportManager.getInstance().reportError(createLoginApiExceptionCode(loginType), error.getMessage(), reportInfo);
		}

		@Override
		public void onSuccess(HttpResponse2 response) {
			String result = response.getContent();
			Ut.logBaseI("BaseLoginAdapterImpl", "result success: " + result);
			// 平台挂了，返回html
			if(Ut.isHtml(result)) {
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
						String code = ResultParser.getCode(jsonData);
						reportLoginFailureWithCode(loginType, code, message);
						// Only the default branch sends reportError. The codes handled here show
						// their own dialog and are reported only through the failure events above.
						switch (code) {
							case "3001":
							case "3002":
								showReplenishDialog(mContext, message);
								break;
							case "1001":
								// For code 1001 the stored entry for the typed account is removed
								// before the find-password dialog offers a retry.
								logoutByName(mLoginTag.account);
								showDialogFindPsw(message, BaseLanguageUtils.getValue("再試一次"));
								break;
							case "206":
								// A missing oauth_token is passed on as an empty string, not as
								// null.
								String token = Ut.getJsonString(jsonData, "oauth_token", "");
								CancelAccountHelper.showCancelDialog(mContext, message, token, new CancelAccountHelper.CancelLoginListener() {
									@Override
									public void onContinueLogin() {

									}

									@Override
									public void onCancelLogin() {
										Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("取消登入"));
										// The login view is shown again only when the dialog still
										// exists and is hidden. This avoids a second show() on a
										// dialog that is already visible.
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
						// This uses the tag's login type, not this handler's loginType, to decide
						// how the result is parsed.
						parseLoginResult(mLoginTag.loginType, jsonData, null);
					}
				});
			}
			// 取消加载进度条
			hideLoading();
			// These flags are cleared after any response that is not HTML. The HTML branch returns
			// before reaching them.
			setHasEmailUserList(false);
			setHasAllUserList(false);
		}
	}

	/**
	 * Apple登录的回调Listener
	 *
	 */
	private class IosLoginWelvarenDialogListenerImpl implements WelvarenDialogListener{
        private SsjjHaiWaiListener haiWaiListener;

        public IosLoginWelvarenDialogListenerImpl(SsjjHaiWaiListener haiWaiListener) {
            this.haiWaiListener = haiWaiListener;
        }

		@Override
		public void onCancel() {
			// Only Apple logs a cancel event; Twitter cancellation is passed on without one.
			ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_apple_cancel", "");
			if(null != mWelvarenDialogListener){
				mWelvarenDialogListener.onCancel();
			}
		}

		@Override
		public void onComplete(Bundle values) {
			try {
				// The token and code are renamed to idToken and authorizationCode and passed on
				// with result 0 and an empty message. If haiWaiListener is null, the values are
				// dropped without any callback.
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



    private class TwitterLoginWelvarenDialogListenImpl implements WelvarenDialogListener {

        @Override
        public void onCancel() {
            if(null != mWelvarenDialogListener){
                mWelvarenDialogListener.onCancel();
            }
        }

        @Override
        public void onComplete(Bundle values) {
            // 13 must equal sTwitterLoginType. The raw Bundle goes in the third argument and the
            // JSON argument is null.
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
