package com.welvaren.third.ironsource.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.welvaren.third.base.interfaces.PurchaseProvider;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.data.ParamBag;
import com.welvaren.utils.Ut;

import java.util.HashMap;

public class IronsourceAdImpl implements PurchaseProvider {
	private boolean initialized = false ;
	private Activity activity = null ;
	@Override
	public boolean init(Context context, ParamBag param, ResultCallback callback) {
		// The context must be an Activity, or this cast throws ClassCastException. It is stored
		// before the app-key check, so onPause and onResume also test initialized.
		activity = (Activity) context;
		String appKey = Ut.getMetaDataString(context, "com.welvaren.ironsource.appkey") ;
		// A missing or empty app key leaves initialized unchanged and skips the SDK call.
		if (!TextUtils.isEmpty(appKey)) {
			// Any Throwable from the SDK is logged and not rethrown. initialized keeps its earlier
			// value, so a later failure does not undo an earlier success.
			try {
				IronSource.init(activity, appKey);
				initialized = true; 
			} catch (Throwable t) {
				Ut.logCommonException("ironsource 初始化异常",t) ;
			}
		} else {
			Ut.logBaseE("IronsourceAdImpl", "ironsource appkey 为空");
		}
		return initialized ;
	}
	
	/**
	 * No named actions are supported, so this always returns false.
	 */
	public boolean invoke(String string, ParamBag param, ResultCallback callback) {
		return false;
	}
	
	/**
	 * 是否有可以播放的广告视频
	 */
	public boolean isRewardedVideoAvailable() {
		boolean hasAdv = IronSource.isRewardedVideoAvailable() ;
		return hasAdv ;
	}
	
	
	/**
	 * 播放广告视频，视频播放完毕后回调
	 * @param adid 广告ID
	 * @param position 广告位
	 * @param callback ResultCallback
	 */
	public void showRewardedVideoAd(final String adid, final String position, final ResultCallback callback) {
		// The listener is replaced on every call, so only the callback from the latest call
		// receives events. It is set before the availability check so it is already in place when
		// showing starts.
		IronSource.setRewardedVideoListener(new RewardedVideoListener() {
			/**
			 * Invoked when the RewardedVideo ad view has opened.
			 */
			@Override
			public void onRewardedVideoAdOpened() {
				Ut.logCommonI("IronsourceAdImpl", "打开广告视频") ;
				HashMap<String, String> variables = new HashMap<>() ;
                variables.put("adid",adid) ;
                variables.put("adcid","ironsource") ;
                variables.put("adtype","rewarded_video_ads") ;
                variables.put("position",position) ;
			}
			
			/**
			 * Invoked when the RewardedVideo ad view is about to be closed.
			 */
			@Override
			public void onRewardedVideoAdClosed() {
				Ut.logCommonI("IronsourceAdImpl", "关闭广告视频") ;

			}
			
			/**
			 * Invoked when the user completed the video and should be rewarded. 
			 * 
			 * @param placement - the Placement the user completed a video from.
			 */
			@Override
			public void onRewardedVideoAdRewarded(Placement placement) {
				Ut.logCommonI("IronsourceAdImpl", "发放广告奖励") ;
				ParamBag params = new ParamBag() ;
				params.putString("placementName", placement.getPlacementName());
				// Numeric placement fields are passed as strings. For example, a reward amount of
				// 10 becomes "10".
				params.putString("placementId", ""+placement.getPlacementId());
				params.putString("rewardName", placement.getRewardName());
				params.putString("rewardAmount",""+placement.getRewardAmount());
				if (callback!=null) {
					// Code 0 carries the placement params. Both failure paths use code 1 with null
					// params.
					callback.onCallback(0, "successful", params);
				}
			}
			
			/**
			 * Invoked when RewardedVideo call to show a rewarded video has failed
			 * IronSourceError contains the reason for the failure.
			 */
			@Override
			public void onRewardedVideoAdShowFailed(IronSourceError error) {
				Ut.logCommonE("IntegrationHelper", "onRewardedVideoAdShowFailed:"+error.getErrorMessage());
				Ut.logBaseE("IronsourceAdImpl", "视频广告播放失败");
				if (callback!=null) {
					callback.onCallback(1, "failed", null);
				}
			}
			
			/**
			 * Invoked when the video ad starts playing.
			 */
			@Override
			public void onRewardedVideoAdStarted() {
				Ut.logCommonI("IronsourceAdImpl", "广告视频开始播放") ;
			}
			
			/**
			 * Invoked when the video ad finishes playing.
			 */
			@Override
			public void onRewardedVideoAdEnded() {
				Ut.logCommonI("IronsourceAdImpl", "视频广告播放结束");
			}
			
			/**
			 * Invoked when the user clicks on the button or video.
			 */
			@Override
			public void onRewardedVideoAdClicked(Placement placement) {
				Ut.logBaseE("IronsourceAdImpl", "点击视频广告");
			}
			
			/**
			 * Invoked when rewarded video availability has changed.
			 * Parameter isAvailable is true if there is one or more video rewards available for your users to earn. 
			 * Parameter is false if there is currently no video available.
			 */
			@Override
			public void onRewardedVideoAvailabilityChanged(boolean isAvailable) {
				Ut.logCommonI("IronsourceAdImpl", "onRewardedVideoAvailabilityChanged :"+isAvailable);
			}
		});
		if (IronSource.isRewardedVideoAvailable()) {
			// adid is passed to the SDK as the placement name.
			IronSource.showRewardedVideo(adid);
		} else {
			// If no video is ready, the callback is told at once with code 1 and nothing is shown.
			Ut.logBaseE("IronsourceAdImpl", "广告未加载在完成");
			if (callback!=null) {
				callback.onCallback(1, "load ad failed", null);
			}
		}
	}
	
	public void onPause() {
		// Lifecycle calls are forwarded only after a successful init.
		if (initialized && activity != null) {
			IronSource.onPause(activity);			
		}
	}
	
	public void onResume() {
		if (initialized && activity != null) {
			IronSource.onResume(activity);
		}
	}
	
}
