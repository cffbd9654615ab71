/*
 * Builds a message box view in code. Builder collects the title, message, button text and click
 * listener, and build() lays them out in a vertical rounded box, which PayView.showDialog wraps in
 * an overlay. Tapping the button only runs the listener; the box leaves the screen when
 * PayView.dismiss or clear removes its layer.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message box view (title, message, one button) for the pay screen's dialogs.
 */
public class DialogBuilder {
    private final View view;

    private DialogBuilder(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public static class Builder {
        /**
         * Unset fields fall back to empty texts, "OK" on the button and no listener; with no
         * listener, a tap on the button does nothing.
         */
        private String title = "";
        private String message = "";
        private String buttonText = "OK";
        private View.OnClickListener listener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public DialogBuilder build(Context context) {
            // All sizes are dp scaled by density: at density 2 the padding is 32px, the corner
            // radius 16px and the box 560px wide.
            float density = context.getResources().getDisplayMetrics().density;
            int pad = (int) (16 * density);
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setPadding(pad, pad, pad, pad);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(8 * density);
            box.setBackground(bg);
            // PayView.overlay copies this width when it wraps the box, so changing it changes the
            // dialog's width on screen; the height always wraps the content.
            box.setLayoutParams(new ViewGroup.LayoutParams((int) (280 * density), ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(Color.BLACK);
            // A bare number here is in sp.
            titleView.setTextSize(17);
            titleView.setGravity(Gravity.CENTER);
            box.addView(titleView);

            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextColor(Color.DKGRAY);
            messageView.setPadding(0, pad, 0, pad);
            box.addView(messageView);

            Button button = new Button(context);
            button.setText(buttonText);
            button.setOnClickListener(listener);
            box.addView(button);
            return new DialogBuilder(box);
        }
    }
}
