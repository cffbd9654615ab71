/*
 * Wraps a modal content view in a full-screen frame: a dim view that fills the frame, with the
 * content pinned to the bottom on top of it. Taps on the dim area and the back key are passed to
 * the ModalHost when one is set. References to the host and the dim view are dropped when the
 * layout leaves the window.
 */
package com.welvaren.base.plugin.base.utils.ui.modal.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

class DimLayout extends FrameLayout {

    private View dimView;//蒙版


    public DimLayout(Context context) {
        super(context);
    }

    DimLayout(Context context, ModalHost modalHost) {
        this(context);
        this.host = modalHost;
    }

    public void clear() {
        dimView = null;
        host = null;
    }

    ModalHost host;

    /**
     * The content keeps the full width and takes its height from the window params it was added
     * with. Making it clickable keeps taps on it from falling through to the dim view, which is
     * added first and so lies beneath it.
     */
    public void attachContent(View blockingView, WindowManager.LayoutParams params) {
        dimView = new View(blockingView.getContext());
        dimView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dimView.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        dimView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (host != null && host.dimClickListener != null) {
                    host.dimClickListener.onDimClick();
                }
            }
        });

        addView(dimView);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, params.height);
        lp.gravity = Gravity.BOTTOM;
        blockingView.setLayoutParams(lp);
        blockingView.setClickable(true);
        addView(blockingView);
    }

    /**
     * The first back-key down is tracked and consumed. The matching up, if tracked and not
     * cancelled, returns what host.onBackPressed returns. Without a host, or without a dispatcher
     * state, the event takes the normal dispatch path.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        KeyEvent.DispatcherState state = null;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            state = getKeyDispatcherState();
            if (state == null)
                return super.dispatchKeyEvent(event);
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                state = getKeyDispatcherState();
                if (state != null) {
                    state.startTracking(event, this);
                }
                return true;
            }else if(event.getAction() == KeyEvent.ACTION_UP) {
                state = getKeyDispatcherState();
                if (state != null && state.isTracking(event) && !event.isCanceled()) {
                    if (host != null) {
                        return host.onBackPressed();
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clear();
    }
}
