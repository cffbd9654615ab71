/*
 * Builds the captcha dialog's views in code: a rounded white panel centred in the dialog, holding
 * a close button at the top right, a hidden refresh button to its left, a title at the top left,
 * and below the title a content container. The base CaptchaDialog fills that container,
 * mLayoutContent, and its other fields (mDiaLog, btnClose, btnRefresh, onClick) are set or used
 * here. initTimer is overridden with an empty body, so nothing from the base version runs when it
 * is called.
 */
package com.welvaren.base.plugin.base.login.verify;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelor.common.fromfn.web.base.ui.Config;
import com.lanvelor.common.fromfn.web.captcha.ui.CaptchaDialog;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;

/**
 * 自定义 人机验证 Dialog
 *
 */
class CustomCaptchaDialog extends CaptchaDialog {

    /**
     * 取消倒计时
     */
    @Override
    public void initTimer() {

    }

    @Override
    public void initView(Context context) {
        // Config.init runs before the Config screen sizes and dpiToPx are read below.
        Config.init(context);
        ViewGroup view = new FrameLayout(context);
        mDiaLog.setContentView(view);
        RelativeLayout viewRoot = new RelativeLayout(context) {

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return super.onTouchEvent(event);
            }
        };
        FrameLayout.LayoutParams paramsRoot = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsRoot.gravity = Gravity.CENTER;

        // The panel starts at the landscape frame size and is then clamped to the screen minus 10
        // dp on each side. For example, if dpiToPx(10) is 20 px and the screen is 720 px wide, the
        // width is capped at 720 - 40 = 680 px.
        paramsRoot.width = Config.dpiToPx(FRAME_WIDTH_LANDSCAPE);
        paramsRoot.height = Config.dpiToPx(FRAME_HEIGHT_LANDSCAPE);

        int screenWidth = Config.screenWidth - Config.dpiToPx(10.0F) * 2;
        int screenHeight = Config.screenHeight - Config.dpiToPx(10.0F) * 2;

        if (paramsRoot.width > screenWidth) {
            paramsRoot.width = screenWidth;
        }
        if (paramsRoot.height > screenHeight) {
            paramsRoot.height = screenHeight;
        }

        viewRoot.setLayoutParams(paramsRoot);
        viewRoot.setGravity(Gravity.CENTER_HORIZONTAL);
        int cornerR = Config.dpiToPx(13.0F);
        int bgColor = Color.WHITE;
        // Both gradient colours are the same, so the fill is solid white; the GradientDrawable is
        // used to get the rounded corners.
        GradientDrawable gdBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{bgColor, bgColor});
        gdBg.setCornerRadius(cornerR);
        viewRoot.setBackground(gdBg);

        view.addView(viewRoot);

        // -----------------------关闭按钮
        btnClose = new ImageButton(context);
        Drawable dbClose = BaseResourceUtils.getDrawable("icon_close.png");
        btnClose.setImageDrawable(dbClose);
        int padding = Config.dpiToPx(12);
        btnClose.setPadding(padding, padding, padding, padding);

        RelativeLayout.LayoutParams paramsClose = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The button size is BTN_CLOSE_SIZE plus 24 dp, which matches the 12 dp padding set on
        // each side of the icon.
        paramsClose.width = Config.dpiToPx(BTN_CLOSE_SIZE + 24);
        paramsClose.height = Config.dpiToPx(BTN_CLOSE_SIZE + 24);

        paramsClose.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramsClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Subtracting 12 dp offsets the 12 dp padding, so the icon itself sits FRAME_PADDING_LEFT
        // from the panel's top and right edges.
        paramsClose.topMargin = Config.dpiToPx(FRAME_PADDING_LEFT - 12);
        paramsClose.rightMargin = Config.dpiToPx(FRAME_PADDING_LEFT - 12);
        btnClose.setLayoutParams(paramsClose);
        btnClose.setBackground(null);
        btnClose.setScaleType(ImageView.ScaleType.FIT_XY);
        btnClose.setOnClickListener(onClick);

        // An explicit id is needed because the refresh button's LEFT_OF rule refers to it.
        btnClose.setId(83922945);
        viewRoot.addView(btnClose);
        // -----------------------关闭按钮-end

        // -----------------------刷新按钮
        btnRefresh = new ImageButton(context);
        // The refresh button reuses the close icon and the shared onClick handler. It is then set
        // to GONE, so it takes no space in the layout.
        btnRefresh.setImageDrawable(dbClose);
        btnRefresh.setPadding(padding, padding, padding, padding);

        RelativeLayout.LayoutParams paramsRefresh = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        paramsRefresh.width = Config.dpiToPx(BTN_CLOSE_SIZE + 24);
        paramsRefresh.height = Config.dpiToPx(BTN_CLOSE_SIZE + 24);

        paramsRefresh.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramsRefresh.addRule(RelativeLayout.LEFT_OF, btnClose.getId());

        paramsRefresh.topMargin = Config.dpiToPx(FRAME_PADDING_LEFT - 12);

        btnRefresh.setLayoutParams(paramsRefresh);
        btnRefresh.setBackground(null);
        btnRefresh.setScaleType(ImageView.ScaleType.FIT_XY);
        btnRefresh.setOnClickListener(onClick);
        viewRoot.addView(btnRefresh);
        btnRefresh.setVisibility(View.GONE);
        // -----------------------刷新按钮-end


        /*------------------------------ 标题 -------------------------------*/
        TextView mTextTitle = new TextView(context);
        RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        paramsTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramsTitle.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        paramsTitle.topMargin = Config.dpiToPx(FRAME_PADDING_LEFT - 3);

        paramsTitle.leftMargin = Config.dpiToPx(FRAME_PADDING_LEFT);
        mTextTitle.setLayoutParams(paramsTitle);

        mTextTitle.getPaint().setFakeBoldText(true);

        // The size is given in pixels from dpiToPx, so it follows the Config conversion and not
        // the user's font-scale setting.
        mTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20.0F));

        mTextTitle.setTextColor(0xff333333 );
        // The title text is looked up through BaseLanguageUtils.getValue using the literal key.
        mTextTitle.setText(BaseLanguageUtils.getValue("安全驗證"));

        // An id is needed because the content container's BELOW rule refers to the title.
        mTextTitle.setId(83922946);
        viewRoot.addView(mTextTitle);
        /*------------------------------ 标题 -end -------------------------------*/


        /*---------------------显示 webView 内容的容器--------------------*/
        mLayoutContent = new RelativeLayout(context);

        // The container fills the rest of the panel under the title, with FRAME_PADDING_LEFT
        // margins on the left, right and bottom and none on top.
        RelativeLayout.LayoutParams paramsContent = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        paramsContent.addRule(RelativeLayout.BELOW, mTextTitle.getId());
        paramsContent.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paramsContent.setMargins(Config.dpiToPx(FRAME_PADDING_LEFT), Config.dpiToPx(0.0F), Config
                .dpiToPx(FRAME_PADDING_LEFT), Config.dpiToPx(FRAME_PADDING_LEFT));

        mLayoutContent.setLayoutParams(paramsContent);
        viewRoot.addView(mLayoutContent);
        /*---------------------显示 webView 内容的容器-end--------------------*/


    }

}
