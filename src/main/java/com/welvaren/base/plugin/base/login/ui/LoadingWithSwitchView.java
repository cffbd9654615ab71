/*
 * Builds a login overlay and shows or hides it. The overlay is a fixed-size translucent box
 * centered in the inherited layoutAll. The box stacks a message, a "logging in" row with a
 * spinning icon, and a switch-account button. The constructor leaves both the overlay and the
 * button GONE. showLoading and showLoadingWithTitle fill the message through setLoadingText and
 * start the icon's endless rotation only when the overlay is not yet visible; hideLoading hides
 * the overlay and stops the rotation. The switch button is exposed as a public field, and nothing
 * in this class makes it visible or gives it a click action.
 */
package com.welvaren.base.plugin.base.login.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.LayoutUtil;
import com.welvaren.utils.Ut;

public class LoadingWithSwitchView  extends ViewBase {
    final ViewGroup contentLayout;
    final TextView messageView;
    final View loadingIcon;
    /**
     * Public so outside code can reveal it and attach behaviour; it is created hidden.
     */
    public final View switchButton;

    public LoadingWithSwitchView(Context context) {
        super(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        int padding_horizontal = dpToPx(20);
        int padding_vertical = dpToPx(20);
        layoutAll.setLayoutParams(lp);
        // Both paddings are 20dp, so each side gets 20dp whichever argument order is used.
        layoutAll.setPadding(padding_vertical, padding_horizontal, padding_vertical, padding_horizontal);
        // swallow touches so they do not reach views underneath
        layoutAll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        LinearLayout ll = new LinearLayout(context);
        // The MATCH_PARENT values are replaced just below by a fixed 280 x 100dp box.
        FrameLayout.LayoutParams boxParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        boxParams.width = DensityUtil.dp2px(context, 280);
        boxParams.height = DensityUtil.dp2px(context, 100);
        boxParams.gravity = Gravity.CENTER;
        ll.setLayoutParams(boxParams);
        // Both gradient stops share one semi-transparent black, so the background is a flat tint
        // with 5dp rounded corners.
        GradientDrawable gdrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0x8f000000,0x8f000000});
        gdrawable.setCornerRadius(DensityUtil.dp2px(context, 5));
        ll.setBackgroundDrawable(gdrawable);
        ll.setGravity(Gravity.CENTER);
        ll.setOrientation(LinearLayout.VERTICAL);
        layoutAll.addView(ll);
        // Children are added in order: message text, then the loading row, then the switch button,
        // so they stack top to bottom.
        contentLayout = ll;
        TextView tv = newTextView(16, 0xffffffff);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageParams.leftMargin = dpToPx(10);
        messageParams.rightMargin = dpToPx(10);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(messageParams);
        contentLayout.addView(tv);
        messageView = tv;

        LinearLayout loadingLayout = new LinearLayout(context);
        LinearLayout.LayoutParams loadingRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        loadingRowParams.topMargin = dpToPx(3);
        loadingLayout.setLayoutParams(loadingRowParams);
        loadingLayout.setOrientation(LinearLayout.HORIZONTAL);
        loadingLayout.setGravity(Gravity.CENTER);
        contentLayout.addView(loadingLayout);

        tv = newTextView(16, 0xffffffff);
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tv.setText(BaseLanguageUtils.getValue("正在登入"));
        loadingLayout.addView(tv);

        // A plain View carries the circle image as its background; the rotation in
        // showLoadingWithTitle turns the whole view.
        loadingIcon = new View(context);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconParams.width = dpToPx(16);
        iconParams.height = dpToPx(16);
        loadingIcon.setLayoutParams(iconParams);
        loadingIcon.setBackgroundDrawable(BaseResourceUtils.getDrawableWithNoCache("base_login_loading_circle.png"));
        loadingLayout.addView(loadingIcon);

        // Passing the same color twice makes the two background states look identical.
        View ibSwitch = createSwitchAccountButton(context, new int[]{ViewFrame.THEME_COLOR_UN_CLICK,ViewFrame.THEME_COLOR_UN_CLICK});
        LinearLayout.LayoutParams lpSwitch = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpSwitch.topMargin = dpToPx(10);
        ibSwitch.setLayoutParams(lpSwitch);
        contentLayout.addView(ibSwitch);
        ibSwitch.setVisibility(View.GONE);
        switchButton = ibSwitch;

        // Starting GONE ensures the first show call sees a non-visible overlay and starts the
        // rotation.
        layoutAll.setVisibility(View.GONE);
    }

    /**
     * Lays out a rounded horizontal row with a 16dp icon followed by a label that fills the
     * remaining width. colors[0] and colors[1] each fill one rounded drawable, and
     * BaseResourceUtils.getDrawable combines the two into the background, so the array needs at
     * least two entries.
     */
    private View createSwitchAccountButton(Context context, int[] colors) {
        LinearLayout ibSwitch = new LinearLayout(context);
        LinearLayout.LayoutParams switchLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ibSwitch.setPadding(dpToPx(10),dpToPx(5),dpToPx(10),dpToPx(5));
        ibSwitch.setLayoutParams(switchLp);
        ibSwitch.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable gdswitch = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {colors[0],colors[0]});
        GradientDrawable gdswitchpre = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {colors[1],colors[1]});
        gdswitch.setCornerRadius(DensityUtil.dp2px(context, 3));
        gdswitchpre.setCornerRadius(DensityUtil.dp2px(context, 3));
        ibSwitch.setBackground(BaseResourceUtils.getDrawable(gdswitch,gdswitchpre));
        ibSwitch.setGravity(Gravity.CENTER);
        Drawable switchdrawable = BaseResourceUtils.getDrawable("base_login_btn_icon_switch.png");
        ImageView icon_switch = new ImageView(context);
        icon_switch.setLayoutParams(LayoutUtil.getIconLayoutParams(context, switchdrawable, 16));
        icon_switch.setScaleType(ImageView.ScaleType.FIT_XY);
        icon_switch.setBackgroundDrawable(switchdrawable);
        ibSwitch.addView(icon_switch);
        TextView tv_switch = new TextView(context);
        LinearLayout.LayoutParams tvSwitchLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvSwitchLp.weight = 1;
        tvSwitchLp.leftMargin = DensityUtil.dp2px(context, 10);
        tv_switch.setLayoutParams(tvSwitchLp);
        // The size is given in pixels converted from 16dp, so it does not scale with the user's
        // font setting.
        tv_switch.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 16));
        tv_switch.setTextColor(0xffffffff);
        tv_switch.setText(BaseLanguageUtils.getValue("切換帳號"));
        ibSwitch.addView(tv_switch);
        return ibSwitch;
    }

    public void hideLoading() {
        layoutAll.setVisibility(View.GONE);
        // Clearing the animation keeps the infinite rotation from running on after the overlay is
        // gone.
        loadingIcon.clearAnimation();
    }

    public void showLoading(String titleMessage) {
        showLoadingWithTitle("", titleMessage);
    }

    /**
     * The text is refreshed on every call. The rotation is rebuilt only when the overlay is not
     * already VISIBLE, so repeated calls while it is showing change the message without restarting
     * the spin.
     */
    public void showLoadingWithTitle(String userName, String titleMessage) {
        setLoadingText(userName, titleMessage, "");

        if (layoutAll.getVisibility() != View.VISIBLE) {
            final long animattime = 1000;
            // Pivots at the icon's own centre, 0.5 of its width and height. It makes one full turn
            // per 1000ms, and the linear interpolator keeps the speed constant.
            RotateAnimation ra = new RotateAnimation(0F, 360F, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
            ra.setRepeatCount(RotateAnimation.INFINITE);
            ra.setDuration(animattime);
            ra.setInterpolator(new LinearInterpolator());

            // Removes any earlier animation before the new one starts.
            loadingIcon.clearAnimation();
            loadingIcon.startAnimation(ra);

            layoutAll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the message as an optional name line followed by the title, styled, and then
     * messageHtml. For example, name "abc" and title "Welcome" give "abc\nWelcome", with the color
     * and bold spans covering indexes 4 to 11. With an empty title, the method sets plain unstyled
     * name plus message text.
     */
    protected void setLoadingText(String userNameHtml, String titleMessage, String messageHtml) {
        if(!Ut.isStringEmpty(userNameHtml)){
            userNameHtml = userNameHtml+"\n";
        }
        if(titleMessage!=null && titleMessage.length()!=0){
            SpannableStringBuilder value=new SpannableStringBuilder();;
            value.append(userNameHtml);
            value.append(titleMessage);
            // The span starts after the name line, so only the title gets the configured color.
            // Color.parseColor throws IllegalArgumentException if ColorConfig.sAutoLoginTextColor
            // is not a parsable color string.
            value.setSpan(new ForegroundColorSpan(Color.parseColor(ColorConfig.sAutoLoginTextColor)),userNameHtml.length(),value.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            value.setSpan(new StyleSpan(Typeface.BOLD),userNameHtml.length(),value.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The spans are set before this append and their end is exclusive, so messageHtml
            // stays unstyled.
            value.append(messageHtml);
            messageView.setText(value);
        }else{
            messageView.setText(userNameHtml+messageHtml);
        }
    }
}
