/*
 * Holds share settings and checks payload sizes. Thumbnails may be at most 32 KiB, and images and
 * files must be under 10 MiB. Each check logs its reason and returns false on null or oversized
 * data. The constructor keeps the context and calls regToAttachmentBar. getLastTransaction reads a
 * static value that all instances share.
 */
package com.welvaren.plugin.assistant.sdk.share;

import android.content.Context;
import android.util.Log;

/**
 * 作用：专门用于微信分享
 */
public class ShareWeixin {
	
	private static final String TAG = ShareWeixin.class.getSimpleName();

	//微信appid
	public static String APP_KEY = "";
	
    private Context mContext;
    
    /**
     * 32 * 1024 bytes; a thumbnail of exactly this size passes checkThumbData, and 32769 bytes
     * fails.
     */
    public static final int SIZE_32K = 32768;  //32k
    /**
     * 10 * 1024 * 1024 bytes; image and file data must be strictly smaller, so exactly 10485760
     * bytes is rejected.
     */
    public static final int SIZE_10M = 10485760;//10M

    private static String lastTransaction = "123"; 

   
    public ShareWeixin(Context context){
    	
		mContext = context;
		
		regToAttachmentBar();
	}
    
    private String buildTransaction(String type) {
		// The type "web" at millisecond count 1234 gives "web1234"; a null type gives just "1234".
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}
	
	public boolean regToAttachmentBar() {
		return false;
		
	}
	
	/**
     * 分享Web页面
     * @param timeline 选择分享到朋友圈/聊天窗口
     * @param title 标题
     * @param description 描述
     * @param webUrl 要分享页面的URL
     * @param thumbData 缩略图
     */
	public boolean shareWeb(boolean timeline, String title, String description, String webUrl, byte[] thumbData) {
		checkThumbData(thumbData);
		return false;
	}
	
	//检查数据、参数
	/**
	 * 检查图片数据
	 */
	private boolean checkImageData(byte[] imageData) {
		if (imageData == null) {
			Log.e(TAG, "#### imageData = null!");
			return false;
		}
		else if (imageData.length >= SIZE_10M) {
			Log.e(TAG, "#### imageData.length must less than 10M!, " + imageData.length + "B");
			return false;
		}
		return true;
	}
	
	private boolean checkFileData(byte[] fileData) {
		if (fileData == null) {
			Log.e(TAG, "#### fileData = null!");
			return false;
		}
		else if (fileData.length >= SIZE_10M) {
			Log.e(TAG, "#### fileData.length must less than 10M!, " + fileData.length + "B");
			return false;
		}
		return true;
	}	

	/**
	 * 检查缩略图
	 */
	private boolean checkThumbData(byte[] thumbData) {
		if (thumbData == null) {
			Log.e(TAG, "#### thumbData = null!");
			return false;
		}
		else if (thumbData.length > SIZE_32K) {
			Log.e(TAG, "#### thumbData.length must less than 32k!, " + thumbData.length + "B");
			return false;
		}
		return true;
	}

	/**
	 * 查看最后一次分享到微信的交易码
	 */
	public static String getLastTransaction() {
		return lastTransaction;
	}

	public void unregFromAttachmentBar() {
	}
}
