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

/**
 * Landscape logout dialog. It is a transparent full-screen frame holding a centered 390x340dp
 * card. The card stacks the close button, image frame and exit button from top to bottom.
 */
public class LogoutLandscapeView extends BaseViewLogout {

	public LogoutLandscapeView(Context context) {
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
		lp1.width = DensityUtil.dp2px(context, 390.0F);
		lp1.height = DensityUtil.dp2px(context, 340.0F);
		s.setLayoutParams(lp1);
		
		UiUtils.setRaidusRectangle(s,"#FFFFFF", 4);
		
		ImageView img = new ImageView(context);
		// These are LinearLayout params because the button ends up in the vertical LinearLayout
		// ll, where RIGHT gravity puts it at the right edge.
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 24.0F), DensityUtil.dp2px(context, 24.0F));
		lp2.topMargin = DensityUtil.dp2px(context, 12.0F);
		lp2.bottomMargin = DensityUtil.dp2px(context, 5.0F);
		lp2.rightMargin = DensityUtil.dp2px(context, 12.0F);
		lp2.leftMargin = DensityUtil.dp2px(context, 5.0F);
		lp2.gravity = Gravity.RIGHT;
		img.setLayoutParams(lp2);
		img.setPadding(0, 0, 0, 0);
		img.setImageDrawable(BaseResourceUtils.getDrawable("base_btn_close_landscape.png"));
		btnClose = img;

		FrameLayout img5 = new FrameLayout(context);
		LinearLayout.LayoutParams lp8 = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 340.0F), DensityUtil.dp2px(context, 180.0F));
		lp8.topMargin = DensityUtil.dp2px(context, 4.0F);
		lp8.gravity = Gravity.CENTER_HORIZONTAL;
		img5.setLayoutParams(lp8);
		btnFrame = img5;
		
		LinearLayout l = new LinearLayout(context);
		RelativeLayout.LayoutParams lp9 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		l.setLayoutParams(lp9);
		
		ImageView img3 = new ImageView(context);
		// 100x40dp is a 5:2 ratio, not the 2:1 used in the portrait view. The icon starts GONE and
		// nothing here shows it.
		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 100.0F), DensityUtil.dp2px(context, 40.0F));
		lp5.gravity = Gravity.CENTER_HORIZONTAL;
		img3.setScaleType(ScaleType.FIT_XY);
		img3.setLayoutParams(lp5);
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
		// MATCH_PARENT width minus 16dp margins on each side: 390 - 32 = 358dp wide.
		lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 60.0F));
		lp2.topMargin = DensityUtil.dp2px(context, 8.0F);
		lp2.leftMargin = DensityUtil.dp2px(context, 16.0F);
		lp2.rightMargin = DensityUtil.dp2px(context, 16.0F);
		lp2.gravity = Gravity.CENTER_HORIZONTAL;
		img.setLayoutParams(lp2);
		img.setImageDrawable(BaseResourceUtils.getDrawable("base_exit_game_btn_landscape.png"));
		btnLogout = img;
		
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		ll.setPadding(0, 0, 0, 0);
		// Add order sets the vertical stacking. Heights with margins are 12+24+5 = 41, 4+180 = 184
		// and 8+60 = 68, a total of 293 of the 340dp card.
		ll.addView(btnClose);
		ll.addView(btnFrame);
		ll.addView(btnLogout);
		s.addView(ll);
		f.addView(s);
		return f;
	}

}
