/*
 * Shows web pages for the assistant in two ways: it hands URLs to an external browser, or it loads
 * them inside a dialog with a toolbar (back, forward, refresh, close) above a web view, with a
 * separate notice popup alongside. All state is static and shared: the toolbar dialog, the main
 * web view sWebView, an optional popup web view that pages open as a new window, the toolbar
 * buttons and the dialog's context. newDialog calls release before building, so at most one
 * toolbar dialog is tracked at a time. NoticeClickListener and showByType decide between the
 * browser and the dialog; showNoticeFromData checks show rules persisted through SdkDisplayUtil
 * before popNotice loads and shows a notice. The web view clients keep the toolbar icons in step
 * with history after each page load and replace failed pages with an error page.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvelor.common.fromfn.web.FuncConfig;
import com.lanvelor.common.fromfn.web.base.ui.FNWebView;
import com.lanvelor.common.fromfn.web.base.web.AbsFNWebViewClient;
import com.lanvelor.common.fromfn.web.base.web.FNJSSetter;
import com.welvaren.plugin.assistant.AssistantManager;
import com.welvaren.plugin.assistant.LanguageManager;
import com.welvaren.plugin.assistant.LanguageUtils;
import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.sdk.assistant.SdkDisplayUtil;
import com.welvaren.plugin.assistant.sdk.assistant.SdkServerConfig;
import com.welvaren.plugin.assistant.sdk.assistant.ShareConstants;
import com.welvaren.plugin.assistant.sdk.assistant.model.ActionItem;
import com.welvaren.plugin.assistant.sdk.assistant.data.ErrorPageHtml;
import com.welvaren.plugin.assistant.sdk.assistant.bean.ForumData;
import com.welvaren.plugin.assistant.sdk.assistant.model.GuideInfo;
import com.welvaren.plugin.assistant.sdk.assistant.data.ItemActionHandler;
import com.welvaren.plugin.assistant.sdk.assistant.data.NoticeData;
import com.welvaren.plugin.assistant.sdk.assistant.data.WebPageData;
import com.welvaren.plugin.assistant.sdk.assistant.track.ClickTracker;
import com.welvaren.plugin.assistant.sdk.assistant.floating.AssistantSession;
import com.welvaren.plugin.assistant.sdk.assistant.ui.DialogFactory;
import com.welvaren.plugin.assistant.sdk.assistant.ui.DrawableLoader;
import com.welvaren.plugin.assistant.sdk.log.HttpHelper2;
import com.welvaren.plugin.assistant.sdk.log.Logger;
import com.welvaren.utils.common.toast.ToastUtil;
import com.welvaren.utils.Ut;

import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

public class WebCtrl {
	/**
	 * Set by showWeb2 to the toolbar it builds, which sits above the web container.
	 */
	public static View topBar;
	public static View hostView;
	/**
	 * Reassigned each time createToolbar runs, so the page-finished callbacks and closeListener
	 * always act on the most recently built toolbar.
	 */
	private static ImageView backButton,forwardButton,refreshButton,closeButton;
	/**
	 * Holds the URL that showWeb2 last loaded.
	 */
	private static String currentUrl;
	
	/**
	 * Chosen by showWeb2 (true only for window size 1) and read when the dialog container gains
	 * focus, to size the dialog window.
	 */
	private static boolean isFullScreen = false;
	
	private static final String TAG = WebCtrl.class.getSimpleName();

	public static boolean pendingClose = false;
	/**
	 * The main web view of the toolbar dialog, or the notice web view while no toolbar dialog
	 * exists; release sets it to null.
	 */
	public static FNWebView sWebView = null;
	/**
	 * The child window created by PopupWebChromeClient. While it is non-null, the back, forward
	 * and refresh buttons act on it instead of sWebView.
	 */
	private static FNWebView popupWebView = null;
	/**
	 * Frame that holds sWebView; popup windows are added to it later and so are drawn over
	 * sWebView.
	 */
	private static FrameLayout webContainer = null;

	/**
	 * Set by showByType for most types.
	 */
	private static String title = "";
	
	private static boolean isClosed = false;

	/**
	 * The toolbar dialog created by newDialog. popNotice checks it so that a notice is not shown
	 * while a toolbar dialog exists.
	 */
	private static Dialog dialog = null;
	/**
	 * Context of the current toolbar dialog, set by newDialog; used to create popup web views and
	 * to sync cookies. release clears it only when sWebView was non-null.
	 */
	public static Context context = null;

	/**
	 * Updated from the Activity configuration each time showWeb2 runs with an Activity context.
	 */
	private static int orientation = Configuration.ORIENTATION_PORTRAIT;
	
	/**
	 * Failing URL from the most recent AssistantWebViewClient.onReceivedError.
	 */
	private static String lastErrorUrl = "";
	
	
	/**
	 * A StateListDrawable uses the first state set that matches, so the pressed entry must come
	 * first. The normal image is the default entry for every other state.
	 */
	public static Drawable createStateDrawable(Drawable normal, Drawable pressed) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(
				new int[] { android.R.attr.state_pressed }, pressed);
		stateListDrawable.addState(new int[] {}, normal);
		
		return stateListDrawable;
    }
	

	  /**
	   * Loads both images by name through DrawableLoader and wraps them so the pressed image shows
	   * while touched.
	   */
	  public static Drawable createButtonDrawable(String normalImageName, String pressedImageName) {
		    return createStateDrawable(DrawableLoader.load(normalImageName), DrawableLoader.load(pressedImageName));
		  }
	
	/**
	 * Builds the notice frame. Callers add content to the inner frame with id 100001, which has a
	 * 10dp margin and padding on every side. The close button is added to the outer frame after
	 * the inner one, so it is drawn over the content at the right edge, centred vertically, and
	 * calls closeListener when tapped.
	 */
	public static View createCloseFrame(Context context,View.OnClickListener closeListener){
		ViewGroup outerFrame = new FrameLayout(context);
		
		FrameLayout frame = new FrameLayout(context);
		// popNotice looks up this id with findViewById to find where to put its web view.
		frame.setId(100001);
		outerFrame.addView(frame);
		
		int p = SdkDisplayUtil.dpToPx(10);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
			params.topMargin=SdkDisplayUtil.dpToPx(10);
			params.bottomMargin=SdkDisplayUtil.dpToPx(10);
			params.leftMargin=SdkDisplayUtil.dpToPx(10);
			params.rightMargin=SdkDisplayUtil.dpToPx(10);
		
		frame.setLayoutParams(params);
		frame.setPadding(p, p, p, p);
        // A nine-patch background, so it stretches to the frame's size.
        frame.setBackgroundDrawable(DrawableLoader.load("dlg_bg_web.9.png"));
		
		Button closeButton = new Button(context);
		closeButton.setId(100002);
		FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		{
			// ShareConstants gives the button size in dp; it is converted to pixels here.
			buttonParams.width=SdkDisplayUtil.dpToPx(ShareConstants.buttonWidth);
			buttonParams.height=SdkDisplayUtil.dpToPx(ShareConstants.buttonHeight); 
			buttonParams.gravity=Gravity.CENTER_VERTICAL|Gravity.RIGHT;
			buttonParams.setMargins(0, SdkDisplayUtil.dpToPx(10), SdkDisplayUtil.dpToPx(10), SdkDisplayUtil.dpToPx(10));
		}
		closeButton.setLayoutParams(buttonParams);
		int pc = SdkDisplayUtil.dpToPx(10);
		closeButton.setPadding(pc, pc, pc,pc);
	    closeButton.setBackgroundDrawable(createButtonDrawable("assi_usercenter_btn_close_black.png","assi_usercenter_btn_close_red.png"));
		
		outerFrame.addView(closeButton);
		closeButton.setOnClickListener(closeListener);
		
		
		return outerFrame;
	}
	
	/**
	 * Builds the web view for notice popups. JavaScript is on, scrollbars are hidden, password
	 * saving is off and scripts may open windows. Unlike createNoticeWebView, it does not turn on
	 * multiple-window support, DOM storage or file access. popNotice replaces the
	 * AssistantWebViewClient set here with its own UrlWebViewClient.
	 */
	public static FNWebView createWebView(Context context, FrameLayout.LayoutParams params) {
	    FNWebView webViewHost = new FNWebView(context);
	    webViewHost.setLayoutParams(params);
	    webViewHost.setVerticalScrollBarEnabled(false);
	    webViewHost.setHorizontalScrollBarEnabled(false);
	    webViewHost.getSettings().setJavaScriptEnabled(true);
	    webViewHost.getSettings().setNeedInitialFocus(false);
	    webViewHost.getSettings().setSavePassword(false);
		webViewHost.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	    webViewHost.setBackgroundColor(Color.WHITE);
	    webViewHost.setWebViewClient(new AssistantWebViewClient(webViewHost));
	    webViewHost.setWebChromeClient(new PopupWebChromeClient());
	    webViewHost.setDownloadListener(new DownloadIntentListener(context));
	    return webViewHost;
	  }
	
	/**
	 * Tears down in order: the popup view, then the main view, then the dialog. Clients are
	 * detached, so later callbacks from these views no longer reach WebCtrl's static fields. Each
	 * step checks for null, so repeated calls are harmless. Called from newDialog, the toolbar
	 * close button, the bind-result path and the close URL in UrlWebViewClient.
	 */
	public static void release() {
		if (popupWebView != null) {
			popupWebView.setWebChromeClient(null);
			popupWebView.setWebViewClient(null);
			popupWebView.stopLoading();
			popupWebView = null;
		}
		if (sWebView != null) {
			sWebView.setWebChromeClient(null);
			sWebView.setWebViewClient(null);
			sWebView.stopLoading();
			sWebView = null;

			// Cookies are cleared and the context dropped only in the branch where a main web view
			// existed.
			if(context!=null){
				clearCookies(context);
				context = null;
			}
		}
		
		// dismiss is called only when the dialog is showing; the reference is cleared either way.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}
	
	  /**
	   * CookieManager is app-wide, so this removes every WebView cookie in the app, not only those
	   * this class set.
	   */
	  public static void clearCookies(Context context) {
			// CookieSyncManager has to be created before CookieManager is used on older Android
			// releases.
			CookieSyncManager.createInstance(context);
		    CookieManager.getInstance().removeAllCookie();
	  }

	/**
	 * Dispatches on the item type. Types 3001, 3006, 3003, 3004 and 5001, and every type not
	 * listed, open the URL in an external browser. Type 2009 ignores the URL and notifies the
	 * plugin instead. Only type 3002 loads the URL in the in-app toolbar dialog, which is shown at
	 * once.
	 */
	public static void showByType(Context context, int type, String url, int windowSize, int windowWidth, int windowHeight){
			if(type==3001){
				title = LanguageUtils.translate("帳號中心");
		      	openInBrowser(context, url);
		    }else if(type==3006){
		    	title = LanguageUtils.translate("遊戲禮包");
		    	openInBrowser(context, url);
		    }else if(type == 2009){
		    	title = LanguageUtils.translate("線上客服");
		    	
				// Hides the assistant icon before notifying the plugin of the "aihelp" change.
				Plugin.getInstance().updateAssistantIcon(false);
				
		    	Plugin.getInstance().notifyChanged(
						"base", "aihelp", "");
		    }else if(type == 3003){
		    	title = LanguageUtils.translate("網頁儲值");
		    	openInBrowser(context, url);
		    }else if(type == 3004){
		    	title = LanguageUtils.translate("遊戲官網");
		    	openInBrowser(context, url);
		    }else if (type == 5001) {
		    	title = WebCtrl.getDomain(url);
               WebCtrl.openInBrowser(context, url);
            }else if (type == 3002) {
		    	// A windowSize of 1 makes the dialog full screen; any other value uses 75% of the
		    	// screen.
		    	showWeb2(context, url, windowSize, false, windowWidth, windowHeight);
		    }else{
		    	openInBrowser(context, url);
		    }
	}
	
	  /**
	   * Only the first action whose name matches SHOW_NOTICE (ignoring case) is used; later ones
	   * are ignored. Its data must be a NoticeData, or the cast below throws ClassCastException.
	   */
	  public static void showNoticeFromData(Context context, GuideInfo data) {
		    if ((data == null) || (data.actions == null)) {
		      Logger.debug(TAG, "show notice, null 1");
		      return;
		    }
		    ArrayList<ActionItem> actionItems = data.actions;
		    ActionItem item = null;
		    for (int i = 0; i < actionItems.size(); i++) {
		      ActionItem candidate = actionItems.get(i);
		      if (("SHOW_NOTICE".equalsIgnoreCase(candidate.action))) {
		        item = candidate;
		        break;
		      }
		    }
		    if (item == null) {
		      Logger.debug(TAG, "show notice, null 2");
		      return;
		    }

		    NoticeData noticeData = (NoticeData)item.data;
		    // isShowWhenOpen also updates the stored notice identity and count, so it has a side
		    // effect even when it returns false.
		    if (!isShowWhenOpen(context, noticeData)) {
		      Logger.debug(TAG, "show when open: false");
		      return;
		    }

		    popNotice(context, item);
		  }

	  
	    public static void showUserWeb(Context context, ActionItem actionData) {
	        WebPageData webPageData = (WebPageData) actionData.data;
	        String url =webPageData.url;
	        String separator = url.indexOf("?") >= 0 ? "&" : "?";
	        url += separator + AssistantManager.getInstance().getUserParams();

	        WebCtrl.showWeb2(context, url, webPageData.windowSize, true, webPageData.windowWidth, webPageData.windowHeight);
	    }	
	       
	 /**
	  * Builds and shows the toolbar dialog. newDialog first releases the previous dialog and
	  * stores the new dialog and context. The toolbar is then stacked above a weighted web
	  * container inside frame 100001, and a client is picked. Cookies are synced before loadUrl,
	  * so the first request carries them. Finally the content is set, and the dialog is shown at
	  * once unless showAfterLoad is set. The width and height arguments are passed in by callers.
	  */
	 private static void showWeb2(Context context, String url, int size, boolean showAfterLoad, int width, int height){
	    	Logger.debug(TAG, "showWeb(), url = " + url);
	    	
	    	// Size 1 selects full screen; the focus handler in createDialogContainer applies this
	    	// to the window.
	    	if(size==1)
	    		isFullScreen = true;
	    	else
	    		isFullScreen = false;
	    	
	    	// This local is the same object newDialog stores in WebCtrl.dialog, which the
	    	// page-finished callback below shows.
	    	Dialog dialog = WebCtrl.newDialog(context);
	    	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    	dialog.setCancelable(false);   //是否可以被按返回按钮，取消
		    dialog.setCanceledOnTouchOutside(false); 
	        View dlgContainer = WebCtrl.createDialogContainer(context);
	        DisplayMetrics outMetrics = new DisplayMetrics(); 

	        Configuration mConfiguration ;  
	        int ori;  
			// Orientation is only recorded when the context is an Activity; otherwise the previous
			// value remains.
			if(context instanceof Activity){
				Activity activity=(Activity) context;
		        outMetrics = new DisplayMetrics(); 
		        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
	        	mConfiguration =activity.getResources().getConfiguration(); //获取设置的配置信息  
	        	ori = mConfiguration.orientation; //获取屏幕方向  
	        	orientation=ori;
	        }
	        
	        // createToolbar reassigns the static buttons, so the client callbacks now update this
	        // toolbar's icons.
	        WebCtrl.topBar = WebCtrl.createToolbar(context, WebCtrl.closeListener);
	        
	        FrameLayout dialogContainer = (FrameLayout) dlgContainer.findViewById(100001);
	        // The web view from createNoticeWebView has multiple-window support on, so pages in
	        // this dialog can trigger PopupWebChromeClient.onCreateWindow.
	        sWebView = WebCtrl.createNoticeWebView(context);
	        
	        LinearLayout linearLayout = new LinearLayout(context);
	        linearLayout.setOrientation(LinearLayout.VERTICAL);
	        
	        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	        linearLayout.addView(topBar,linearParams);
	        
	        webContainer = new FrameLayout(context);
	        FrameLayout.LayoutParams layoutParams= new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	        // sWebView is the first child; popup views added later sit on top of it.
	        webContainer.addView(sWebView, layoutParams);
	        
	        linearParams= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	        // Weight 1 lets the web area take all the height the toolbar leaves.
	        linearParams.weight=1;
	        linearLayout.addView(webContainer,linearParams);
	        
	        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	        dialogContainer.addView(linearLayout,contentParams);
	        
	        if (showAfterLoad) {
	        	// the dialog is shown once the first page has loaded; a bind callback page closes it
	        	sWebView.setWebViewClient(new AssistantWebViewClient(sWebView) {
	        		@Override
	        		public void onPageFinished(WebView view, String url) {
	        			super.onPageFinished(view, url);
	        			Logger.debug(WebCtrl.TAG, "onPageFinished");
	        			try {
	        				// This runs after every finished page, not only the first; the try
	        				// block keeps a failing show from breaking the rest of the callback.
	        				if (WebCtrl.dialog != null) {
	        					WebCtrl.dialog.show();
	        				}
	        			} catch (Exception e) {
	        				e.printStackTrace();
	        			}
	        			// Reaching a URL under sessionMarkUrl ends the session. A bind callback is
	        			// handled first; then everything is released. On a successful bind,
	        			// handleBindResult has already called release, and the second call does
	        			// nothing because release checks each field for null.
	        			if (url.startsWith(SdkServerConfig.sessionMarkUrl) && !WebCtrl.isClosed) {
	        				if (url.contains("action=bindAccount")) {
	        					handleBindResult(view.getContext(), url);
	        				}
	        				WebCtrl.release();
	        			}
	        		}
	        	});
	        } else {
	        	sWebView.setWebViewClient(new AssistantWebViewClient(sWebView));
	        }

	        
	        FrameLayout.LayoutParams webViewParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	        webViewParam.gravity=Gravity.TOP;
	        
	        
	        sWebView.setVisibility(View.VISIBLE);
	        currentUrl = url;
	        // WebCtrl.context was just set to this same context by newDialog.
	        syncCookies(WebCtrl.context,url);

	        sWebView.loadUrl(url);
	        dialog.setContentView(dlgContainer);
	        // In the showAfterLoad case the dialog stays hidden until onPageFinished shows it.
	        if (!showAfterLoad) {
	        	dialog.show();
	        }
	    }
	 
	  /**
	   * Decides whether a notice may pop up. Null data means no. A showCount of -1 means always,
	   * skipping the time window and the count. A showCount of 0 means never. Otherwise the
	   * current time must be inside the notice window, and the count stored on the device must be
	   * below showCount. Any change of id, update time or URL resets the stored count to 0.
	   */
	  public static boolean isShowWhenOpen(Context context, NoticeData noticeData) {
		    if (noticeData == null) {
		      return false;
		    }

		    Logger.debug(TAG, "isShowWhenOpen, notice.showCount = " + noticeData.showCount);
		    
		    if(noticeData.showCount==-1){
		    	return true;
		    }
		    
		    if (noticeData.showCount == 0) {
		      return false;
		    }
		    
		    // Both bounds are inclusive and compared with the current time in milliseconds since
		    // the epoch.
		    if (!isInShowTime(noticeData)) {
		      Logger.debug(TAG, "cancel pop! is not in show time.");
		      return false;
		    }
		    
		    int lastId = SdkDisplayUtil.getInt(context, "key_notice_last_id", 0);
		    long lastUpdate = SdkDisplayUtil.getLong(context, "key_notice_update_time", 0L);
		    int showCount = SdkDisplayUtil.getInt(context, "key_notice_show_count", 0);
		    String lastUrl = SdkDisplayUtil.getString(context, "key_notice_url", "");

		    // URLs are compared ignoring case; any of the three differences counts as a new
		    // notice.
		    if ((lastId != noticeData.id) || (lastUpdate != noticeData.updateTime) || (!lastUrl.equalsIgnoreCase(noticeData.url))) {
		      lastId = noticeData.id;
		      lastUpdate = noticeData.updateTime;
		      lastUrl = noticeData.url;
		      SdkDisplayUtil.saveInt(context, "key_notice_last_id", lastId);
		      SdkDisplayUtil.saveLong(context, "key_notice_update_time", lastUpdate);
		      SdkDisplayUtil.saveInt(context, "key_notice_show_count", 0);
		      SdkDisplayUtil.saveString(context, "key_notice_url", lastUrl);
		      showCount = 0;
		      Logger.debug(TAG, "notice has change!");
		    }
		    
		    // Example with showCount 2: the stored count is 0, so the notice shows and popNotice
		    // raises it to 1; 1 shows again and becomes 2; at 2 it stops. Any negative showCount
		    // other than -1 always lands here and returns false.
		    if (showCount >= noticeData.showCount) {
		      return false;
		    }
		    return true;
		  }
	  
	
	/**
	 * Builds an explicit intent for the given component and reports whether the package manager
	 * can resolve it, that is, whether that activity is installed.
	 */
	private static boolean canResolveActivity(Context context ,String packageName, String className) {
	    Intent intent = new Intent();
	    intent.setClassName(packageName, className);
	    PackageManager packageManager = context.getPackageManager();
	    ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
	    if (resolveInfo != null) {
	      return true;
	    }
	    return false;
	  }



	/**
	 * Reads the wall clock on each call, so the result changes as time passes the window's edges.
	 */
	private static boolean isInShowTime(NoticeData noticeData) {
	    long time = new Date().getTime();
	    return (time >= noticeData.startTime) && (time <= noticeData.endTime);
	  }
	  
	  public static boolean isValidUrl(String url) {
	    if ((url == null) || (url.trim().length() == 0) || (url.trim().equalsIgnoreCase("http://")) || (url.trim().equalsIgnoreCase("https://"))) {
	      return false;
	    }
	    return true;
	  }
	
	
	/**
	 * One listener serves every toolbar button and dispatches on the view ids createToolbar
	 * assigns (1, 2, 3 and 5). Every click is tracked before it is handled.
	 */
	private static View.OnClickListener closeListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ClickTracker.track();
			switch (v.getId()) {
			case 1: {//后退
				if (sWebView == null) {
					return;
				}
				// With a popup open, back first walks the popup's history. When that history is
				// exhausted, the popup is removed to reveal sWebView. The icons are then
				// recomputed from sWebView, since no page-finished event fires for the view now
				// showing.
				if (popupWebView != null) {
					if (popupWebView.canGoBack()) {
						popupWebView.goBack();
					}else {
						webContainer.removeView(popupWebView);
						
						if(sWebView.canGoBack()){
							backButton.setImageDrawable(createButtonDrawable("assi_usercenter_btn_back.png","assi_usercenter_btn_back_pressed.png"));
						}else{
							backButton.setImageDrawable(SdkDisplayUtil.getDrawableWithAlpha("assi_usercenter_btn_back_disabled.png"));
						}
						
						if(sWebView.canGoForward()){
							forwardButton.setImageDrawable(createButtonDrawable("assi_usercenter_btn_forward.png","assi_usercenter_btn_forward_pressed.png"));
						}else{
							forwardButton.setImageDrawable(SdkDisplayUtil.getDrawableWithAlpha("assi_usercenter_btn_forward_disabled.png"));
						}
						
						
						// Clearing the reference sends later toolbar actions back to sWebView.
						popupWebView = null;
					}
				}else {
					if (sWebView.canGoBack()) {
						sWebView.goBack();
					}
				}
			}
				break;
			case 2:{//前进
				// Forward acts on the popup when one exists; otherwise it acts on sWebView.
				if (popupWebView != null) {
					if (popupWebView.canGoForward()) {
						popupWebView.goForward();
					}
				} else {
					if (sWebView.canGoForward()) {
						sWebView.goForward();
					}
				}
			}
				break;
			case 3:{//刷新
				// A running animation on the refresh button serves as the loading flag. With no
				// animation, the button starts spinning and the visible view reloads; with one
				// running, the visible view stops loading. The page-finished callbacks clear the
				// animation.
				if(WebCtrl.refreshButton.getAnimation()==null){
					//启动刷新动画
					if(popupWebView!=null){
						// Rotates 0 to 359 degrees about the icon's centre, 500 ms per turn, with
						// a linear interpolator so the speed stays constant, repeating until
						// cleared.
						Animation rotateAnimation = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
						rotateAnimation.setDuration(500);
						rotateAnimation.setRepeatCount(Animation.INFINITE);
						rotateAnimation.setRepeatMode(Animation.RESTART);
						rotateAnimation.setInterpolator(new LinearInterpolator());
						WebCtrl.refreshButton.startAnimation(rotateAnimation);
						popupWebView.reload();
					}else {
						if (sWebView != null) {
							Animation rotateAnimation = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
							rotateAnimation.setDuration(500);
							rotateAnimation.setRepeatCount(Animation.INFINITE);
							rotateAnimation.setRepeatMode(Animation.RESTART);
							rotateAnimation.setInterpolator(new LinearInterpolator());
							WebCtrl.refreshButton.startAnimation(rotateAnimation);
							
							sWebView.reload();
						}
					}
				}else{
					//停止刷新动画
					if (popupWebView != null) {
						// The popup takes priority, matching the view the user currently sees.
						popupWebView.stopLoading();
					}else
						if (sWebView != null) {
							sWebView.stopLoading();
						}

				}
				
				
			}
				break;
			case 5:{//关闭
				// Close releases the web views, clears cookies and dismisses the dialog.
				release();
				break;
			}

			default:
				break;
			}

		}
	};
	
	/**
	 * Builds a vertical bar: a 1dp separator line, then a 45dp row of four equally wide buttons.
	 * Their ids 1, 2, 3 and 5 are the cases closeListener handles. Back and forward start with
	 * disabled icons until a page finishes.
	 */
	private static View createToolbar(Context context,View.OnClickListener closeListener){
		LinearLayout toolbar = new LinearLayout(context);
		toolbar.setBackgroundColor(Color.WHITE);
		
		toolbar.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout container = new LinearLayout(context);
		container.setBackgroundColor(Color.WHITE);
		container.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// One params object with weight 1 and MATCH_PARENT is shared by all four buttons, so they
		// split the row's width equally.
		layoutParams.weight=1;
		layoutParams.height = SdkDisplayUtil.dpToPx(45);
		new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).height = SdkDisplayUtil.dpToPx(45);
		
		
		backButton = new ImageView(context);
		backButton.setId(1);
		backButton.setImageDrawable(SdkDisplayUtil.getDrawableWithAlpha("assi_usercenter_btn_back_disabled.png"));
		backButton.setPadding(0, SdkDisplayUtil.dpToPx(10), 0, SdkDisplayUtil.dpToPx(10));
		backButton.setOnClickListener(closeListener);
		
		container.addView(backButton, layoutParams);
		
		forwardButton = new ImageView(context);
		forwardButton.setId(2);
		forwardButton.setImageDrawable(SdkDisplayUtil.getDrawableWithAlpha("assi_usercenter_btn_forward_disabled.png"));
		forwardButton.setPadding(0, SdkDisplayUtil.dpToPx(10), 0, SdkDisplayUtil.dpToPx(10));
		forwardButton.setOnClickListener(closeListener);

		container.addView(forwardButton, layoutParams);
		
		refreshButton = new ImageView(context);
		refreshButton.setId(3);
		refreshButton.setImageDrawable(createButtonDrawable("assi_usercenter_btn_refresh.png","assi_usercenter_btn_refresh_pressed.png"));
		refreshButton.setPadding(0, SdkDisplayUtil.dpToPx(10), 0, SdkDisplayUtil.dpToPx(10));
		refreshButton.setOnClickListener(closeListener);
		
		container.addView(refreshButton, layoutParams);
		
		closeButton = new ImageView(context);
		closeButton.setId(5);
		closeButton.setImageDrawable(createButtonDrawable("assi_usercenter_btn_close.png","assi_usercenter_btn_close_pressed.png"));
		closeButton.setPadding(0, SdkDisplayUtil.dpToPx(10), 0, SdkDisplayUtil.dpToPx(10));
		closeButton.setOnClickListener(closeListener);
		
		container.addView(closeButton, layoutParams);
		
		
		layoutParams= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		// A 1dp-high light grey view acts as a divider above the button row.
		TextView spView = new TextView(context);
		spView.setHeight(SdkDisplayUtil.dpToPx(1));
		spView.setBackgroundColor(0xffEFEFEF);
		
		toolbar.addView(spView,layoutParams);
		
		
		LinearLayout.LayoutParams rowParams= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    toolbar.addView(container,rowParams);
		return toolbar;
	}

	  /**
	   * Sizes the notice frame from the screen size cached in SdkDisplayUtil. In landscape it uses
	   * 80% of width and height, for example 1920x1080 gives 1536x864. Otherwise it uses 90% of
	   * width and 80% of height, for example 1080x1920 gives 972x1536; a square screen falls into
	   * this branch. The frame is centred with 10dp margins.
	   */
	  public static FrameLayout.LayoutParams createDialogLayoutParams() {
		    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
		      FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

		    if(SdkDisplayUtil.screenWidth > SdkDisplayUtil.screenHeight){
		    	params.width = (int)(0.8D * SdkDisplayUtil.screenWidth);
		    	params.height = (int)(0.8D * SdkDisplayUtil.screenHeight);
		    }else{
		    	params.width = (int)(0.9D * SdkDisplayUtil.screenWidth);
		    	params.height = (int)(0.8D * SdkDisplayUtil.screenHeight);
		    }
		    params.gravity = Gravity.CENTER;
		    
		    params.topMargin = SdkDisplayUtil.dpToPx(10);
		    params.bottomMargin = SdkDisplayUtil.dpToPx(10);
		    params.leftMargin = SdkDisplayUtil.dpToPx(10);
		    params.rightMargin = SdkDisplayUtil.dpToPx(10);
		    
		    return params;
		  }

	  /**
	   * Base client for the toolbar and notice web views. It registers the JavaScript function
	   * wrappers, updates the toolbar icons and stops the refresh spin after each page, replaces
	   * failed pages with ErrorPageHtml, and cancels on any SSL error.
	   */
	  public static class AssistantWebViewClient extends AbsFNWebViewClient{

		    public AssistantWebViewClient(WebView webView) {
		      super(webView);
		    }

		    int errorState = 0;
		    /**
		     * Counts onPageStarted calls for this client instance only.
		     */
		    int pageLoadCount = 0;
		    String baseUrl = "";

			/**
			 * Reloads the shared sWebView, which is not necessarily the view this client is
			 * attached to.
			 */
			View.OnClickListener reloadClickListener = new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		          Ut.logAssistantI(WebCtrl.TAG, "click");
		          if (WebCtrl.sWebView != null)
		            WebCtrl.sWebView.reload();
		        }
		    };
		    
		    /**
		     * Parses the callback URL's parameters into a Bundle. If error_code is present, it
		     * only shows the failure toast and leaves the dialog open. Otherwise it exposes
		     * bind_account as username, stores the token, releases the dialog and tells the
		     * session. The toast uses the context passed in, so it still works after release has
		     * cleared WebCtrl.context.
		     */
		    protected void handleBindResult(Context context, String url) {
		      Bundle params = HttpHelper2.parseUrl(url);
		      String msg = LanguageUtils.translate("綁定成功");

		      if (params.containsKey("error_code")) {
		        msg = LanguageUtils.translate("綁定失敗！此用戶已經被綁定過。");
		      } else {	  
		    	  params.putString("username", params.getString("bind_account"));
		        saveBindResult(context, params);
		        WebCtrl.release();
		        AssistantSession.getInstance().onBindSuccess();
		      }

		      Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		    }
		    
			/**
			 * Global wrappers are added first, then FuncAssiWeb, which adds its functions for this
			 * assistant's pages.
			 */
			@Override
			public void onAddFuncWrapper(FNJSSetter funcSetter) {
				funcSetter.addFuncWrappers(FuncConfig.getGlobalWrapper());
				funcSetter.addFuncWrapper(new FuncAssiWeb());
			}
		    @Override
			public void onPageFinished(WebView view, String url) {
				 Logger.debug(TAG, "onPageFinished()");
				System.out.println("加载完成");

		    	// The icons follow the history of the view that just finished, drawn on the most
		    	// recently built toolbar.
		    	if(view.canGoBack()){
					backButton.setImageDrawable(createButtonDrawable("assi_usercenter_btn_back.png","assi_usercenter_btn_back_pressed.png"));
				}else{
					backButton.setImageDrawable(SdkDisplayUtil.getDrawableWithAlpha("assi_usercenter_btn_back_disabled.png"));
				}
				
				if(view.canGoForward()){
					forwardButton.setImageDrawable(createButtonDrawable("assi_usercenter_btn_forward.png","assi_usercenter_btn_forward_pressed.png"));
				}else{
					forwardButton.setImageDrawable(SdkDisplayUtil.getDrawableWithAlpha("assi_usercenter_btn_forward_disabled.png"));
				}

				// Stops the refresh spin that closeListener started.
				if(refreshButton!=null && refreshButton.getAnimation()!=null){
					refreshButton.clearAnimation();
				}
			}

	      @Override
	      public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        Logger.debug(WebCtrl.TAG, "onPageStarted(), url = " + url);
	        pageLoadCount += 1;
	      }

	      @Override
	      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	        // Passing failingUrl as both base URL and history URL makes the error page take the
	        // failed address's place in the view's history.
	        super.onReceivedError(view, errorCode, description, failingUrl);
	        WebCtrl.lastErrorUrl = failingUrl;
	        Context context = view.getContext();
	        Logger.debug(WebCtrl.TAG, "onReceivedError, errorCode = " + errorCode + ", url = " + failingUrl + ", description = " + description);
	        WebView webView = view;
	        String html = ErrorPageHtml.html;
	        webView.loadDataWithBaseURL(failingUrl, html, "text/html", "utf-8", failingUrl);
	        
	        String currentUrl = webView.getUrl();
	        System.out.println("error url: " + currentUrl);
	      }

	      @Override
	      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
	        // Any certificate error aborts the load without asking the user.
	        handler.cancel();
	        Logger.debug(WebCtrl.TAG, "onReceivedSslError, onReceivedSslError = " + error);
	      }

	    }
	  
	    /**
	     * Returns the last two host labels, or an empty string when the host has fewer than two
	     * labels or the URL cannot be parsed (the exception is swallowed). For example "localhost"
	     * gives "".
	     */
	    private static String getDomain(String url) {
        String domain = "";

        try {
            URL newUrl = new URL(url);
            String host = newUrl.getHost();
            String[] parts = host.split("\\.");
            if (parts == null || parts.length < 2) {
                return domain;
            }

            domain = parts[parts.length - 2] + "." + parts[parts.length - 1];
        } catch (Exception e) {
            
        }

        return domain;
    }
	    
	   /**
	    * Opens the URL with ACTION_VIEW, pinned to the stock browser activity when that activity
	    * resolves. If anything throws, it retries once with a plain intent so the system picks the
	    * handler, and logs a second failure.
	    */
	   private static void openInBrowser(Context context, String url){
		   Ut.logAssistantI(TAG, "showWeb, " + url);

			   Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		 
		        try {
		          if(canResolveActivity(context, "com.android.browser", "com.android.browser.BrowserActivity"))
		            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
		          
	        	  context.startActivity(intent);
		        } catch (Exception e) {
		          try {
		            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		          } catch (Exception e2) {
		            Ut.logCommonException(e2);
		          }
		        }
	   }
	   
	   /**
	    * Reads, increments and saves the stored show counter, then returns the new value;
	    * popNotice calls it only when a notice is actually shown.
	    */
	   private static int incrementShowCount(Context context) {
		    int count = SdkDisplayUtil.getInt(context, "key_notice_show_count", 0);
		    count++;

		    SdkDisplayUtil.saveInt(context, "key_notice_show_count", count);
		    return count;
		  }
	   
	   /**
	    * Sets two cookies for the URL's domain: the client name and the current language code from
	    * LanguageManager, so pages see them on their requests.
	    */
	   private static void syncCookies(Context context, String url){
		   Log.i("TEST", "add cookie: " + url);
		   
		   CookieSyncManager.createInstance(context);
		    CookieManager cookieManager = CookieManager.getInstance(); 
		   cookieManager.setAcceptCookie(true);   
			cookieManager.setCookie(url,  "client_name=android_sdk" );    
		   cookieManager.setCookie(url,  "spec_lang=" + LanguageManager.getLanguageCode());

	}
	   

		/**
		 * release runs first because it clears WebCtrl.context. Setting the context and dialog
		 * after it keeps them from being cleared straight away.
		 */
		private static Dialog newDialog(Context context) {
			release();
			WebCtrl.context = context;
			dialog = DialogFactory.create(context);
			return dialog;
		}
		  
		  /**
		   * Returns a FrameLayout that resizes the dialog window whenever it gains focus, which
		   * happens after the dialog is shown. Full screen uses MATCH_PARENT; otherwise the window
		   * gets 75% of the cached screen size, for example 1920x1080 gives 1440x810. The inner
		   * grey frame with id 100001 fills it and receives the toolbar and web area from
		   * showWeb2.
		   */
		  private static View createDialogContainer(Context context)
		  {
		    FrameLayout container = new FrameLayout(context)
		    {
		      @Override
		      public void onWindowFocusChanged(boolean hasFocus)
		      {
		        super.onWindowFocusChanged(hasFocus);
				if(!hasFocus){
					return;
				}
					
					// 计算对话框大小位置
					if(WebCtrl.dialog != null){
						WindowManager.LayoutParams attr=WebCtrl.dialog.getWindow().getAttributes();
						
						if(WebCtrl.isFullScreen){
							attr.width = FrameLayout.LayoutParams.MATCH_PARENT;
							attr.height = FrameLayout.LayoutParams.MATCH_PARENT;
						}else{
							attr.width = (int)(SdkDisplayUtil.screenWidth * 0.75);
							attr.height = (int)(SdkDisplayUtil.screenHeight * 0.75);
						}
						

						WebCtrl.dialog.getWindow().setAttributes(attr);
					}

		      }
		    };
		    FrameLayout frame = new FrameLayout(context);
		    frame.setId(100001);
		    
		    container.addView(frame);
		    frame.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		    frame.setBackgroundColor(0xffeeeeee);
		    
		    FrameLayout.LayoutParams contentParams  = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		    contentParams.gravity=Gravity.CENTER;
		    
		    // This second setLayoutParams replaces the WRAP_CONTENT params set above, so the inner
		    // frame fills the container and is centred.
		    frame.setLayoutParams(contentParams);
		    
		    return container;
		  }
	  public static class UrlWebViewClient extends WebViewClient {

	      @Override
	      public void onPageFinished(WebView view, String url) {
	        
	      }

	      @Override
	      public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        Logger.debug(WebCtrl.TAG, "shouldOverrideUrlLoading, url = " + url);
	        if (url == null) {
	          return true;
	        }
	        
	        if(url.startsWith("mqqwpa://")){
	        	  try {
	        		  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        		  view.getContext().startActivity(intent);
	        	  }catch (Exception e) {
	        		  if (e instanceof ActivityNotFoundException) {
	                        if (url.startsWith("mqqwpa://")) {
	                        	Toast.makeText(view.getContext(), "请先安装手机QQ客户端", Toast.LENGTH_SHORT).show();
	                        }
	                    }
	        		e.printStackTrace();
				}
	    		  
	    		 return true;
	    	  }
	        
	        if (url.endsWith("welvaren://close")) {
	          WebCtrl.release();
	        }
	        
	        // Cookies are re-applied for every in-view navigation, so each new domain gets them
	        // too.
	        syncCookies(view.getContext(), url);
	        
	        view.loadUrl(url);
	        return true;
	      }
	    }
	  
	   /**
	    * Stores the access token and expiry on the current user, then broadcasts "bindUserSuccess"
	    * with the full parameter bundle to every listener.
	    */
	   private static void saveBindResult(Context context, Bundle params)  {
		    AssistantManager.getInstance().getUser().accessToken = params.getString("access_token");
		    AssistantManager.getInstance().getUser().expiresIn = params.getString("expires_in");
		    Plugin.getInstance().notifyChanged("all", "bindUserSuccess", params);
		  }
	   
	   /**
	    * The notice uses its own local dialog rather than WebCtrl.dialog. Its web view becomes the
	    * shared sWebView only while no toolbar web dialog is open. Nothing is shown for a null or
	    * empty URL.
	    */
	   private static void popNotice(final Context context, final ActionItem actionData)
	   {
	     NoticeData noticeData = (NoticeData)actionData.data;
	     if ((noticeData != null) && (noticeData.url != null) && (noticeData.url.length() != 0))
	     {
	       // This dialog is local, so release does not dismiss it; only its own close button does.
	       final Dialog dialog = DialogFactory.create(context);
	       FrameLayout.LayoutParams webViewLayoutParams = createDialogLayoutParams();
	       final FNWebView noticeWebView = createWebView(context, webViewLayoutParams);
	       // The notice view becomes sWebView only while no toolbar dialog exists, so code that
	       // targets sWebView, such as reloadClickListener, acts on it.
	       if (WebCtrl.dialog == null) {
	         sWebView = noticeWebView;
	       }
	       final View dialogContent = createCloseFrame(context, new View.OnClickListener()
	       {
	         public void onClick(View v) {
	           dialog.dismiss();
	           noticeWebView.stopLoading();
	           noticeWebView.destroy();
	           // sWebView is cleared only if it still points at this notice, so a toolbar view
	           // assigned in the meantime stays in place.
	           if (sWebView == noticeWebView) {
	             sWebView = null;
	           }
	         }
	       });
	       // Replaces the AssistantWebViewClient that createWebView installed.
	       noticeWebView.setWebViewClient(new WebCtrl.UrlWebViewClient()
	       {
	         @Override
	         public void onPageFinished(WebView view, String url) {
	           // The client is removed on the first finished page, so later loads do not show the
	           // dialog again or add to the count.
	           view.setWebViewClient(null);

	           // If a toolbar dialog opened while the notice was loading, the notice is dropped
	           // without being shown or counted.
	           if (WebCtrl.dialog != null) {
	             return;
	           }

	           dialog.setContentView(dialogContent);
	           dialog.show();

	           // The count rises only when the notice is really displayed; isShowWhenOpen compares
	           // this stored count with showCount.
	           WebCtrl.incrementShowCount(context);

	           Logger.debug(WebCtrl.TAG, "pop notice, count = " + SdkDisplayUtil.getInt(context, "key_notice_show_count", 0));

	           Logger.debug(WebCtrl.TAG, "pop notice, url = " + SdkDisplayUtil.getString(context, "key_notice_url", ""));
	         }
	       });
	       // The view with id 100001 is the inner frame of createCloseFrame; the dialog's content
	       // is set only once the page has finished.
	       FrameLayout dialogContainer = (FrameLayout)dialogContent.findViewById(100001);
	       dialogContainer.addView(noticeWebView);

	       noticeWebView.loadUrl(noticeData.url);
	     }
	   }

	   /**
	    * Per-item click handler that reads the URL, window settings and token flag from the item's
	    * data type. On click it tracks and records the item, then either shows the empty text or
	    * dispatches through showByType. For data of any other type the URL stays null, so a click
	    * only shows the default empty text.
	    */
	   static class NoticeClickListener implements View.OnClickListener{

			ActionItem item;
			Context context;
			String url;
			String emptyText = "暂无数据！";
			String noticeType = "";
			int width = 0;
			int height = 1;
			int gravity = 1;
			/**
			 * Defaults to 1, so NoticeData and ForumData URLs always get user parameters appended.
			 */
			int needsToken = 1;
			
			NoticeClickListener(Context context ,ActionItem item){
				this.item = item;
				this.context = context ;
				url = null;
				
				if (item.data instanceof WebPageData) {
					WebPageData webData = (WebPageData) item.data;
					url = webData.url;
					// The fields are filled by position, not by name: width takes windowSize,
					// height takes windowWidth and gravity takes windowHeight, which is the
					// argument order showByType expects.
					width = webData.windowSize;
					height = webData.windowWidth;
					gravity = webData.windowHeight;
					needsToken = webData.needToken;
				}else if(item.data instanceof NoticeData){
					url = ((NoticeData) item.data).url;
					if(!WebCtrl.isValidUrl(url)){
						emptyText = "暂无通知！";
					}
					noticeType = "SHOW_NOTICE";
				}else if(item.data instanceof ForumData){
					url = ((ForumData) item.data).url;
					if(!WebCtrl.isValidUrl(url)){
						emptyText = "暂无通知！";
					}
					noticeType = "SHOW_SOCIETY";
				}
			}
			@Override
			public void onClick(View v) {
				ClickTracker.track();
				
				// Recording happens before the URL check, so clicks on items without a usable URL
				// are still recorded.
				if(item!=null){
					ItemActionHandler.record(item);
				}
				
				if(!WebCtrl.isValidUrl(url)){
					ToastUtil.show(context, emptyText);
				}else{
					// The trimmed URL is stored back in the field, so later clicks use it.
					url=url.trim();
					String targetUrl = url;
					if(needsToken!=0){
						String separator = url.indexOf("?") >= 0 ? "&" : "?";
						targetUrl+=separator+AssistantManager.getInstance().getUserParams(); 
					}

					showByType(context, item.type, targetUrl, width, height, gravity);
				}
			}
			
		}
	   
	   /**
	    * Opens pages' new-window requests as popup web views stacked in webContainer over
	    * sWebView. It relies on showWeb2 having set webContainer and WebCtrl.context. The popup's
	    * client stops the refresh spin, keeps the back icon enabled and opens non-http links
	    * through intents.
	    */
	   private static class PopupWebChromeClient extends WebChromeClient
	   {
	     @Override
	     public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
	     {
	       Ut.logAssistantI(WebCtrl.TAG, "创建新窗口...");
	       // Assigning the static field makes the toolbar buttons act on this popup until back
	       // removes it.
	       popupWebView = new FNWebView(WebCtrl.context);
		    CookieManager cookieManager = CookieManager.getInstance(); 
		   cookieManager.setAcceptCookie(true);   
		   
		   
	       popupWebView.getSettings().setJavaScriptEnabled(true);
	       popupWebView.getSettings().setLoadWithOverviewMode(true);
	       popupWebView.getSettings().setLoadsImagesAutomatically(true);
	       popupWebView.getSettings().setDomStorageEnabled(true);
	       popupWebView.getSettings().setBuiltInZoomControls(true);
	       popupWebView.getSettings().setUseWideViewPort(true);
	       
	       FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	       
	       webContainer.addView(popupWebView, params);
	       // The new view has to be handed back through the WebViewTransport carried by resultMsg,
	       // and the message sent, for WebView to load the requested window into it.
	       WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
	       transport.setWebView(popupWebView);
	       resultMsg.sendToTarget();

	       popupWebView.setWebViewClient(new WebViewClient(){
	    	   
	    	   @Override
	    	public void onPageFinished(WebView view, String url) {
	    		if(refreshButton!=null && refreshButton.getAnimation()!=null){
	    			refreshButton.clearAnimation();
	    		}
	    		
	    		// Back is always enabled because closeListener's back case closes the popup when
	    		// its history is empty.
	    		backButton.setImageDrawable(createButtonDrawable("assi_usercenter_btn_back.png","assi_usercenter_btn_back_pressed.png"));
	    		
	    		if(view.canGoForward()){
					forwardButton.setImageDrawable(createButtonDrawable("assi_usercenter_btn_forward.png","assi_usercenter_btn_forward_pressed.png"));
				}else{
					forwardButton.setImageDrawable(SdkDisplayUtil.getDrawableWithAlpha("assi_usercenter_btn_forward_disabled.png"));
				}
	    	}
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	          // Only non-http(s) URLs go through intent parsing; http(s) URLs, and URLs whose
	          // parsing fails, fall through to loading inside the popup.
	          if (!url.startsWith("http://"))
	            if (!url.startsWith("https://"))
	              try {
	                Context context = view.getContext();
	                // URI_INTENT_SCHEME parses intent: URIs, including their extras such as
	                // browser_fallback_url.
	                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
	                if (intent != null) {
	                  intent.addCategory(Intent.CATEGORY_BROWSABLE);
	                  // With the component and selector cleared and the browsable category added,
	                  // the intent can only reach activities matched by its action, data and
	                  // category.
	                  intent.setComponent(null);
	                  intent.setSelector(null);
	                  view.stopLoading();

	                  PackageManager packageManager = context.getPackageManager();
	                  // MATCH_DEFAULT_ONLY limits the lookup to activities that accept implicit
	                  // intents with the default category.
	                  ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
	                  if (info != null)
	                    context.startActivity(intent);
	                  else {
	                    // When no app handles the intent, the page's fallback URL is loaded in the
	                    // popup instead.
	                    view.loadUrl(intent.getStringExtra("browser_fallback_url"));
	                  }
	                  return true;
	                }
	              } catch (URISyntaxException e) {
	            	Ut.logAssistantE(WebCtrl.TAG, "Can't resolve intent://");
	            	Ut.logAssistantException(WebCtrl.TAG, e);
	              }
	          
	          view.loadUrl(url);
	          return true;
	        }
	      });

	       // Returning true tells WebView the new window was created.
	       return true;
	     }
	   }

	   /**
	    * Hands every download to an external app as an ACTION_VIEW intent for the download URL;
	    * the other callback arguments are ignored, and failures are only printed.
	    */
	   private static class DownloadIntentListener
	   implements DownloadListener
	   {
	     Context context;
	  
	     DownloadIntentListener(Context context)
	     {
	       this.context = context;
	     }
	  
	     public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
	     {
	       try
	       {
	         Uri uri = Uri.parse(url);
	         Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	         this.context.startActivity(intent);
	       }
	       catch (Exception e)
	       {
	         e.printStackTrace();
	       }
	     }
	   }
	   
		/**
		 * Builds the web view for the toolbar dialog in showWeb2. It has the same base settings as
		 * createWebView, plus DOM storage and file access, and showWeb2 replaces the client set
		 * here.
		 */
		private static FNWebView createNoticeWebView(Context context) {
			FNWebView webView = new FNWebView(context);
			webView.setVerticalScrollBarEnabled(false);
			webView.setHorizontalScrollBarEnabled(false);
			// Multiple-window support is what makes WebView call
			// PopupWebChromeClient.onCreateWindow for this view.
			webView.getSettings().setSupportMultipleWindows(true);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setNeedInitialFocus(false);
			webView.getSettings().setSavePassword(false);
			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setAllowFileAccess(true);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webView.setBackgroundColor(Color.WHITE);
			webView.setWebViewClient(new AssistantWebViewClient(webView));
			webView.setWebChromeClient(new PopupWebChromeClient());
			webView.setDownloadListener(new DownloadIntentListener(context));
			return webView;
		}
}
