/*
 * Shows short toasts on the main thread, either the platform's plain toast or a centred, rounded
 * dark box with white text and an optional picture above the text. Every public method funnels
 * into post, which shows the toast at once when it is called on the main thread with no delay, and
 * otherwise queues it on a shared main-looper Handler.
 */
package com.welvaren.utils.common.toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/** Toasts, shown on the main thread; the *Delayed forms wait delay milliseconds first. */
public class ToastUtil {
    /**
     * Bound to the main looper, so a toast requested from any thread is built and shown on the
     * main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(Context context, String msg) {
        showDelayed(context, msg, 0);
    }

    public static void showDelayed(final Context context, final String msg, long delay) {
        post(context, msg, null, false, delay);
    }

    public static void showCenterRoundRect(Context context, String msg) {
        showCenterRoundRectDelayed(context, msg, 0);
    }

    public static void showCenterRoundRectDelayed(Context context, String msg, long delay) {
        post(context, msg, null, true, delay);
    }

    public static void showPicRoundRect(Context context, String msg, Drawable drawable) {
        showPicRoundRectDelayed(context, msg, drawable, 0);
    }

    public static void showPicRoundRectDelayed(Context context, String msg, Drawable drawable, long delay) {
        post(context, msg, drawable, true, delay);
    }

    private static void post(final Context context, final String msg, final Drawable drawable, final boolean roundRect, long delay) {
        // A null context or message drops the toast without any output.
        if (context == null || msg == null) {
            return;
        }
        // The application context outlives an Activity that may finish during a delay; the given
        // context is used only when it has no application context.
        final Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        Runnable show = new Runnable() {
            @Override
            public void run() {
                if (!roundRect) {
                    Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Density converts dp to pixels: on a 3.0 screen pad is 36 px, the side padding is
                // 72 px and the corner radius is 24 px.
                float dp = app.getResources().getDisplayMetrics().density;
                TextView view = new TextView(app);
                view.setText(msg);
                view.setTextColor(Color.WHITE);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                view.setGravity(Gravity.CENTER);
                int pad = (int) (12 * dp);
                view.setPadding(pad * 2, pad, pad * 2, pad);
                GradientDrawable bg = new GradientDrawable();
                // ARGB value: black at about 80% opacity, the same box colour LoadingDialog uses.
                bg.setColor(0xCC000000);
                bg.setCornerRadius(8 * dp);
                view.setBackground(bg);
                if (drawable != null) {
                    // Places the picture above the text at its own size, with half the vertical
                    // padding between them.
                    view.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    view.setCompoundDrawablePadding(pad / 2);
                }
                Toast toast = new Toast(app);
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        };
        // Runs synchronously only when no delay is asked and the caller is already on the main
        // thread; a negative delay is clamped to 0 and posted at once.
        if (delay <= 0 && Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.postDelayed(show, Math.max(delay, 0));
        }
    }
}
