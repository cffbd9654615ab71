/*
 * Base for a floating bubble: the constructor wraps the subclass view from createView() in a
 * FrameLayout container and gives it default window params. setX/setY only edit those params, and
 * updateLayout() applies them while the shared BubbleConfig lists the container as attached.
 * Subclasses react to state changes through onStateChanged.
 */
package com.welvaren.plugin.assistant.sdk.assistant.floating;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;

public abstract class BubbleBase {
	private LayoutParams params = null;
	protected final BubbleConfig config;
	protected final Context context;
    private FrameLayout container = null;
    protected int state = -1;
    private AssistantSession.TouchListener listener;
	
	public BubbleBase(Context context, BubbleConfig config) {
		this.context = context;
		this.config = config;
		params = BubbleConfig.createDefaultParams();
        // The container passes every event it is asked to intercept to the listener, then keeps
        // the default interception result so child views still handle the event.
        container = new FrameLayout(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                if (listener != null) {
                    listener.onTouch(ev, this);
                }
                return super.onInterceptTouchEvent(ev);
            }
        };

        // 开始执行初始化方法
        init();

        View view = createView();
        if (view == null) {
			throw new IllegalArgumentException(getClass().getSimpleName() + "必须初始化不为空的View");
		}

        container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	protected void init() {
	}

    /**
     * Only a real change calls onStateChanged: from the initial -1, setState(2) reports (-1, 2),
     * and a second setState(2) does nothing.
     */
    public void setState(int state) {
        if (this.state != state) {
            int oldState = this.state;
            this.state = state;
            onStateChanged(oldState, state);
        }
    }

    protected abstract void onStateChanged(int oldState, int newState);

    public void setListener(AssistantSession.TouchListener listener) {
        this.listener = listener;
    }

	protected abstract View createView();

	/**
	 * Only edits the params; call updateLayout() to move the window.
	 */
	public final void setX(int x) {
		if(this.params == null) {
			return;
		}
		this.params.x = x;
	}
	
	/**
	 * 获取iconview
	 */
	protected abstract View getIconView();

	public final void setY(int y) {
		if(this.params == null) {
			return;
		}
		this.params.y = y;
	}
	
	public final FrameLayout getContainer() {
		return container;
	}
	
	/**
	 * Judged by the list kept in config, not by asking the window system.
	 */
	public boolean isAttached() {
		return (this.config == null) ? false : this.config.contains(container);
	}
	
	public final String getDirTag() {
		return this.getClass().getSimpleName() + "_float_dir";
	}
	
	public LayoutParams getLayoutParams() {
		return this.params;
	}

    public int getState() {
        return state;
    }

	//不显示浮动按钮
	public void detach() {
		if(this.isAttached()) {
			// Removal goes through config so its tracked list stays in step with the window.
			this.config.removeView(container);
			this.getIconView().clearAnimation();
		}
	}
	
	//更新参数后调用此方法使参数生效
	public void updateLayout() {
		if(this.isAttached()) {
			this.config.updateViewLayout(getContainer(), this.params);
		}
	}
	
	public final int getWidth() {
		int w = container.getMeasuredWidth();
		// Before the first layout pass the measured width is 0, so the container is measured with
		// unspecified specs to get the natural size of its content.
		if(w <= 0) {
			container.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			w = container.getMeasuredWidth();
		}
		
		return w;
	}
	
	public final int getHeight() {
		int h = container.getMeasuredHeight();
		// Same fallback as getWidth for an unmeasured container.
		if(h <= 0) {
			container.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			h = container.getMeasuredHeight();
		}
		
		return h;
	}

}
