/*
 * Draws a horizontal divider in one of two modes: a single full-width line, or a line, a title and
 * a line, with the two lines sharing the leftover width equally. Setting a title chooses the mode:
 * an empty title shows the single line and any other title shows the split form. All four children
 * are created once and only their visibility changes. The color setters parse color strings with
 * Color.parseColor, which throws IllegalArgumentException on an unparseable string.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.utils.Ut;
import com.welvaren.utils.annotation.KeepNotProguard;

@KeepNotProguard
public class DivLineView extends LinearLayout {
    private View leftLine; // 左边分割线
    private View leftTextLine; // 文字左边分割线
    private View rightLine; // 文字右边分割线

    private TextView titleView;
    /**
     * Reused for each child's params in turn, so after init it holds the right line's params.
     */
    private LinearLayout.LayoutParams lineParams;

    public DivLineView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // 横向线性布局
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);

        // 左边分割线
        leftLine = new View(context);
        lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 1));
        // With weight 1 and no visible siblings, this line takes the full row width in single-line
        // mode.
        lineParams.weight = 1; // 设置 weight 为 1，使控件占据等比例的空间
        this.addView(leftLine, lineParams);

        // 左边文字分割线
        leftTextLine = new View(context);
        lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 1));
        // Together with the right line's left margin, this leaves 12dp of space on each side of
        // the title.
        lineParams.rightMargin = DensityUtil.dp2px(context, 12);
        lineParams.weight = 1; // 设置 weight 为 1，使控件占据等比例的空间
        this.addView(leftTextLine, lineParams);

        // 中间文字
        titleView = new TextView(context);
        lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.addView(titleView, lineParams);

        // 右边分割线
        rightLine = new View(context);
        lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 1));
        lineParams.leftMargin = DensityUtil.dp2px(context, 12); // 设置左边距
        lineParams.weight = 1; // 设置 weight 为 1，使控件占据等比例的空间
        this.addView(rightLine, lineParams);


        // Starts in single-line mode, because there is no title yet.
        showSingleDivLine();
    }

    private void showSingleDivLine() {
        leftLine.setVisibility(View.VISIBLE);
        leftTextLine.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        rightLine.setVisibility(View.GONE);
    }

    private void showTextDivLine() {
        leftLine.setVisibility(View.GONE);
        leftTextLine.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        rightLine.setVisibility(View.VISIBLE);
    }


    public void setLineColor(String color){
        if (leftLine != null) {
            leftLine.setBackgroundColor(Color.parseColor(color));
        }

        if (leftTextLine != null) {
            leftTextLine.setBackgroundColor(Color.parseColor(color));
        }

        if (rightLine != null) {
            rightLine.setBackgroundColor(Color.parseColor(color));
        }
    }

    /**
     * The title text is set before the mode switch, so the view keeps the text even when it is
     * hidden. Ut.isStringEmpty decides which mode is shown.
     */
    public void setText(String title){
        if (titleView != null) {
            titleView.setText(title);

            if (Ut.isStringEmpty(title)) {
                showSingleDivLine();
            }else{
                showTextDivLine();
            }
        }
    }

    // 单位 sp
    public void setTextSize(int size){
        if (titleView != null) {
            titleView.setTextSize(size);
        }
    }

    public void setTextSize(int unit, float size){
        if (titleView != null) {
            titleView.setTextSize(unit,size);
        }
    }

    public void setTitleColor(String color){
        if (titleView != null) {
            titleView.setTextColor(Color.parseColor(color));
        }
    }

}
