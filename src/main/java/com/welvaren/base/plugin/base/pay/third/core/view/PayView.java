/*
 * Stacks layers on one FrameLayout above the channel list view. The spinner, retry box and dialog
 * are each wrapped by overlay() in a full-screen translucent layer, and pay pages are slotted just
 * above the list. Each layer is kept in its own field so a later call removes exactly that one.
 * Every layer change is queued through runOnUiThread, so those fields and the view tree are only
 * touched on the UI thread. showLoading drops any retry box and showRetry drops the spinner, so at
 * most one of the two is on screen.
 */
package com.welvaren.base.plugin.base.pay.third.core.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.pay.PayController;
import com.welvaren.base.plugin.base.pay.third.core.view.activity.PayActivityRef;
import com.welvaren.base.plugin.base.pay.third.core.view.common.DialogBuilder;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PayWebView;

/**
 * The pay screen's layers over its channel list: loading, retry, dialog and pay pages. Every call
 * may come from any thread; the work runs on the UI thread.
 */
public class PayView {
    private final Activity activity;
    private final FrameLayout root;
    private final View content;
    private View loading;
    private View retry;
    private View dialog;
    private PayActivityRef activityRef;

    public PayView(Activity activity, FrameLayout root, View content) {
        this.activity = activity;
        this.root = root;
        this.content = content;
    }

    /**
     * runOnUiThread runs the task at once when already on the UI thread and posts it otherwise, so
     * tasks queued from one background thread run in call order.
     */
    private void ui(Runnable runnable) {
        activity.runOnUiThread(runnable);
    }

    private void remove(View view) {
        if (view != null) root.removeView(view);
    }

    /**
     * The layer fills the root and is clickable, so taps on it stop there instead of reaching the
     * channel list beneath. The child keeps only the width from its own layout params: a 280dp
     * DialogBuilder box at density 2 sits centred and 560px wide, while a child with no params
     * wraps its content.
     */
    private View overlay(View child) {
        FrameLayout layer = new FrameLayout(activity);
        layer.setBackgroundColor(0x80000000);
        layer.setClickable(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        if (child.getLayoutParams() != null) params.width = child.getLayoutParams().width;
        layer.addView(child, params);
        root.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layer;
    }

    public void bindActivityRef(PayActivityRef activityRef) {
        this.activityRef = activityRef;
    }

    public void showLoading(final PayActivityRef activityRef) {
        bindActivityRef(activityRef);
        ui(new Runnable() {
            @Override
            public void run() {
                remove(retry);
                retry = null;
                // A second showLoading before hideLoading leaves the existing spinner layer in
                // place instead of stacking another.
                if (loading == null) loading = overlay(new ProgressBar(activity));
            }
        });
    }

    public void hideLoading() {
        ui(new Runnable() {
            @Override
            public void run() {
                remove(loading);
                loading = null;
            }
        });
    }

    public void showRetry(final View.OnClickListener onRetry) {
        ui(new Runnable() {
            @Override
            public void run() {
                remove(loading);
                loading = null;
                // The old box is removed before the new one is assigned, so repeated errors
                // replace the box rather than piling boxes up.
                remove(retry);
                LinearLayout box = new LinearLayout(activity);
                box.setOrientation(LinearLayout.VERTICAL);
                box.setGravity(Gravity.CENTER);
                TextView text = new TextView(activity);
                text.setTextColor(Color.WHITE);
                text.setText(BaseLanguageUtils.getValue("網路異常，請重新載入"));
                box.addView(text);
                Button button = new Button(activity);
                button.setText(BaseLanguageUtils.getValue("重試"));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The box takes itself off before onRetry runs, so a retry that fails
                        // again can show a fresh box.
                        remove(retry);
                        retry = null;
                        if (onRetry != null) onRetry.onClick(v);
                    }
                });
                box.addView(button);
                retry = overlay(box);
            }
        });
    }

    public void showDialog(final DialogBuilder builder, int type) {
        ui(new Runnable() {
            @Override
            public void run() {
                remove(dialog);
                dialog = overlay(builder.getView());
            }
        });
    }

    public void dismiss(int type) {
        ui(new Runnable() {
            @Override
            public void run() {
                remove(dialog);
                dialog = null;
            }
        });
    }

    public void showPage(final PayWebView page) {
        ui(new Runnable() {
            @Override
            public void run() {
                remove(loading);
                loading = null;
                // Index of the list plus one puts the page directly above the list but under any
                // overlay already in the root, so an earlier dialog stays on top of it.
                root.addView(page, root.indexOfChild(content) + 1,
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    public void removeWebView(final PayWebView page) {
        ui(new Runnable() {
            @Override
            public void run() {
                root.removeView(page);
                page.release();
            }
        });
    }

    public void hideContent() {
        ui(new Runnable() {
            @Override
            public void run() {
                root.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Removes every layer and page, back to the channel list.
     */
    public void clear() {
        ui(new Runnable() {
            @Override
            public void run() {
                // Walks from the last child down so each removal leaves the indices still to visit
                // unchanged; only the content view survives.
                for (int i = root.getChildCount() - 1; i >= 0; i--) {
                    if (root.getChildAt(i) != content) root.removeViewAt(i);
                }
                // With the fields null, the next showLoading, showRetry or showDialog builds fresh
                // layers instead of touching removed ones.
                loading = retry = dialog = null;
            }
        });
    }

    /** Closes the pay screen; a game that has not heard the pay's success hears a failure. */
    public void close() {
        // Runs on the calling thread, before the finish is queued on the UI thread.
        PayController.notifyPayResult(false);
        ui(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }
}
