/*
 * Shows a Facebook/VK share-and-like dialog and also offers direct share calls that skip it.
 * showShareDialog picks a config, returns early while a dialog is visible or a status request is
 * in flight, and stores the role and server ids. fetchAndShowDialog then asks the server for the
 * last share times, falls back to locally stored times, and builds a SocialShareDialog. When a
 * share from the dialog succeeds, handleShareResult uses isNewDay on the record's current time and
 * the platform's last share time to decide whether to report a reward. All state is static, so the
 * ids, listener and activity must be set before requests are sent, time keys are built or
 * callbacks report.
 */
package com.welvaren.base.plugin.base.extension.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.extension.share2.ShareConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.utils.LoginWebDialog;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.data.ParamBag;
import com.welvaren.third.data.ShareContent;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.vk.VkEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse2;
import com.welvaren.utils.http.core.error.HttpError;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareAndLikeManager {
	/**
	 * Set to true by requestSocialStatus and cleared in both branches of the fetchAndShowDialog
	 * callback. While it is true, showShareDialog drops the call without notifying its listener.
	 */
	private static boolean fetchingTime = false;
	/**
	 * Set by showShareDialog and read when request parameters and local storage keys are built, so
	 * it must be set before either happens.
	 */
	private static String roleId = null;
	private static String serverId = null;
	/**
	 * Assigned only in showDialog. The share callbacks and handleShareResult report through it, so
	 * they must not run before a dialog has been shown.
	 */
	private static SsjjHaiWaiListener listener = null;
	private static Activity activity = null;
	private static SocialShareDialog shareDialog = null;
	/**
	 * Stays null until initDefaultConfig runs. It is used whenever a caller passes null params.
	 */
	private static ShareConfig defaultConfig;

	/**
	 * The key comes from buildTimeKey and so depends on the current serverId and roleId. A null
	 * result is treated as 0 by showDialogWithLocalTime.
	 */
	private static String readShareTime(Context context, String shareType) {
		return Ut.getStringParam(context, "time_record_third_share", buildTimeKey(shareType), null);
	}

	public static void initDefaultConfig() {
		defaultConfig = ShareConfig.fromLocalConfig();
	}

	/**
	 * Holds the record that was current when the dialog was built. On success it goes through the
	 * reward check; on failure it reports code 1 and closes the dialog.
	 */
	private static class FbShareCallback implements ResultCallback {
		private ShareRecord record;

		FbShareCallback(ShareRecord record) {
			this.record = record;
		}

		@Override
		public void onCallback(int code, String msg, ParamBag pb) {
			if (code == 0) {
				Ut.logBaseI("ShareAndLike", "FB分享成功");
				handleShareResult("fb_shared", record);
			} else {
				Ut.logBaseE("ShareAndLike", "FB分享失败...");

				SsjjHaiWaiParams params = new SsjjHaiWaiParams();
				params.add("type_shared", "fb_shared");
				// msg "0" marks a failed share, while handleShareResult sends "1" for a successful
				// share that earns no reward, so the listener can tell the two code-1 outcomes
				// apart.
				params.add("msg", "0");
				listener.onCallback(1, "FB分享失敗", params);

				dismissDialog();
			}
		}
	}

	/**
	 * Only the image URL and link are taken from the config, and the result is passed to the
	 * callback unchanged.
	 */
	public static void doShareToFacebook(Activity context, ShareConfig config, ResultCallback callback) {
		ShareContent shareContnet = new ShareContent();
		shareContnet.imageUrl = config.fbShareImageUrl;
		shareContnet.link = config.fbShareLink;
		FacebookEntry.getInstance().shareToFB(context, shareContnet, callback);
	}

	/**
	 * The config is chosen before the guards run, and tabIndex is passed through to
	 * SocialShareDialog.
	 */
	public static void showShareDialog(final Activity context, SsjjHaiWaiParams params, int tabIndex, String roleId, String serverId, final SsjjHaiWaiListener listener) {
		activity = context;
		final ShareConfig config;
		if (params == null) {
			config = defaultConfig;
		} else {
			config = ShareConfig.fromParams(params);
		}

		if (shareDialog != null && shareDialog.isShowing()) {
			Ut.logBaseI("ShareAndLike", "分享窗口正在显示...");
			return;
		}

		if (fetchingTime) {
			Ut.logBaseI("ShareAndLike", "正在获取分享时间...");
			return;
		}

		// These must be stored before the fetch, because requestSocialStatus reads them when it
		// builds the request.
		ShareAndLikeManager.roleId = roleId;
		ShareAndLikeManager.serverId = serverId;

		fetchAndShowDialog(context, config, tabIndex, listener);
	}

	/**
	 * Skips the dialog, the reward check, the server update and local time storage; the listener
	 * only gets code 0 or 1 with null params.
	 */
	public static void shareFacebook(final Activity context, SsjjHaiWaiParams params, final SsjjHaiWaiListener listener) {
		ShareConfig config;
		if (params == null) {
			config = defaultConfig;
		} else {
			config = ShareConfig.fromParams(params);
		}
		doShareToFacebook(context, config, new ResultCallback() {
			@Override
			public void onCallback(int code, String msg, ParamBag pb) {
				if (code == 0) {
					Ut.logBaseI("ShareAndLike", "FB分享成功");
					listener.onCallback(0, "facebook share successful", null);
				} else {
					Ut.logBaseE("ShareAndLike", "FB分享失败...");
					listener.onCallback(1, "facebook share failed", null);
				}
			}
		});
	}

	public static void openFacebookPage(Activity ctx, String id, String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + id));
			ctx.startActivity(intent);
		} catch (Exception e) {
			new LoginWebDialog(ctx, url, null).showWithTitle(BaseLanguageUtils.getValue("Facebook點讚"));
		}
	}

	private static void saveShareTime(Context context, String shareType, String shareTime) {
		// A null time leaves any previously stored value in place.
		if (shareTime != null) {
			Ut.setStringParam(context, "time_record_third_share", buildTimeKey(shareType), shareTime);
		}
	}

	private static void requestSocialStatus(HttpCallback httpCallback) {
		RequestParams commonParams = AppInfo.getInstance().getCommonHttpRequestInfo("");
		HttpRequest request = new HttpRequest.Builder().
				method(HttpRequest.HttpMethod.POST).
				url(ApiUrls.sSocialStatusUrl).
				headers(commonParams.getHeaders()).
				params(commonParams.getParams()).
				addParam("server_id", serverId).
				addParam("role_id", roleId).
				addParam("oauth_token", SdkManager.getInstance().getUserInfo().access_token).
				build();

		// Set just before the request is executed, so the callback passed in must clear it on both
		// success and failure.
		fetchingTime = true;
		HttpHelper.getInstance().execute(request, httpCallback);
	}

	private static void updateSocialStatus(String shareType) {
		RequestParams commonParams = AppInfo.getInstance().getCommonHttpRequestInfo("");
		HttpRequest request = new HttpRequest.Builder()
				.method(HttpRequest.HttpMethod.POST)
				.url(ApiUrls.sUpdateSocialStatusUrl)
				.headers(commonParams.getHeaders())
				.params(commonParams.getParams())
				.addParam("server_id", serverId)
				.addParam(shareType, "true")
				.addParam("role_id", roleId)
				.addParam("oauth_token", SdkManager.getInstance().getUserInfo().access_token)
				.build();

		// The outcome is only logged; handleShareResult saves the local time whether or not this
		// request succeeds.
		HttpHelper.getInstance().execute(request, new HttpCallback() {
			@Override
			public void onFailure(HttpError error) {
				Ut.logBaseE("ShareAndLike", "发送FB分享时间失败...,msg:" + error.getMessage());
			}

			@Override
			public void onSuccess(HttpResponse2 response) {
				try {
					JSONObject json = new JSONObject(response.getBody());
					int code = json.optInt("code");
					if (code == 0) {
						Ut.logBaseI("ShareAndLike", "发送FB分享时间成功...");
					} else {
						Ut.logBaseI("ShareAndLike", "发送FB分享时间失败...,cdoe:" + code);
					}
				} catch (JSONException e) {
					Ut.logBaseException(e);
					Ut.logBaseE("ShareAndLike", "发送FB分享时间失败..." + e.getMessage());
				}
			}
		});
	}

	/**
	 * Returns true only when the first timestamp is not earlier than the second and their date
	 * arrays differ in one of the first three elements.
	 */
	public static boolean isNewDay(long timeSeconds1, long timeSeconds2) {
		int[] x = Ut.getDateArrFromTimestamp(timeSeconds1);
		int[] y = Ut.getDateArrFromTimestamp(timeSeconds2);

		// An empty date array for either timestamp means no reward.
		if (x.length == 0 || y.length == 0) {
			return false;
		}

		// A last share time later than the current time, such as from clock skew, also means no
		// reward.
		if (timeSeconds1 < timeSeconds2) {
			return false;
		}

		if (x[0] != y[0] || x[1] != y[1] || x[2] != y[2]) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * All three values are in seconds. They are filled either by parse from the server reply or by
	 * showDialogWithLocalTime from stored device times.
	 */
	public static class ShareRecord {
		public long fbShareTime;
		public long vkShareTime;
		public long serverTime;

		/**
		 * Returns this only when the reply has code 0 and a readable result. A null body, a
		 * non-zero code or any parsing exception returns null, and fetchAndShowDialog then falls
		 * back to local times.
		 */
		public ShareRecord parse(String responseJSON) {
			try {
				if (responseJSON != null) {
					JSONObject json = new JSONObject(responseJSON);
					if (json.getInt("code") == 0) {
						JSONObject result = json.getJSONObject("result");
						// Share times arrive as strings and are converted to long, while the
						// server time is read as an int.
						fbShareTime = result.getString("fb_share") != null ? Long.valueOf(result.getString("fb_share")) : 0;
						vkShareTime = result.getString("vk_share") != null ? Long.valueOf(result.getString("vk_share")) : 0;
						serverTime = result.getInt("time");
						Ut.logBaseI("ShareAndLike", "fbShareTime:" + fbShareTime);
						Ut.logBaseI("ShareAndLike", "vkShareTime:" + vkShareTime);
						Ut.logBaseI("ShareAndLike", "serverCurrentTime:" + serverTime);
						return this;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	private static void fetchAndShowDialog(final Activity activity, final ShareConfig config, final int tabIndex, final SsjjHaiWaiListener listener) {
		if (!fetchingTime) {
			requestSocialStatus(new HttpCallback() {
				@Override
				public void onFailure(HttpError error) {
					Ut.logBaseE("ShareAndLike", "获取后台分享时间失败，使用本地时间,msg:" + error.getMessage());
					showDialogWithLocalTime(activity, config, tabIndex, listener);
					// Cleared only after the fallback dialog has been built, so a call made during
					// the request is still rejected.
					fetchingTime = false;
				}

				@Override
				public void onSuccess(HttpResponse2 response) {
					Ut.logBaseI("ShareAndLike", "获取后台数据成功:" + response.getBody());
					ShareRecord record = new ShareRecord().parse(response.getBody());
					if (record != null) {
						showDialog(activity, config, tabIndex, record, listener);
					} else {
						Ut.logBaseE("ShareAndLike", "服务器下发信息解析错误...");
						showDialogWithLocalTime(activity, config, tabIndex, listener);
					}
					fetchingTime = false;
				}
			});
		}
	}

	/**
	 * A null callback is allowed. Success is reported with a fixed message, while failure passes
	 * on VK's own msg.
	 */
	public static void shareToVk(Activity context, ShareConfig config, ResultCallback callback) {
		ShareContent shareContent = new ShareContent();
		shareContent.title = config.vkShareTitle;
		shareContent.description = config.vkShareDescription;
		shareContent.imageUrl = config.vkShareImageUrl;
		shareContent.link = config.vkShareLink;
		VkEntry.getInstance().shareToVK(context, shareContent, new ResultCallback() {
			@Override
			public void onCallback(int code, String msg, ParamBag pb) {
				if (code == 0) {
					if (callback != null) {
						callback.onCallback(0, "vk share successful", null);
					}
				} else {
					if (callback != null) {
						callback.onCallback(1, msg, null);
					}
				}
			}
		});
	}

	/**
	 * Works like shareFacebook: no dialog, no reward check and no stored time.
	 */
	public static void shareVk(final Activity context, SsjjHaiWaiParams params, final SsjjHaiWaiListener listener) {
		ShareConfig config;
		if (params == null) {
			config = defaultConfig;
		} else {
			config = ShareConfig.fromParams(params);
		}
		shareToVk(context, config, new ResultCallback() {
			@Override
			public void onCallback(int code, String msg, ParamBag pb) {
				if (code == 0) {
					Ut.logBaseI("ShareAndLike", "VK分享成功");
					listener.onCallback(0, "vk share successful", null);
				} else {
					Ut.logBaseE("ShareAndLike", "VK分享失败...");
					listener.onCallback(1, "vk share failed", null);
				}
			}
		});

	}

	/**
	 * Same flow as FbShareCallback, but it reports with the vk_shared type.
	 */
	private static class VkShareCallback implements ResultCallback {
		private ShareRecord record;

		VkShareCallback(ShareRecord record) {
			this.record = record;
		}

		@Override
		public void onCallback(int code, String msg, ParamBag pb) {
			if (code == 0) {
				Ut.logBaseI("ShareAndLike", "VK分享成功");
				handleShareResult("vk_shared", record);
			} else {
				Ut.logBaseE("ShareAndLike", "Vk分享失败...");

				SsjjHaiWaiParams params = new SsjjHaiWaiParams();
				params.add("type_shared", "vk_shared");
				params.add("msg", "0");
				listener.onCallback(1, "Vk分享失敗", params);

				dismissDialog();
			}
		}
	}

	/**
	 * The dialog calls this with a null callback, so the join result is not used.
	 */
	private static void joinVkGroup(Activity pContext, Integer pGroupId, String pGroupLink, ResultCallback pCallback) {
		VkEntry.getInstance().joinGroup(pContext, pGroupId, pGroupLink, pCallback);
	}

	/**
	 * The reward check compares the record's serverTime with the platform's last share time, but
	 * the time saved afterwards is the device clock. A null record does nothing at all: the
	 * listener gets no callback and the dialog stays open.
	 */
	private static void handleShareResult(String shareType, ShareRecord record) {
		// 判断是否可以奖励
		long currentTime = System.currentTimeMillis() / 1000;
		String formatCurrentTime = String.valueOf(currentTime);

		boolean isCanReward = false;
		if (record != null) {
			// Any share type other than these two leaves isCanReward false.
			if ("vk_shared".equals(shareType)) {               // VK分享
				isCanReward = isNewDay(record.serverTime, record.vkShareTime);
			}
			if ("fb_shared".equals(shareType)) {               // FB分享
				isCanReward = isNewDay(record.serverTime, record.fbShareTime);
			}

			Ut.logBaseI("ShareAndLike", "shareType:" + shareType + "，isCanReward:" + isCanReward);
			if (isCanReward) {
				updateSocialStatus(shareType);
				// This stored device time is what showDialogWithLocalTime reads the next time the
				// server request fails.
				saveShareTime(activity, shareType, formatCurrentTime);

				SsjjHaiWaiParams params = new SsjjHaiWaiParams();
				params.add("type_shared", shareType);
				listener.onCallback(0, "分享成功...", params);
			} else {
				SsjjHaiWaiParams params = new SsjjHaiWaiParams();
				params.add("type_shared", shareType);
				params.add("msg", "1");
				listener.onCallback(1,
						BaseLanguageUtils.getValue("分享成功，但今天已領取獎勵，請明天再來"), params);
			}

			dismissDialog();
		}
	}

	/**
	 * A platform with no stored time gets 0, and serverTime is replaced by the device clock in
	 * seconds.
	 */
	private static void showDialogWithLocalTime(Activity context, ShareConfig config, int tabIndex, SsjjHaiWaiListener listener) {
		Ut.logBaseI("ShareAndLike", "根据本地时间判断是否启用FB分享...");
		String fbShareTime = readShareTime(context, "fb_shared");
		String vkShareTime = readShareTime(context, "vk_shared");

		ShareRecord record = new ShareRecord();
		record.fbShareTime = fbShareTime != null ? Long.parseLong(fbShareTime) : 0;
		record.vkShareTime = vkShareTime != null ? Long.parseLong(vkShareTime) : 0;
		record.serverTime = System.currentTimeMillis() / 1000;

		showDialog(context, config, tabIndex, record, listener);
	}

	/**
	 * Overwriting these statics means later share callbacks always report to the listener of the
	 * most recent dialog.
	 */
	private static void showDialog(final Activity activity, final ShareConfig config, int tabIndex, ShareRecord record, SsjjHaiWaiListener listener) {
		ShareAndLikeManager.listener = listener;
		ShareAndLikeManager.activity = activity;

		shareDialog = new SocialShareDialog(activity, config, tabIndex);
		shareDialog.setLikeClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (config != null) {
					ShareAndLikeManager.openFacebookPage(activity, config.fbPageId, config.fbLikeUrl);
					ShareAndLikeManager.dismissDialog();
				}
			}
		});

		shareDialog.setVkJoinClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (config != null) {
					// Parses vkJoinGroupId into an Integer; unlike the like button, this does not
					// close the dialog.
					ShareAndLikeManager.joinVkGroup(activity, Integer.valueOf(config.vkJoinGroupId), config.vkJoinGroupLink, null);
				}
			}
		});

		// Both callbacks share the same record, so each reward check uses the same snapshot of
		// times.
		shareDialog.setVkShareInfo(new VkShareCallback(record));
		shareDialog.setFbShareInfo(new FbShareCallback(record));

		if (!shareDialog.isShowing()) {
			shareDialog.show();
		} else {
			Ut.logBaseI("mDialog正在显示");
		}
	}

	private static void dismissDialog() {
		Ut.logBaseI("ShareAndLike", "释放FB点赞分享弹窗...");
		if (shareDialog != null && shareDialog.isShowing()) {
			shareDialog.dismiss();
		}

		// The reference is cleared even when the dialog was not showing, so the next
		// showShareDialog call can go ahead.
		shareDialog = null;
	}

	/**
	 * There is no separator after the share type. For example, fb_shared with client id C, server
	 * S1 and role R9 gives fb_sharedC_S1_R9, and a null id is appended as "null".
	 */
	private static String buildTimeKey(String shareType) {
		StringBuilder sb = new StringBuilder();
		sb.append(shareType).append(AppInfo.getInstance().getClientId()).append("_").append(serverId).append("_").append(roleId);
		return sb.toString();
	}
}
