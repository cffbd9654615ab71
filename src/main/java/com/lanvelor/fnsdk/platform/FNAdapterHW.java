/*
 * Adapts the FN SDK adapter contract to the Welvaren overseas SDK. init starts Welvaren and
 * fetches Firebase and device identifiers into FNLog2Manager extras, then hands off to the
 * subclass's initThirdSDK on the UI thread. Login and account switching both open Welvaren
 * dialogs; their callbacks turn the returned Bundle into an SsjjFNUser through toUser and store
 * its uid and name in shared fields. Role, server and level events go to both SsjjFNLogManager and
 * Welvaren, and the latest server and role ids are kept in static fields. Methods that use
 * mActivity without setting it (exit, showPlatformExitDialog, the log methods) need init, login or
 * pay to have run first.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSplashManager;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.core.util.common.toast.ToastUtils;
import com.welvaren.net.DialogError;
import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.Welvaren;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenException;
import com.welvaren.net.WelvarenLogoutListener;
import com.welvaren.net.WelvarenPluginListener;
import com.welvaren.net.WelvarenTradeInfo;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base adapter that subclasses configure through the abstract getters and feature switches; the
 * constructor and init read them, while the listeners below keep the current account in mUid and
 * mUserName.
 */
public abstract class FNAdapterHW extends SsjjFNAdapter {
	/**
	 * Assigned by init, login and pay; read by exit, showPlatformExitDialog, the log methods,
	 * showFloat and the switch listener's toasts, which would throw if none of the assigning calls
	 * had run.
	 */
	protected Activity mActivity;
	/**
	 * Holds the suid from the last login or switch, unless logLoginFinish later replaces it with a
	 * non-blank id; passed to SsjjFNLogManager calls and compared in the switch listener.
	 */
	protected String mUid;
	protected SsjjFNUserListener mUserListener;

	/**
	 * Compared with the switched-to username to decide whether a switch to the same account is
	 * reported.
	 */
	private String mUserName;

	/**
	 * Filled only by the getWelvarenData callback when isUnion is false, the code is 0 and the
	 * params are non-null; otherwise these stay null.
	 */
	public String mDid;
	public String mGaid;
	public String mAFuid;

	/**
	 * Firebase app instance id, also copied into the "rawlog1" log extra when non-empty.
	 */
	private String mAppInstanceId;

	/**
	 * Static and recreated on every init; onActivityResult forwards to it only once an init has
	 * created it.
	 */
	public static CallbackManager mCallbackManager;
	/**
	 * Set from the latest login or switch result inside toUser; being static, it is shared by
	 * every adapter instance.
	 */
	public static String sAutoStr = "";
	/**
	 * Updated by logCreateRole, logEnterGame, logRoleLevel and logSelectServer, so it holds the
	 * server id from whichever ran last.
	 */
	public static String sServerId = "";
	public static String sRoleId = "";

	/**
	 * Receives the result of Welvaren.authorize started by login and maps it onto the user
	 * listener's login callbacks.
	 */
	private WelvarenDialogListener mLoginListener = new WelvarenDialogListener() {

		@Override
		public void onWelvarenException(WelvarenException e) {
			if (mUserListener != null) {
				mUserListener.onLoginFailed("登錄異常： " + e.getMessage());
			}
		}

		@Override
		public void onComplete(Bundle values) {
			// Bundle.getString gives null for absent keys; only is_tmp_account is normalized to an
			// empty string, so other missing fields reach toUser as null.
			String username = values.getString("username");
			String timestamp = values.getString("timestamp");
			String signStr = values.getString("signStr");
			String suid = values.getString("suid"); // 该uid为该用户在SSJJSY帐号平台的唯一标识
			String suidSignStr = values.getString("suidSignStr");
			String isNewGameUser = values.getString("isNewGameUser");
			String serverLastLogin = values.getString("serverLastLogin");
			// 没有该字段时为空字符串
			String isTempAccount = values.containsKey("is_tmp_account") ? values.getString("is_tmp_account") : "";

			String accessToken = values.getString("access_token");
			String autoStr = values.getString("autoStr");
			String mailStatus = values.getString("mail_status");
			String rnsStatus = values.getString("rns_status");

			LogUtil.i("username: " + username);
			LogUtil.i("timestamp: " + timestamp);
			LogUtil.i("signStr: " + signStr);
			LogUtil.i("suid: " + suid);
			LogUtil.i("suidSignStr: " + suidSignStr);
			LogUtil.i("isNewGameUser: " + isNewGameUser);
			LogUtil.i("serverLastLogin: " + serverLastLogin);
			LogUtil.i("isTempAccount: " + isTempAccount);
			LogUtil.i("autoStr: " + autoStr);
			LogUtil.i("mailStatus: " + mailStatus);

			LogUtil.i("rnsStatus: " + rnsStatus);

			// toUser also overwrites the static sAutoStr as a side effect.
			SsjjFNUser user = toUser(username, accessToken, timestamp, signStr, suid, suidSignStr, isNewGameUser,
					serverLastLogin, isTempAccount, autoStr, mailStatus, rnsStatus);

			// Stored before the callback so a later switch compares against this account.
			mUid = user.uid;
			mUserName = user.name;

			if (mUserListener != null) {
				mUserListener.onLoginSucceed(user);
			}
			SsjjFNLogManager.getInstance().logLoginFinish(suid);
		}

		@Override
		public void onCancel() {
			if (mUserListener != null) {
				mUserListener.onLoginCancel();
			}
		}

		@Override
		public void onError(DialogError e) {
			if (mUserListener != null) {
				mUserListener.onLoginFailed("登錄錯誤： " + e.getMessage());
			}
			// The failure is reported to the listener first, then error code -999 ends the app
			// process.
			if (null != e && -999 == e.getErrorCode()) {
				Process.killProcess(Process.myPid());
			}
		}

	};

	/**
	 * Handles Welvaren.switchUser results: success is reported as onSwitchUser, errors only show a
	 * toast, and cancel does nothing.
	 */
	private WelvarenDialogListener mSwitchListener = new WelvarenDialogListener() {

		@Override
		public void onWelvarenException(WelvarenException e) {
			ToastUtils.toastMsg(mActivity.getApplicationContext(), "Auth errors2 : " + e.getMessage());
		}

		@Override
		public void onComplete(Bundle values) {
			String username = values.getString("username");
			String timestamp = values.getString("timestamp");
			String signStr = values.getString("signStr");
			String suid = values.getString("suid"); // 该uid为该用户在SSJJSY帐号平台的唯一标识
			String suidSignStr = values.getString("suidSignStr");
			String isNewGameUser = values.getString("isNewGameUser");
			String serverLastLogin = values.getString("serverLastLogin");
			// 没有该字段时为空字符串
			String isTempAccount = values.containsKey("is_tmp_account") ? values.getString("is_tmp_account") : "";
			String accessToken = values.getString("access_token");
			String autoStr = values.getString("autoStr");
			String mailStatus = values.getString("mail_status");
			String rnsStatus = values.getString("rns_status");

			LogUtil.i("username: " + username);
			LogUtil.i("timestamp: " + timestamp);
			LogUtil.i("signStr: " + signStr);
			LogUtil.i("suid: " + suid);
			LogUtil.i("suidSignStr: " + suidSignStr);
			LogUtil.i("isNewgGameUser: " + isNewGameUser);
			LogUtil.i("serverLastLogin: " + serverLastLogin);
			LogUtil.i("isTempAccount: " + isTempAccount);
			LogUtil.i("autoStr: " + autoStr);
			LogUtil.i("mailStatus: " + mailStatus);
			LogUtil.i("rnsStatus: " + rnsStatus);

			// When the subclass opts in, a result matching the stored account is dropped with no
			// state change and no logLoginFinish, e.g. mUid "123", mUserName "abc" and a result
			// with suid "123", username "abc". TextUtils.equals treats two nulls as equal, so
			// before any login a result lacking both fields is dropped too.
			if (isNotCallbackIfAccountSame() && TextUtils.equals(suid, mUid) && TextUtils.equals(username, mUserName)) {
				LogUtil.i("相同帐号，不回调");
				return;
			}

			SsjjFNUser user = toUser(username, accessToken, timestamp, signStr, suid, suidSignStr, isNewGameUser,
					serverLastLogin, isTempAccount, autoStr, mailStatus, rnsStatus);

			mUid = user.uid;
			mUserName = user.name;

			if (mUserListener != null) {
				mUserListener.onSwitchUser(user);
			}
			SsjjFNLogManager.getInstance().logLoginFinish(suid);
		}

		@Override
		public void onError(DialogError e) {
			ToastUtils.toastMsg(mActivity.getApplicationContext(), "Auth errors : " + e.getMessage());
			// Here error code -1000 ends the process, while the login listener reacts to -999.
			if (-1000 == e.getErrorCode()) {
				Process.killProcess(Process.myPid());
			}
		}

		@Override
		public void onCancel() {
		}
	};
	private String mFNSDKOrderId = "";

	/**
	 * Package-private, so subclasses must live in this package. The abstract getters run from the
	 * superclass constructor, before subclass field initializers, so overrides should return
	 * constants. Every constructed adapter overwrites the static FNConfig ids, and initLang runs
	 * after they are set.
	 */
	FNAdapterHW() {
		FNPlatInternalMgr.initFNPlatInternalMgr(getFNConfigClassName());
		FNConfig.fn_gameId = getGameId();
		FNConfig.fn_platformId = getPlatformId();
		FNConfig.fn_platformTag = getPlatformTag();

		initLang();
	}

	protected abstract String getGameId();

	protected abstract String getPlatformId();

	protected abstract String getPlatformTag();

	protected abstract String getFNConfigClassName();

	@Override
	public void init(final Activity activity, final SsjjFNInitListener initListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mActivity = activity;
				SsjjFNSplashManager.showSplash(activity);

				mCallbackManager = CallbackManager.Factory.create();

				// Welvaren.init reads the region, client credentials and Google Play billing
				// public key from these keys.
				SsjjHaiWaiParams params = new SsjjHaiWaiParams();
				params.add("region", getRegion());
				params.add("clientId", getClientId());
				params.add("clientKey", getClientKey());
				// 谷歌支付公钥
				params.add("googlePublicKey", getGooglePublicKey());
				// 初始化sdk
				Welvaren.init(activity, params);

				// 正式和测试切换
				if (isDebug()) {
					// In test mode the signing hashes are logged first (mActivity is already set
					// above), then the SDK is pointed at its test server and a toast announces it.
					logSignParam();
					Welvaren.getInstance().setSdkServer(activity, true);
					Toast.makeText(activity, "正使用的是测试模式", Toast.LENGTH_SHORT).show();
				} else {
					Welvaren.getInstance().setSdkServer(activity, false);
				}

				// 获取firebase相关的数据
				Welvaren.getInstance().getFireBaseData(mActivity, new SsjjHaiWaiListener() {
					@Override
					public void onCallback(int code, String message, SsjjHaiWaiParams ssjjHaiWaiParams) {
						if (code == 0) {
							mAppInstanceId = ssjjHaiWaiParams.get("appInstanceId");
							if (TextUtils.isEmpty(mAppInstanceId)) {
								mAppInstanceId = ssjjHaiWaiParams.get("firebaseAppid");
							}

							// 保存app_instance_id到rawlog1字段
							if (!TextUtils.isEmpty(mAppInstanceId)) {
								FNLog2Manager.getInstance().putExtData("rawlog1", mAppInstanceId);
								LogUtil.i("appInstanceId:" + mAppInstanceId);
							}
						} else {
							LogUtil.i("获取firebase App ID 失败：" + message);
						}
					}
				});

				// 如果用帐号联盟就不调此接口
				if (!isUnion()) {
					// In all three branches "sdkver" is put before logAppOpen, so the app-open log
					// carries an SDK version, taken from the response when present or from
					// Welvaren.getBaseVersion otherwise.
					Welvaren.getInstance().getWelvarenData(activity, new SsjjHaiWaiListener() {
						@Override
						public void onCallback(int code, String s, SsjjHaiWaiParams ssjjHaiWaiParams) {
							if (code == 0) {
								if (ssjjHaiWaiParams != null) {
									mDid = ssjjHaiWaiParams.get("did");
									mGaid = ssjjHaiWaiParams.get("gaid");
									mAFuid = ssjjHaiWaiParams.get("afuid");
									String sdkVersion = ssjjHaiWaiParams.get("sdkVersion");

									// 保存did到did字段
									FNLog2Manager.getInstance().putExtData("did", mDid);

									// 保存google的gaid到rawlog2字段
									FNLog2Manager.getInstance().putExtData("rawlog2", mGaid);

									// 保存afuid到rawlog3字段
									FNLog2Manager.getInstance().putExtData("rawlog3", mAFuid);

									// 保存sdkver到sdkver字段
									FNLog2Manager.getInstance().putExtData("sdkver", sdkVersion);
									SsjjFNLogManager.getInstance().logAppOpen(activity);
								} else {
									FNLog2Manager.getInstance().putExtData("sdkver", Welvaren.getBaseVersion());
									SsjjFNLogManager.getInstance().logAppOpen(activity);
								}
							} else {
								FNLog2Manager.getInstance().putExtData("sdkver", Welvaren.getBaseVersion());
								SsjjFNLogManager.getInstance().logAppOpen(activity);
							}

							// Called after whichever branch ran, so failed or empty responses
							// still continue initialization.
							initThirdSdk(activity, initListener);
						}
					});
				} else {
					FNLog2Manager.getInstance().putExtData("sdkver", Welvaren.getBaseVersion());
					SsjjFNLogManager.getInstance().logAppOpen(activity);

					// Posted as a separate runnable, so initThirdSDK runs after the current UI
					// runnable finishes rather than inline.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							initThirdSDK(activity, initListener);
						}
					});
				}
			}
		});
	}

	/**
	 * Posts initThirdSDK to the UI thread so the subclass hook runs there whichever thread
	 * delivers the getWelvarenData callback.
	 */
	private void initThirdSdk(final Activity activity, final SsjjFNInitListener initListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				initThirdSDK(activity, initListener);
			}
		});
	}

	protected abstract String getGooglePublicKey();

	protected abstract String getClientKey();

	protected abstract String getClientId();

	/**
	 * 是否测试环境, true: 测试， false：正式。
	 */
	protected abstract boolean isDebug();

	/**
	 * Called once per init, after the device-data request answers or at once in union mode.
	 */
	protected abstract void initThirdSDK(Activity activity, SsjjFNInitListener initListener);

	/**
	 * 切换到相同帐号时是否不回调
	 */
	protected abstract boolean isNotCallbackIfAccountSame();

	/**
	 * 是否用帐号联盟， 如果用帐号联盟就不调 {@link Welvaren#getWelvarenData }
	 */
	protected abstract boolean isUnion();
	/**
	 * SDK初始化所需的地区参数
	 */
	protected abstract String getRegion();

	@Override
	public boolean invoke(Activity activity, String cmd, SsjjFNParams params, SsjjFNListener listener) {
		if (TextUtils.equals("onRequestPermissionsResult", cmd)) {
			onRequestPermissionsResult(activity, params, listener);
			return true;
		}
		return false;
	}

	/**
	 * Called last in the constructor, after the FNConfig ids are set.
	 */
	protected abstract void initLang();

	/**
	 * Only reached in test mode. Logs a Base64 SHA-1 digest of each signing certificate (Java maps
	 * the name "SHA" to SHA-1), then the MD5, SHA1 and SHA256 lists from AppSignUtil. An exception
	 * in the first part is printed and the AppSignUtil part still runs.
	 */
	private void logSignParam() {
		try {
			PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo(
					mActivity.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;

			for (Signature signature : signatures) {
				final MessageDigest sha = MessageDigest.getInstance("SHA");
				sha.update(signature.toByteArray());
				Log.i("fnsdk sign", "KeyHash:" + Base64.encodeToString(sha.digest(), 0));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		List<String> md5s = AppSignUtil.getSingInfo(mActivity, mActivity.getPackageName(), "MD5");
		for (String s : md5s) {
			Log.i("fnsdk sign", "MD5: " + s);
		}

		List<String> sha1s = AppSignUtil.getSingInfo(mActivity, mActivity.getPackageName(), "SHA1");
		for (String s : sha1s) {
			Log.i("fnsdk sign", "SHA1: " + s);
		}

		List<String> sha256s = AppSignUtil.getSingInfo(mActivity, mActivity.getPackageName(), "SHA256");
		for (String s : sha256s) {
			Log.i("fnsdk sign", "SHA256: " + s);
		}
	}

	/**
	 * Defaults to request code 0 and empty arrays when entries are absent, so Welvaren always gets
	 * non-null arrays; values of another type make the casts throw ClassCastException.
	 */
	private void onRequestPermissionsResult(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		int requestCode = params.get("requestCode", Integer.valueOf(0)).intValue();
		String[] permissions = new String[0];
		int[] grantResults = new int[0];

		Object permissionsObj = params.getObj("permissions");
		if (permissionsObj != null) {
			permissions = (String[]) permissionsObj;
		}

		Object grantResultsObj = params.getObj("grantResults");
		if (grantResultsObj != null) {
			grantResults = (int[]) grantResultsObj;
		}

		Welvaren.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Always tells Welvaren the server id; the assistant overlay listener is registered only when
	 * isUseAssistant is true. Called from logEnterGame, logRoleLevel and pay, each call
	 * registering a new listener.
	 */
	private void showFloat(String serverid, final String roleLevel) {
		Welvaren.getInstance().setServerId(serverid);

		// 配置悬浮窗
		if (isUseAssistant()) {
			Welvaren.getInstance().setPluginListener(new WelvarenPluginListener() {
				@Override
				public void onSuccess() {
					// Level falls back to 1 when parsing fails, e.g. "12" gives 12 while "abc" or
					// null throws, is caught, and leaves 1.
					int level = 1;
					try {
						level = Integer.valueOf(roleLevel);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Plugin.getInstance().show(mActivity, level);
				}
			});
		}
	}

	protected abstract boolean isUseAssistant();

	@Override
	public void exit(final SsjjFNExitListener listener) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Welvaren.getInstance().onDestroy();
				Welvaren.getInstance().exitSuccessLog(mActivity, null);
				if (listener != null) {
					listener.onCompleted();
				}
			}
		});
	}

	@Override
	public boolean isSurportFunc(String func) {
		if (SsjjFNTag.FUNC_showGameCenter.equals(func)) {
			return isShowGameCenter();
		}
		if (isDebug()) {
			return isIn(func, SsjjFNTag.FUNC_switchUser,
					SsjjFNTag.FUNC_showPlatformExitDialog, "onRequestPermissionsResult");
		} else {
			return isIn(func, SsjjFNTag.FUNC_switchUser,
					SsjjFNTag.FUNC_showPlatformExitDialog, "onRequestPermissionsResult");
		}
	}

	/**
	 * True when the path built from the external storage root and SsjjFNUtility.dd("") exists; any
	 * exception gives false.
	 */
	private boolean isShowGameCenter() {
		String externalStorageDirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		try {
			return new File(externalStorageDirPath + SsjjFNUtility.dd("")).exists();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void login(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjFNLogManager.getInstance().logBeforeLogin();
				mActivity = activity;
				Welvaren.getInstance().authorize(activity, mLoginListener);
			}
		});
	}

	@Override
	public void logout(Activity activity) {
		if (mUserListener != null) {
			mUserListener.onLogout();
		}
	}

	@Override
	public void logCreateRole(String roleId, String roleName, String serverId, String extra) {
		sRoleId = roleId;
		sServerId = serverId;
		SsjjFNLogManager.getInstance().logCreateRole(roleName, mUid, serverId);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("event_role_name", roleName);
		map.put("event_role_id", roleId);
		Welvaren.getInstance().createRoleLog(mActivity, map);
	}

	@Override
	public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String extra) {
		sRoleId = roleId;
		sServerId = serverId;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("event_role_id", roleId);
		map.put("event_role_name", roleName);
		map.put("event_role_level", roleLevel);
		map.put("event_server_id", serverId);
		Welvaren.getInstance().enterSuccessLog(mActivity, map);
		Welvaren.getInstance().clickEnterLog(mActivity, new HashMap<String, Object>());

		showFloat(serverId, roleLevel);
	}

	@Override
	public void logLoginFinish(final String fnId) {
		if (fnId != null && fnId.trim().length() > 0) {
			mUid = fnId;
		}
	}

	/**
	 * When true, pay asks the FN server for an order id and prefixes it to the callback info.
	 */
	protected abstract boolean needAccessFNServer();

	@Override
	public void logRoleLevel(String roleLevel, String serverId) {
		sServerId = serverId;
		SsjjFNLogManager.getInstance().logRoleLevel(roleLevel, mUid, serverId);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("event_role_level", roleLevel);
		Welvaren.getInstance().roleLevelLog(mActivity, map);

		showFloat(serverId, roleLevel);
	}

	@Override
	public void logSelectServer(String info, String extra, String serverId) {
		SsjjFNLogManager.getInstance().logSelectServer(info, mUid, extra, serverId);
		sServerId = serverId;
		Welvaren.getInstance().setServerId(serverId);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("event_server_id", serverId);
		Welvaren.getInstance().loginServerLog(mActivity, map);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Welvaren.getInstance().doOnActivityResult(requestCode, resultCode, data);
		if (mCallbackManager != null) {
			mCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Welvaren.getInstance().onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		Welvaren.getInstance().onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		Welvaren.getInstance().onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		Welvaren.getInstance().onStop();
	}

	@Override
	public void pay(final Activity activity, final SsjjFNProduct productInfo, final SsjjFNPayListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mActivity = activity;
				String newCallbackInfo = productInfo.callbackInfo;
				if (needAccessFNServer()) { // 请求FNServer获取FNSDK的订单ID
					SsjjFNLogManager.getInstance().getOrderId(productInfo.uid, productInfo.serverId, productInfo.price,
							productInfo.callbackInfo, new SsjjFNOrderListener() {
								@Override
								public void onCompleted(Bundle bundle) {
									// 拼接当前登录的用户id
									mFNSDKOrderId = bundle.getString("orderId") + "_" + productInfo.uid;
								}

								@Override
								public void onException(SsjjFNException e) {
									Log.d("", e.getMessage());
								}
							});

					// 把FNSDK的订单ID和callbackInfo放一起，用“SSJJ”来分隔。
					newCallbackInfo = mFNSDKOrderId + "SSJJ" + productInfo.callbackInfo;
				}

				// Sets the server id before building the trade info so Welvaren's server matches
				// the purchase.
				Welvaren.getInstance().setServerId(productInfo.serverId);
				WelvarenTradeInfo info = new WelvarenTradeInfo();
				info.roleLevel = productInfo.level;
				info.roleId = productInfo.roleId;
				// 商品名称
				info.productName = productInfo.productName;
				// 商品类型
				info.productType = productInfo.get("productType");
				// 价格
				info.money = productInfo.price;
				// 区服ID
				info.serverId = productInfo.serverId;
				// 发货回调信息
				info.callbackInfo = newCallbackInfo;
				// 商品ID（SKU）
				info.sku = productInfo.productId;
				// 谷歌支付公钥
				info.GWPublicKey = getGooglePublicKey();
				// 商品描述
				info.productDescription = productInfo.productDesc;
				// 是否显示浮动窗口
				info.isShowMC = true;
				showFloat(productInfo.serverId, productInfo.level);
				// 发起充值
				Welvaren.getInstance().pay(activity, info, new SsjjPurchaseCallBackListener() {
					@Override
					public void onPurchaseSuccess() {
						if (listener != null) {
							listener.onSucceed();
						}
					}

					@Override
					public void onPurchaseFailure() {
						if (listener != null) {
							listener.onFailed("充值失敗");
						}
					}
				});
			}
		});
	}

	@Override
	public void setUserListener(SsjjFNUserListener listener) {
		mUserListener = listener;
	}

	@Override
	public void showGameCenter(Activity activity) {
		try {
			// 只检查测试对话框类是否存在
			Class.forName("com.lanvelor.fnsdk.demo.FNBaseTestDialog");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showPlatformExitDialog(final SsjjFNExitDialogListener listener) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Welvaren.getInstance().authLogout(mActivity, new WelvarenLogoutListener() {
					@Override
					public void onLogout() {
						if (listener != null) {
							listener.onExit();
						}
					}
				});
			}
		});
	}

	@Override
	public void switchUser(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Welvaren.getInstance().switchUser(activity, mSwitchListener);
			}
		});
	}

	/**
	 * Builds the user from the login fields: uid is the suid, name the username, and ext a JSON
	 * string. Token and mail status go under both snake_case and camelCase keys, and fnpid and
	 * fngid come from the FNConfig values the constructor set. Android's JSONObject.put removes a
	 * key whose value is null, so absent Bundle fields are missing from ext.
	 */
	SsjjFNUser toUser(String username, String accessToken, String timestamp, String signStr, String suid,
			String suidSignStr, String isNewGameUser, String serverLastLogin, String isTempAccount, String autoStr,
			String mailStatus, String rnsStatus) {
		JSONObject extObj = new JSONObject();
		sAutoStr = autoStr;
		try {
			extObj.put("username", username);
			extObj.put("timestamp", timestamp);
			extObj.put("signStr", signStr);
			extObj.put("suid", suid);
			extObj.put("suidSignStr", suidSignStr);
			extObj.put("isNewGameUser", isNewGameUser);
			extObj.put("serverLastLogin", serverLastLogin);
			extObj.put("isTempAccount", isTempAccount);
			extObj.put("access_token", accessToken);
			extObj.put("accessToken", accessToken);
			extObj.put("autoStr", autoStr);

			extObj.put("mail_status", mailStatus);
			extObj.put("mailStatus", mailStatus);
			extObj.put("rnsStatus", rnsStatus);

			// 增加平台标记
			extObj.put("fnpid", FNConfig.fn_platformId);
			extObj.put("fngid", FNConfig.fn_gameId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		SsjjFNUser user = new SsjjFNUser();
		user.uid = suid;
		user.name = username;
		user.ext = extObj.toString();
		return user;
	}
}
