/*
 * Base for login screens built in code. It holds the Context and a centered wrap-content
 * FrameLayout root, tagged with the ViewBase itself. getView runs the updateLayoutParams hook,
 * which is empty here, before returning the root. The from link ties a screen to an earlier one.
 */
package com.welvaren.base.plugin.base.login.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.login.ui.listener.IViewListener;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.LayoutUtil;
import com.welvaren.utils.annotation.KeepNotProguard;

@KeepNotProguard
public class ViewBase {
	public final FrameLayout layoutAll;
	protected IViewListener mViewListener= null;
	protected Context mContext;

	public ViewBase(Context context) {
		mContext = context;
		FrameLayout frame = new FrameLayout(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,	FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		frame.setLayoutParams(params);
		layoutAll = frame;
		// The tag lets code that has only the root view reach this object through getTag.
		layoutAll.setTag(this);
	}

	public int dpToPx(float f) {
		return DensityUtil.dp2px(mContext, f);
	}


	private ViewBase from= null;
	public Context getContext(){
		return mContext;
	}
	
	public ViewBase getFrom() {
		return from;
	}

	public ViewGroup getView(){
		// Subclasses size the root in this hook, so taking the view through getView rather than
		// layoutAll applies their sizing.
		updateLayoutParams();
		return layoutAll;
	}
	
	protected void hideImm(EditText editText) {
		InputMethodManager imm = ((InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE));//显示、隐藏输入法
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);//隐藏键盘
	}
	
	protected TextView newTextView(int size, int color) {
		TextView text = new TextView(mContext);
		// size is in dp. It is converted to pixels and set with COMPLEX_UNIT_PX, so the system
		// does not scale it a second time.
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(size));
		text.setTextColor(color);
		return text;
	}
	
	public TextView newTextView(int size, int colorA, int colorB) {
		TextView text = new TextView(mContext);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(size));
		text.setTextColor(LayoutUtil.createColorSelector(colorA,colorB));
		return text;
	}
	
	/**
	 * 有关系的View,后级可以关联前级
	 */
	public void setFrom(ViewBase from) {
		this.from = from;
	}
	
	public void setOnViewListener(IViewListener listener) {
		mViewListener= listener;
	}
	
	protected void updateLayoutParams(){}
}
