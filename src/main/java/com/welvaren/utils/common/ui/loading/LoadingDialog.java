/*
 * Builds a dialog whose content is a centred vertical box with a rounded translucent-black
 * background and a spinner in it. A white message is added below the spinner only when showMessage
 * is true and the message is non-empty. The window's own background is made transparent so only
 * the rounded box shows.
 */
package com.welvaren.utils.common.ui.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A small modal spinner, with a message below it when one is given. */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String message, boolean showMessage) {
        super(context);
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // 16 dp padding: on a 2.0 density screen pad is 32 px, and the message's top gap of pad /
        // 2 is 16 px.
        int pad = (int) (16 * dp);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * dp);
        box.setBackground(bg);
        box.addView(new ProgressBar(context));
        if (showMessage && message != null && message.length() > 0) {
            TextView text = new TextView(context);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            text.setPadding(0, pad / 2, 0, 0);
            box.addView(text);
        }
        setContentView(box);
        // Neither the back key nor an outside tap closes it, so callers must dismiss it
        // themselves, for example through LoadingDialogHelper.dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
