/*
 * Connects the LINE share SDK to the FNShareApi plugin interface. init stores the activity, clears
 * the per-target name, icon and support tables, and registers the single target "line_moments".
 * share rejects unregistered targets, a null activity (when a listener is given) and a null item,
 * then hands off to doRealShare. doRealShare picks a LineShare call by item.shareType and forwards
 * its result to the listener. Because the support list starts empty, share fails for every target
 * until init has run.
 */
package com.lanvelor.fnsdk.share.line;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.share.FNShareApi;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.lanvelor.fnsdk.core.share.ShareUtil;
import com.lanvelor.line.sdk.LineShare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FNShareImpl implements FNShareApi{

	public static String TO_moments = "line_moments";
	public static String SHARE_NAME = "line";
	
	/**
	 * Indexed or keyed by target string, and filled only through addSurportList, so the three
	 * tables always hold the same targets.
	 */
	private final List<String> mSurportList = new ArrayList<String>();
	private final Map<String, String> mNames = new HashMap<String, String>();
	private final Map<String, Bitmap> mIcons = new HashMap<String, Bitmap>();
	
	private Activity mActivity = null;
	
	@Override
	public void init(Activity activity) {
		// Set before addSurportList because that method passes mActivity to
		// ShareUtil.getShareIcon.
		mActivity = activity;
		reset();
		addSurportList(TO_moments, SHARE_NAME);
	}
	
	@Override
	public void release(Activity activity) {
		
	}

	@Override
	public List<String> getSurportList() {
		return mSurportList;
	}

	@Override
	public boolean isSurport(String to) {
		return mSurportList.contains(to);
	}
	
	
	@Override
	public boolean checkShare(String to) {
		return true;
	}

	/**
	 * 分享方法
	 * @param activity 运行环境，确保不为null
	 * @param to 分享到哪里，参考TO_moments
	 * @param item 分享的消息
	 * @param listener 状态结果回调，参看FNShareListener说明
	 */
	@Override
	public void share(Activity activity, String to, FNShareItem item, FNShareListener listener) {
		// Before init the list is empty, so every target fails here.
		if (!isSurport(to)) {
			if (listener != null) {
				listener.onFail(item, "不支持分享到 " + to);
			}
			return;
		}
		
		if (activity == null && listener != null) {
			listener.onFail(item, "请确认Activity是否为空");
			return;
		}
		
		
		if (item == null) {
			if (listener != null) {
				listener.onFail(item, "參數有誤 item = " + item);
			}
			return;
		}
		
		
		//直接调用方法 
		doRealShare(activity, item, listener);
	}
	
	
	
	/**
	 * 真正处理分享行为
	 * @param activity
	 * @param item
	 * @param listener
	 */
	private void doRealShare(final Activity activity,final  FNShareItem item, final FNShareListener listener) {
		// "image" needs a non-empty imagePath and "text" sends item.desc. "link" and
		// "imageWithText" fail at once, and a shareType matching none of the four values reaches
		// no listener callback at all.
		if ("link".equals(item.shareType)) { //如果只分享链接，line不支持
			LogUtil.i("LINK");
			if (listener !=null) {
				listener.onFail(item, "line not support share link!");
			}
		}else if("image".equals(item.shareType)){ //如果只分享图片
			LogUtil.i("IMAGE");
			// The image is sent by local path only, with no fallback to another field.
			if (!TextUtils.isEmpty(item.imagePath)) {
				//line分享本地图片
				LineShare.imageShare(activity, item.imagePath, new LineShare.IShareCallback() {
					
					@Override
					public void onSuccess(String msg) {
						if (listener !=null) {
							listener.onSucceed(item);
						}
					}
					
					@Override
					public void onFailed(String error) {
						if (listener !=null) {
							listener.onFail(item, error);
						}
					}
				});
			}else{
				if (listener !=null) {
					listener.onFail(item, "No imagePath!");
				}
			}
			
		}else if("text".equals(item.shareType)){ //如果只分享文本
			LogUtil.i("TEXT");
			//line分享文本
			LineShare.textShare(activity, item.desc, new LineShare.IShareCallback() {
				
				@Override
				public void onSuccess(String msg) {
					if (listener !=null) {
						listener.onSucceed(item);
					}
				}
				
				@Override
				public void onFailed(String error) {
					if (listener !=null) {
						listener.onFail(item, error);
					}
				}
			});
		}else if ("imageWithText".equals(item.shareType)) { //图文分享，line不支持
			LogUtil.i("IMAGE_WITH_TEXT");
			if (listener != null) {
				listener.onFail(item, "Not support share image with text!");
			}
		}
	}


	/**
	 * 重置状态
	 */
	private void reset() { 
		// Clearing first keeps a repeated init from adding "line_moments" to the list a second
		// time.
		mIcons.clear();
		mNames.clear();
		mSurportList.clear();
	}
	
	

	// 添加分享支持平台
	private void addSurportList(String to, String name) {
		mSurportList.add(to);
		mNames.put(to, name);
		mIcons.put(to, ShareUtil.getShareIcon(mActivity, to));
	}
	
	
	@Override
	public String getName(String to) {
		// An unregistered target returns null; the same holds for getIcon.
		return mNames.get(to);
	}

	@Override
	public Bitmap getIcon(String to) {
		return mIcons.get(to);
	}
	
	

}
