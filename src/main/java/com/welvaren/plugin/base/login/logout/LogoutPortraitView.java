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

/**
 * Portrait logout dialog with the same structure as the landscape one, in a 320x300dp card with a
 * bundled background image.
 */
public class LogoutPortraitView extends BaseViewLogout {

	public LogoutPortraitView(Context context) {
		super(context);
	}

	@Override
	public ViewGroup createView(Context context, String authLogoutImageCachePath) {
		FrameLayout f = new FrameLayout(context);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        f.setBackgroundColor(Color.TRANSPARENT);
		f.setLayoutParams(lp);
        
		FrameLayout s = new FrameLayout(context);
		FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lp1.gravity = Gravity.CENTER;
		lp1.width = DensityUtil.dp2px(context, 320.0F);
		lp1.height = DensityUtil.dp2px(context, 300.0F);
		s.setLayoutParams(lp1);
		s.setBackgroundDrawable(BaseResourceUtils.getDrawable("base_login_bg.png"));
		
        ImageView img = new ImageView(context);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 32.0F), DensityUtil.dp2px(context, 32.0F));
		lp2.topMargin = DensityUtil.dp2px(context, 5.0F);
		lp2.bottomMargin = DensityUtil.dp2px(context, 5.0F);
		lp2.rightMargin = DensityUtil.dp2px(context, 5.0F);
		lp2.leftMargin = DensityUtil.dp2px(context, 5.0F);
		lp2.gravity = Gravity.RIGHT;
		img.setLayoutParams(lp2);
		img.setPadding(0, 0, 0, 0);
		img.setImageDrawable(BaseResourceUtils.getDrawable("base_btn_close_portrait.png"));
		btnClose = img;

		FrameLayout img5 = new FrameLayout(context);
		// 288dp wide in a 320dp card leaves 16dp on each side. The exit button uses the same
		// width, so both line up.
		LinearLayout.LayoutParams lp8 = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 288.0F), DensityUtil.dp2px(context, 180.0F));
		lp8.topMargin = DensityUtil.dp2px(context, 8.0F);
		lp8.gravity = Gravity.CENTER_HORIZONTAL;
		img5.setLayoutParams(lp8);
		btnFrame = img5;
		
		LinearLayout l = new LinearLayout(context);
		RelativeLayout.LayoutParams lp9 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		l.setLayoutParams(lp9);
		
		ImageView img3 = new ImageView(context);
		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 60.0F), DensityUtil.dp2px(context, 30.0F));// 开启授权页图标宽高比例为2：1
		lp5.gravity = Gravity.CENTER_HORIZONTAL;
		img3.setScaleType(ScaleType.FIT_XY);
		img3.setLayoutParams(lp5);
		// Starts hidden and nothing here shows it.
		img3.setVisibility(View.GONE);
		Drawable d = null;
		// An empty path skips the file. A null path is not filtered and goes on to
		// getDrawableFromFile.
		if (!"".equals(authLogoutImageCachePath)) {
			d = BaseResourceUtils.getDrawableFromFile(context, authLogoutImageCachePath);
		}
		
		// Falls back to the bundled default when no file was given or it could not be loaded. If
		// that is also null, the frame gets no background.
		if (d == null) {
			d = BaseResourceUtils.getDrawable("base_authlogout_img_default.png");
		}
		if (d != null) {
			img5.setBackgroundDrawable(d);
		}
		
		l.addView(img3);
		img5.addView(l);
		
		img = new ImageView(context);
		lp2 = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 288.0F), DensityUtil.dp2px(context, 40.0F));
		lp2.topMargin = DensityUtil.dp2px(context, 15.0F);
		lp2.gravity = Gravity.CENTER_HORIZONTAL;
		img.setLayoutParams(lp2);
		img.setImageDrawable(BaseResourceUtils.getDrawable("base_exit_game_btn_portrait.png"));
		btnLogout = img;
		
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		ll.setPadding(0, 0, 0, 0);
		// Add order sets the vertical stacking. Heights with margins are 5+32+5 = 42, 8+180 = 188
		// and 15+40 = 55, a total of 285 of the 300dp card.
		ll.addView(btnClose);
		ll.addView(btnFrame);
		ll.addView(btnLogout);
		s.addView(ll);
		f.addView(s);
		return f;
	}
}
