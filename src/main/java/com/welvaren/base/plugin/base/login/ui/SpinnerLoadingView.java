/*
 * Shows a modal loading overlay sized to the frame for the current screen orientation. The overlay
 * holds a dark 150dp square with a spinner in the middle and a gray message near the bottom. The
 * constructor builds it hidden. showLoading sets the message and, only when the overlay is not
 * already visible, starts an endless rotation on the spinner. hideLoading hides the overlay and
 * clears that rotation.
 */
package com.welvaren.base.plugin.base.login.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.ui.component.CenterTextView;

public final class SpinnerLoadingView extends ViewBase
{
    final ViewGroup contentLayout;
    final ProgressBar progressBar;
    final CenterTextView messageView;

    public SpinnerLoadingView(Context context)
    {
        super(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        // Whichever screen dimension is larger picks the frame size: for example, 1920 x 1080
        // pixels counts as landscape, and equal sides fall to portrait.
        int screenWidth = DensityUtil.getScreenWidth(context);
        int screenHeight = DensityUtil.getScreenHeight(context);
        if (screenWidth > screenHeight){// horizontal screen
            lp.width = DensityUtil.dp2px(context, ViewFrame.FRAME_WIDTH_LANDSCAPE);
            lp.height = DensityUtil.dp2px(context, ViewFrame.FRAME_HEIGHT_LANDSCAPE);
        } else {//portrait screen
            lp.width = DensityUtil.dp2px(context, ViewFrame.FRAME_WIDTH_PORTRAIL);
            lp.height = DensityUtil.dp2px(context, ViewFrame.FRAME_HEIGHT_PORTRAIL);
        }
        layoutAll.setLayoutParams(lp);
        // swallow touches so they do not reach views underneath
        layoutAll.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });

        FrameLayout fl = new FrameLayout(context);

        FrameLayout.LayoutParams boxParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        boxParams.gravity = Gravity.CENTER;
        // A fixed 150dp square with a nearly opaque black, round-cornered background holds both
        // the spinner and the text.
        boxParams.width = DensityUtil.dp2px(context, 150);
        boxParams.height = DensityUtil.dp2px(context, 150);

        fl.setLayoutParams(boxParams);
        GradientDrawable gdrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xf2000000,0xf2000000});
        gdrawable.setCornerRadius(DensityUtil.dp2px(context, 5));
        fl.setBackgroundDrawable(gdrawable);
        contentLayout = fl;
        layoutAll.addView(contentLayout);

        progressBar = new ProgressBar(context);
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        progressParams.gravity = Gravity.CENTER;
        // An 80dp spinner is centered, and its 12dp bottom margin shifts it upward to leave room
        // for the message pinned at the bottom.
        progressParams.width = DensityUtil.dp2px(context, 80);
        progressParams.height = DensityUtil.dp2px(context, 80);
        progressParams.bottomMargin = DensityUtil.dp2px(context, 12);
        progressBar.setLayoutParams(progressParams);
        // Indeterminate mode uses the circle image as its drawable, and showLoading adds a
        // RotateAnimation to the same view on top of that.
        progressBar.setIndeterminate(true);
        Drawable iconbg = BaseResourceUtils.getDrawableWithNoCache("base_login_loading_circle.png");
        progressBar.setIndeterminateDrawable(iconbg);
        contentLayout.addView(progressBar);

        CenterTextView tv = new CenterTextView(context);
        FrameLayout.LayoutParams lpm = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The text sits at the bottom centre, 12dp above the box edge, in 14dp light gray.
        lpm.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
        lpm.bottomMargin = DensityUtil.dp2px(context, 12);
        tv.setPadding(0, 0, 0, DensityUtil.dp2px(context, 0));
        tv.setLayoutParams(lpm);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 14));
        tv.setTextColor(0xffcccccc);
        contentLayout.addView(tv);
        messageView = tv;

        layoutAll.setVisibility(View.GONE);
    }

    public void hideLoading()
    {
        layoutAll.setVisibility(View.GONE);
        // Stops the rotation started in showLoading while the overlay is hidden.
        progressBar.clearAnimation();
    }

    public void showLoading(String message)
    {
        // A null message becomes empty text, so any old message is cleared.
        messageView.setText(message != null ? message : "");

        // The rotation is restarted only on the hidden-to-visible transition, so calling again
        // while visible changes just the text.
        if (layoutAll.getVisibility() != View.VISIBLE)
        {
            final long animattime = 1000;
            // Turns once per second around the view's own centre at constant speed and repeats
            // until cleared.
            RotateAnimation ra = new RotateAnimation(0F, 360F, RotateAnimation.RELATIVE_TO_SELF, 0.5F,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5F);
            ra.setRepeatCount(RotateAnimation.INFINITE);
            ra.setDuration(animattime);
            ra.setInterpolator(new LinearInterpolator());

            progressBar.clearAnimation();
            progressBar.startAnimation(ra);

            layoutAll.setVisibility(View.VISIBLE);
        }
    }
}
