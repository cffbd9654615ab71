/*
 * Connects the Twitter share SDK to the FNShareApi plugin interface. init stores the activity,
 * resets the target tables, registers "twitter_moments" and initializes Twitter with
 * FNConfigJP.CLIENT_ID. share checks the target and the item, then replaces the stored activity
 * with the one passed in. doShare merges the description and link into one text and picks an
 * image, doShareEntry runs PermissionUtils' share permission check, and its callback calls
 * doTwitterShare, which forwards the SDK outcome to the listener. init must come before share, or
 * the empty support list makes every share fail.
 */
package com.lanvelor.fnsdk.share.twitter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.share.FNShareApi;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.lanvelor.fnsdk.core.share.ShareUtil;
import com.lanvelor.fnsdk.platform.FNConfigJP;
import com.lanvelor.fnsdk.platform.util.PermissionUtils;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.tweetcomposer.IShareCallback;
import com.twitter.sdk.android.tweetcomposer.TwitterShare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FNShareImpl implements FNShareApi{
    
	public static String TO_moments = "twitter_moments";
	public static String SHARE_NAME = "twitter";
	
	private final List<String> mSurportList = new ArrayList<String>();
	private final Map<String, String> mNames = new HashMap<String, String>();
	private final Map<String, Bitmap> mIcons = new HashMap<String, Bitmap>();
	
	/**
	 * Set to true by the first share that passes validation.
	 */
	private boolean hasInit = false;
	private Activity mActivity = null;
	
	/**
	 * 初始化插件
	 * @param activity 运行环境，确保不为null
	 */
	@Override
	public void init(Activity activity) {
		mActivity = activity;
		
		// 重置状态
		reset();
		// Must follow the assignment of mActivity, because addSurportList uses it to load the
		// icon.
		addSurportList(TO_moments,SHARE_NAME);
		// 初始化Twitter SDK
		Twitter.initialize(activity, FNConfigJP.CLIENT_ID);
		
	}
	
	/**
	 * 插件卸载
	 * @param activity 运行环境，确保不为null
	 */
	@Override
	public void release(Activity activity) {
		
	}

	@Override
	public List<String> getSurportList() {
		return mSurportList;
	} 
	
	/**
	 * 是否支持平台分享
	 * @param to
	 * @return
	 */
	@Override
	public boolean isSurport(String to) {
		return mSurportList.contains(to);
	}
	
	/**
	 * 检测平台是否可分享，始终返回true
	 */
	@Override
	public boolean checkShare(String to) {
		return true;
	}
	
	/**
	 * 分享方法
	 * @param activity 运行环境，确保不为null
	 * @param to 分享到哪里，参考TO_moments
	 * @param item 分享的消息，获取部分字符串会自己选择优先级，imagePath->imageUrl->thumbPath
	 * @param listener 状态结果回调，参看FNShareListener说明
	 */
	@Override
	public void share(Activity mActivity, String to, FNShareItem item, FNShareListener listener) {
		if (!isSurport(to)) {
			// A null field means init never ran, so this logs a hint before reporting the failure.
			if (this.mActivity == null) {
				LogUtil.e("请先调用分享初始化接口 FNShare.getInstance().init(activity);");
			}
			if (listener != null) {
				listener.onFail(item, "不支持分享到 " + to);
			}
			return;
		}
		
		if (item == null) {
			if (listener != null) {
				listener.onFail(item, "參數有誤 item = " + item);
			}
			return;
		}
		
		// The parameter shadows the field, so the explicit this is needed to overwrite the stored
		// activity with the one given to this call.
		this.mActivity = mActivity;
		
		if (!hasInit) {
			hasInit = true; 
		}
		
		doShare(mActivity,to, item, listener);
	}
	
	
	/**
	 * 进行真正的分享
	 * @param activity
	 * @param to
	 * @param item
	 * @param listener
	 */
	private boolean doShare(final Activity activity,String to ,FNShareItem item ,final FNShareListener listener) {
		String link = item.link;
		String title = item.title;
		String desc = item.desc;
		
		String image = "";
		// The image is chosen in the order imagePath, then imageUrl, then thumbPath. If all three
		// are empty, "" is passed on.
		if (!TextUtils.isEmpty(item.imagePath)) {
			image = item.imagePath;
		}else if(!TextUtils.isEmpty(item.imageUrl)){
			image = item.imageUrl;
		}else if(!TextUtils.isEmpty(item.thumbPath)){
			image = item.thumbPath;
		}
		
		LogUtil.i("twitter share text : " + "desc: "+desc+", link："+link);
		LogUtil.i("twitter share image :" + image);
		
		//需要在分享文本里面加上链接
		String text = desc == null ? "" : desc;
		if(!TextUtils.isEmpty(link)){
			text += TextUtils.isEmpty(text) ? link : "\n"+link;
		}
		
		//进入权限检测
		doShareEntry(activity,text, image, item, listener);
		
		// Always true; share ignores the result.
		return true;
	}
	
	
	/**
	 * 分享权限入口，检测权限后进行分享
	 * @param activity
	 * @param text
	 * @param imagePath
	 * @param item
	 * @param listener
	 */
	private void doShareEntry(final Activity activity ,final  String text, final String imagePath ,final FNShareItem item, final FNShareListener listener) {
		PermissionUtils.doSharePermissionCheck(activity, imagePath, new SsjjFNListener() {
			
			@Override
			public void onCallback(int code, String msg, SsjjFNParams data) {
				// The callback ignores code and msg, so the Twitter share is attempted whatever
				// the permission check reports.
				doTwitterShare(activity, text, imagePath, item, listener);
			}
		});
	}
	
	
	/**
	 * 进行Twitter的分享调用处理
	 * @param activity
	 * @param text
	 * @param imagePath
	 * @param item
	 * @param listener
	 */
	private void doTwitterShare(final Activity activity,  final String text, String imagePath ,
			final FNShareItem item, final FNShareListener listener) {
		// The catch only covers exceptions thrown synchronously by TwitterShare.doTwitterShare,
		// reported with a generic message. SDK-reported failures arrive through onFailed with the
		// SDK message appended.
		try {
			TwitterShare.doTwitterShare(activity, text, imagePath, new IShareCallback() {
				
				@Override
				public void onSuccess(String msg) {
					LogUtil.i("share suc : " + msg);
					
					if (listener != null) {
						listener.onSucceed(item);
					}
				}
				
				@Override
				public void onFailed(String msg) {
					LogUtil.i("share failed : " + msg);

					if (listener != null) {
						listener.onFail(item, "分享失敗： " + msg);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.i("share failed : " + e.getMessage());

			if (listener != null) {
				listener.onFail(item, "分享失敗");
			}
		}
	}

	
	
	/**
	 * 重置状态
	 */
	private void reset() {  
		mIcons.clear();
		mNames.clear();
		mSurportList.clear();
	}

	// 添加分享支持平台
	private void addSurportList(String to, String name) {
		mSurportList.add(to);
		mNames.put(to, name);
		// mActivity is set by init before this runs.
		mIcons.put(to, ShareUtil.getShareIcon(mActivity, to));
	}
	
	@Override
	public String getName(String to) {
		return mNames.get(to);
	}

	@Override
	public Bitmap getIcon(String to) {
		return mIcons.get(to);
	}

}
