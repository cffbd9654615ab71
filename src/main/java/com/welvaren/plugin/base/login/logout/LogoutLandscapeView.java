/*
 * Builds the landscape logout dialog as a view tree and returns its root. A transparent full-size
 * FrameLayout centers a 390x340dp white rounded card. Inside it, a vertical column stacks, top to
 * bottom, a close icon at the right edge, an image frame and a wide exit button, stored in the
 * inherited btnClose, btnFrame and btnLogout fields. The frame's background comes from the image
 * file at authLogoutImageCachePath when that path is not empty and the file loads; otherwise it
 * comes from a packaged default image.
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
import com.welvaren.base.plugin.base.utils.UiUtils;

public class LogoutLandscapeView extends BaseViewLogout {

	public LogoutLandscapeView(Context context) {
		super(context);
	}

	@Override
	public ViewGroup createView(Context context, String authLogoutImageCachePath) {
		FrameLayout root = new FrameLayout(context);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		root.setBackgroundColor(Color.TRANSPARENT);
		root.setLayoutParams(lp);
        
		FrameLayout card = new FrameLayout(context);
		// The MATCH_PARENT sizes are overwritten right after with a fixed 390x340dp, and CENTER
		// gravity places the card in the middle of the root.
		FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		cardParams.gravity = Gravity.CENTER;
		cardParams.width = DensityUtil.dp2px(context, 390.0F);
		cardParams.height = DensityUtil.dp2px(context, 340.0F);
		card.setLayoutParams(cardParams);
		
		UiUtils.setRaidusRectangle(card,"#FFFFFF", 4);
		
		ImageView img = new ImageView(context);
		// These are LinearLayout params because the button ends up in the vertical LinearLayout
		// column, where RIGHT gravity puts it at the right edge.
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 24.0F), DensityUtil.dp2px(context, 24.0F));
		// The 24dp close icon sits 12dp from the card's top and right edges.
		buttonParams.topMargin = DensityUtil.dp2px(context, 12.0F);
		buttonParams.bottomMargin = DensityUtil.dp2px(context, 5.0F);
		buttonParams.rightMargin = DensityUtil.dp2px(context, 12.0F);
		buttonParams.leftMargin = DensityUtil.dp2px(context, 5.0F);
		buttonParams.gravity = Gravity.RIGHT;
		img.setLayoutParams(buttonParams);
		img.setPadding(0, 0, 0, 0);
		img.setImageDrawable(BaseResourceUtils.getDrawable("base_btn_close_landscape.png"));
		btnClose = img;

		FrameLayout imageFrame = new FrameLayout(context);
		// At 340dp wide and centered in the 390dp card, the frame leaves 25dp on each side;
		// btnFrame refers to this whole frame, not to an icon inside it.
		LinearLayout.LayoutParams imageFrameParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 340.0F), DensityUtil.dp2px(context, 180.0F));
		imageFrameParams.topMargin = DensityUtil.dp2px(context, 4.0F);
		imageFrameParams.gravity = Gravity.CENTER_HORIZONTAL;
		imageFrame.setLayoutParams(imageFrameParams);
		btnFrame = imageFrame;
		
		LinearLayout imageLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		imageLayout.setLayoutParams(imageLayoutParams);
		
		ImageView authIcon = new ImageView(context);
		LinearLayout.LayoutParams authIconParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 100.0F), DensityUtil.dp2px(context, 40.0F));
		authIconParams.gravity = Gravity.CENTER_HORIZONTAL;
		authIcon.setScaleType(ScaleType.FIT_XY);
		authIcon.setLayoutParams(authIconParams);
		// Created hidden and nothing in this method shows it, so the frame displays only its
		// background image.
		authIcon.setVisibility(View.GONE);
		Drawable frameBackground = null;
		// An empty path skips the file load; a path whose load returns null falls through to the
		// packaged default below.
		if (!"".equals(authLogoutImageCachePath)) {
			frameBackground = BaseResourceUtils.getDrawableFromFile(context, authLogoutImageCachePath);
		}
		
		if (frameBackground == null) {
			frameBackground = BaseResourceUtils.getDrawable("base_authlogout_img_default.png");
		}
		// If even the default cannot be loaded, the frame is left without a background rather than
		// given null.
		if (frameBackground != null) {
			imageFrame.setBackgroundDrawable(frameBackground);
		}
		
		imageLayout.addView(authIcon);
		imageFrame.addView(imageLayout);
		
		img = new ImageView(context);
		// Fills the card width minus 16dp on each side, so 390 - 32 = 358dp wide by 60dp tall.
		buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 60.0F));
		buttonParams.topMargin = DensityUtil.dp2px(context, 8.0F);
		buttonParams.leftMargin = DensityUtil.dp2px(context, 16.0F);
		buttonParams.rightMargin = DensityUtil.dp2px(context, 16.0F);
		buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
		img.setLayoutParams(buttonParams);
		img.setImageDrawable(BaseResourceUtils.getDrawable("base_exit_game_btn_landscape.png"));
		btnLogout = img;
		
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		column.setPadding(0, 0, 0, 0);
		// Add order sets vertical order. The close row takes 12+24+5, the frame 4+180 and the
		// button 8+60, 293dp in total, which fits inside the 340dp card.
		column.addView(btnClose);
		column.addView(btnFrame);
		column.addView(btnLogout);
		card.addView(column);
		root.addView(card);
		return root;
	}

}
