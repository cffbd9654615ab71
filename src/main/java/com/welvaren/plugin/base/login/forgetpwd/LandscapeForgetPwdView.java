/*
 * Builds a landscape password-recovery card in parentLayout and switches it between a send state,
 * where the user enters an account, and a resend state. initView creates every widget once and
 * keeps references in fields. The two show methods then resize the card and change the visibility,
 * text and button images of those same widgets, so initView must run before either of them. A
 * single click listener forwards back, send and resend to mViewListener; send and resend also pass
 * the trimmed account text and mType.
 */
package com.welvaren.plugin.base.login.forgetpwd;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.enums.ViewEnum;
import com.welvaren.base.plugin.base.login.ui.inputbar.InputBarUser;
import com.welvaren.base.plugin.base.login.view.forgetpwd.ui.BaseViewForgetPwd;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.net.SsjjHaiWaiParams;

/**
 * 描述：邮箱找回密码：界面
 * <p/>
 */
public class LandscapeForgetPwdView extends BaseViewForgetPwd {

	/**
	 * Outer white card, built in initView; the show methods change only its height, to 240dp for
	 * the send state and 250dp for the resend state.
	 */
	private LinearLayout container;
	
	/**
	 * Wrap-content params for the input bar's title, so the title takes only the space its text
	 * needs.
	 */
	private LinearLayout.LayoutParams titleLayoutParams;
	
	/**
	 * 输入框
	 */
	private InputBarUser inputBar;
	
	/**
	 * 返回按钮
	 */
	private ImageView backButton;
	
	/**
	 * 发送邮件(邮箱,账号)
 	 */
	private ImageView sendButton;
	
	/**
	 * 重发邮件(邮箱)
	 */
	private ImageView resendButton;
	
	/**
	 * 底部边框(邮箱,账号)
	 */
	private ImageView bottomLine;
	
	/**
	 * 提示信息
	 */
	private TextView tipText;
	
	public LandscapeForgetPwdView(Context context) {
		super(context);
	}

	@Override
	public void initView(Context context) {

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams rlp =new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 210));
		rlp.topMargin = DensityUtil.dp2px(context, 50);
		linearLayout.setLayoutParams(rlp);
		linearLayout.setPadding(DensityUtil.dp2px(context, 15),0,DensityUtil.dp2px(context, 15),0);
		container =linearLayout;
		
		// Clearing parentLayout first means a repeated initView replaces the card instead of
		// adding a second one.
		parentLayout.removeAllViews();
		// Passing these params to addView replaces the ones set on the card above, so the card is
		// 390dp wide and centered, with MATCH_PARENT height until a show method sets a fixed
		// height.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 390),LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		parentLayout.addView(linearLayout,layoutParams);
		UiUtils.setRaidusRectangle(linearLayout, "#FFFFFF", 4);
		
		//因为布左布局是linearLayout，放布局标题的布局，用这个的
		RelativeLayout titleLayout = new RelativeLayout(mContext);
		// The title row is a RelativeLayout so the title can be centered horizontally while the
		// back arrow stays pinned to the left edge.
		titleLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		titleLayout.setPadding(0, DensityUtil.dp2px(context, 12), 0, 0);
		
		//标题
		TextView titleText = new TextView(mContext);
		UiUtils.setTextBold(titleText);
		UiUtils.setViewSizeWithGravity(titleText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
		titleText.setText(BaseLanguageUtils.getValue("找回密码"));
		titleText.setTextColor(Color.parseColor("#FFA972C5"));
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 18));
		
		//返回按钮
		ImageView back = new ImageView(mContext);
		UiUtils.setViewSizeWithGravity(back, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL);
		back.setImageDrawable(BaseResourceUtils.getDrawable("base_btn_back_landscape.png"));
		backButton = back;
		backButton.setOnClickListener(clickListener);
		
		//params
		RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		// The back arrow is 8dp by 16dp, offset 6dp from the left and 4dp from the top of the
		// title row.
		RelativeLayout.LayoutParams ivBackParams  =new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 8), DensityUtil.dp2px(context, 16));
		ivBackParams.setMargins(DensityUtil.dp2px(context, 6), DensityUtil.dp2px(context, 4), 0, 0);
		ivBackParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		titleLayout.addView(titleText,titleTextParams);
		titleLayout.addView(backButton,ivBackParams);
		
		linearLayout.addView(titleLayout);
		
		LinearLayout inputLayout =new LinearLayout(mContext);
		UiUtils.setViewSize(inputLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, DensityUtil.dp2px(context, 20), 0, 0);
		inputLayout.setOrientation(LinearLayout.VERTICAL);
		inputLayout.setGravity(Gravity.CENTER);
		linearLayout.addView(inputLayout);
		
		
		//输入框
		inputBar = new InputBarUser(mContext);
		
		
		inputBar.edtInput.setHint(BaseLanguageUtils.getValue("请输入4399手游会员账号"));
		inputBar.edtInput.setTextColor(Color.parseColor("#FF9A9A9A"));
		UiUtils.setTextBold(inputBar.edtInput);
		inputBar.edtInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 14));
		
		// Only the input bar's top row is added; the show methods hide and show this same row to
		// toggle the account field.
		inputLayout.addView(inputBar.layoutTop);
		
		
		titleLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		inputBar.tvTitle.setLayoutParams(titleLayoutParams);
		inputBar.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 16));
		
		//底部边框
		ImageView bottomLineView = new ImageView(mContext);
		// A 6dp underline with 4dp side margins. It is a child of the card itself, so it sits
		// below the whole input group, and only the send state shows it.
		UiUtils.setViewSize(bottomLineView, LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context,6), DensityUtil.dp2px(context,4), 0, DensityUtil.dp2px(context,4), 0);
		bottomLineView.setBackground(BaseResourceUtils.getDrawable("base_edittext_bottom_landscape.png"));
		
		bottomLine = bottomLineView;
		linearLayout.addView(bottomLine);
		
		//提示框
		LinearLayout tipLinearLayout = new LinearLayout(mContext);
		UiUtils.setViewSize(tipLinearLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tipLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView textView = new TextView(mContext);
		UiUtils.setViewSize(textView, LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context,50), 0, DensityUtil.dp2px(context,12), 0, 0);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setPadding(0, 0, 0, 0);
		textView.setTextColor(Color.parseColor("#FF9A9A9A"));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.dp2px(context,14));
		UiUtils.setTextBold(textView);
		// Stays hidden until a show method sets its text and makes it visible.
		textView.setVisibility(View.GONE);
		
		tipText = textView;
		tipLinearLayout.addView(textView);
		linearLayout.addView(tipLinearLayout);
		
		LinearLayout sendLayout = new LinearLayout(mContext);
		UiUtils.setViewSize(sendLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		sendLayout.setOrientation(LinearLayout.VERTICAL);
		
		//发送按钮
		ImageView imageView = new ImageView(mContext);
		// The send button gets no image here; each show method sets its background and a 40dp
		// height, and until then its height is MATCH_PARENT.
		UiUtils.setViewSize(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,0,DensityUtil.dp2px(context, 10),0,0);
		sendButton = imageView;
		sendButton.setOnClickListener(clickListener);
		sendLayout.addView(sendButton);
		
		linearLayout.addView(sendLayout);
		
		//重新发送按钮
		ImageView resendImage = new ImageView(mContext);
		UiUtils.setViewSize(resendImage, LayoutParams.MATCH_PARENT,DensityUtil.dp2px(context, 40), 0,DensityUtil.dp2px(context, 10),0,0);
		// Resend stays hidden until showForgetPwdRepeatView shows it; showForgetPwdView hides it
		// again.
		resendImage.setVisibility(View.GONE);
		resendButton = resendImage;
		resendButton.setOnClickListener(clickListener);
		linearLayout.addView(resendButton);
	}
	
	/**
	 * 按钮事件监听
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Clicks that arrive before a view listener is set are dropped.
			if(mViewListener == null)
			{
				return ;
			}

			if(v==backButton){
				// Leaving is reported to the listener only when getType() is already 7. For any
				// other type the press calls setType(7) and the listener is not told.
				if (getType() == 7) {
					mViewListener.onClick(ViewEnum.getViewForgetPwd(), ViewEnum.getComponentIvBack(), false, null);
				} else {
					setType(7);
				}
			}else if(v == sendButton)
			{
				// Send and resend build the same params, the trimmed account text under userName
				// and mType under loginType; only the reported component differs.
				SsjjHaiWaiParams params = new SsjjHaiWaiParams();
				params.add("userName", inputBar.edtInput.getText().toString().trim());
				params.addObj("loginType", mType);
				mViewListener.onClick(ViewEnum.getViewForgetPwd(), ViewEnum.getComponentBtnSend(), false, params);
			}
			else if(v == resendButton)
			{
				SsjjHaiWaiParams params = new SsjjHaiWaiParams();
				params.add("userName", inputBar.edtInput.getText().toString().trim());
				params.addObj("loginType", mType);
				mViewListener.onClick(ViewEnum.getViewForgetPwd(), ViewEnum.getComponentBtnSendRepeat(), false, params);
			}

		}
	};

	
	
	/**
	 * Send state: a 240dp card with the account row, underline and mail hint visible, resend
	 * hidden, and the send button showing the send-mail image.
	 */
	@Override
	protected void showForgetPwdView() {
		//切换到邮箱找回密码界面
		ViewGroup.LayoutParams layoutParams  = container.getLayoutParams();
		layoutParams.height = DensityUtil.dp2px(mContext, 240);
		container.setLayoutParams(layoutParams);
		
		UiUtils.setViewSize(sendButton, LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 40));
		bottomLine.setVisibility(View.VISIBLE);
		tipText.setVisibility(View.VISIBLE);

		
		tipText.setText(BaseLanguageUtils.getValue("將會向您註冊填寫的email信箱中發送信件"));
		tipText.setFocusable(false);
		
		inputBar.edtInput.setHint(BaseLanguageUtils.getValue("请输入4399手游会员账号"));
		// The field is prefilled with the shared current user name and the cursor is moved to its
		// end, so sCurrentUserName must be non-null here.
		inputBar.edtInput.setText(BaseLoginAdapterImpl.sCurrentUserName);
		inputBar.edtInput.setSelection(BaseLoginAdapterImpl.sCurrentUserName.length());
		inputBar.enableClearBtn(true);
		inputBar.layoutTop.setVisibility(View.VISIBLE);
		
		resendButton.setVisibility(View.GONE);
		sendButton.setBackgroundDrawable(BaseResourceUtils.getDrawable("base_send_mail_btn_landscape.png"));
	}

	/**
	 * Resend state: a 250dp card with the account row and underline hidden, a 12dp gap above the
	 * send button, which now shows the login-mail image, and the resend button shown below it.
	 */
	@Override
	protected void showForgetPwdRepeatView() {
		//切换到重发密码界面
		
		ViewGroup.LayoutParams layoutParams  = container.getLayoutParams();
		layoutParams.height = DensityUtil.dp2px(mContext, 250);
		container.setLayoutParams(layoutParams);
		bottomLine.setVisibility(View.GONE);

		UiUtils.setViewSize(sendButton, LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 40),0,DensityUtil.dp2px(mContext, 12),0,0);
		sendButton.setBackgroundDrawable(BaseResourceUtils.getDrawable("base_login_mail_btn_landscape.png"));
		

		//重新发送邮件
		
		tipText.setVisibility(View.VISIBLE);
		// This tip is set as a literal rather than through BaseLanguageUtils as in the send state,
		// so its text is the same in every language.
		tipText.setText("メールアドレスに送信された内容でパスワードをリセットしてください。");
		tipText.setFocusable(false);
		
		// Hiding the top row removes the account field; send and resend still read its text, which
		// keeps the value from the send state.
		inputBar.layoutTop.setVisibility(View.GONE);
		
		resendButton.setVisibility(View.VISIBLE);
		
		resendButton.setBackgroundDrawable(BaseResourceUtils.getDrawable("base_resend_mail_landscape.png"));
	}


	

}
