/*
 * Gives the host one object for many SDK features: customer service, real-name checks, image pick
 * and upload, sharing, translation, web views, ads, store ratings, language and error reports.
 * Almost every public method hands its arguments to a static or singleton manager and passes the
 * listener through. getSdkConfig is the exception: it asks getConfigByKey for each supported key
 * it finds and uses a shared counter to call the listener once, on the UI thread, with one merged
 * result. selectLanguage updates the SDK's own language state and then the third-party SDK
 * factory. Activity results reach the image picker through onActivityResult.
 */
package com.welvaren.base.plugin.base.extension;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkCallback;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkFactory;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkParams;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.extension.customerservice.CustomerServiceCenter;
import com.welvaren.base.plugin.base.extension.czkg.CzkgManager;
import com.welvaren.base.plugin.base.extension.data.SdkDataManager;
import com.welvaren.base.plugin.base.extension.hf.HFGameHandler;
import com.welvaren.base.plugin.base.extension.image.ImagePicker;
import com.welvaren.base.plugin.base.extension.invoker.ExtensionInvoker;
import com.welvaren.base.plugin.base.extension.permission.PermissionChecker;
import com.welvaren.base.plugin.base.extension.priase.StorePraise;
import com.welvaren.base.plugin.base.extension.priase.rating.GooglePraiseProvider;
import com.welvaren.base.plugin.base.extension.realname.RealNameManager;
import com.welvaren.base.plugin.base.extension.share.ShareAndLikeManager;
import com.welvaren.base.plugin.base.extension.translate.TranslateCenter;
import com.welvaren.base.plugin.base.extension.webview.WelvarenWebViewActivity;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.third.ThirdCallbacks;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.ironsource.IronsourceEntry;
import com.welvaren.third.naver.NaverEntry;
import com.welvaren.third.vk.VkEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.http.core.model.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * @Description: 外部接口适配
 */
public class BaseExtensionAdapter {
	private static final String TAG = "BaseExtensionAdapter";

	/**
	 * Resolves one config key into result and must call onFinished exactly once on every branch,
	 * because getSdkConfig only answers after the count of onFinished calls reaches the number of
	 * requested keys.
	 */
	private void getConfigByKey(Context context, SsjjHaiWaiParams sdkParams, String configKey, final SsjjHaiWaiParams result, final Runnable onFinished) {
		if ("hw_param_show_pmt_pp".equals(configKey)) {
			// The whole request params object is passed to the query, not just the key, so any
			// other values the caller put in sdkParams reach this query too.
			CzkgManager.queryCzkgInfo(context, sdkParams, new SsjjHaiWaiListener() {
				@Override
				public void onCallback(int status, String msg, SsjjHaiWaiParams params) {
					// A failed query or a null params object still records a value and still
					// counts as finished. The caller then sees "false" for this key rather than a
					// missing entry.
					if (status == 0 && params != null) {
						String v = params.get("hw_param_show_pmt_pp");
						result.add("hw_param_show_pmt_pp", v);
						Ut.logBaseI(TAG, "getSdkConfig hw_param_show_pmt_pp: " + v);
					} else {
						// getSdkConfig still reports overall status 0 "success" after this
						// fallback, so callers must read the value and not rely on the status.
						result.add("hw_param_show_pmt_pp", "false");
						Ut.logBaseE(TAG, "getSdkConfig getCzkgInfo failed: " + msg);
					}
					onFinished.run();
				}
			});
		} else if ("hw_param_show_rns_entry".equals(configKey)) {
			// This key is answered at once from the real-name state held in memory, with no
			// network call, so onFinished runs before this method returns.
			String status = RealNameManager.getInstance().getRealNameStatus();
			result.add("hw_param_show_rns_entry", status);
			Ut.logBaseI(TAG, "getSdkConfig hw_param_show_rns_entry: " + status);
			onFinished.run();
		} else {
			// Any other key is only logged. It adds nothing to result but still advances the
			// countdown, so the final callback is not held back.
			Ut.logBaseE(TAG, "getSdkConfig unsupported config key: " + configKey);
			onFinished.run();
		}
	}

	/**
	 * Static passthrough: unlike most methods here, it needs no adapter instance.
	 */
	public static void openCzWebsite(Context context, SsjjHaiWaiParams sdkParams, SsjjHaiWaiListener cb) {
		CzkgManager.openWebsite(context, sdkParams, cb);
	}

	/**
	 * Returns whatever the language utility holds as the current language, typed as Object.
	 */
	public static Object postLanguage() {
		return BaseLanguageUtils.getLanguage();
	}

	public static void updateCustomerServiceLanguage(String language) {
		CustomerServiceCenter.updateLanguage(language);
	}

	public void checkPermissions(Context context, SsjjHaiWaiParams sdkParams, SsjjHaiWaiListener cb) {
		PermissionChecker.checkPermissions(context, sdkParams, cb);
	}


	/**
	 * 获得触发客服界面用的参数
	 */
	public void doCustomerServiceCallback(Map<String, String> params) {
		// Stores the map as extra parameters for later customer-service pages. Nothing is opened
		// here.
		CustomerServiceCenter.setExtraParams(params);
	}

	/**
	 * fb-like功能
	 *
	 * @param pageId
	 * @param url
	 */
	public void fbLike(Activity context, String pageId, String url) {
		ShareAndLikeManager.openFacebookPage(context, pageId, url);
	}

	public void getCzkgInfo(Context context, SsjjHaiWaiParams sdkParams, SsjjHaiWaiListener callback) {
		CzkgManager.queryCzkgInfo(context, sdkParams, callback);
	}

	public void getFireBaseData(Context context, final SsjjHaiWaiListener callback) {
		// The SsjjHaiWaiListener is wrapped by ThirdCallbacks so the Google entry can report
		// through its own callback type. The context argument is not used.
		GoogleEntry.getInstance().getFirebaseData(ThirdCallbacks.toCallback(callback));
	}

	public void getHFGameInfo(Context context, SsjjHaiWaiListener callback) {
		HFGameHandler.getGameInfo(context, callback);
	}

	public void getHeadImage(Activity context, String url, SsjjHaiWaiListener callback) {
		ImagePicker.getInstance().downloadImage(context, url, callback);
	}

	/**
	 * Looks up the currency code for one product id and passes the answer to cb.
	 */
	public void getPurchaseCurrencyCode(Context context,String productId,  SsjjHaiWaiListener cb) {
		CzkgManager.queryCurrencyCode(context,productId, cb);
	}

	/**
	 * 根据key按需获取SDK配置信息
	 * 当key为"hw_param_show_pmt_pp"时，通过getCzkgInfo获取
	 * 当key为"hw_param_show_rns_entry"时，获取实名状态
	 * 可以在参数中携带多个key，当所有key请求完成并返回时回调接口方
	 *
	 * @param context  上下文
	 * @param sdkParams 请求参数，包含配置key
	 * @param callback 异步回调接口方
	 */
	public void getSdkConfig(final Context context, SsjjHaiWaiParams sdkParams, final SsjjHaiWaiListener callback) {
		// Without a listener there is nowhere to send a result or an error, so the request is
		// dropped after a log line.
		if (callback == null) {
			Ut.logBaseE(TAG, "getSdkConfig callback is null");
			return;
		}

		// Null context and null params are rejected with status 1 before any lookup starts,
		// because context is later needed to post the result to the UI thread.
		if (context == null) {
			Ut.logBaseE(TAG, "getSdkConfig context is null");
			callback.onCallback(1, "context is null", null);
			return;
		}

		if (sdkParams == null) {
			Ut.logBaseE(TAG, "getSdkConfig params is null");
			callback.onCallback(1, "params is null", null);
			return;
		}

		// Only these keys are ever looked up. Each appears once, so each requested key is fetched
		// at most once per call.
		String[] supportedKeys = new String[]{
			"hw_param_show_pmt_pp",
			"hw_param_show_rns_entry"
		};

		final List<String> requestedKeys = new ArrayList<String>();
		for (int i = 0; i < supportedKeys.length; i++) {
			String key = supportedKeys[i];
			// A key counts as requested when sdkParams has any non-null value for it. The value
			// itself is ignored; "1" and "false" both ask for the key.
			if (sdkParams.get(key) != null) {
				requestedKeys.add(key);
			}
		}

		// If none of the supported keys is present, the caller gets status 1 and no config lookup
		// runs.
		if (requestedKeys.isEmpty()) {
			Ut.logBaseE(TAG, "getSdkConfig no valid config key found");
			callback.onCallback(1, "no valid config key found", null);
			return;
		}

		Ut.logBaseI(TAG, "getSdkConfig called, requestedKeys=" + requestedKeys.toString());

		// total is fixed before any lookup starts so the completion check compares against a
		// stable number, 1 or 2.
		final int total = requestedKeys.size();
		// An AtomicInteger lets completions from the synchronous branch and from the asynchronous
		// query callback be counted without losing an increment.
		final AtomicInteger completedCount = new AtomicInteger(0);
		final SsjjHaiWaiParams result = new SsjjHaiWaiParams();

		// Example: both keys requested, so total is 2. The real-name branch finishes at once
		// (count 1). The payment query answers later (count 2), and only then is the merged result
		// posted. If a lookup never calls back, the listener is never called.
		final Runnable onConfigFetched = new Runnable() {
			@Override
			public void run() {
				int count = completedCount.incrementAndGet();
				if (count == total) {
					Ut.logBaseI(TAG, "getSdkConfig all configs fetched, returning result");
					// The final answer is always delivered on the UI thread, whatever thread the
					// last lookup finished on.
					Ut.runOnUiThread(context, new Runnable() {
						@Override
						public void run() {
							callback.onCallback(0, "success", result);
						}
					});
				}
			}
		};

		// Lookups start in supportedKeys order, but the asynchronous one may finish after the
		// synchronous one.
		for (String configKey : requestedKeys) {
			getConfigByKey(context, sdkParams, configKey, result, onConfigFetched);
		}
	}

	public void getSdkData(Context context, SsjjHaiWaiParams sdkParams, SsjjHaiWaiListener cb) {
		SdkDataManager.getInstance().getSdkData(context, sdkParams, cb);
	}

	/**
	 * Unlike getSdkData, this takes no request params.
	 */
	public void getWelvarenData(Context context, SsjjHaiWaiListener cb) {
		SdkDataManager.getInstance().getWelvarenData(context, cb);
	}

	/**
	 * 初始化客服中心
	 */
	public void initCustomerService(Context context) {
		// Always starts customer service in the SELF service type.
		CustomerServiceCenter.init(context, CustomerServiceCenter.ServiceType.SELF);
	}

	/**
	 * 初始化实名注册配置
	 *
	 * @param configObj JSON格式配置
	 */
	public void initRealNameConfig(org.json.JSONObject configObj) {
		RealNameManager.getInstance().loadConfig(configObj);
	}

	/**
	 * Dispatches a call by method name. The boolean from ExtensionInvoker is returned unchanged.
	 */
	public boolean invoke(Context context, String methodName, SsjjHaiWaiParams params, SsjjHaiWaiListener callback) {
		return ExtensionInvoker.invoke(context, methodName, params, callback);
	}

	/**
	 * 判断IronSource激励视频广告是否可用
	 *
	 * @return true-广告可用, false-广告不可用
	 */
	public boolean isRewardedVideoAdAvailable() {
		// Asks the IronSource entry directly, so the answer reflects that entry's current state at
		// call time.
		return IronsourceEntry.getInstance().isRewardedVideoAvailable();
	}

	/**
	 * 加入群组
	 *
	 * @param groupId
	 * @param groupLink
	 */
	public void joinVKGroup(Activity context, Integer groupId, String groupLink, final SsjjHaiWaiListener callback) {
		// The join is only attempted when a listener exists, since its outcome can only be
		// reported through it.
		if (callback == null) {
			Ut.logBaseE(TAG, "no callback, join vk group failed");
			return;
		}
		VkEntry.getInstance().joinGroup(context, groupId, groupLink, new com.welvaren.third.callback.ResultCallback() {
			@Override
			public void onCallback(int status, String msg, com.welvaren.third.data.ParamBag resultParams) {
				// Any non-zero status from the group join becomes status 1 with a fixed message.
				// The third-party result params are dropped and null is passed on.
				if (status == 0) {
					Ut.logBaseI(TAG, "join vk group successful");
					callback.onCallback(0, "join vk group successful", null);
				} else {
					Ut.logBaseE(TAG, "join vk group failed...");
					callback.onCallback(1, "join vk group failed", null);
				}
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards every activity result to the image picker, whatever its requestCode.
		ImagePicker.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 社区
	 */
	public void openBBS(Context context, String url, String title) {
		// A null context ends the call silently, with no toast and no log.
		if (context == null) {
			return;
		}
		// An empty URL shows a toast, and no page opens.
		if (Ut.isStringEmpty(url)) {
			Ut.showLogToast(context, "传入的url为空，请检查传入参数...");
			return;
		}
		// 添加基础参数
		String bbsUrl = AppInfo.getInstance().getCommonHttpRequestInfo("", false, true).appendToUrl(url);
		Ut.logBaseI(TAG, "bbs Url:" + bbsUrl);

		// The web view activity is always given a non-null title.
		if (title == null) {
			title = "";
		}
		WelvarenWebViewActivity.openWelvarenActivityWebView(context, bbsUrl, title);
	}

	/**
	 * 打开客服
	 */
	public void openCustomerServices(Context context, String serverId, String roleId, String storyNode) {
		// The four-argument form uses an empty ext.
		CustomerServiceCenter.openService(context, serverId, roleId, storyNode, "");
	}

	/**
	 * 打开客服
	 */
	public void openCustomerServices(Context context, String serverId, String roleId, String storyNode, String ext) {
		CustomerServiceCenter.openService(context, serverId, roleId, storyNode, ext);
	}

	public void openRealNameRegisterDialog(Context context) {
		RealNameManager.getInstance().startVerification(context);
	}

	/**
	 * Unlike the URL overloads, this form leaves title and URL handling to the activity through
	 * sdkParams.
	 */
	public void openSdkWebview(Context context, SsjjHaiWaiParams sdkParams, SsjjHaiWaiListener cb) {
		if (context == null) {
			return;
		}
		WelvarenWebViewActivity.openWelvarenActivityWebView(context, sdkParams, cb);
	}

	/**
	 * 打开 WebView
	 *
	 * @param title 可以为null,此时按空字符串处理
	 */
	public void openSdkWebview(Context context, String url, String title) {
		// Opens the page with no listener, so page events go unreported.
		openSdkWebview(context, url, title, null);
	}

	/**
	 * 打开 WebView
	 *
	 * @param title 可以为null,此时按空字符串处理
	 */
	public void openSdkWebview(Context context, String url, String title, SsjjHaiWaiListener listener) {
		if (context == null) {
			return;
		}
		if (title == null) {
			title = "";
		}
		// Fixed "" and true are passed for every URL-based page opened through these overloads.
		WelvarenWebViewActivity.openWelvarenActivityWebView(context, url, title, "", true, listener);
	}

	public void parseCustomerServiceTypeData(Context context, org.json.JSONObject jsonObject) {
		CustomerServiceCenter.initServiceParams(context, jsonObject);
	}

	public void pickImageFromCamera(Activity ctx, String extraData, SsjjHaiWaiListener callback) {
		// Without callback params the picker receives null, as in the other overloads that lack
		// them.
		ImagePicker.getInstance().takePhoto(ctx, extraData, null, callback);
	}

	public void pickImageFromCamera(Activity ctx, String extraData, SsjjHaiWaiParams callbackParam, SsjjHaiWaiListener callback) {
		ImagePicker.getInstance().takePhoto(ctx, extraData, callbackParam, callback);
	}

	public void pickImageFromCrop(Activity ctx, String filePath, String extraData, SsjjHaiWaiListener callback) {
		// Crops the image at filePath. extraData and the callback params go to the picker
		// unchanged.
		ImagePicker.getInstance().cropImage(ctx, filePath, extraData, null, callback);
	}

	public void pickImageFromCrop(Activity ctx, String filePath, String extraData, SsjjHaiWaiParams callbackParam, SsjjHaiWaiListener callback) {
		ImagePicker.getInstance().cropImage(ctx, filePath, extraData, callbackParam, callback);
	}

	public void pickImageFromLocal(Activity ctx, SsjjHaiWaiListener callback) {
		ImagePicker.getInstance().pickImageFromLocal(ctx, callback);
	}

	/**
	 * 异常上报
	 */
	public void reportError(int ssjjErrCode, int extData, String buildinErrStr, HttpRequest errReq) {
		// Each reportError overload forwards to the ReportManager overload with the same
		// parameters and adds nothing.
		ReportManager.getInstance().reportError(ssjjErrCode, extData, buildinErrStr, errReq);
	}

	public void reportError(int ssjjErrCode, String buildinErrStr) {
		ReportManager.getInstance().reportError(ssjjErrCode, buildinErrStr);
	}

	public void reportError(int ssjjErrCode, String buildinErrStr, HttpRequest errReq) {
		ReportManager.getInstance().reportError(ssjjErrCode, buildinErrStr, errReq);
	}

	/**
	 * 选择语言，返回true成功，false失败
	 */
	public boolean selectLanguage(String lang) {
		// result is taken from the language utility alone. The third-party call below does not
		// change the return value.
		boolean result = BaseLanguageUtils.selectLanguage(lang);
		// Cached login views and resources are cleared only when the switch succeeds, so the next
		// screens are rebuilt in the new language.
		if (result) {
			// 切换语言之后，清除登录界面和资源缓存
			SdkManager.getInstance().clearLoginView();
			BaseResourceUtils.clearCache();
		}

		// 统一设置第三方SDK的多语言
		FNThirdSdkFactory.getInstance().selectLanguage(lang, new FNThirdSdkCallback() {
			@Override
			public void onCallback(int code, String msg, FNThirdSdkParams params) {
			}
		});

		return result;
	}

	/**
	 * 客服状态的callback
	 */
	public void setCustomerServicesStateCallback(SsjjHaiWaiListener cb) {
		// Registers the listener that receives customer-service state changes. A later call
		// replaces it only if CustomerServiceCenter.setListener does so.
		CustomerServiceCenter.setListener(cb);
	}

	/**
	 * @param ctx
	 * @param sdkParams
	 * @param callback
	 */
	public void shareToFB(Activity ctx, SsjjHaiWaiParams sdkParams, SsjjHaiWaiListener callback) {
		ShareAndLikeManager.shareFacebook(ctx, sdkParams, callback);
	}

	/**
	 * 分享
	 *
	 * @param ctx
	 * @param sdkParams
	 * @param callback
	 */
	public void shareToVK(Activity ctx, SsjjHaiWaiParams sdkParams, SsjjHaiWaiListener callback) {
		ShareAndLikeManager.shareVk(ctx, sdkParams, callback);
	}

	/**
	 * 显示HF游戏
	 *
	 * @param context
	 * @param callback
	 */
	public void showHFGame(Context context, SsjjHaiWaiParams sdkParams, SsjjHaiWaiListener callback) {
		HFGameHandler.showGame(context, sdkParams, callback);
	}

	/**
	 * @param context
	 * @param sdkParams
	 */
	public void showLikeDialog(Activity context, SsjjHaiWaiParams sdkParams, String roleId, String serverId, SsjjHaiWaiListener callback) {
		Ut.logBaseI(TAG, "点赞弹窗");
		// Calls the same dialog method as showShareDialog, passing 0 where showShareDialog passes
		// 1.
		ShareAndLikeManager.showShareDialog(context, sdkParams, 0, roleId, serverId, callback);
	}

	/**
	 * 显示cafe界面
	 */
	public void showCafePage(Activity context, String cafeUrl) {
		// Goes through openSdkWebview with an empty title, so a null activity is ignored and no
		// listener is attached.
		openSdkWebview(context, cafeUrl, "");
	}

	public void showNaverSdkFullBanner(Activity activity) {
		NaverEntry.getInstance().startNaverGamerAdv(activity);
	}

	/**
	 * 显示实名UI
	 *
	 * @param context
	 */
	public void showRealNameDialog(Context context, SsjjHaiWaiListener callback) {
		// Always asks for the real-name UI with the flag true.
		RealNameManager.getInstance().showRealNameUi(context, true, callback);
	}

	/**
	 * 显示 IronSource 激励视频广告
	 *
	 * @param placementId 广告位ID
	 * @param userId      用户ID
	 * @param listener    视频广告事件监听
	 */
	public void showRewardedVideoAd(String placementId, String userId, SsjjHaiWaiListener listener) {
		// The listener is wrapped the same way as in getFireBaseData so the ad entry can call it.
		IronsourceEntry.getInstance().showRewardedVideoAd(placementId, userId, ThirdCallbacks.toCallback(listener));
	}

	public void showShareDialog(Activity context, SsjjHaiWaiParams sdkParams, String roleId, String serverId, SsjjHaiWaiListener callback) {
		Ut.logBaseI(TAG, "分享弹窗");
		// Same call as showLikeDialog, except the int argument is 1.
		ShareAndLikeManager.showShareDialog(context, sdkParams, 1, roleId, serverId, callback);
	}

	public void storePraise(Context context, SsjjHaiWaiListener callback) {
		// Requests a rating through GooglePraiseProvider, while storePraiseGuide goes through
		// StorePraise.
		GooglePraiseProvider.requestPraise(context, callback);
	}

	/**
	 * 好评
	 */
	public void storePraiseGuide(Context context, SsjjHaiWaiListener callback) {
		// The two-argument form passes null params to StorePraise.
		StorePraise.praise(context, null, callback);
	}

	/**
	 * 好评
	 */
	public void storePraiseGuide(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener callback) {
		StorePraise.praise(context, params, callback);
	}

	/**
	 * 批量翻译内容，带参数版本
	 */
	public void translateBatch(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener callback) {
		// Each translate overload forwards to the TranslateCenter method with the same parameters.
		// The forms with from and to fix the source and target languages.
		TranslateCenter.getInstance().batchTranslate(context, params, callback);
	}

	/**
	 * 批量翻译内容
	 *
	 * @param context     上下文
	 * @param content     批量翻译内容
	 */
	public void translateBatch(Context context, String content, SsjjHaiWaiListener callback) {
		TranslateCenter.getInstance().batchTranslate(context, content, callback);
	}

	/**
	 * 批量翻译内容
	 *
	 * @param context      上下文
	 * @param content      批量翻译内容
	 * @param from         源语言
	 * @param to           目标语言
	 */
	public void translateBatch(Context context, String content, String from, String to, SsjjHaiWaiListener callback) {
		TranslateCenter.getInstance().batchTranslate(context, content, from, to, callback);
	}

	/**
	 * 翻译内容
	 *
	 * @param context     上下文
	 */
	public void translateContent(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener callback) {
		TranslateCenter.getInstance().translate(context, params, callback);
	}

	/**
	 * 翻译内容
	 *
	 * @param context     上下文
	 * @param content     需要翻译的内容
	 */
	public void translateContent(Context context, String content, SsjjHaiWaiListener callback) {
		TranslateCenter.getInstance().translate(context, content, callback);
	}

	/**
	 * 翻译内容
	 *
	 * @param context     上下文
	 * @param content     需要翻译的内容
	 * @param from        源语言
	 * @param to          目标语言
	 */
	public void translateContent(Context context, String content, String from, String to, SsjjHaiWaiListener callback) {
		TranslateCenter.getInstance().translate(context, content, from, to, callback);
	}

	/**
	 * 上传头像
	 *
	 * @param callbackData 回调参数
	 * @param callback     回调
	 */
	public void uploadHeadImage(String path, SsjjHaiWaiParams callbackData, SsjjHaiWaiListener callback) {
		// Uploads the file at path. callbackData is passed to the picker together with the
		// listener.
		ImagePicker.getInstance().uploadImage(path, callbackData, callback);
	}

	/**
	 * 上传头像
	 *
	 * @param headPath        头像路径
	 * @param callbackData    cp额外参数
	 * @param callback        回调
	 */
	public void uploadHeadImage(String headPath, String imageType, SsjjHaiWaiParams callbackData, boolean isCompress, SsjjHaiWaiListener callback) {
		// Adds an image type and a compression flag to the upload. Both go to
		// uploadImageWithParams unchanged.
		ImagePicker.getInstance().uploadImageWithParams(headPath, imageType, callbackData, isCompress, callback);
	}
}
