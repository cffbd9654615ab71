/*
 * Builds the portrait logout dialog as a view tree and returns its root. A transparent full-size
 * FrameLayout centers a 320x300dp card drawn with a packaged background image. A vertical column
 * inside stacks a right-aligned close icon, an image frame and an exit button, stored in the
 * inherited btnClose, btnFrame and btnLogout fields. The frame background is loaded from
 * authLogoutImageCachePath when the path is non-empty and the load succeeds, and falls back to the
 * packaged default image otherwise. Sizes differ from the landscape layout, but the structure and
 * fallback steps are the same.
 */
package com.welvaren.plugin.base.login.logout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.view.logout.ui.BaseViewLogout;
import com.welvaren.base.plugin.base.utils.DensityUtil;

public class LogoutPortraitView extends BaseViewLogout {

	public LogoutPortraitView(Context context) {
		super(context);
	}

	@Override
	public ViewGroup createView(Context context, String authLogoutImageCachePath) {
		FrameLayout root = new FrameLayout(context);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        root.setBackgroundColor(Color.TRANSPARENT);
		root.setLayoutParams(lp);
        
		FrameLayout card = new FrameLayout(context);
		// MATCH_PARENT is overwritten with a fixed 320x300dp, and CENTER gravity puts the card in
		// the middle of the root.
		FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		cardParams.gravity = Gravity.CENTER;
		cardParams.width = DensityUtil.dp2px(context, 320.0F);
		cardParams.height = DensityUtil.dp2px(context, 300.0F);
		card.setLayoutParams(cardParams);
		card.setBackgroundDrawable(BaseResourceUtils.getDrawable("base_login_bg.png"));
		
        ImageView img = new ImageView(context);
		// The 32dp close icon has 5dp margins all round; RIGHT gravity in the vertical column
		// pushes it to the card's right edge.
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 32.0F), DensityUtil.dp2px(context, 32.0F));
		buttonParams.topMargin = DensityUtil.dp2px(context, 5.0F);
		buttonParams.bottomMargin = DensityUtil.dp2px(context, 5.0F);
		buttonParams.rightMargin = DensityUtil.dp2px(context, 5.0F);
		buttonParams.leftMargin = DensityUtil.dp2px(context, 5.0F);
		buttonParams.gravity = Gravity.RIGHT;
		img.setLayoutParams(buttonParams);
		img.setPadding(0, 0, 0, 0);
		img.setImageDrawable(BaseResourceUtils.getDrawable("base_btn_close_portrait.png"));
		btnClose = img;

		FrameLayout imageFrame = new FrameLayout(context);
		// The 288dp frame centered in the 320dp card leaves 16dp on each side; btnFrame is the
		// whole frame.
		LinearLayout.LayoutParams imageFrameParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 288.0F), DensityUtil.dp2px(context, 180.0F));
		imageFrameParams.topMargin = DensityUtil.dp2px(context, 8.0F);
		imageFrameParams.gravity = Gravity.CENTER_HORIZONTAL;
		imageFrame.setLayoutParams(imageFrameParams);
		btnFrame = imageFrame;
		
		LinearLayout imageLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		imageLayout.setLayoutParams(imageLayoutParams);
		
		ImageView authIcon = new ImageView(context);
		LinearLayout.LayoutParams authIconParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 60.0F), DensityUtil.dp2px(context, 30.0F));// 开启授权页图标宽高比例为2：1
		authIconParams.gravity = Gravity.CENTER_HORIZONTAL;
		authIcon.setScaleType(ScaleType.FIT_XY);
		authIcon.setLayoutParams(authIconParams);
		// Created hidden and not shown by this method, so only the frame background is visible.
		authIcon.setVisibility(View.GONE);
		Drawable frameBackground = null;
		// An empty path skips loading from file; a null result from the file load falls through to
		// the default.
		if (!"".equals(authLogoutImageCachePath)) {
			frameBackground = BaseResourceUtils.getDrawableFromFile(context, authLogoutImageCachePath);
		}
		
		if (frameBackground == null) {
			frameBackground = BaseResourceUtils.getDrawable("base_authlogout_img_default.png");
		}
		// The frame keeps no background if the default image also fails to load.
		if (frameBackground != null) {
			imageFrame.setBackgroundDrawable(frameBackground);
		}
		
		imageLayout.addView(authIcon);
		imageFrame.addView(imageLayout);
		
		img = new ImageView(context);
		// Same 288dp width as the frame and also centered, so the exit button lines up with the
		// image edges.
		buttonParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 288.0F), DensityUtil.dp2px(context, 40.0F));
		buttonParams.topMargin = DensityUtil.dp2px(context, 15.0F);
		buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
		img.setLayoutParams(buttonParams);
		img.setImageDrawable(BaseResourceUtils.getDrawable("base_exit_game_btn_portrait.png"));
		btnLogout = img;
		
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		column.setPadding(0, 0, 0, 0);
		// Add order is top-to-bottom order; heights 5+32+5, 8+180 and 15+40 sum to 285dp, within
		// the 300dp card.
		column.addView(btnClose);
		column.addView(btnFrame);
		column.addView(btnLogout);
		card.addView(column);
		root.addView(card);
		return root;
	}
}
