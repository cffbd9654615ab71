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

/**
 * Forgot-password screen with two states on the same views. The entry form has the account field,
 * tip and send. The repeat form has tip, send and resend, with no account field. Each show method
 * sets every view it changes, so switching either way restores the layout.
 */
public class ForgetPwdView extends BaseViewForgetPwd {

    protected ImageView sendButton;
    protected ImageView resendButton;
    public ImageView backButton;
    public TextView tipText;
	public InputBarUser inputBar;
    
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
		// Clears whatever the parent held, so calling initView again replaces the content instead
		// of stacking a second copy.
		parentLayout.removeAllViews();
		
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 340.0F), LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
		parentLayout.addView(contentLayout, lp1);

		LinearLayout.LayoutParams lp4;
		
        GradientDrawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {0xFFFEFBF4, 0xFFFEFBF4 });
        float radius = DensityUtil.dp2px(context, 5.0F);
        // The eight values are x/y radius pairs for the four corners, so every corner gets the
        // same 5dp rounding.
        drawable.setCornerRadii(new float[] { radius, radius, radius, radius, radius, radius, radius, radius });

		
		contentLayout.setBackgroundDrawable(drawable);
		
		LinearLayout v2 = new LinearLayout(mContext);
		lp4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 50.0F));
		v2.setOrientation(LinearLayout.HORIZONTAL);
		v2.setLayoutParams(lp4);
		
		ImageButton renback = new ImageButton(mContext);
		renback.setImageDrawable(BaseResourceUtils.getDrawable("base_login_btn_back.png", "base_login_btn_back_pressed.png"));
		int padding = DensityUtil.dp2px(context, 12);
		renback.setPadding(padding, padding, padding, padding);
		RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp6.width = DensityUtil.dp2px(context, 44.0F);
		lp6.height = DensityUtil.dp2px(context, 44.0F);
		lp6.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp6.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp6.topMargin = DensityUtil.dp2px(context, 0);
		renback.setLayoutParams(lp6);
		renback.setBackgroundDrawable(null);
		renback.setScaleType(ScaleType.FIT_XY);
		backButton = renback;
		
		backButton.setOnClickListener(clickListener);
		backButton.setVisibility(View.VISIBLE);

		GraphicTextView title = new GraphicTextView(mContext);
		LinearLayout.LayoutParams lp8 = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 230.0F), LayoutParams.MATCH_PARENT);
		lp8.leftMargin = DensityUtil.dp2px(context, 20.0F);
		title.setText(BaseLanguageUtils.getValue("找回密码"));
		title.setGravity(Gravity.CENTER_VERTICAL);
		title.setSingleLine(true);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 20.0F));
		title.setLayoutParams(lp8);

		v2.addView(backButton);
		v2.addView(title);

		contentLayout.setBackgroundDrawable(drawable);
		contentLayout.addView(v2);
		
		LinearLayout v3 = new LinearLayout(mContext);
		LinearLayout.LayoutParams lp7 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp7.topMargin = DensityUtil.dp2px(context, 20.0F);
		v3.setLayoutParams(lp7);
		v3.setOrientation(LinearLayout.VERTICAL);
		v3.setGravity(Gravity.CENTER);
		
		GradientDrawable drawable2 = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] {Color.TRANSPARENT, Color.TRANSPARENT });
		drawable2.setCornerRadius(DensityUtil.dp2px(context, 3.0F));
		drawable2.setStroke(DensityUtil.dp2px(context, 1.0F), InputBar.COLOR_LINE);
		v3.setBackgroundDrawable(drawable2);
		contentLayout.addView(v3);

		inputBar = new InputBarUser(mContext);
        inputBar.edtInput.setHint(BaseLanguageUtils.getValue("请输入4399手游会员账号"));
        // The account field is not focusable, so the user cannot type in it. Its text comes from
        // sCurrentUserName in showForgetPwdView.
        inputBar.edtInput.setFocusable(false);
        
        // A new object is assigned here, so the title above keeps its own 230dp params. Changing
        // the old instance instead would resize the title too.
        lp8= new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams = lp8;
        inputBar.tvTitle.setLayoutParams(titleParams);
        inputBar.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 16.0F));
        v3.addView(inputBar.layoutTop);

		LinearLayout v4 = new LinearLayout(mContext);
		lp7 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		v4.setLayoutParams(lp7);
		v4.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView tip = new TextView(mContext);
		lp8 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 50.0F));
		lp8.topMargin = DensityUtil.dp2px(context, 5.0F);
		tip.setLayoutParams(lp8);
		
		tip.setGravity(Gravity.CENTER_HORIZONTAL);

		tip.setPadding(0, 0, 0, 0);
		tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 15.0F));
		tip.setTextColor(Color.RED);
		// Hidden until one of the show methods makes it visible and sets its text.
		tip.setVisibility(View.GONE);
		tipText = tip;
		v4.addView(tipText);
		
		contentLayout.addView(v4);
		
		LinearLayout v5 = new LinearLayout(mContext);
		lp7 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		v5.setLayoutParams(lp7);
		v5.setOrientation(LinearLayout.VERTICAL);

		ImageView img = new ImageView(mContext);
		// MATCH_PARENT height is only the starting value. Both show methods replace these params
		// with a 40dp-high set.
		LinearLayout.LayoutParams lp9 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp9.topMargin = DensityUtil.dp2px(context, 10.0F);
		img.setLayoutParams(lp9);
		sendButton = img;
		sendButton.setOnClickListener(clickListener);
		v5.addView(sendButton);
    	
		contentLayout.addView(v5);
		
		img = new ImageView(mContext);
		lp9 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 40.0F));
		lp9.topMargin = DensityUtil.dp2px(context, 10.0F);
		img.setLayoutParams(lp9);
		// Stays hidden in the entry form; only showForgetPwdRepeatView makes it visible.
		img.setVisibility(View.GONE);
		resendButton = img;
		resendButton.setOnClickListener(clickListener);
		
		contentLayout.addView(resendButton);
	}

	private OnClickListener clickListener = new OnClickListener() {

		// Clicks are dropped while no listener is attached. Views are matched by identity, so a
		// click from any other view does nothing.
		@Override
		public void onClick(View v) {
			if (mViewListener == null) {
				return;
			}

			if (v == backButton) {// 返回
				// Back from type 7 is passed up to the listener; from any other type it only
				// switches this view to type 7.
				if(getType() == 7){
					mViewListener.onClick(ViewEnum.getViewForgetPwd(),
							ViewEnum.getComponentIvBack(), false, null);
				}else{
					setType(7);
				}
			}else if(v == sendButton){
				SsjjHaiWaiParams sdkParams = new SsjjHaiWaiParams();
				// The account is trimmed but not checked here, so an empty field is sent as an
				// empty userName.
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
	 * Repeat form: the account bar is hidden, resend appears, and send moves down to a 25dp top
	 * margin against 15dp in the entry form.
	 */
	@Override
	protected void showForgetPwdRepeatView(){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 40.0F));
		lp.topMargin = DensityUtil.dp2px(mContext, 25.0F);
		sendButton.setLayoutParams(lp);
		sendButton.setBackgroundDrawable(BaseResourceUtils.getDrawable("base_login_mail_btn_portrait.png"));
		tipText.setVisibility(View.VISIBLE);
		// This text is set as-is, not through BaseLanguageUtils, so it reads the same under every
		// language setting.
		tipText.setText("メールアドレスに送信された内容でパスワードをリセットしてください。");
		tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(mContext, 17.0F));
		tipText.setFocusable(false);
		inputBar.layoutTop.setVisibility(View.GONE);
		resendButton.setVisibility(View.VISIBLE);
		resendButton.setBackgroundDrawable(BaseResourceUtils.getDrawable("base_resend_mail_portrait.png"));
	}
	
	/**
	 * Entry form: undoes everything the repeat form changed, hiding resend and showing the account
	 * bar again.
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
		// Refills the account from the current login name each time, dropping anything left from
		// before.
		inputBar.edtInput.setText(BaseLoginAdapterImpl.sCurrentUserName);
		// With the field unfocusable and the clear and dropdown buttons off, the user has no way
		// here to change the prefilled account before sending.
		inputBar.enableClearBtn(false);
		inputBar.btnDrop.setVisibility(View.GONE);
		inputBar.layoutTop.setVisibility(View.VISIBLE);
		resendButton.setVisibility(View.GONE);
		sendButton.setBackgroundDrawable(BaseResourceUtils.getDrawable("base_send_mail_btn_portrait.png"));
	}
	
}
