/*
 * Builds the forgotten-password panel in code and switches it between two states. initView clears
 * the inherited parentLayout and fills it with a rounded card. The card holds a header row (back
 * button and title), an outlined box with the account field, a hidden red tip, a send button and a
 * hidden resend button. One shared click listener turns taps into calls on the inherited
 * mViewListener, tagged with ViewEnum component ids; send and resend also pass the trimmed account
 * name and mType. showForgetPwdView sets up the entry state and showForgetPwdRepeatView the
 * after-send state; both dereference the views, so initView must have run first.
 */
package com.welvaren.plugin.base.login.forgetpwd;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.enums.ViewEnum;
import com.welvaren.base.plugin.base.login.ui.inputbar.InputBar;
import com.welvaren.base.plugin.base.login.ui.inputbar.InputBarUser;
import com.welvaren.base.plugin.base.login.view.forgetpwd.ui.BaseViewForgetPwd;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.ui.component.GraphicTextView;
import com.welvaren.net.SsjjHaiWaiParams;

public class ForgetPwdView extends BaseViewForgetPwd {

    /**
     * Shown in both states; its height, top margin and background image are set again by each of
     * the two show methods.
     */
    protected ImageView sendButton;
    /**
     * Hidden until showForgetPwdRepeatView makes it visible; showForgetPwdView hides it again.
     */
    protected ImageView resendButton;
    public ImageView backButton;
    /**
     * Red message line, GONE after initView and made visible by either show method with its own
     * text and size.
     */
    public TextView tipText;
	public InputBarUser inputBar;
    
    /**
     * Wrap-content params given to the input bar's title in initView.
     */
    private LinearLayout.LayoutParams titleParams;
    private LinearLayout contentLayout;
    
	public ForgetPwdView(Context context) {
		super(context);
	}

	@Override
	public void initView(Context context) {
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 210.0F));
		lp.topMargin = DensityUtil.dp2px(context, 50.0F);
		contentLayout.setLayoutParams(lp);
		contentLayout.setPadding(DensityUtil.dp2px(context, 15.0F), 0, DensityUtil.dp2px(context, 15.0F), DensityUtil.dp2px(context, 16.0F));
		// Clearing first means a second initView call replaces the card instead of stacking
		// another one beside it.
		parentLayout.removeAllViews();
		
		RelativeLayout.LayoutParams centeredParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 340.0F), LayoutParams.WRAP_CONTENT);
		centeredParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Passing params to addView replaces the ones set on contentLayout above, so the card ends
		// up 340dp wide, as tall as its content and centered in parentLayout.
		parentLayout.addView(contentLayout, centeredParams);

		LinearLayout.LayoutParams headerRowParams;
		
        // Both gradient stops are the same color, so this is a solid fill; the eight radii are x/y
        // pairs for the four corners, all 5dp.
        GradientDrawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {0xFFFEFBF4, 0xFFFEFBF4 });
        float radius = DensityUtil.dp2px(context, 5.0F);
        drawable.setCornerRadii(new float[] { radius, radius, radius, radius, radius, radius, radius, radius });

		
		contentLayout.setBackgroundDrawable(drawable);
		
		LinearLayout headerRow = new LinearLayout(mContext);
		headerRowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 50.0F));
		headerRow.setOrientation(LinearLayout.HORIZONTAL);
		headerRow.setLayoutParams(headerRowParams);
		
		ImageButton backImage = new ImageButton(mContext);
		backImage.setImageDrawable(BaseResourceUtils.getDrawable("base_login_btn_back.png", "base_login_btn_back_pressed.png"));
		// With a 44dp square button and 12dp padding on every side, the image is drawn in the
		// remaining 20dp square, stretched to fit by FIT_XY.
		int padding = DensityUtil.dp2px(context, 12);
		backImage.setPadding(padding, padding, padding, padding);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		backParams.width = DensityUtil.dp2px(context, 44.0F);
		backParams.height = DensityUtil.dp2px(context, 44.0F);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backParams.topMargin = DensityUtil.dp2px(context, 0);
		backImage.setLayoutParams(backParams);
		// Removing the ImageButton's default background leaves only the back drawable visible.
		backImage.setBackgroundDrawable(null);
		backImage.setScaleType(ScaleType.FIT_XY);
		backButton = backImage;
		
		backButton.setOnClickListener(clickListener);
		backButton.setVisibility(View.VISIBLE);

		GraphicTextView title = new GraphicTextView(mContext);
		// The title sits to the right of the back button: 230dp wide with a 20dp left margin,
		// filling the 50dp header height and centered vertically.
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 230.0F), LayoutParams.MATCH_PARENT);
		textParams.leftMargin = DensityUtil.dp2px(context, 20.0F);
		title.setText(BaseLanguageUtils.getValue("找回密码"));
		title.setGravity(Gravity.CENTER_VERTICAL);
		title.setSingleLine(true);
		// Sizes are given in pixels computed by dp2px, so text scales with screen density but not
		// with the user's font-size setting.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 20.0F));
		title.setLayoutParams(textParams);

		headerRow.addView(backButton);
		headerRow.addView(title);

		contentLayout.setBackgroundDrawable(drawable);
		contentLayout.addView(headerRow);
		
		LinearLayout inputBox = new LinearLayout(mContext);
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rowParams.topMargin = DensityUtil.dp2px(context, 20.0F);
		inputBox.setLayoutParams(rowParams);
		inputBox.setOrientation(LinearLayout.VERTICAL);
		inputBox.setGravity(Gravity.CENTER);
		
		// Transparent fill plus a 1dp stroke in InputBar.COLOR_LINE with 3dp corners draws only an
		// outline around the account field.
		GradientDrawable inputBorder = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] {Color.TRANSPARENT, Color.TRANSPARENT });
		inputBorder.setCornerRadius(DensityUtil.dp2px(context, 3.0F));
		inputBorder.setStroke(DensityUtil.dp2px(context, 1.0F), InputBar.COLOR_LINE);
		inputBox.setBackgroundDrawable(inputBorder);
		contentLayout.addView(inputBox);

		inputBar = new InputBarUser(mContext);
        inputBar.edtInput.setHint(BaseLanguageUtils.getValue("请输入4399手游会员账号"));
        // The field cannot take focus, so the user cannot type in it; showForgetPwdView fills it
        // with the current user name, and that text is what send and resend pass on.
        inputBar.edtInput.setFocusable(false);
        
        textParams= new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams = textParams;
        inputBar.tvTitle.setLayoutParams(titleParams);
        inputBar.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 16.0F));
        // Only the bar's layoutTop view is attached to the box; the show methods toggle its
        // visibility to hide or show the account row.
        inputBox.addView(inputBar.layoutTop);

		LinearLayout tipRow = new LinearLayout(mContext);
		rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tipRow.setLayoutParams(rowParams);
		tipRow.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView tip = new TextView(mContext);
		textParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 50.0F));
		textParams.topMargin = DensityUtil.dp2px(context, 5.0F);
		tip.setLayoutParams(textParams);
		
		tip.setGravity(Gravity.CENTER_HORIZONTAL);

		tip.setPadding(0, 0, 0, 0);
		tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 15.0F));
		tip.setTextColor(Color.RED);
		// Starts GONE so it takes no space until a show method sets its text and makes it visible.
		tip.setVisibility(View.GONE);
		tipText = tip;
		tipRow.addView(tipText);
		
		contentLayout.addView(tipRow);
		
		LinearLayout sendRow = new LinearLayout(mContext);
		rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		sendRow.setLayoutParams(rowParams);
		sendRow.setOrientation(LinearLayout.VERTICAL);

		ImageView img = new ImageView(mContext);
		// MATCH_PARENT in both directions holds only until a show method replaces these params
		// with a 40dp-high layout.
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		buttonParams.topMargin = DensityUtil.dp2px(context, 10.0F);
		img.setLayoutParams(buttonParams);
		sendButton = img;
		sendButton.setOnClickListener(clickListener);
		sendRow.addView(sendButton);
    	
		contentLayout.addView(sendRow);
		
		img = new ImageView(mContext);
		buttonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 40.0F));
		buttonParams.topMargin = DensityUtil.dp2px(context, 10.0F);
		img.setLayoutParams(buttonParams);
		// Stays GONE in the entry state; showForgetPwdRepeatView reveals it below the send button.
		img.setVisibility(View.GONE);
		resendButton = img;
		resendButton.setOnClickListener(clickListener);
		
		contentLayout.addView(resendButton);
	}

	/**
	 * Shared by the back, send and resend views; it tells them apart by reference, so those fields
	 * must still point at the views created in initView.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Without a listener every tap is ignored, including back.
			if (mViewListener == null) {
				return;
			}

			// Back only notifies the listener when getType() is already 7; otherwise it calls
			// setType(7) and returns, so that tap is not reported.
			if (v == backButton) {// 返回
				if(getType() == 7){
					mViewListener.onClick(ViewEnum.getViewForgetPwd(),
							ViewEnum.getComponentIvBack(), false, null);
				}else{
					setType(7);
				}
			}else if(v == sendButton){
				// The account name is trimmed, so a field showing "  abc  " is sent as userName
				// "abc"; loginType carries mType as an object.
				SsjjHaiWaiParams sdkParams = new SsjjHaiWaiParams();
				sdkParams.add("userName", inputBar.edtInput.getText().toString().trim());
				sdkParams.addObj("loginType", mType);
				mViewListener.onClick(ViewEnum.getViewForgetPwd(), 
						ViewEnum.getComponentBtnSend(), false, sdkParams);
			}else if(v == resendButton){
				SsjjHaiWaiParams sdkParams = new SsjjHaiWaiParams();
				sdkParams.add("userName", inputBar.edtInput.getText().toString().trim());
				sdkParams.addObj("loginType", mType);
				mViewListener.onClick(ViewEnum.getViewForgetPwd(), 
						ViewEnum.getComponentBtnSendRepeat(), false, sdkParams);
			}
		}

	};
	
	/**
	 * After-send state: hides the account row, shows the reset instructions and reveals the resend
	 * button below the send button.
	 */
	@Override
	protected void showForgetPwdRepeatView(){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 40.0F));
		lp.topMargin = DensityUtil.dp2px(mContext, 25.0F);
		// The send button becomes 40dp high with a 25dp top margin, 10dp more than in the entry
		// state.
		sendButton.setLayoutParams(lp);
		sendButton.setBackgroundDrawable(BaseResourceUtils.getDrawable("base_login_mail_btn_portrait.png"));
		tipText.setVisibility(View.VISIBLE);
		// This text is set directly instead of going through BaseLanguageUtils, so it stays the
		// same whatever the language lookup would return.
		tipText.setText("メールアドレスに送信された内容でパスワードをリセットしてください。");
		tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(mContext, 17.0F));
		tipText.setFocusable(false);
		inputBar.layoutTop.setVisibility(View.GONE);
		resendButton.setVisibility(View.VISIBLE);
		resendButton.setBackgroundDrawable(BaseResourceUtils.getDrawable("base_resend_mail_portrait.png"));
	}
	
	/**
	 * Entry state: resets the send button layout and image, the tip and the visibility of the
	 * account row and resend button, so the panel can be switched back from the after-send state.
	 */
	@Override
	protected void showForgetPwdView(){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 40.0F));
		lp.topMargin = DensityUtil.dp2px(mContext, 15.0F);
		sendButton.setLayoutParams(lp);
		tipText.setVisibility(View.VISIBLE);
		tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(mContext, 18.0F));
		tipText.setText(BaseLanguageUtils.getValue("將會向您註冊填寫的email信箱中發送信件"));
		tipText.setFocusable(false);
		inputBar.edtInput.setHint(BaseLanguageUtils.getValue("请输入4399手游会员账号"));
		// Prefills the read-only field with BaseLoginAdapterImpl.sCurrentUserName; this is the
		// name a send tap will submit.
		inputBar.edtInput.setText(BaseLoginAdapterImpl.sCurrentUserName);
		// Clear and drop-down controls are turned off because the field is filled in code rather
		// than edited.
		inputBar.enableClearBtn(false);
		inputBar.btnDrop.setVisibility(View.GONE);
		inputBar.layoutTop.setVisibility(View.VISIBLE);
		resendButton.setVisibility(View.GONE);
		sendButton.setBackgroundDrawable(BaseResourceUtils.getDrawable("base_send_mail_btn_portrait.png"));
	}
	
}
