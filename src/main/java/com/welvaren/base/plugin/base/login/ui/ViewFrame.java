/*
 * Builds the shared card for login screens: a white RelativeLayout with 8dp rounded corners inside
 * the ViewBase root. The card holds a title TextView, a horizontal layoutTitle row and a vertical
 * layoutContent column. The constructor picks the card size from the screen orientation, clamps it
 * to the screen, and stores the side padding in static fields shared by every instance. When
 * getView is called, updateLayoutParams copies the card's size to the root. setTitleImage lets
 * subclasses show an image as the title.
 */
package com.welvaren.base.plugin.base.login.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.LayoutUtil;
import com.welvaren.utils.annotation.KeepNotProguard;

@KeepNotProguard
public class ViewFrame extends ViewBase {
	/**
	 * Base for child view ids: content, title and bottom take the next three values.
	 */
	public static final int ID_BASE = 0x06000000;
	public final LinearLayout layoutTitle;
	public final LinearLayout layoutContent;

	public static final String TITLE_UNCHECK = "base_login_title_uncheck.png";
	public static final String TITLE_CHECK = "base_login_title_check.png";
	public static final String TITLE_FORGOT_PWD = "find_pwd_icon.png";

	/**
	 * These sizes are static and shared. A landscape constructor sets FRAME_PADDING_LEFT and
	 * FRAME_PADDING_RIGHT to 25, and a portrait constructor sets them to 15.
	 */
	public static int FRAME_WIDTH_LANDSCAPE = 390;
	public static int FRAME_HEIGHT_LANDSCAPE = 300;
	public static int FRAME_WIDTH_PORTRAIL = 340;
	public static int FRAME_HEIGHT_PORTRAIL = 300;
	/**
	 * Unlike the sizes around it, this bottom padding belongs to each instance.
	 */
	public int FRAME_PADDING_BOTTOM = 15;
	public static int TITLE_HEIGTH = 40;
	public static int BTN_BACK_SIZE = 20;
	public static int TITLE_TOP = 5;
	public static int TITLE_BOTTOM = 15;
	public static int TOP_LINE_HEIGHT = 3;
	public static int FRAME_PADDING_LEFT = 15;
	public static int FRAME_PADDING_RIGHT = 15;
	public static int ID_BASE_CONTENT = ID_BASE + 1;
	public static int ID_BASE_TITLE = ID_BASE + 2;
	public static int ID_BASE_BOTTOM= ID_BASE + 3;

	public static int COLOR_CHECK = 0xFFFF6C00;
	public static int COLOR_UNCHECK = 0xFFB4B4B4;


	// 主题颜色
	public static int THEME_COLOR_UN_CLICK = 0xFFFF7800;
	public static int THEME_COLOR_CLICK = 0xFFEA6E00;
	public static int THEME_COLOR_THIRD_PAY_BTN_CLICK = 0xFF3B579D;
	public static int THEME_COLOR_THIRD_PAY_BTN_UNCLICK = 0xFF2D4EA1;
	public static int THEME_COLOR_FRAME_COLOR = 0xFF3B579D;
	public static int THEME_COLOR_TEXT_COLOR = 0xFF6C7A97;

	public final RelativeLayout layoutFrame;
	public final TextView tvTitle;
	protected ViewFrame(Context context) {
		super(context);
        // The touch override only hands the event to the default RelativeLayout handling.
        RelativeLayout relativeLayout = new RelativeLayout(context) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                    return super.onTouchEvent(event);
            }
        };

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity= Gravity.CENTER;
		// Landscape means the screen width is strictly greater than the height, so a square screen
		// gets the portrait size.
		if (DensityUtil.getScreenWidth(context) > DensityUtil.getScreenHeight(context)) {
			params.width= DensityUtil.dp2px(context, FRAME_WIDTH_LANDSCAPE);
			params.height= DensityUtil.dp2px(context, FRAME_HEIGHT_LANDSCAPE);
			// These writes change the padding for all instances, and they happen before
			// layoutContent reads it further down.
			FRAME_PADDING_LEFT = 25;
			FRAME_PADDING_RIGHT = 25;

		} else {
			params.width= DensityUtil.dp2px(context, FRAME_WIDTH_PORTRAIL);
			params.height= DensityUtil.dp2px(context, FRAME_HEIGHT_PORTRAIL);
			FRAME_PADDING_LEFT = 15;
			FRAME_PADDING_RIGHT = 15;
		}
		//防止小屏幕位置不够
		int maxWidth = DensityUtil.getScreenWidth(context) - (DensityUtil.dp2px(context, 10)) * 2;
		int maxHeight = DensityUtil.getScreenHeight(context) - (DensityUtil.dp2px(context, 10)) * 2;
		if (params.width > maxWidth) {
			params.width = maxWidth;
		}
		if (params.height > maxHeight) {
			params.height = maxHeight;
		}
        
		relativeLayout.setLayoutParams(params);
		relativeLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		int conner= DensityUtil.dp2px(context, 8);
		Drawable rectShape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFFFFFFF,0xFFFFFFFF});
		((GradientDrawable)rectShape).setCornerRadius(conner);
		relativeLayout.setBackground(rectShape);
		layoutAll.addView(relativeLayout);
		layoutFrame= relativeLayout;

		TextView textView = new TextView(context);
		textView.setText("");
		textView.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams paramsTextView = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The title is 40dp tall and sits 8dp down: the 5dp title gap plus the 3dp top line
		// height.
		paramsTextView.height = DensityUtil.dp2px(context, TITLE_HEIGTH);
		paramsTextView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		paramsTextView.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paramsTextView.topMargin = DensityUtil.dp2px(context, TITLE_TOP + TOP_LINE_HEIGHT);
		textView.setLayoutParams(paramsTextView);

		// 设置粗体
		textView.getPaint().setFakeBoldText(true);

		//设置字体大小
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 20));
		textView.setTextColor(0xFFFFFFFF);

		tvTitle = textView;
		layoutFrame.addView(tvTitle);


		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams paramsLinearLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		linearLayout.setLayoutParams(paramsLinearLayout);
		// layoutTitle fills the whole card and is added after tvTitle, so it is drawn over the
		// title.
		layoutTitle = linearLayout;
		layoutTitle.setId(ID_BASE_TITLE);
		layoutFrame.addView(layoutTitle);

		linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		paramsLinearLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Content starts 60dp down, below the title gap, the title and the bottom gap: 5 + 40 +
		// 15.
		paramsLinearLayout.topMargin = DensityUtil.dp2px(context, TITLE_TOP + TITLE_HEIGTH + TITLE_BOTTOM);
		linearLayout.setLayoutParams(paramsLinearLayout);
		// The static padding is read only here, so the value set above for this screen's
		// orientation applies.
		linearLayout.setPadding(DensityUtil.dp2px(context, FRAME_PADDING_LEFT), 0,
                DensityUtil.dp2px(context, FRAME_PADDING_RIGHT), 0);
		layoutContent= linearLayout;
		layoutContent.setId(ID_BASE_CONTENT);
		layoutFrame.addView(layoutContent);
	}
	

	protected void setTitleImage(String fileName) {
		Drawable drawable = BaseResourceUtils.getDrawable(fileName);
		// LayoutUtil fits the image to the 40dp title height, and the title view takes that width
		// and height. The drawable becomes the title's background, behind any text.
		LinearLayout.LayoutParams params = LayoutUtil.getImageLayoutParams(getContext(), drawable, TITLE_HEIGTH);
		tvTitle.getLayoutParams().width = params.width;
		tvTitle.getLayoutParams().height = params.height;
		tvTitle.setBackgroundDrawable(drawable);
	}

	@Override
	protected void updateLayoutParams() {
		if(layoutFrame!=null){
			// The cast holds because ViewBase gave layoutAll FrameLayout params. The root takes
			// the card's clamped pixel size in place of wrap content.
			FrameLayout.LayoutParams params= (FrameLayout.LayoutParams) layoutAll.getLayoutParams();
			params.width = layoutFrame.getLayoutParams().width;
			params.height = layoutFrame.getLayoutParams().height;
			layoutAll.setLayoutParams(params);
		}
	}
}
