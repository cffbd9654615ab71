/*
 * Builds a welcome-back login panel and switches it between a narrow layout and two wide layouts,
 * passing taps to the inherited mViewListener. initView creates every child view once and wires
 * the click listeners. Each show…Real method then detaches those same view instances from their
 * old parents and re-adds them in a new order and size, so initView must run before any of them.
 * The wide layouts embed a ListView with one row for email binding plus one for each third-party
 * login that ThirdUIController reports as shown. A tap on a row is mapped back to a component by
 * the row's icon file name.
 */
package com.welvaren.plugin.base.login.welback;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.enums.ViewEnum;
import com.welvaren.base.plugin.base.login.ui.inputbar.InputBar;
import com.welvaren.base.plugin.base.login.view.welback.ui.BaseViewWelBack;
import com.welvaren.base.plugin.base.third.ThirdUIController;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.base.plugin.base.utils.ui.component.GraphicTextView;

import java.util.ArrayList;

public class WelBackLoginView extends BaseViewWelBack {

	protected LinearLayout rootLayout;
	protected View divider;
	protected ImageView divideLine;
	protected ImageView switchButton;
	protected ImageView switchIcon;
  
	protected ImageView avatar;
	protected TextView welcomeText;
	protected TextView tipText;
	protected ImageView confirmButton;
	
	protected LinearLayout tempHeader;
	public LinearLayout accountSwitchRow;
	protected LinearLayout headerLayout;
	protected RelativeLayout itemLayout;
	protected ListView accountList;
	
	protected boolean initialized=false;
	/**
	 * Kept so the show methods can convert dp sizes; initView uses its own parameter instead.
	 */
	protected Context context;
	
	/**
	 * Static parallel lists shared by every instance, null until the first getView call, and
	 * rebuilt on each one; while they are null, getCount falls back to its computed count.
	 */
	private static ArrayList<String> bindIcons = null;
	private static ArrayList<String> bindLabels = null;
	private static ArrayList<String> bindArrowIcons = null;

	public WelBackLoginView(Context con) {
		super(con);
		context=con;
	}
	
	/**
	 * Creates all views once; only rootLayout goes into parentLayout and only switchIconView into
	 * its row here, and everything else stays detached until a show method places it.
	 */
	@Override
	public void initView(Context context){
		rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		mRelativeParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(mRelativeParams);
		parentLayout.addView(rootLayout);
		
	    LinearLayout headerRow = new LinearLayout(context);
	    headerRow.setGravity(Gravity.CENTER);
	    headerRow.setOrientation(LinearLayout.HORIZONTAL);
	    headerLayout = headerRow;
	    
	    GraphicTextView welcomeTextView=new GraphicTextView(context);
	    welcomeTextView.setText("");
	    welcomeText = welcomeTextView;
	    
	    ImageView switchImage = new ImageView(context);
		switchButton = switchImage;
	    
		//临时布局的header
		LinearLayout tempHeaderLayout=new LinearLayout(context);
	    tempHeader = tempHeaderLayout;
	    
	    LinearLayout switchRow=new LinearLayout(context);
	    accountSwitchRow=switchRow;
	    ImageView switchIconView=new ImageView(context);
	    switchRow.addView(switchIconView);
	    switchIcon= switchIconView;
	    
	    TextView tipTextView=new TextView(context);
	    tipText =tipTextView;
		
	    ImageView iv=new ImageView(context);
		UiUtils.setViewSize(iv, LayoutParams.MATCH_PARENT,DensityUtil.dp2px(context,40),DensityUtil.dp2px(context,15),DensityUtil.dp2px(context,15),DensityUtil.dp2px(context,15),0);
		confirmButton=iv;
		//rootlayout
		rootLayout.setPadding(DensityUtil.dp2px(context,10), 0, DensityUtil.dp2px(context,10), 0);
		
		ImageView avatarView=new ImageView(context);
		UiUtils.setViewSizeWithGravity(avatarView, DensityUtil.dp2px(context,80), DensityUtil.dp2px(context,80), Gravity.CENTER_HORIZONTAL, 0, DensityUtil.dp2px(context,15), 0, 0);
		avatarView.setImageDrawable(BaseResourceUtils.getDrawable("base_login_avatar.png"));
		avatar=avatarView;
		//headerLayout
	    UiUtils.setViewSize(headerLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(context,20),DensityUtil.dp2px(context,15), 0, 0);
		//welcomeTextView
		UiUtils.setViewSizeWithWeightAndGravity(welcomeTextView, DensityUtil.dp2px(context,160), DensityUtil.dp2px(context,40), 1, 1, 0, DensityUtil.dp2px(context,15), 0, 0);
		welcomeTextView.setGravity(Gravity.CENTER);
		welcomeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.dp2px(context,14));
		//switchImage
		UiUtils.setViewSizeWithWeightAndGravity(switchImage, DensityUtil.dp2px(context,160), DensityUtil.dp2px(context,40), 1, 1, DensityUtil.dp2px(context,20), DensityUtil.dp2px(context,15), 0, 0);
		switchImage.setImageDrawable(BaseResourceUtils.getDrawable("base_login_switch_account_portrait.png"));
		//分隔线
		View dividerView=new View(context);
		UiUtils.setViewSize(dividerView, LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context,1), 0, DensityUtil.dp2px(context,5),0, 0);
		dividerView.setBackgroundColor(InputBar.COLOR_LINE);
		divider=dividerView;
	    
		//header
		UiUtils.setViewSize(tempHeaderLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0,DensityUtil.dp2px(context,20), 0, 0);
		tempHeaderLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		//switchRow
		UiUtils.setViewSizeWithGravity(switchRow, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		switchRow.setOrientation(LinearLayout.VERTICAL);
		//iconSwitch
		UiUtils.setViewSizeWithGravity(switchIconView, DensityUtil.dp2px(context,80),DensityUtil.dp2px(context,39), Gravity.CENTER);
		switchIconView.setImageDrawable(BaseResourceUtils.getDrawable("base_login_switch_account_portrait.png"));
		
		//listview
		ListView lv=new ListView(context);
		UiUtils.setViewSize(lv, LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context,215));
		AccountListAdapter adapter=new AccountListAdapter();
		lv.setAdapter(adapter);
		
		lv.setDivider(new ColorDrawable(0xFFDADADA));
		lv.setDividerHeight(DensityUtil.dp2px(context,1));
		// A transparent cache hint keeps the list from drawing a solid background behind rows
		// while it scrolls.
		lv.setCacheColorHint(Color.TRANSPARENT);
		lv.setFadingEdgeLength(0);
		
		adapter.getCount();
		lv.setScrollbarFadingEnabled(true);
		lv.setVerticalScrollBarEnabled(true);
		accountList=lv;
		//divideline
		ImageView divideLineView=new ImageView(context);
		UiUtils.setViewSize(divideLineView, LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context,2));
		divideLineView.setImageDrawable(BaseResourceUtils.getDrawable("base_welcome_divide_line.png"));
		divideLine=divideLineView;
		
		UiUtils.setViewSizeWithGravity(tipText,LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL,0, DensityUtil.dp2px(context,5), 0, 0);
		// The tip string is a lookup key passed through BaseLanguageUtils, not shown as written.
		tipText.setText(BaseLanguageUtils.getValue("アカウントを連携するとゲームデータが失われません"));
		tipText.setTextColor(0xFF171717);
		tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context,13));
		
		confirmButton.setImageDrawable(BaseResourceUtils.getDrawable("base_confirm_login_portrait.png"));
		
      // Runs last because it dereferences switchButton, switchIcon and confirmButton, which are
      // only assigned above.
      bindClickListeners();
	}

	/**
	 * All three views share one listener, which tells them apart by object identity.
	 */
	private void bindClickListeners() {
		switchButton.setOnClickListener(topClickListener);
		switchIcon.setOnClickListener(topClickListener);
		confirmButton.setOnClickListener(topClickListener);
	}
	
	/**
	 * Narrow layout, 350x250 dp: avatar on top, then welcome text and switch button side by side,
	 * then divider and confirm button.
	 */
	@Override
	protected void showNormalWelBackViewReal() {
		//移除业务布局
		if(tempHeader!=null){
			// Frees avatar and welcomeText from the wide header first, since Android's addView
			// throws if a child still has a parent.
			tempHeader.removeAllViews();
		}
		//改变UI为窄版
		if(rootLayout!=null){
			if(headerLayout!=null){
				headerLayout.removeAllViews();
			}
			UiUtils.setViewSizeWithWeightAndGravity(welcomeText, DensityUtil.dp2px(context,160), DensityUtil.dp2px(context,40), 1, 1, 0, DensityUtil.dp2px(context,15), 0, 0);
			headerLayout.addView(welcomeText);
			headerLayout.addView(switchButton);
			
			mRelativeParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 350), DensityUtil.dp2px(context,250));
			rootLayout.setLayoutParams(mRelativeParams);
			// Both gradient stops are the same color, so the fill is flat and the drawable serves
			// only to give rounded corners.
			int colors[] = new int[]{0xFFFEFBF4,0xFFFEFBF4};
			GradientDrawable mGradientDrawable = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM,colors);
			float corner=DensityUtil.dp2px(context,5);
			// Eight values are the x and y radius for each of the four corners, all equal here.
			mGradientDrawable.setCornerRadii(new float[] { corner, corner, corner, corner,corner,corner, corner, corner });
			rootLayout.setBackgroundDrawable(mGradientDrawable);
			
			LinearLayout.LayoutParams dividerlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context,1)); 
			dividerlp.topMargin=DensityUtil.dp2px(context,5);
			divider.setLayoutParams(dividerlp);
			
			LinearLayout.LayoutParams avalp = new LinearLayout.LayoutParams(DensityUtil.dp2px(context,80), DensityUtil.dp2px(context,80)); 
			avalp.gravity=Gravity.CENTER_HORIZONTAL;
			avalp.topMargin=DensityUtil.dp2px(context,15);
			avatar.setLayoutParams(avalp);
			
			welcomeText.setGravity(Gravity.CENTER);
			// Greeting key through the language table, a newline, then the username from the login
			// adapter singleton.
			welcomeText.setText(BaseLanguageUtils.getValue("歡迎回來")+"\n"+BaseLoginAdapterImpl.getInstance().getUserInfo().username);
			//添加到rootlayout
			rootLayout.removeAllViews();
			rootLayout.addView(avatar);
			rootLayout.addView(headerLayout);
			rootLayout.addView(divider);
			rootLayout.addView(confirmButton);
		}
	
	}

	/**
	 * Wide layout, 350x400 dp. It is identical to showTempWelBackViewReal except that the switch
	 * row ends INVISIBLE, which keeps its 90 dp slot so the avatar and text don't shift.
	 */
	@Override
	protected void showTempBindWelBackViewReal() {
		//改变UI为宽版
		if(tempHeader!=null){
			tempHeader.removeAllViews();
			//root跟header清空
			if(rootLayout!=null){
				rootLayout.removeAllViews();
			}
			if(headerLayout!=null){
				headerLayout.removeAllViews();
			}
			mRelativeParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 350), DensityUtil.dp2px(context,400));
			rootLayout.setLayoutParams(mRelativeParams);
			int colors[] = new int[]{0xFFFEFBF4,0xFFFEFBF4};
			GradientDrawable mGradientDrawable = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM,colors);
			float corner=DensityUtil.dp2px(context,5);
			mGradientDrawable.setCornerRadii(new float[] { corner, corner, corner, corner,corner,corner, corner, corner });
			rootLayout.setBackgroundDrawable(mGradientDrawable);
			// The avatar shrinks from the narrow layout's 80 dp to 40 dp and sits at the left of
			// the header row.
			LinearLayout.LayoutParams avalp = new LinearLayout.LayoutParams(DensityUtil.dp2px(context,40), DensityUtil.dp2px(context,40)); 
			avalp.leftMargin=DensityUtil.dp2px(context,10);
			avatar.setLayoutParams(avalp);
			tempHeader.addView(avatar);
			
			LinearLayout.LayoutParams gwlp = new LinearLayout.LayoutParams(DensityUtil.dp2px(context,170), DensityUtil.dp2px(context,40));
         gwlp.leftMargin=DensityUtil.dp2px(context,10);
			welcomeText.setLayoutParams(gwlp);
			welcomeText.setGravity(Gravity.LEFT);
			// Unlike the narrow layout, this version puts a full-width comma before the line
			// break.
			welcomeText.setText(BaseLanguageUtils.getValue("歡迎回來")+"，\n"+BaseLoginAdapterImpl.getInstance().getUserInfo().username);
			tempHeader.addView(welcomeText);

			LinearLayout.LayoutParams switcherlp = new LinearLayout.LayoutParams(DensityUtil.dp2px(context,90), DensityUtil.dp2px(context,40));
			switcherlp.rightMargin=DensityUtil.dp2px(context,20);
			accountSwitchRow.setLayoutParams(switcherlp);
			tempHeader.addView(accountSwitchRow);  
		}
		
		
		if(rootLayout!=null){
			LinearLayout.LayoutParams dividerlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context,1)); 
			// The wide layout uses a 15 dp gap above the divider, where the narrow one uses 5 dp.
			dividerlp.topMargin=DensityUtil.dp2px(context,15);
			divider.setLayoutParams(dividerlp);
			
			rootLayout.removeAllViews();
			rootLayout.addView(tempHeader);
			rootLayout.addView(divider);
			
			// Final order: header, divider, account list, tip text, confirm button.
			rootLayout.addView(accountList);
			rootLayout.addView(tipText);
			rootLayout.addView(confirmButton);
		}
		// Must come after the adds above; the row was a child of tempHeader only if the header
		// block ran.
		accountSwitchRow.setVisibility(View.INVISIBLE);
	}

	/**
	 * Same wide layout as the bind variant, but the account switch row is left VISIBLE so it can
	 * be tapped.
	 */
	@Override
	protected void showTempWelBackViewReal() {
		//改变UI为宽版
		if(tempHeader!=null){
			tempHeader.removeAllViews();
			//root跟header清空
			if(rootLayout!=null){
				rootLayout.removeAllViews();
			}
			if(headerLayout!=null){
				headerLayout.removeAllViews();
			}
			mRelativeParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 350), DensityUtil.dp2px(context,400));
			rootLayout.setLayoutParams(mRelativeParams);
			int colors[] = new int[]{0xFFFEFBF4,0xFFFEFBF4};
			GradientDrawable mGradientDrawable = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM,colors);
			float corner=DensityUtil.dp2px(context,5);
			mGradientDrawable.setCornerRadii(new float[] { corner, corner, corner, corner,corner,corner, corner, corner });
			rootLayout.setBackgroundDrawable(mGradientDrawable);
			LinearLayout.LayoutParams avalp = new LinearLayout.LayoutParams(DensityUtil.dp2px(context,40), DensityUtil.dp2px(context,40)); 
			avalp.leftMargin=DensityUtil.dp2px(context,10);
			avatar.setLayoutParams(avalp);
			tempHeader.addView(avatar);
			
			LinearLayout.LayoutParams gwlp = new LinearLayout.LayoutParams(DensityUtil.dp2px(context,170), DensityUtil.dp2px(context,40));
         gwlp.leftMargin=DensityUtil.dp2px(context,10);
			welcomeText.setLayoutParams(gwlp);
			welcomeText.setGravity(Gravity.LEFT);
			welcomeText.setText(BaseLanguageUtils.getValue("歡迎回來")+"，\n"+BaseLoginAdapterImpl.getInstance().getUserInfo().username);
			tempHeader.addView(welcomeText);

			LinearLayout.LayoutParams switcherlp = new LinearLayout.LayoutParams(DensityUtil.dp2px(context,90), DensityUtil.dp2px(context,40));
			switcherlp.rightMargin=DensityUtil.dp2px(context,20);
			accountSwitchRow.setLayoutParams(switcherlp);
			tempHeader.addView(accountSwitchRow);  
		}
		
		
		if(rootLayout!=null){
			LinearLayout.LayoutParams dividerlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context,1)); 
			dividerlp.topMargin=DensityUtil.dp2px(context,15);
			divider.setLayoutParams(dividerlp);
			
			
			rootLayout.removeAllViews();
			rootLayout.addView(tempHeader);
			rootLayout.addView(divider);
			
			rootLayout.addView(accountList);
			rootLayout.addView(tipText);
			rootLayout.addView(confirmButton);
		}
		// Needed because showTempBindWelBackViewReal leaves the shared row INVISIBLE.
		accountSwitchRow.setVisibility(View.VISIBLE);
	
	}

	/**
	 * Maps the switch button or switch icon to the switch component and the confirm button to the
	 * confirm component; with no listener set, a tap does nothing.
	 */
	private View.OnClickListener topClickListener=new  View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if(v==switchButton||v==switchIcon){
				if(mViewListener != null)
					mViewListener.onClick(ViewEnum.getViewWelBack(), ViewEnum.getComponentBtnSwitch(), false, null);
			}else if(v==confirmButton){
				if(mViewListener != null)
					mViewListener.onClick(ViewEnum.getViewWelBack(), ViewEnum.getComponentBtnConfirm(), false, null);
			}
		}
	};
	
	/**
	 * Both the row (tagged in getView) and the arrow button (tagged in the holder constructor)
	 * carry the holder. The icon's tag holds the icon file name that getView set.
	 */
	private View.OnClickListener accountItemClickListener=new  View.OnClickListener(){

		@Override
		public void onClick(View v) {
			AccountItemHolder pvh=(AccountItemHolder) v.getTag();
			if(pvh!=null){ 
				String iconStr=pvh.iconView.getTag().toString();
				// Substring match on the file name, checked in order with the first match winning;
				// the email row's icon is matched first.
				if(iconStr.contains("4399")){
					if(mViewListener != null)
						mViewListener.onClick(ViewEnum.getViewWelBack(), ViewEnum.getComponentBtnEmail(), false, null);
				}else if(iconStr.contains("facebook")){
					if(mViewListener != null)
						mViewListener.onClick(ViewEnum.getViewWelBack(), ViewEnum.getComponentBtnFacebook(), false, null);
				}else if(iconStr.contains("google")){
					if(mViewListener != null)
						mViewListener.onClick(ViewEnum.getViewWelBack(), ViewEnum.getComponentBtnGoogle(), false, null);
				}else if(iconStr.contains("twitter")){
					if(mViewListener != null)
						mViewListener.onClick(ViewEnum.getViewWelBack(), ViewEnum.getComponentBtnTwitter(), false, null);
				}else if(iconStr.contains("apple")){
					if(mViewListener != null)
						mViewListener.onClick(ViewEnum.getViewWelBack(), ViewEnum.getComponentBtnApple(), false, null);
				}
			}
		}
	};
	
	/**
	 * Builds the binding rows. getCount and getView both consult ThirdUIController, and getView
	 * also refills the shared static lists.
	 */
	private class AccountListAdapter extends BaseAdapter {
		
		@Override
		public int getCount(){
			// Example: with google and facebook shown and apple and twitter hidden, google adds 2
			// and facebook adds 1, giving 3, which is one email row plus two third-party rows.
			int count = 0;
			
			if(ThirdUIController.getInstance().getLoginBtnShow("google")){
				count +=2;
			}else{
				count +=1;
			}
			if(ThirdUIController.getInstance().getLoginBtnShow("facebook")){
				count +=1;
			}
			if(ThirdUIController.getInstance().getLoginBtnShow("apple")){
				count +=1;
			}
			if(ThirdUIController.getInstance().getLoginBtnShow("twitter")){
				count +=1;
			}
			// Once any getView call has filled bindIcons, its size wins over the count computed
			// above.
			if(bindIcons!=null){
				return bindIcons.size();
			}else{
				return count;
			}
		}
		
		@Override
		public Object getItem(int position) {
			// Rows carry no data object, so the position doubles as the item.
			return position;
		}
		
		@Override
		public long getItemId(int positon) {
			return positon;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vChild;
			AccountItemHolder holder;
			// A recycled row already holds its holder in the tag, so no views are rebuilt.
			if(convertView==null){
				holder=new AccountItemHolder(accountList.getContext());
				vChild=holder.itemRow;
				vChild.setTag(holder);
			}else{
				vChild=convertView;
				holder=(AccountItemHolder)vChild.getTag();
			}
			
			// Rebuilt on every call. Email is always at index 0, then facebook, google, twitter
			// and apple when shown. Each branch appends to all three lists so their indexes stay
			// aligned; with facebook off and google on, position 1 is the google row.
			bindIcons =new ArrayList<String>();
			bindArrowIcons=new ArrayList<String>();
			bindLabels=new ArrayList<String>();
			
			bindLabels.add("Bind Email");
			bindIcons.add("4399_binding.png");
			bindArrowIcons.add("icon_go_bing.png");
			if(ThirdUIController.getInstance().getLoginBtnShow("facebook")){
				bindLabels.add("Bind FB");
			    bindIcons.add("facebook_binding.png");
			    bindArrowIcons.add("icon_go_web_bind.png");
			}
		
			if(ThirdUIController.getInstance().getLoginBtnShow("google")){
				bindLabels.add("Bind Google");
			    bindIcons.add("google_binding.png");
			    bindArrowIcons.add("icon_go_web_bind.png");
			}
		
			if(ThirdUIController.getInstance().getLoginBtnShow("twitter")){
				bindLabels.add("Bind twitter");
				bindIcons.add("twitter_binding.png");
			    bindArrowIcons.add("icon_go_web_bind.png");
			}
			
			if(ThirdUIController.getInstance().getLoginBtnShow("apple")){
				bindLabels.add("Bind Apple");
				bindIcons.add("base_apple_bind_btn_portrait.png");
			    bindArrowIcons.add("icon_go_web_bind.png");
			}
			
			// A position past the list leaves the row showing whatever a recycled view last held.
			if(bindIcons!=null&&position<bindIcons.size()){
				String icon=bindIcons.get(position);
				String arrow=bindArrowIcons.get(position);
				String title=bindLabels.get(position);
				 holder.titleText.setText(title);
				 // The tag carries the icon file name that accountItemClickListener matches on.
				 holder.iconView.setTag(icon);
				 holder.iconView.setImageDrawable(BaseResourceUtils.getDrawable(icon));
				 holder.arrowButton.setImageDrawable(BaseResourceUtils.getDrawable(arrow));
			}
			return vChild;
		}

	}
	
	/**
	 * Builds one 40 dp list row: a title on the left, an icon to its right, and an arrow button
	 * pinned to the right edge.
	 */
	private class AccountItemHolder {
		final RelativeLayout itemRow;
		final GraphicTextView titleText;
		final ImageView iconView;
		final ImageButton arrowButton;
		RelativeLayout.LayoutParams layoutParams;
		
		AccountItemHolder(Context context) {	
			 itemRow=new RelativeLayout(context);
			 itemRow.setLayoutParams(new ListView.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context,40)));
			 itemRow.setBackgroundDrawable(BaseResourceUtils.getDrawable(new ColorDrawable(0),new ColorDrawable(0xFFEEEEEE)));
			 itemRow.setOnClickListener(accountItemClickListener);
			 // Each new holder overwrites this field, so it ends up pointing at the most recently
			 // created row.
			 itemLayout=itemRow;
		     
			 GraphicTextView titleView=new GraphicTextView(context);
			 // The id lets the icon's RIGHT_OF rule anchor to this title view.
			 titleView.setId(111111);
			 // The layoutParams field is reassigned for each child, so every addView gets its own
			 // fresh params object.
			 layoutParams=new  RelativeLayout.LayoutParams(DensityUtil.dp2px(context,90),LayoutParams.WRAP_CONTENT);
			 layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			 layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			 layoutParams.leftMargin=DensityUtil.dp2px(context,15);
			 titleView.setOutSideUserColor(0xFF3D1300);
			 titleView.setInSideUserColor(0xffffffff);
			 titleView.setLayoutParams(layoutParams);
			 titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.dp2px(context,16));
			 titleView.setGravity(Gravity.CENTER_VERTICAL);
			 titleView.setText("");
			 titleText=titleView;
			 itemRow.addView(titleText,layoutParams);
			 
			 ImageView iconImage=new ImageView(context);
			 layoutParams=new  RelativeLayout.LayoutParams(DensityUtil.dp2px(context,160),LayoutParams.MATCH_PARENT);
			 layoutParams.leftMargin=DensityUtil.dp2px(context,3);
			 layoutParams.addRule(RelativeLayout.RIGHT_OF,titleText.getId());
			 iconImage.setLayoutParams(layoutParams);
			 iconView=iconImage;
			 // The tag starts as the holder; getView replaces it with the icon file name.
			 iconView.setTag(this);
			 itemRow.addView(iconView,layoutParams);
			 
			 ImageButton arrowImage=new ImageButton(context);
			 layoutParams=new  RelativeLayout.LayoutParams(DensityUtil.dp2px(context,45),DensityUtil.dp2px(context,40));
			 layoutParams.rightMargin=DensityUtil.dp2px(context,10);
			 layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			 arrowImage.setLayoutParams(layoutParams);
			 // With no background only the image shows, and FIT_XY stretches it to the full 45x40
			 // dp.
			 arrowImage.setBackgroundDrawable(null);
			 arrowImage.setScaleType(ImageView.ScaleType.FIT_XY);
			 // An ImageButton consumes its own clicks, so it needs the same listener as the row,
			 // and its holder tag lets that listener find the row's icon.
			 arrowImage.setOnClickListener(accountItemClickListener);
			 arrowButton=arrowImage;
			 arrowButton.setTag(this);
			 itemRow.addView(arrowButton);
		}
	}

}
