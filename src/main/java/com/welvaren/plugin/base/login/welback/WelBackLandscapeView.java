/*
 * Builds a landscape "welcome back" login panel entirely in code, with three arrangements of the
 * same views. There is a compact welcome card with a confirm button, and two taller account-link
 * panels with a title bar, close button, welcome row, explanatory text and a grid of external
 * login buttons. initView must run first: it creates and styles every shared view once, and the
 * show...Real methods then detach those views from their current containers and re-add them in the
 * new arrangement. Every click is forwarded to the inherited mViewListener as a ViewEnum component
 * id.
 */
package com.welvaren.plugin.base.login.welback;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.enums.ViewEnum;
import com.welvaren.base.plugin.base.login.view.welback.ui.BaseViewWelBack;
import com.welvaren.base.plugin.base.third.ThirdUIController;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class WelBackLandscapeView extends BaseViewWelBack {

	public WelBackLandscapeView(Context context) {
		super(context);
	}

	/**
	 * Builds the view tree once. The call order matters: initHeader creates welcomeText,
	 * topSwitchIcon, bindContent, switchLayout, bottomSwitchIcon, descText and confirmButton,
	 * which initSwitch then configures. initSwitch also creates closeButton, so bindClickListeners
	 * must come last or it would hit null views.
	 */
	@Override
	public void initView(Context mContext) {
		this.mContext = mContext;
		// 父布局
		LinearLayout relativeParent = new LinearLayout(mContext);
		relativeParent.setOrientation(LinearLayout.HORIZONTAL);
		// The params object is kept in the inherited mRelativeParams field as well as being
		// applied to the root row.
		mRelativeParams =
				new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
		relativeParent.setLayoutParams(mRelativeParams);
		parentLayout.addView(relativeParent);

		// 内容布局
		contentLayout = new LinearLayout(mContext);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		UiUtils.setViewSize(contentLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// 16dp of horizontal padding keeps every mode's content off the panel edges.
		contentLayout.setPadding(DensityUtil.dp2px(mContext, 16), 0, DensityUtil.dp2px(mContext, 16), 0);
		relativeParent.addView(contentLayout);

		// 标题 布局
		initHeader();
		
		//切换账号 布局(游客 或者切换)
		initSwitch();

		//ui交互
		bindClickListeners();
	}

	/**
	 * Compact mode sets the outer panel to 336x180dp and shows a header row (two-line greeting
	 * plus top switch icon) above the confirm button.
	 */
	@Override
	protected void showNormalWelBackViewReal() {
		ViewGroup.LayoutParams layoutParams = parentLayout.getLayoutParams();
		layoutParams.height = DensityUtil.dp2px(mContext, 180);
		layoutParams.width = DensityUtil.dp2px(mContext, 336);
		parentLayout.setLayoutParams(layoutParams);
		
		// The outer size is applied even when contentLayout is missing; only the rebuild is
		// skipped.
		if (contentLayout == null) {
			return;
		}

		if (headerLayout != null) {
			headerLayout.removeAllViews();
		}
		
		// welcomeText may still sit in welcomeRow from a temp mode, and Android's addView throws
		// if a child already has a parent. Clearing welcomeRow and headerLayout first lets
		// headerLayout accept welcomeText and topSwitchIcon again at the addView calls below.
		if (welcomeRow != null) {
			welcomeRow.removeAllViews();
		}

		UiUtils.setViewSize(contentLayout, LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 180) );
		UiUtils.setRaidusRectangle(contentLayout, "#FFFFFF", 4);
		contentLayout.setGravity(Gravity.CENTER_VERTICAL);

		// 欢迎 用户名
		welcomeText.setGravity(Gravity.LEFT);
		// The newline puts the username on its own line, unlike the " : " separator used in the
		// link panels.
		welcomeText.setText(BaseLanguageUtils.getValue("歡迎回來") + "\n" + BaseLoginAdapterImpl.getInstance().getUserInfo().username);
		// Text size is given in pixels but computed from 13dp, so it still scales with screen
		// density.
		welcomeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(mContext, 13));
		
		UiUtils.setViewSize(welcomeText, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );

		// Removes bindContent, or the header and button from an earlier compact call, so
		// headerLayout and confirmButton can be re-attached without a duplicate-parent error.
		contentLayout.removeAllViews();
		
		headerLayout.addView(welcomeText);
		headerLayout.addView(topSwitchIcon);
		contentLayout.addView(headerLayout);

		// 按钮
		contentLayout.addView(confirmButton);

	}

	/**
	 * Account-link panel at 346x290dp with the switch icon hidden. It builds the same tree as
	 * showTempWelBackViewReal and differs only in switchLayout visibility at the end.
	 */
	@Override
	protected void showTempBindWelBackViewReal() {
		ViewGroup.LayoutParams layoutParams = parentLayout.getLayoutParams();
		layoutParams.height = DensityUtil.dp2px(mContext, 290);
		layoutParams.width = DensityUtil.dp2px(mContext, 346);
		parentLayout.setLayoutParams(layoutParams);
		
		// Every container is cleared before rebuilding because the same child instances move
		// between modes. For example, welcomeText may be in headerLayout after compact mode, and
		// titleText and closeButton stay in titleBar after a previous link call.
		if (bindContent != null) {
		
			if(titleBar !=null){
				titleBar.removeAllViews();
			}
			
			if (headerLayout != null) {
				headerLayout.removeAllViews();
			}

			if (bindContent != null) {
				bindContent.removeAllViews();
			}
			if (welcomeRow != null) {
				welcomeRow.removeAllViews();
			}

			if (contentLayout != null) {
				contentLayout.removeAllViews();
				// TOP gravity stacks the link panel from the top, replacing the vertical centering
				// used in compact mode.
				contentLayout.setGravity(Gravity.TOP);
			}
			
			parentLayout.setPadding(DensityUtil.dp2px(mContext, 8), 0, DensityUtil.dp2px(mContext, 8), 0);
			UiUtils.setViewSize(contentLayout, LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 332) );
			UiUtils.setRaidusRectangle(contentLayout, "#FFFFFF", 4);
			
			//title栏
			// 内容
			RelativeLayout.LayoutParams textCenterParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Centers the title inside titleBar while the close button is pinned separately to the
			// right edge, so the two never push each other.
			textCenterParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			titleBar.addView(titleText,textCenterParams);

			// 关闭按钮--父级为title栏的RelativeLayout
			RelativeLayout.LayoutParams paramsClose = new RelativeLayout.LayoutParams(DensityUtil.dp2px(mContext, 20),
					DensityUtil.dp2px(mContext, 20));
			paramsClose.setMargins(0, 0, DensityUtil.dp2px(mContext, 8), 0);
			// The 20x20dp close button sits 8dp in from titleBar's right edge.
			paramsClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			titleBar.addView(closeButton,paramsClose);
			
			bindContent.addView(titleBar);

			
			// 欢迎用户
			UiUtils.setViewSize(welcomeText, LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(mContext, 24),DensityUtil.dp2px(mContext, 10),DensityUtil.dp2px(mContext, 12),0,0);
			//底部对齐
			welcomeText.setGravity(Gravity.BOTTOM | Gravity.LEFT);
			//欢迎回来：username
			welcomeText.setText(BaseLanguageUtils.getValue("歡迎回來") + " : " + BaseLoginAdapterImpl.getInstance().getUserInfo().username);
			
			welcomeRow.addView(welcomeText);
					
			
			// 切换按钮
			UiUtils.setViewSize(switchLayout, LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 36),0,DensityUtil.dp2px(mContext, 8),DensityUtil.dp2px(mContext, 12),0);
			// Bottom-right gravity places the switch icon at the far end of the welcome row, level
			// with the bottom-aligned greeting.
			switchLayout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
			welcomeRow.addView(switchLayout);
			
			bindContent.addView(welcomeRow);

			// 说明语言
			bindContent.addView(descText);

			// 外部登录
			bindContent.addView(thirdPartyGrid);
		}

		
		// Clears contentLayout again, so bindContent ends up as its only child. The confirm button
		// and compact header are not shown in this mode.
		if (contentLayout != null) {
			contentLayout.removeAllViews();
			contentLayout.addView(bindContent);
		}
		
		if(switchLayout!=null){
			// INVISIBLE rather than GONE keeps switchLayout's 36dp of space, so the welcome row
			// keeps the same height as in the visible variant.
			switchLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Same 346x290dp account-link panel as the bind variant, but it leaves the bottom switch icon
	 * visible so the user can switch accounts from here.
	 */
	@Override
	protected void showTempWelBackViewReal() {
		ViewGroup.LayoutParams layoutParams = parentLayout.getLayoutParams();
		layoutParams.height = DensityUtil.dp2px(mContext, 290);
		layoutParams.width = DensityUtil.dp2px(mContext, 346);
		parentLayout.setLayoutParams(layoutParams);
		
		if (bindContent != null) {
		
			if(titleBar !=null){
				titleBar.removeAllViews();
			}
			
			if (headerLayout != null) {
				headerLayout.removeAllViews();
			}

			if (bindContent != null) {
				bindContent.removeAllViews();
			}
			if (welcomeRow != null) {
				welcomeRow.removeAllViews();
			}

			if (contentLayout != null) {
				contentLayout.removeAllViews();
				contentLayout.setGravity(Gravity.TOP);
			}
			
			parentLayout.setPadding(DensityUtil.dp2px(mContext, 8), 0, DensityUtil.dp2px(mContext, 8), 0);
			UiUtils.setViewSize(contentLayout, LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 332) );
			UiUtils.setRaidusRectangle(contentLayout, "#FFFFFF", 4);
			
			//title栏
			// 内容
			RelativeLayout.LayoutParams textCenterParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			textCenterParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			titleBar.addView(titleText,textCenterParams);

			// 关闭按钮--父级为title栏的RelativeLayout
			RelativeLayout.LayoutParams paramsClose = new RelativeLayout.LayoutParams(DensityUtil.dp2px(mContext, 20),
					DensityUtil.dp2px(mContext, 20));
			paramsClose.setMargins(0, 0, DensityUtil.dp2px(mContext, 8), 0);
			paramsClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			titleBar.addView(closeButton,paramsClose);
			
			bindContent.addView(titleBar);

			
			// 欢迎用户
			UiUtils.setViewSize(welcomeText, LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(mContext, 24),DensityUtil.dp2px(mContext, 10),DensityUtil.dp2px(mContext, 12),0,0);
			//底部对齐
			welcomeText.setGravity(Gravity.BOTTOM | Gravity.LEFT);
			//欢迎回来：username
			welcomeText.setText(BaseLanguageUtils.getValue("歡迎回來") + " : " + BaseLoginAdapterImpl.getInstance().getUserInfo().username);
			
			welcomeRow.addView(welcomeText);
					
			
			// 切换按钮
			UiUtils.setViewSize(switchLayout, LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 36),0,DensityUtil.dp2px(mContext, 8),DensityUtil.dp2px(mContext, 12),0);
			switchLayout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
			welcomeRow.addView(switchLayout);
			
			bindContent.addView(welcomeRow);

			// 说明语言
			bindContent.addView(descText);

			// 外部登录
			bindContent.addView(thirdPartyGrid);
		}

		
		if (contentLayout != null) {
			contentLayout.removeAllViews();
			contentLayout.addView(bindContent);
		}
		
		if(switchLayout!=null){
			// This is the only point where this mode differs from the bind variant.
			switchLayout.setVisibility(View.VISIBLE);
		}
	}
	
	
	/** 登录按钮标签: 4399, twitter, facebook, google, apple */
	private final String emailTag = "4399";
	/**
	 * Each tag serves two purposes: as a key for ThirdUIController.getLoginBtnShow and as the View
	 * tag that thirdPartyClickListener matches to pick a component.
	 */
	private final String twitterTag = "twitter";
	private final String facebookTag = "facebook";
	private final String googleTag = "google";
	private final String appleTag = "apple";

	
	/**外部登录视图*/
	private GridLayout thirdPartyGrid;
	
	/** 切换图标容器(下) */
	public LinearLayout switchLayout;
	
	/**登录按钮 (图片, 标签)*/
	private List<String[]> loginButtons;
	/**
	 * Vertical container for the account-link panel. It is created in initHeader, configured in
	 * initSwitch and filled by the temp show methods.
	 */
	private LinearLayout bindContent;
	/**
	 * Horizontal row holding welcomeText and switchLayout in the link panels.
	 */
	private LinearLayout welcomeRow;
	/**
	 * RelativeLayout so the title can be centered while the close button aligns to the right.
	 */
	private RelativeLayout titleBar;

	/**
	 * Compact-mode row holding welcomeText on the left and topSwitchIcon on the right.
	 */
	private LinearLayout headerLayout;
	/** 确定按钮 */
	private ImageView confirmButton;
	/** 说明文字 */
	private TextView descText;

	/** 主容器 */
	private LinearLayout contentLayout;
	/** 欢迎用户 */
	private TextView welcomeText;
	/** 标题 */
	private TextView titleText;
	/** 关闭按钮 */
	private ImageView closeButton;
	/** 切换图标 上*/
	private ImageView topSwitchIcon;
	/** 切换图标-下 ，切换账号 */
	private ImageView bottomSwitchIcon;

	
	/**外部登录按钮网格*/
	private GridLayout createLoginGrid(Context context, List<String[]> loginButtons) {
		// Places buttons two per row in list order using explicit row and column specs. Those
		// specs fix each cell, so the VERTICAL orientation does not decide placement.
		// loadLoginButtons adds at most five entries, which fit the 2x3 grid.
		GridLayout grid = new GridLayout(context);
		grid.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		grid.setOrientation(GridLayout.VERTICAL);
		
		grid.setColumnCount(2);
		grid.setRowCount(3);
		int row = 0, col = 0;
		String[] item;
		for (int i = 0; i < loginButtons.size(); i++) {
			item = loginButtons.get(i);
			
			ImageView btn = new ImageView(context);
			btn.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 144), DensityUtil.dp2px(context, 42)));//144*42
			btn.setScaleType(ImageView.ScaleType.FIT_XY);
			btn.setImageDrawable(BaseResourceUtils.getDrawable(item[0]));
			btn.setTag(item[1]);
			btn.setOnClickListener(thirdPartyClickListener);
			
			// The cell spec is taken from row and col before they advance. Entries 0 to 4 land at
			// (0,0), (0,1), (1,0), (1,1) and (2,0).
			GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(row), GridLayout.spec(col));
			
			// Advances col and wraps to the next row after the second column. Example: after
			// placing at col 0, col becomes 1; after col 1, col resets to 0 and row increases.
			if (col < 1) {
				col ++;
			} else {
				col = 0;
				row ++;
			}
			
			// This check reads the already-advanced col. A left-column button (col now 1) gets a
			// 6dp right margin, and a right-column button (col now 0) gets a 6dp left margin,
			// which leaves a 12dp gap between the columns.
			if (col != 0) {
				params.rightMargin = DensityUtil.dp2px(context, 6);
			} else {
				params.leftMargin = DensityUtil.dp2px(context, 6);
			}
			
			params.bottomMargin = DensityUtil.dp2px(context, 4);
			params.width = DensityUtil.dp2px(context, 144);
			params.height = DensityUtil.dp2px(context, 42);
			grid.addView(btn, params);
		}
		return grid;
	}

	/** UI点击监听事件--主按钮*/
	private View.OnClickListener mainClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both switch icons report the same switch component, so compact and link modes
			// trigger the same action.
			if (v == topSwitchIcon || v == bottomSwitchIcon) {
				if (mViewListener != null) {
					mViewListener.onClick(ViewEnum.getViewWelBack(), ViewEnum.getComponentBtnSwitch(), false, null);
				}
			} else if (v == confirmButton) {
				if (mViewListener != null) {
					mViewListener.onClick(ViewEnum.getViewWelBack(), ViewEnum.getComponentBtnConfirm(), false, null);
				}
			} else if (v == closeButton) {
				if (mViewListener != null) {
					mViewListener.onClick(ViewEnum.getViewWelBack(), ViewEnum.getComponentIvClose(), false, null);
				}
			}
		}
	};

	/**外部第三方UI事件监听*/
	private View.OnClickListener thirdPartyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the second element of the button's entry in loginButtons. Each tag is a
			// distinct word, so contains matches only the button's own branch.
			String tag = v.getTag().toString();
			if (tag.contains(emailTag)) {
				if (mViewListener != null) {
					mViewListener.onClick(ViewEnum.getViewWelBack(), ViewEnum.getComponentBtnEmail(), false, null);
				}
			} else if (tag.contains(facebookTag)) {
				if (mViewListener != null) {
					mViewListener.onClick(ViewEnum.getViewWelBack(), ViewEnum.getComponentBtnFacebook(), false, null);
				}
			} else if (tag.contains(googleTag)) {
				if (mViewListener != null) {
					mViewListener.onClick(ViewEnum.getViewWelBack(), ViewEnum.getComponentBtnGoogle(), false, null);
				}
			} else if (tag.contains(twitterTag)) {
				if (mViewListener != null) {
					mViewListener.onClick(ViewEnum.getViewWelBack(), ViewEnum.getComponentBtnTwitter(), false, null);
				}
			} else if (tag.contains(appleTag)) {
				if (mViewListener != null) {
					mViewListener.onClick(ViewEnum.getViewWelBack(), ViewEnum.getComponentBtnApple(), false, null);
				}
			}
		}
	};

	private void bindClickListeners() {
		topSwitchIcon.setOnClickListener(mainClickListener);
		bottomSwitchIcon.setOnClickListener(mainClickListener);
		confirmButton.setOnClickListener(mainClickListener);
		closeButton.setOnClickListener(mainClickListener);
	}

	/**
	 * Rebuilds the button list in a fixed order: game account, twitter, apple, facebook, google.
	 * That order decides grid position; for example, with only google enabled the grid holds the
	 * game account at (0,0) and google at (0,1).
	 */
	private void loadLoginButtons() {
		loginButtons = new ArrayList<>();

		// 游戏帐号，无论什么时候始终显示
		loginButtons.add(new String[] { "base_ssjj_login_btn_landscape.png", emailTag });

		// Each external button is included only if ThirdUIController reports it as shown for its
		// tag. The check runs once during initView, so later changes do not alter the grid.
		if (ThirdUIController.getInstance().getLoginBtnShow(twitterTag)) {
			loginButtons.add(new String[] { "base_twitter_login_btn_landscape.png", twitterTag });
		}
		if (ThirdUIController.getInstance().getLoginBtnShow(appleTag)) {
			loginButtons.add(new String[] { "base_apple_login_btn_landscape.png", appleTag });
		}
		if (ThirdUIController.getInstance().getLoginBtnShow(facebookTag)) {
			loginButtons.add(new String[] { "base_fb_login_btn_landscape.png", facebookTag });
		}
		if (ThirdUIController.getInstance().getLoginBtnShow(googleTag)) {
			loginButtons.add(new String[] { "base_google_login_btn_landscape.png", googleTag });
		}
	}

	private void initHeader() {
		// 头部布局:
		//                 --欢迎用户(左)
		//                 --切换账号(右)
		headerLayout = new LinearLayout(mContext);
		headerLayout.setGravity(Gravity.CENTER);
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		//1.欢迎用户
		//TextView
		welcomeText = new TextView(mContext);
		// Placeholder text only; every show method overwrites it with the greeting and the
		// username from BaseLoginAdapterImpl.
		welcomeText.setText("UserName");

		
		// 切换图标 上
		topSwitchIcon = new ImageView(mContext);
      
		//2.绑定内容布局 / 切换按钮
		bindContent = new LinearLayout(mContext);
		{
			// switchLayout and bottomSwitchIcon are created here but sized and given their image
			// in initSwitch.
			switchLayout = new LinearLayout(mContext);
		{
			// 切换图标 下
			bottomSwitchIcon = new ImageView(mContext);
			
			switchLayout.addView(bottomSwitchIcon);
		}
		}
		
		// 说明文字
		descText = new TextView(mContext);

		// 确认按钮
		confirmButton = new ImageView(mContext);
		// The confirm button fills the width at 40dp high with margins; its image is set at the
		// end of initSwitch.
		UiUtils.setViewSize(confirmButton, LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 40),DensityUtil.dp2px(mContext, 15),DensityUtil.dp2px(mContext, 15),DensityUtil.dp2px(mContext, 15),0);

		{
			// 头部布局

			UiUtils.setViewSize(headerLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,DensityUtil.dp2px(mContext, 25),DensityUtil.dp2px(mContext, 15),0,0);
			{
				// 欢迎用户 --左
				UiUtils.setViewSizeWithWeightAndGravity(welcomeText, LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT,1,1,0,DensityUtil.dp2px(mContext, 15),0,0);
				UiUtils.setTextBold(welcomeText);
				welcomeText.setTextColor(Color.parseColor("#FF393838"));

				{
					// 切换图标 --右
					UiUtils.setViewSizeWithWeightAndGravity(topSwitchIcon, DensityUtil.dp2px(mContext, 73),DensityUtil.dp2px(mContext, 25),1,1,DensityUtil.dp2px(mContext, 20),DensityUtil.dp2px(mContext, 15),0,0);
					// The top icon uses the same drawable as bottomSwitchIcon, so both modes show
					// an identical switch control.
					topSwitchIcon.setImageDrawable(BaseResourceUtils.getDrawable("base_login_switch_account_landscape.png"));
				}
			}
		}
	}
	
	
	private void initSwitch(){
		// 游客/切换 布局
		{
		// bindContent is vertical, so title bar, welcome row, description and grid stack in the
		// order the temp show methods add them.
		UiUtils.setViewSize(bindContent, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,0,DensityUtil.dp2px(mContext, 16),0,0);
		bindContent.setOrientation(LinearLayout.VERTICAL);

		// 标题内容栏布局
		{
		titleBar = new RelativeLayout(mContext);
		// titleBar is built here but only attached to bindContent by the temp show methods.
		titleBar.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// 内容
		{
			titleText = new TextView(mContext);
			UiUtils.setTextBold(titleText);
			UiUtils.setViewSizeWithGravity(titleText, LinearLayout.LayoutParams.WRAP_CONTENT ,LinearLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER_HORIZONTAL);
			titleText.setText(BaseLanguageUtils.getValue("アカウントの連携"));
			titleText.setTextColor(Color.parseColor("#FFA972C5"));
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(mContext, 18));
			
			// 关闭按钮
			closeButton = new ImageView(mContext);
			UiUtils.setViewSizeWithGravity(closeButton, LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,Gravity.CENTER_VERTICAL);
			closeButton.setImageDrawable(BaseResourceUtils.getDrawable("base_btn_close_landscape.png"));
		}
		}
			
		//欢迎回来 ---显示
		{
			
			welcomeRow = new LinearLayout(mContext);
			welcomeRow.setOrientation(LinearLayout.HORIZONTAL);
			welcomeRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			
			{
				{
					// 切换图标容器
					{
						// switchLayout fills the remaining row space with bottom gravity, which
						// lets the icon sit at the row's bottom edge.
						UiUtils.setViewSizeWithGravity(switchLayout,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,Gravity.BOTTOM);
						switchLayout.setOrientation(LinearLayout.HORIZONTAL);

						{
							// 切换图标
							{
								UiUtils.setViewSizeWithGravity(bottomSwitchIcon, DensityUtil.dp2px(mContext, 73),DensityUtil.dp2px(mContext, 25),Gravity.CENTER_VERTICAL,DensityUtil.dp2px(mContext, 5),0,0,0);
								bottomSwitchIcon.setImageDrawable(BaseResourceUtils.getDrawable("base_login_switch_account_landscape.png"));
							}
						}
					}
				}
			}
		}
		}
		
		// 外部登录/说明/确定按钮
		{
		// loadLoginButtons must run before createLoginGrid, which reads the loginButtons list it
		// fills.
		loadLoginButtons();
		thirdPartyGrid = createLoginGrid(mContext, loginButtons);
		
		// 说明语句
		UiUtils.setViewSizeWithGravity(descText, LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL,DensityUtil.dp2px(mContext, 10),0,DensityUtil.dp2px(mContext, 10),DensityUtil.dp2px(mContext, 10));
		UiUtils.setTextBold(descText);
		// descText is bold, 13dp and centered horizontally, with margins, and sits between the
		// welcome row and the login grid.
		descText.setText(BaseLanguageUtils.getValue("連携することで、ゲームデータのバックアップや、引き継ぎを行うことができるようになります。"));
		descText.setTextColor(Color.parseColor("#FF393838"));
		descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(mContext, 13));
		}

		// 按钮
		confirmButton.setImageDrawable(BaseResourceUtils.getDrawable("base_confirm_login_landscape.png"));
	}
}
