/*
 * Shares a link or a local image through the Facebook ShareDialog. share first makes sure an
 * access token exists, running the login flow with a callback on FacebookEntry's CallbackManager
 * if needed. showShareDialog then picks the content: a local image file path yields photo content,
 * shown only when the Facebook app is installed, and otherwise the link is shared. Results reach
 * the ResultCallback with 0 for success, 1 for error and 2 for cancel.
 */
package com.welvaren.third.fb.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.welvaren.third.base.interfaces.PurchaseProvider;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.data.ParamBag;
import com.welvaren.third.data.ShareContent;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.utils.Ut;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FacebookSocialImpl implements PurchaseProvider {

	@Override
	public boolean init(Context context, ParamBag params, ResultCallback callback) {
		return false;
	}

	public boolean invoke(String cmd, ParamBag params, ResultCallback callback) {
		return false;
	}
	
	public void share(final Activity activity, final ShareContent data, final ResultCallback callback) {

		// Without a token the dialog waits until login succeeds; a cancelled or failed login ends
		// the share with code 2 or 1.
		if (AccessToken.getCurrentAccessToken() == null) {
			LoginManager.getInstance().registerCallback(FacebookEntry.getInstance().getCallbackManager(), new FacebookCallback<LoginResult>() {

				@Override
				public void onSuccess(LoginResult loginResult) {
					showShareDialog(activity, data, callback);
				}

				@Override
				public void onCancel() {
					if (callback != null) {
						callback.onCallback(2, "cancel", null);
					}
				}

				@Override
				public void onError(FacebookException e) {
					if (callback != null) {
						callback.onCallback(1, e.getMessage(), null);
					}
				}

			});
			LoginManager.getInstance().logInWithReadPermissions(activity, null);

		} else {
			showShareDialog(activity, data, callback);
		}
	}

	private void showShareDialog(final Activity context, final ShareContent data, final ResultCallback callback) {

		// If either check fails the method returns without invoking the callback.
		if (AccessToken.getCurrentAccessToken() != null
				&& ShareDialog.canShow(ShareLinkContent.class)
				) {
			// data must not be null here, because its fields are read directly.
			ShareContent shareData = data;

			// 分享链接
			ShareLinkContent linkContent = (shareData.link != null) ?
					buildLinkContent(context, shareData) : null;

			// 分享图片
			SharePhotoContent photoContent = null;
			try {
				// imageUrl decides the content: an empty value or one containing "http" gives no
				// photo, while a path such as /sdcard/a.png is read as a file.
				photoContent =  ((Ut.isStringEmpty(shareData.imageUrl) || shareData.imageUrl.contains("http")) ? //如果是本地图片就分享图片,否则就分享网址
						null : buildPhotoContent(context, shareData));
			} catch (NoSuchFieldError e) {
				// NoSuchFieldError is caught and printed so the link can still be shared.
				e.printStackTrace();
			}


			ShareDialog shareDialog = new ShareDialog(context);
			// Registered on the shared manager so FacebookEntry.onActivityResult delivers the
			// share result.
			shareDialog.registerCallback(FacebookEntry.getInstance().getCallbackManager(), new FacebookCallback<Sharer.Result>() {
				@Override
				public void onSuccess(Sharer.Result result) {
					if(callback != null){
						callback.onCallback(0, "success", null);
					}
				}

				@Override
				public void onCancel() {
					if(callback != null){
						callback.onCallback(2, "cancel", null);
					}
				}

				@Override
				public void onError(FacebookException e) {
					if(callback != null){
						callback.onCallback(1, e.getMessage(), null);
					}
				}
			});

			// Photo content takes priority over the link when both exist.
			if (photoContent != null) {
				try {
					//判断Facebook客户端是否存在
					context.getPackageManager().getApplicationInfo("com.facebook.katana", 8192);
					shareDialog.show(photoContent);
				} catch (PackageManager.NameNotFoundException e) {
					Ut.toastMsg(context, "you need install facebook client!");
				}
			}else if (linkContent != null) {
				shareDialog.show(linkContent);
			}
		}
	}
	
	private ShareLinkContent buildLinkContent(Activity context, ShareContent data) {
		ShareLinkContent.Builder content = new ShareLinkContent.Builder();
		// showShareDialog only calls this when link is non-null, so this branch only matters for
		// other callers.
		if (data.link == null) {
			Ut.toastMsg(context, "link couldn't be null!");
			return null;
		}

		if (data.link != null) {
			content.setContentUrl(Uri.parse(data.link));
		}

		return content.build();
	}
	
	/**
	 * Reads imageUrl as a local file. An open failure shows a toast and returns null, and the
	 * caller then falls back to the link.
	 */
	private SharePhotoContent buildPhotoContent(Activity context, ShareContent data) {
		SharePhotoContent.Builder sharePhotoContent = new SharePhotoContent.Builder();
		/* 本地图片exp：/sdcard/DCIM/Camera/guess.png */
		if (data.imageUrl != null) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(data.imageUrl);
				// A file that cannot be decoded gives a null bitmap rather than an exception.
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(bitmap).build();
				List<SharePhoto> localPhotoList = new ArrayList<SharePhoto>();
				localPhotoList.add(sharePhoto);
				sharePhotoContent.setPhotos(localPhotoList);
			}catch (Exception e) {
				Ut.toastMsg(context, "invalid imageUrl!");
				return null;
			} finally {
				// The stream is closed on both the success and failure paths; an error while
				// closing is ignored.
				if (in != null) {
					try {
						in.close();
					} catch (IOException ignored) {
					}
				}
			}
			return sharePhotoContent.build();
		}
		return null;
	}

}
