/*
 * Builds one growing styled string in which plain segments and clickable, colored segments are
 * appended in call order, and re-sets the whole string on the view after every append. The link
 * movement method installed at construction is what lets those clickable spans receive taps.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class CombinedTextView extends TextView {

    /**
     * Holds every segment appended so far; each append adds to the end and never clears earlier
     * text.
     */
    private SpannableStringBuilder builder;

    public CombinedTextView(Context context) {
        super(context);
        initBuilder();
    }

    private void initBuilder() {
        builder = new SpannableStringBuilder();
        // 初始化完成之后，设置可点击的区域生效
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void appendNormalText(String normalText){
        builder.append(normalText);
        setText(builder);
    }

    /**
     * The span range is the last specialText.length() characters. For example, after "Hi " then
     * "link", the length is 7, so both spans cover 3 to 7. Passing null for listener still colors
     * the text, and a tap then does nothing.
     */
    public void appendSpecialText(String specialText, int color, final View.OnClickListener listener){
        builder.append(specialText);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // 不画下划线
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(clickableSpan, builder.length() - specialText.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置文字颜色
        builder.setSpan(new ForegroundColorSpan(color), builder.length() - specialText.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 去除点击后的背景色
        setHighlightColor(Color.parseColor("#00000000"));
        setText(builder);
    }
}
