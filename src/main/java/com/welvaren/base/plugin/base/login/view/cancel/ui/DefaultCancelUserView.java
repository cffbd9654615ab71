/*
 * Builds the cancel-account notice screen in code: a close button, scrolling text with the
 * condition and protocol strings, two check boxes and a continue button, inside a white panel
 * 340dp wide. The continue button starts disabled. A single change listener on both boxes enables
 * it only while both are checked. Clicking it calls mListener.onContinue, and close calls onClose.
 */
package com.welvaren.base.plugin.base.login.view.cancel.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.login.view.cancel.CancelUserConstants;
import com.welvaren.base.plugin.base.utils.DensityUtil;

/**
 * 默认注销说明界面：注销条件、协议确认，勾选后才能继续
 */
public class DefaultCancelUserView extends BaseCancelUserView {

    public DefaultCancelUserView(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int pad = DensityUtil.dp2px(context, 16);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setPadding(pad, pad, pad, pad);

        Button close = new Button(context);
        close.setText("X");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onClose();
            }
        });
        content.addView(close, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView text = new TextView(context);
        text.setTextColor(Color.DKGRAY);
        // The condition and protocol texts are looked up by key and joined with one newline into a
        // single TextView.
        text.setText(BaseLanguageUtils.getValue(CancelUserConstants.TEXT_CANCEL_USER_CONDITION) + "\n"
                + BaseLanguageUtils.getValue(CancelUserConstants.TEXT_CANCEL_USER_PROTOCOL));
        ScrollView scroll = new ScrollView(context);
        scroll.addView(text);
        // Height 0 with weight 1 gives the scroll area whatever height the other rows leave, so
        // long text scrolls instead of pushing the button out of the panel.
        content.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        final CheckBox meet = new CheckBox(context);
        meet.setTextColor(Color.DKGRAY);
        meet.setText(BaseLanguageUtils.getValue(CancelUserConstants.TEXT_MEET_ALL_CONDITION));
        content.addView(meet);
        final CheckBox agree = new CheckBox(context);
        agree.setTextColor(Color.DKGRAY);
        // The agree string is used as a format pattern, with the protocol's title looked up and
        // passed as its argument.
        agree.setText(String.format(BaseLanguageUtils.getValue(CancelUserConstants.TEXT_I_AGREE),
                BaseLanguageUtils.getValue(CancelUserConstants.TEXT_USER_CANCEL_PROTOCOL)));
        content.addView(agree);

        final Button next = new Button(context);
        next.setText(BaseLanguageUtils.getValue("繼續"));
        // Starts disabled because both boxes start unchecked.
        next.setEnabled(false);
        CompoundButton.OnCheckedChangeListener check = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads both boxes instead of isChecked so that one listener serves both; for
                // example, meet checked and agree unchecked gives false.
                next.setEnabled(meet.isChecked() && agree.isChecked());
            }
        };
        meet.setOnCheckedChangeListener(check);
        agree.setOnCheckedChangeListener(check);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onContinue();
            }
        });
        content.addView(next, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Unlike the verify screen, this panel is as tall as the parent, which gives the weighted
        // scroll area room to grow.
        LayoutParams params = new LayoutParams(DensityUtil.dp2px(context, 340), LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        addView(content, params);
    }
}
