/*
 * Wraps a WindowManager as a ViewManager and keeps a list of the views it has added, so contains()
 * and removeAll() answer from that list. addView and removeView skip views already present or
 * absent, and all three view calls do nothing when the window manager or view is null.
 */
package com.welvaren.plugin.assistant.sdk.assistant.floating;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import java.util.ArrayList;
import java.util.List;

public class BubbleConfig implements ViewManager {
	
    WindowManager windowManager = null;
	List<View> views = null;

    BubbleConfig(WindowManager windowsManager) {
		this.views = new ArrayList<View>();
        this.windowManager = windowsManager;
	}
	
	/**
	 * 返回默认的浮动窗口样式
	 */
	public static LayoutParams createDefaultParams() {
		LayoutParams params = new LayoutParams();
        params.type = LayoutParams.TYPE_APPLICATION_PANEL;
        // Not focusable, so key input keeps going to the window beneath.
        params.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
		// Top-left gravity makes x and y offsets from the top-left corner, starting at (100, 200).
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.x = 100;
		params.y = 200;
		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.WRAP_CONTENT;
		params.format = PixelFormat.TRANSLUCENT;
		
		return params;
	}
	
	public void removeAll() {
		synchronized (this.views) {
			// A failed removal is printed and skipped so later views are still removed, and the
			// list is cleared either way.
			for (View v : this.views)
				try {
					this.windowManager.removeView(v);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			this.views.clear();
		}
	}

	public boolean contains(View view) {
		synchronized (this.views) {
			return this.views.contains(view);
		}
	}
	
	@Override
	public void addView(View view, ViewGroup.LayoutParams params) {
		if(this.windowManager == null || view == null) {
			return;
		}
		
		synchronized (this.views) {
			if(!this.views.contains(view)) {
				// The window add comes first, so if it throws the view is not recorded.
				this.windowManager.addView(view, params);
				this.views.add(view);
			}
		}
	}

	@Override
	public void removeView(View view) {
		if(this.windowManager == null || view == null) {
			return;
		}
		
		synchronized (this.views) {
			if(this.views.contains(view)) {
				this.windowManager.removeView(view);
				this.views.remove(view);
			}
		}
	}

	@Override
	public void updateViewLayout(View view, ViewGroup.LayoutParams layout) {
		if(this.windowManager == null || view == null) {
			return;
		}
		
		// Passed straight to the window manager without consulting the tracked list.
		this.windowManager.updateViewLayout(view, layout);
	}
	
}
