/*
 * Shows a dialog of five share buttons and shares ShareData through Facebook, Google+, WeChat
 * friend, WeChat timeline or the system chooser, depending on the button pressed. showShareDialog
 * builds the view with createShareView, whose buttons carry their index as a tag; a click calls
 * shareToChannel and then dismisses the dialog. shareToChannel writes shareCategory, shareChannel,
 * shareStage and shareStatus, which checkShareEnvironment and scheduleTimeout later read. Results
 * go to the server through ShareTask instances; startShareTask keeps one handle and cancels the
 * previous task before starting another.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.PlusShare;
import com.welvaren.plugin.assistant.AssistantManager;
import com.welvaren.plugin.assistant.LanguageUtils;
import com.welvaren.plugin.assistant.sdk.assistant.SdkDisplayUtil;
import com.welvaren.plugin.assistant.sdk.assistant.SdkServerConfig;
import com.welvaren.plugin.assistant.sdk.assistant.ShareConstants;
import com.welvaren.plugin.assistant.sdk.assistant.model.ActionItem;
import com.welvaren.plugin.assistant.sdk.assistant.bean.ShareData;
import com.welvaren.plugin.assistant.sdk.assistant.bean.ShareState;
import com.welvaren.plugin.assistant.sdk.assistant.ui.DialogFactory;
import com.welvaren.plugin.assistant.sdk.assistant.ui.DrawableLoader;
import com.welvaren.plugin.assistant.sdk.log.BitmapLoader;
import com.welvaren.plugin.assistant.sdk.log.ErrorLog;
import com.welvaren.plugin.assistant.sdk.log.Logger;
import com.welvaren.plugin.assistant.sdk.log.NetException;
import com.welvaren.utils.common.toast.ToastUtil;
import com.welvaren.plugin.assistant.sdk.share.AssisFBShareDoc;
import com.welvaren.plugin.assistant.sdk.share.AssisFBShareInformation;
import com.welvaren.plugin.assistant.sdk.share.ShareWeixin;
import com.welvaren.utils.Ut;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ShareHelper {
	public static final String TAG = ShareHelper.class.getSimpleName();
	
	/**
	 * These are parallel arrays indexed by button position 0 to 4. Only createShareView fills
	 * them, so getChannelType and getDescription need a dialog to have been built first.
	 */
	private static String[] shareDescriptions;
	private static int[] shareTypes;
	private static String[] shareChannelNames = new String[5];

	private static int getChannelType(int index) {
		return shareTypes[index];
	}
	
	private static String getDescription(int index) {
		return shareDescriptions[index];
	}
	
	private static Dialog dialog = null;
	/**
	 * One listener serves all five buttons and tells them apart by the Integer tag set to each
	 * button's index.
	 */
	private static View createShareView(final Context context, String title, View.OnClickListener cancelClick) {
		
		LinearLayout root = new LinearLayout(context);
		Drawable background = DrawableLoader.load("dlg_bg_web.9.png");
		root.setBackgroundDrawable(background);
		
		int paddingLeft = SdkDisplayUtil.dpToPx(20.0f);
		int paddingRight = SdkDisplayUtil.dpToPx(20.0f);
		root.setPadding(paddingLeft, SdkDisplayUtil.dpToPx(15.0f), paddingRight, SdkDisplayUtil.dpToPx(10.0f));
		root.setOrientation( LinearLayout.VERTICAL);
		
		root.setGravity(Gravity.CENTER);
			
		LinearLayout.LayoutParams lp;

		TextView tip;
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tip = new TextView(context);
		lp.gravity = Gravity.CENTER;
		tip.setLayoutParams(lp);
		tip.setTextColor(0xFFEEEEEE);
		tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, SdkDisplayUtil.dpToPx(18.0f));
		tip.setText(title);
		tip.setGravity(Gravity.CENTER);
		root.addView(tip);
		
		LinearLayout buttonsLayout = new LinearLayout(context);
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = SdkDisplayUtil.dpToPx(10.0f);
		buttonsLayout.setLayoutParams(lp);
		buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonsLayout.setGravity(Gravity.CENTER);
		root.addView(buttonsLayout);
		
		// The five arrays below must keep the same length and order: index i gives the icon,
		// label, toast text, channel type i + 1 and channel name of one button.
		Drawable[] shareIcons = new Drawable[] {
				DrawableLoader.loadDrawable("icon_fb.png"),
				DrawableLoader.loadDrawable("icon_gg.png"),
				DrawableLoader.loadDrawable("icon_wx_haoyou.png"),
				DrawableLoader.loadDrawable("icon_wx_pengyouquan.png"),
				DrawableLoader.loadDrawable("icon_more.png"),
		};
		String[] shareTips = new String[] {
			LanguageUtils.translate("Facebook好友"),
			LanguageUtils.translate("Google+好友"),
			LanguageUtils.translate("微信好友"),
			LanguageUtils.translate("微信朋友圈"),
			LanguageUtils.translate("更多"),
		};
		shareDescriptions = new String[] {
			LanguageUtils.translate("即將分享給fackbook好友..."),
			LanguageUtils.translate("即將分享給google+好友..."),
			LanguageUtils.translate("即將分享給微信好友..."),
			LanguageUtils.translate("即將分享到微信朋友圈..."),
			LanguageUtils.translate("即將分享..."),
		};
		shareTypes = new int[] {
			1,
			2,
			3,
			4,
			5,
		};
		shareChannelNames = new String[] {
			"fbfriend",
			"ggfriend",
			"friend",
			"timeline",
			"more",
		};
		
		for (int i = 0; i < shareIcons.length; i++) {
			LinearLayout itemLayout = new LinearLayout(context);
			int padding = SdkDisplayUtil.dpToPx(10.0f);
			itemLayout.setPadding(padding, SdkDisplayUtil.dpToPx(0.0f), padding, SdkDisplayUtil.dpToPx(5.0f));
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setGravity(Gravity.CENTER);
			
			// Each button's size comes from its icon drawable scaled by ShareConstants.ICON_SCALE.
			lp = SdkDisplayUtil.createLinearLayoutParams(shareIcons[i], ShareConstants.ICON_SCALE);
			
			Button button = new Button(context);
			button.setLayoutParams(lp);
			button.setBackgroundDrawable(shareIcons[i]);
			button.setOnClickListener(cancelClick);
			button.setTag(i);
			itemLayout.addView(button);
			
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			TextView textView = new TextView(context);
			lp.topMargin = SdkDisplayUtil.dpToPx(6.0f);
			textView.setLayoutParams(lp);
			textView.setText(shareTips[i]);
			itemLayout.addView(textView);
			
			textView.setTextColor(0xFFEEEEEE);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SdkDisplayUtil.dpToPx(14.0f));
			
			buttonsLayout.addView(itemLayout);
		}
		
		return root;
	}
	
	// Reports a failed share if no WeChat callback arrives within two minutes.
	public static void scheduleTimeout(final String transaction) {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			// Category and channel are captured when the timer is created, so later shares do not
			// change what this timeout reports. statusValue and errorCode11 fill the stage and
			// status slots of ShareTask's parameters.
			final int category = shareCategory;
			final int channel = shareChannel;
			final int statusValue = 2;
			final int errorCode11 = 11;
			final String transactionId = transaction;
			@Override
			public void run() {
				Ut.logAssistantI(TAG, "wx call back fail. transaction = " + transactionId);
				// The Timer thread has no Looper of its own, so one is prepared before the
				// AsyncTask is executed from it; loop then keeps the thread servicing messages.
				Looper.prepare();
				new ShareTask().execute(new Integer[] {category, channel, statusValue, errorCode11});
				Looper.loop();
				pendingTimers.remove(transactionId);
			}
		}, 2 * 60 * 1000);
		// The map is keyed by transaction id; a repeated id replaces the stored timer without
		// cancelling the earlier one.
		pendingTimers.put(transaction, timer);
	}
	
	private static Map<String, Timer> pendingTimers = new HashMap<String, Timer>();
	private static int shareCategory = -1;
	private static int shareChannel = -1;
	private static int shareStage = -1;
	private static int shareStatus = -1;
	
	/**
	 * Only the WeChat channels call this. A missing WeChat app is reported to the server with
	 * status 1. A missing host entry activity only shows a toast and reports nothing.
	 */
	private static boolean checkShareEnvironment(Context context) {
		if (!isWeixinInstalled(context)) {
			ToastUtil.show(context, LanguageUtils.translate("您未安裝微信，分享取消！"));
			shareStatus = 1;
			startShareTask(shareCategory, shareChannel, shareStage, shareStatus);
			return false;
		}
		if (!isWeixinEntryAvailable(context))
			return false;
		
		return true;
	}
	
	public static boolean isWeixinInstalled(Context context) {
		// Checks for WeChat's entry activity class inside its package, not just for the package.
		boolean hasWeixinActivity = Ut.hasActivity(context, "com.tencent.mm", "com.tencent.mm.plugin.base.stub.WXEntryActivity");
		return hasWeixinActivity;
	}
	
	// Index 3 is the WeChat timeline button.
	private static boolean isTimelineChannel(int index) {
		// The index here is a button position, not a channel type, so 3 corresponds to channel
		// type 4.
		return index == 3;
	}
	
	private static boolean hasWeixinAppId(Context context) {
		// A null, empty or whitespace-only APP_KEY counts as unset.
		if (ShareWeixin.APP_KEY != null && ShareWeixin.APP_KEY.trim().length() != 0) {
			return true;
		}
		Log.i(TAG, "未设置微信APPID");
		return false;
	}
	
	private static boolean isWeixinEntryAvailable(Context context) {
		try {
			// The host app must declare an activity named after its own package plus
			// .wxapi.WXEntryActivity; without it, a long toast names the missing class.
			String wxEntryActivity = context.getPackageName() + ".wxapi.WXEntryActivity";
			boolean hasWxEntryActivity = Ut.hasActivity(context, context.getPackageName(), wxEntryActivity);
			if (!hasWxEntryActivity) {
				String entryMiss = LanguageUtils.translate("無法進行微信分享，您可嘗試在更多裏分享！") + "\n(" + LanguageUtils.translate("未定義") + wxEntryActivity + ")";
				String tip = entryMiss + "\n";
				Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
				Log.i(TAG, tip);
				return false;
			}
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Null data returns at once. Otherwise all three checks run even after one fails, so every
	 * missing field is logged. The link must pass WebCtrl.isValidUrl, and the title and
	 * description must contain non-whitespace text.
	 */
	private static boolean validateShareData(Context context, ShareData data) {
		boolean dataCorrect = true;
		if (data == null) {
			Log.i(TAG, "share DataGame = null");
			return false;
		}
		if (!WebCtrl.isValidUrl(data.link)) {
			Log.i(TAG, "分享链接未设置！");
			dataCorrect = false;
		}
		if (data.title ==  null || data.title.trim().length() == 0) {
			Log.i(TAG, "分享标题未设置！");
			dataCorrect = false;
		}
		if (data.description == null || data.description.trim().length() == 0) {
			Log.i(TAG, "分享描述未设置！");
			dataCorrect = false;
		}
		return dataCorrect;
	}
	
	private static boolean shareViaChooser(Context context, String title, String text, String imagePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (imagePath != null && imagePath.length() > 0) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
			intent.setType("image/*");
		}
		context.startActivity(Intent.createChooser(intent, LanguageUtils.translate("分享到")));
		Ut.logAssistantI(TAG, String.format("shareMore, %s, %s, %s", title, text, imagePath));
		return true;
	}
	
	/**
	 * Compresses the icon. While the bytes exceed 32768, it scales to squares of 114, 90 and 60
	 * pixels in turn and recompresses, stopping at the first result that fits. After the 60 px
	 * try, that result is returned whatever its size. iconBitmap is recycled, so callers must not
	 * use it afterwards.
	 */
	public static byte[] buildThumbData(Bitmap iconBitmap) {
		byte[] thumbData = BitmapLoader.compressBitmap(iconBitmap, false);
		
		Ut.logAssistantI(TAG, "shareWeb, thumbData, len = " + thumbData.length + ", w = " + iconBitmap.getWidth() + ", h = " + iconBitmap.getHeight());
		
		int[] sizes = {114, 90, 60};
		// The first size is capped at the icon's longer side; for example, a 100×80 icon tries
		// 100, 90 and then 60.
		int size = iconBitmap.getWidth() > iconBitmap.getHeight() ? iconBitmap.getWidth() : iconBitmap.getHeight();
		if (size < sizes[0]) {
			sizes[0] = size;
		}
		
		for (int i = 0; i < sizes.length; i++) {
			if (thumbData.length <= 32768) {
				break;
			}
			
			Bitmap scaledBitmap = BitmapLoader.scale(iconBitmap, sizes[i], sizes[i], true);
			thumbData = BitmapLoader.compressBitmap(scaledBitmap, true);
			scaledBitmap.recycle();
			Ut.logAssistantI(TAG, "shareWeb, thumbData, len = " + thumbData.length + ", w = " + scaledBitmap.getWidth() + ", h = " + scaledBitmap.getHeight());
		}
		iconBitmap.recycle();
		
		return thumbData;
	}
	
	/**
	 * Resets the shared state for this share: category 2, the channel type for the pressed index,
	 * and stage and status 0. Facebook (type 1) and Google+ with Play services available (type 2)
	 * hand off and return before data validation. WeChat (types 3 and 4) must first pass
	 * checkShareEnvironment. The chooser (type 5) goes straight to validation.
	 */
	private static void shareToChannel(Context context, int index, ShareData data) {
		shareCategory = 2;
		shareChannel = getChannelType(index);
		shareStatus = 0;
		shareStage = 0;
		
		if (shareChannel == 3 || shareChannel == 4) {
			boolean checkOK = checkShareEnvironment(context);
			if (!checkOK) {
				return;
			}
		}
		else if (shareChannel == 1){
			AssisFBShareDoc fbDoc = new AssisFBShareDoc();
			fbDoc.name = data.title;
			fbDoc.description = data.description;
			fbDoc.inviteCode = "";
			fbDoc.picture = data.thumbUrl;
			fbDoc.picture = "http://cdn.example/upload/png/2015/06/201506071619297113.png";
			fbDoc.link = data.link;
			Log.i("link.icon", data.thumbUrl);
			AssisFBShareInformation.getInstance().FBShareInit(((Activity)context), fbDoc);
			AssisFBShareInformation.getInstance().shareToFB();
			// Only the Facebook path sets this flag.
			ShareState.isSharing = true;
			return;
		}
		else if(shareChannel == 2){
			// A result of 0 is ConnectionResult.SUCCESS. Otherwise a toast is shown and execution
			// continues below, where type 2 matches no switch case, so the failure toast follows.
			int playResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
			if(playResult == 0){
				Intent shareIntent = new PlusShare.Builder(context)
			      .setType("text/plain")
			      .setText(data.description)
			      .setContentUrl(Uri.parse(data.link))
			      .getIntent();

				context.startActivity(shareIntent);
				return;
			}else {
				Toast.makeText(context, "Please install Google Service", Toast.LENGTH_SHORT).show();
			}
		}
		
		boolean dataCorrect = validateShareData(context, data);
		if (!dataCorrect) {
			ToastUtil.show(context, LanguageUtils.translate("暫無分享數據！"));
			return;
		}
		boolean shareSuccessful = false;
		
		
		String shareLink = data.link;
		if (data.needsToken) {
			// Session parameters are joined with & when the link already has a query and with ?
			// otherwise; for example, a link ending in ?a=1 gets &params appended.
			shareLink = shareLink + (data.link.indexOf("?") >= 0 ? "&" : "?" ) + AssistantManager.getInstance().getSessionParams();
		}
		String shareTitle = data.title;
		String shareDesc = data.description;
		
		String imagesDir = SdkServerConfig.getImagesDir() + "/";
		String basePrefix = BitmapLoader.generateFileName(context);
		String originImagePath = imagesDir + "/" + basePrefix + ".png";
		String thumbImagePath = imagesDir + "/" + basePrefix + "2.png";
		
		// The host app's icon is saved as the full image and then turned into thumbnail bytes.
		// buildThumbData recycles iconBitmap, so it must run after save.
		Bitmap iconBitmap = BitmapLoader.toBitmap(BitmapLoader.prepareIcon(context, BitmapLoader.loadAppIcon(context, context.getPackageName())));
		BitmapLoader.save(iconBitmap, originImagePath);
		
		byte[] thumbData = buildThumbData(iconBitmap);
		BitmapLoader.saveBytes(thumbData, thumbImagePath);
		
		// Only types 3, 4 and 5 share here. Types 1 and 2 reach this switch only when Play
		// services are unavailable, and they fall to default.
		switch (shareChannel) {
		case 3:
		case 4:
			if (hasWeixinAppId(context)) {
				ShareWeixin shareWeixin = new ShareWeixin(context);
				shareSuccessful = shareWeixin.shareWeb(isTimelineChannel(index), shareTitle, shareDesc, shareLink, thumbData);
				// The timeout is scheduled whatever shareWeb returned, keyed by the transaction
				// that ShareWeixin last recorded.
				scheduleTimeout(ShareWeixin.getLastTransaction());
			} else {
				ToastUtil.show(context, LanguageUtils.translate("暫無數據"));
				return;
			}
			break;
		case 5:
			shareSuccessful = shareViaChooser(context, shareTitle, LanguageUtils.translate("來自 ") + shareTitle + ": \n" + shareDesc + " " + shareLink, null);
			break;
		default:
			break;
		}
		
		String tip = shareSuccessful ? getDescription(index) : LanguageUtils.translate("分享失敗！");
		Logger.debug(TAG, "shareWeb, url = " + shareLink);
		ToastUtil.show(context, tip);
		
		// Status 3 is only stored in the shared state; this method does not send it to the server.
		if (!shareSuccessful)
			shareStatus = 3;
	}
	
	// ---------- dialog

	private static void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	/**
	 * Only one dialog is kept: the previous one is dismissed first, and the static field holds the
	 * dialog that dismissDialog later closes.
	 */
	private static Dialog createDialog(Context context) {
		dismissDialog();
		dialog = DialogFactory.create(context);
		
		return dialog;
	}

	/**
	 * Parameters are category, channel, stage and status as Integers, in that order. A
	 * NetException is logged and produces a null result.
	 */
	public static class ShareTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			return fetchShareUrl((Integer[])params);
		}
		
		protected String fetchShareUrl(Integer ... params) {
			try {
				int category = params[0];
				int channel = params[1];
				int stage = params[2];
				int status = params[3];
				
				String ret = SdkServerConfig.sendShareResult2(category, channel, stage, status);
				
				Ut.logAssistantI(TAG, String.format("result, %d, %d, %d, %d", category, channel, stage, status));
				return ret;
			} catch (NetException e) {
				e.printStackTrace();
				ErrorLog.logException(e);
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			onShareFinished((String) result);
		}
		
		protected void onShareFinished(String result) {
			// Clearing the static handle stops startShareTask from cancelling a task that has
			// already finished.
			shareTask = null;
		}
	
	}
	
	private static ShareTask shareTask = null;
	public static void startShareTask(int category, int channel, int stage, int status) {
		if (shareTask != null) {
			// cancel(true) interrupts a task that is still running. A cancelled AsyncTask skips
			// onPostExecute, so its onShareFinished does not run.
			shareTask.cancel(true);
			shareTask = null;
		}
		
		shareTask = new ShareTask();
		shareTask.execute(new Integer[] {category, channel, stage, status});
	}

	public static void showShareDialog(final Context context, final ShareData data) {
		Dialog dialog = createDialog(context);
		
		String title = LanguageUtils.translate("分享遊戲到");
		View view = createShareView(context, title, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag is the index set in createShareView. The dialog is dismissed after
				// shareToChannel even when that method returned early.
				int index = (Integer) v.getTag();
				shareToChannel(context, index, data);
				dismissDialog();
			}
		});
		
		dialog.setContentView(view);
		dialog.show();
	}
	
	static class ShareClickListener implements View.OnClickListener {
		Context context;
		ActionItem item;
		
		ShareClickListener(Context context, ActionItem item) {
			this.context = context;
			this.item = item;
		}
		
		@Override
		public void onClick(View v) {
			// The cast throws ClassCastException if item.data holds any type other than ShareData.
			ShareData shareData = (ShareData) item.data;
			
			showShareDialog(context, shareData);
		}
		
	}
	
	
}
