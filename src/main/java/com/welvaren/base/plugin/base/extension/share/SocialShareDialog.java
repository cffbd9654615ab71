/*
 * Builds a titleless, fixed-size dialog with two tabs, Like and Share, each holding a Facebook
 * button and, when the VK login button is enabled in ThirdUIController, a VK button beside it. The
 * constructor stores the activity, share config and starting tab, and reads the VK flag once. The
 * setters store listeners and result callbacks. onCreate, which runs on the first show(), calls
 * buildLayout to assemble the whole view tree in code. The Like tab's click listener is read while
 * the tab content is built, so every setter should be called before show(). The share buttons
 * start the Facebook or VK share through ShareAndLikeManager and then close the dialog.
 */
package com.welvaren.base.plugin.base.extension.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;

import com.welvaren.base.plugin.base.extension.share2.ShareConfig;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.third.ThirdUIController;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.utils.Ut;

public class SocialShareDialog  extends Dialog{
	
	/**
	 * Context for every view and the source of display metrics for all dp conversions; buildLayout
	 * uses its own parameter only for the orientation check.
	 */
	private Activity activity;
	/**
	 * Passed to setCurrentTab: 0 is the Like tab and 1 the Share tab, matching the order the tabs
	 * are added.
	 */
	private int tabIndex = 0;
	/**
	 * Passed to both share calls; the VK share is skipped when this is null, but the Facebook
	 * share receives it unchecked.
	 */
	private ShareConfig shareParams;
	/**
	 * Attached to the Like button when that tab's content is created; a listener set after that
	 * never reaches the button.
	 */
	private View.OnClickListener likeClickListener;
	/**
	 * Result callback for the Facebook share; it is read at click time, not at build time.
	 */
	private ResultCallback fbShareInfo;
    private View.OnClickListener vkJoinClickListener;
    private ResultCallback vkShareInfo;
    /**
     * Captured once in the constructor; when false, both VK buttons are hidden and the Facebook
     * button shrinks to a fixed, centred size.
     */
    private boolean vkLoginShown;
	
	/**
	 * Package-private, and the VK flag is read here, so later changes to ThirdUIController do not
	 * affect an instance already built.
	 */
	SocialShareDialog(Activity activity,ShareConfig shareParams,int tabIndex) {
		super(activity);
		this.activity = activity;
		this.shareParams= shareParams;
		this.tabIndex = tabIndex;
		this.vkLoginShown = isVkLoginBtnShown();
	}
	
	/**
	 * Text size uses Button.setTextSize(float), which is in sp; every caller passes 14 with the
	 * near-white #fffffe.
	 */
	private Button createButton(String title,float fontSize,int colorInt){
		Button button = new Button(activity);
		button.setText(title);
		button.setEnabled(true);
		button.setTextSize(fontSize);
		button.setTextColor(colorInt);
		return button;
	}
	
	/**
	 * Asks the ThirdUIController singleton whether the login button keyed "vk" is shown.
	 */
	private boolean isVkLoginBtnShown() {
		ThirdUIController uiC = ThirdUIController.getInstance();
		return uiC.getLoginBtnShow("vk");
	}
	
	// 创建点击的矩形
	public StateListDrawable createPressedDrawable(String unpressedColorStr,String pressedColorStr){
	       // Color.parseColor throws IllegalArgumentException on a malformed string, so both
	       // colours must be valid "#RRGGBB"-style values.
	       ColorDrawable unpressedBackgroundDrawable = new ColorDrawable(Color.parseColor(unpressedColorStr));
	       ColorDrawable pressedBackgroundDrawable = new ColorDrawable(Color.parseColor(pressedColorStr));
	       StateListDrawable states = new StateListDrawable();
	       // The pressed state is added first because StateListDrawable uses the first state set
	       // that matches; the negated state catches everything else.
	       states.addState(new int[]{android.R.attr.state_pressed}, pressedBackgroundDrawable);
	       states.addState(new int[]{-android.R.attr.state_pressed}, unpressedBackgroundDrawable);
	       return states;
	}

	void buildLayout(Activity activity) {
		// Landscape defaults. Each value is converted from dp to px with the activity's display
		// metrics and truncated by the int cast, e.g. 9dp at density 1.5 gives 13.5, stored as 13.
		int allWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 490,this.activity.getResources().getDisplayMetrics());
		int allHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300,this.activity.getResources().getDisplayMetrics());
		int shareBtnHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,this.activity.getResources().getDisplayMetrics());
		int shareBtnWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 170,this.activity.getResources().getDisplayMetrics());
		int shareBtnHeightInner = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,this.activity.getResources().getDisplayMetrics());
		int shareBtnInnerHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,this.activity.getResources().getDisplayMetrics());
		int padding_right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9,this.activity.getResources().getDisplayMetrics());
		int padding_left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9,this.activity.getResources().getDisplayMetrics());
		int padding_bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,this.activity.getResources().getDisplayMetrics());
		int window_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 490,this.activity.getResources().getDisplayMetrics());
		int window_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 309,this.activity.getResources().getDisplayMetrics());
		// In portrait the content shrinks to 350x260dp. The window has the same width, and its
		// height adds the tab host's top padding.
		if(!Ut.isScreenLandscape(activity)){
			allWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 350,this.activity.getResources().getDisplayMetrics());
			allHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260,this.activity.getResources().getDisplayMetrics());
			shareBtnHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,this.activity.getResources().getDisplayMetrics());
			shareBtnInnerHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,this.activity.getResources().getDisplayMetrics());
			window_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 350,this.activity.getResources().getDisplayMetrics());
			// At density 2.0 this gives 520 + 20 = 540 px for the window height in portrait.
			window_height = allHeight + padding_bottom;
		}
		//init dilog
		Window dialogWindow = getWindow();//获取窗口对象
		// Window features must be requested before content is added; setContentView is left to the
		// end of this method, so this order holds.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
		dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏

		getContext().setTheme(1);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();//获得对话框属性
		// A fully transparent background, so only the views built below are drawn inside the
		// window bounds.
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));//透明背景

		lp.width = window_width;//设置宽高
		lp.height = window_height;
		lp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		lp.gravity = Gravity.CENTER;//居中，在中央

		// Applies the width, height and gravity computed above to the dialog window.
		dialogWindow.setAttributes(lp);//应用生效
		// apply dialog end 

		//加载布局
		FrameLayout layoutbg = new FrameLayout(this.activity);
		// View tree: layoutbg (FrameLayout) holds this vertical column and the close button; the
		// column holds the TabHost, which holds the tab strip and the content frame.
		LinearLayout lineLayout = new LinearLayout(this.activity);
		lineLayout.setOrientation(LinearLayout.VERTICAL);
		layoutbg.addView(lineLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT));
		
		TabHost tabHost = new TabHost(this.activity, null);
		// A TabHost built in code needs the framework ids tabhost, tabs and tabcontent; setup()
		// looks up its children by these ids and throws if the tab widget or content frame is
		// missing.
		tabHost.setId(android.R.id.tabhost);
		// Insets the tabs by 9dp on each side and 10dp on top, with no bottom padding.
		tabHost.setPadding(padding_left, padding_bottom, padding_right, 0);
		lineLayout.addView(tabHost,new LinearLayout.LayoutParams(allWidth,ViewGroup.LayoutParams.WRAP_CONTENT));
		
		LinearLayout lineLayoutTab = new LinearLayout(this.activity);
		lineLayoutTab.setOrientation(LinearLayout.VERTICAL);
		// The tab strip and content share this fixed height, allHeight (300dp landscape, 260dp
		// portrait).
		tabHost.addView(lineLayoutTab, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, allHeight));
		
		LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		
		TabWidget tabWidget = new TabWidget(this.activity);
		tabWidget.setId(android.R.id.tabs);
		lineLayoutTab.addView(tabWidget,tabParams);
		
		FrameLayout tabsLayout = new FrameLayout(this.activity);
		tabsLayout.setId(android.R.id.tabcontent);
		lineLayoutTab.addView(tabsLayout,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		
		// Declared final so the anonymous tab factories below can capture it.
		final int fbColor = Color.parseColor("#3B5998");
		// The FILL_PARENT width is replaced by allWidth; the bar is pinned to the bottom of its
		// tab so the image can sit above it.
		RelativeLayout.LayoutParams likeLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		likeLayout.width = allWidth;
        likeLayout.height = shareBtnHeight;
        likeLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        
        RelativeLayout.LayoutParams vkJoinLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        vkJoinLayout.width = allWidth;
        vkJoinLayout.height= shareBtnHeight;
        vkJoinLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        
        RelativeLayout.LayoutParams shareLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        shareLayout.width = allWidth;
        shareLayout.height = shareBtnHeight;
        shareLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        
        
        /**
		 * 关闭按钮
		 */
		ImageButton closeImageBtn = new ImageButton(this.activity);
		closeImageBtn.setBackgroundDrawable(BaseResourceUtils.getDrawable("facebook_close.png"));
		closeImageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SocialShareDialog.this.dismiss();
			}
		});
		//按钮大小
		int close = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,this.activity.getResources().getDisplayMetrics());
		FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(close, close);//按钮定义
		closeParams.gravity = Gravity.RIGHT;//对内容的位置设定,右
		layoutbg.addView(closeImageBtn, closeParams);//添加
		
		// start init gabhost 
		tabHost.setup(); 
		// FB LIKE
		TabSpec likeSpec=tabHost.newTabSpec("fb_like"); 

		// 创建TabContentFactory
		likeSpec.setContent(new TabContentFactory(){
			// Like tab content: a horizontal button bar with id 7000 is pinned to the bottom, and
			// a stretched image fills the space above it through an ABOVE rule on that id.
			@Override
			public View createTabContent(String tag){
				RelativeLayout relativeLayout = new RelativeLayout(SocialShareDialog.this.activity);
				relativeLayout.setId(8000);
				
				LinearLayout lLayout = new LinearLayout(SocialShareDialog.this.activity);
				lLayout.setId(7000);
				lLayout.setOrientation(LinearLayout.HORIZONTAL);
				lLayout.setBackgroundColor(fbColor);
				RelativeLayout rl = new RelativeLayout(SocialShareDialog.this.activity);
				rl.setId(7000);
				rl.setBackgroundColor(fbColor);

				RelativeLayout.LayoutParams relColParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,	      
						RelativeLayout.LayoutParams.MATCH_PARENT);
				// The ABOVE rule resolves against lLayout because both views end up as siblings in
				// relativeLayout.
				relColParams.addRule(RelativeLayout.ABOVE,lLayout.getId());
				ImageView iv = new ImageView(SocialShareDialog.this.activity);
				iv.setImageDrawable(BaseResourceUtils.getDrawableFromAssets(SocialShareDialog.this.activity,"like_fc.jpg"));
				iv.setScaleType(ScaleType.FIT_XY);
				// iv already carries these params, so addView(iv) below keeps them.
				iv.setLayoutParams(relColParams);
				
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				layoutParams.weight=1;
				Button likeButton = createButton(BaseLanguageUtils.getValue("FB Like"), 14, Color.parseColor("#fffffe"));
				likeButton.setText(BaseLanguageUtils.getValue("FB Like"));
				likeButton.setEnabled(true);
				likeButton.setBackgroundDrawable(createPressedDrawable("#0084ff", "#006fff"));
				likeButton.setGravity(Gravity.CENTER);
				
				// Reads the field now; if it is still null, the button gets no listener.
				likeButton.setOnClickListener(likeClickListener);
				
				//定义两个LinearLayout.LayoutParams，并设置它们的layout_weight属性一样大
				LinearLayout.LayoutParams layoutParamsVkJoin = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				layoutParamsVkJoin.weight=1;
				Button vkJoin = createButton(BaseLanguageUtils.getValue("Vk Join"), 14, Color.parseColor("#fffffe"));
				vkJoin.setEnabled(true);
				vkJoin.setBackgroundDrawable(createPressedDrawable("#4169E1", "#006fff"));
				vkJoin.setGravity(Gravity.CENTER);
				vkJoin.setOnClickListener(vkJoinClickListener);
				// Without VK, the Like button switches to a fixed 170x40dp and the bar centres it;
				// the GONE VK button takes no space. With VK, both buttons have width MATCH_PARENT
				// and weight 1, so each gets half the bar, e.g. 245dp of 490dp.
				if(!vkLoginShown){
					layoutParams = new LinearLayout.LayoutParams(shareBtnWidth,shareBtnHeightInner);
					lLayout.setGravity(Gravity.CENTER);
					vkJoin.setVisibility(View.GONE);
				}
				// Added first, so the VK button is on the left and the Facebook button on the
				// right.
				lLayout.addView(vkJoin,layoutParamsVkJoin);
				lLayout.addView(likeButton,layoutParams);
				
				relativeLayout.addView(lLayout,likeLayout);   
				relativeLayout.addView(iv);
				return relativeLayout; 
			} 
		}); 
		// Indicator and button texts are localized through BaseLanguageUtils.
		likeSpec.setIndicator(BaseLanguageUtils.getValue("Like"));
		tabHost.addTab(likeSpec); 

		// FB Share 
		TabSpec shareSpec = tabHost.newTabSpec("fb_share"); 

		// 创建TabContentFactory 
		shareSpec.setContent(new TabContentFactory(){ 
			@Override
			public View createTabContent(String tag){
				RelativeLayout relativeLayout = new RelativeLayout(SocialShareDialog.this.activity);
				// Share tab content follows the same layout as the Like tab: a bottom bar with id
				// 7000 and an image laid out above it.
				relativeLayout.setId(8001);
				LinearLayout lLayout = new LinearLayout(SocialShareDialog.this.activity);
				lLayout.setId(7000);
				lLayout.setOrientation(LinearLayout.HORIZONTAL);
				lLayout.setBackgroundColor(fbColor);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				layoutParams.weight=1;
				Button shareButton = createButton(BaseLanguageUtils.getValue("FB Share"), 14, Color.parseColor("#fffffe"));
				shareButton.setId(9001);
				shareButton.setEnabled(true);
				shareButton.setBackgroundDrawable(createPressedDrawable("#0084ff", "#006fff"));
				shareButton.setGravity(Gravity.CENTER);
				
				shareButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog closes right after starting the share; the outcome goes only
						// to fbShareInfo.
						ShareAndLikeManager.doShareToFacebook(SocialShareDialog.this.activity, shareParams, fbShareInfo);
						SocialShareDialog.this.dismiss();
					}
				});
				LinearLayout.LayoutParams layoutParamsVk = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				layoutParamsVk.weight=1;
				Button vkShare = createButton(BaseLanguageUtils.getValue("Vk Share"), 14, Color.parseColor("#fffffe"));
				vkShare.setId(9002);
				vkShare.setEnabled(true);
				vkShare.setBackgroundDrawable(createPressedDrawable("#4169E1", "#006fff"));
				vkShare.setGravity(Gravity.CENTER);
				//分享至vk按钮
				vkShare.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//vk 分享
						if (shareParams != null) {
							// With no share config, the dialog still closes but no VK share
							// starts.
							ShareAndLikeManager.shareToVk(SocialShareDialog.this.activity, shareParams, vkShareInfo);
						}
						SocialShareDialog.this.dismiss();
					}
				});
				
				// Same fallback as the Like tab: a fixed 170x40dp Facebook button, centred, with
				// the VK button gone.
				if(!vkLoginShown){
					layoutParams = new LinearLayout.LayoutParams(shareBtnWidth,shareBtnHeightInner);
					vkShare.setVisibility(View.GONE);
					lLayout.setGravity(Gravity.CENTER);
				}
				ImageView iv = new ImageView(SocialShareDialog.this.activity);
				iv.setImageDrawable(BaseResourceUtils.getDrawableFromAssets(SocialShareDialog.this.activity,"share_fc.jpg"));
				iv.setScaleType(ScaleType.FIT_XY);
				RelativeLayout.LayoutParams relColParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,	      
						RelativeLayout.LayoutParams.MATCH_PARENT);
				relColParams.addRule(RelativeLayout.ABOVE,lLayout.getId());
				
				// As in the Like tab, VK goes on the left and Facebook on the right.
				lLayout.addView(vkShare,layoutParamsVk);
				lLayout.addView(shareButton,layoutParams);

				relativeLayout.addView(lLayout,shareLayout);   
				relativeLayout.addView(iv,relColParams);
				
				return relativeLayout; 
			} 
		}); 
		shareSpec.setIndicator(BaseLanguageUtils.getValue("Share")); 
		tabHost.addTab(shareSpec); 

		//设置选项卡颜色（共两个）
		tabHost.getTabWidget().getChildAt(0).setBackgroundDrawable(createSelectedDrawable("#3B5998", "#7c8fc8"));
		// Exactly two tabs were added, so indices 0 and 1 exist. Both use the dark blue when
		// unselected and the lighter #7c8fc8 when selected.
		tabHost.getTabWidget().getChildAt(1).setBackgroundDrawable(createSelectedDrawable("#3B5998", "#7c8fc8"));
		
		// Each tab indicator gets a height of 50dp in both orientations.
		int height = shareBtnInnerHeight;
		// 第一个选项卡设置
		tabHost.getTabWidget().getChildAt(0).getLayoutParams().height =height;
		// 第二个选项卡设置
		tabHost.getTabWidget().getChildAt(1).getLayoutParams().height =height;

		// TabHost ignores an index outside 0..1, which leaves the first tab showing.
		tabHost.setCurrentTab(tabIndex);
		
		// Set last, after the window feature request and the window attributes.
		setContentView(layoutbg);
	}

	/**
	 * Must be called before show(), because the Like button reads this while the dialog builds.
	 */
	public void setLikeClickListener(View.OnClickListener likeClickListener) {
		this.likeClickListener = likeClickListener;
	}

	/**
	 * Can be set any time before the Facebook share button is clicked.
	 */
	public void setFbShareInfo(ResultCallback fbShareInfo) {
		this.fbShareInfo = fbShareInfo;
	}
	
	public StateListDrawable createSelectedDrawable(String unselectedColorStr,String selectedColorStr){
	     ColorDrawable noSelectedBackgroundDrawable = new ColorDrawable(Color.parseColor(unselectedColorStr));
	     ColorDrawable selectedBackgroundDrawable = new ColorDrawable(Color.parseColor(selectedColorStr));
	     StateListDrawable states = new StateListDrawable();
	     // As with the pressed drawable, the selected state comes first so that the negated state
	     // is the fallback.
	     states.addState(new int[]{android.R.attr.state_selected}, selectedBackgroundDrawable);
	     states.addState(new int[]{-android.R.attr.state_selected}, noSelectedBackgroundDrawable);
	     return states;
	}

	/**
	 * Read when the Like tab content is built, so it must also be set before show().
	 */
	public void setVkJoinClickListener(View.OnClickListener vkJoinClickListener) {
		this.vkJoinClickListener = vkJoinClickListener;
	}

	/**
	 * Used only when the VK share button is clicked and a share config is present.
	 */
	public void setVkShareInfo(ResultCallback vkShareInfo) {
		this.vkShareInfo = vkShareInfo;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Closes the dialog even if it has been made non-cancelable, where the default back
		// handling would not.
		dismiss();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Touches outside the window do not close the dialog; only the close button, back and the
		// share buttons do.
		this.setCanceledOnTouchOutside(false);
		// The layout is built here rather than in the constructor, so everything set between
		// construction and the first show() is in place.
		buildLayout(this.activity);
	}

	
}
