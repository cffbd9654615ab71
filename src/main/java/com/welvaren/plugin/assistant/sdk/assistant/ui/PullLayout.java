package com.welvaren.plugin.assistant.sdk.assistant.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvaren.plugin.assistant.sdk.assistant.SdkDisplayUtil;

/**
 * Holds the chat list. Pulling down while the list is at its top, or triggerRefresh, asks the
 * listener for older rows and shows the loading header until finishRefresh. No refresh starts
 * while the top is closed (no older rows left).
 */
public class PullLayout extends LinearLayout {
	public interface RefreshListener {
		void onRefresh();

		void onLoadMore();
	}

	public static class ListTopListener {
		private final ListView listView;

		public ListTopListener(ListView listView) {
			this.listView = listView;
		}

		public boolean isTop() {
			View first = listView.getChildAt(0);
			return listView.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= 0);
		}
	}

	private final TextView topView;
	private boolean closeTop = false;
	private boolean refreshing = false;
	private boolean topViewVisible = false;
	private boolean hasBottomView = false;
	private RefreshListener refreshListener;
	private ListTopListener topListener;
	private float downY;

	public PullLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		topView = new TextView(context);
		topView.setText("正在加载……");
		topView.setTextColor(0xFF999999);
		topView.setGravity(Gravity.CENTER);
		int p = SdkDisplayUtil.dpToPx(8);
		topView.setPadding(p, p, p, p);
		topView.setVisibility(GONE);
		addView(topView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setIsCloseTopAllowRefersh(boolean closeTop) {
		this.closeTop = closeTop;
	}

	public void setTopViewVisibility(boolean visible) {
		this.topViewVisible = visible;
	}

	public void setHasbottomViewWithoutscroll(boolean hasBottomView) {
		this.hasBottomView = hasBottomView;
	}

	public void setOnRefreshAdapterDataListener(RefreshListener listener) {
		this.refreshListener = listener;
	}

	public void setOnListViewTopListener(ListTopListener listener) {
		this.topListener = listener;
	}

	public void triggerRefresh() {
		if (closeTop || refreshing || refreshListener == null || (topListener != null && !topListener.isTop())) {
			return;
		}
		refreshing = true;
		if (topViewVisible) {
			topView.setVisibility(VISIBLE);
		}
		refreshListener.onRefresh();
	}

	public void finishRefresh() {
		refreshing = false;
		topView.setVisibility(GONE);
	}

	public int getTopHeight() {
		return topView.getVisibility() == VISIBLE ? topView.getHeight() : 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop() * 3) {
			triggerRefresh();
		}
		return false;
	}
}
