/*
 * Draws a single line of text at a fixed width, stretching the gaps at half-width spaces so the
 * words span the whole width. When fixed width and auto spacing are both on and the text contains
 * a space, setText hands TextView an empty string and onDraw paints the words itself. In every
 * other case the normal TextView path is used. The original text is always kept in the text field
 * so it can be restored or redrawn.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.welvaren.base.plugin.base.utils.DensityUtil;

/**
 * 按半角空格两端对齐的文本控件，支持固定宽度，不换行
 */
public class FixedWidthLabelTextView extends android.widget.TextView {

    /**
     * Stored in pixels after conversion in setFixedWidth.
     */
    private int fixedWidth = 0;
    private boolean autoSpacing = true;
    private boolean fixedWidthEnabled = false; // 是否启用固定宽度
    private String text; // 保存文本内容

    public FixedWidthLabelTextView(Context context) {
        super(context);
        applyFixedWidth(context,null);
    }

    public FixedWidthLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFixedWidth(context, attrs);

    }

    public FixedWidthLabelTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFixedWidth(context, attrs);
    }

    /**
     * Field initializers run after the super constructor, so fixedWidthEnabled is still false
     * here. The single-line settings therefore take effect only through setFixedWidth.
     */
    private void applyFixedWidth(Context context,AttributeSet attrs){
        // 限定宽度和行数
        if (fixedWidthEnabled) {
            setWidth(fixedWidth);
            setGravity(Gravity.CENTER_VERTICAL);
            setSingleLine(true);
            setMaxLines(1);
            setLines(1);// 明确指定只显示一行
            setEllipsize(null); // 不使用省略号
        }
    }


    /**
     * Splits on single spaces, measures the words without the gaps, and spreads the remaining
     * width evenly between them. For example, with a width of 200 and words of width 20 and 30,
     * the gap is 150 and the second word starts at padding plus 170.
     */
    @SuppressLint("DrawAllocation")
    private void drawJustified(Canvas canvas) {
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());

        String text = this.text;
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float x = getPaddingLeft();
        float y = getBaseline();

        // 使用半角空格分割文本
        String[] words = text.split(" ");

        // split drops trailing empty strings, so a text like "AB " gives one word and is drawn as
        // is.
        if (words.length <= 1) {
            canvas.drawText(text, x, y, paint);
            return;
        }

        float totalWordWidth = 0;
        for (String word : words) {
            totalWordWidth += paint.measureText(word);
        }

        float availableSpace = viewWidth - totalWordWidth;
        float wordSpacing = availableSpace / (words.length - 1);

        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            canvas.drawText(word, x, y, paint);
            x += paint.measureText(word);

            if (i < words.length - 1) {
                x += wordSpacing;
            }
        }
    }

    /**
     * Falls back to TextView drawing unless fixed width, auto spacing, non-empty text and a space
     * all hold. Only in that case was the TextView's own text blanked.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (!fixedWidthEnabled || !autoSpacing || text.isEmpty() || !text.contains(" ")) {
            super.onDraw(canvas);
        }else{
            drawJustified(canvas);
        }
    }

    /**
     * Turning the feature off hands the stored text straight to TextView. Turning it on goes
     * through the overridden setText, which blanks TextView's text again when there is a space.
     */
    public void setAutoSpaceSpacing(boolean enabled) {
        this.autoSpacing = enabled;

        if(!enabled){
            // 关闭功能时，恢复原始文本
            super.setText(text, BufferType.NORMAL);
        }else{
            // 重新设置文本以应用新的空格处理模式
            setText(this.text);
        }

        invalidate();
    }

    /**
     * 设置固定宽度（dp），单行显示
     */
    public void setFixedWidth(int widthDp) {
        // 转换为 px 后存储
        this.fixedWidth = DensityUtil.dp2px(getContext(), widthDp);
        // From here on, setText and onDraw switch to the justified path for text containing
        // spaces.
        this.fixedWidthEnabled = true;

        // 应用宽度和行数设置
        setWidth(fixedWidth);
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine(true);
        setMaxLines(1);
        setLines(1);// 明确指定只显示一行
        setEllipsize(null); // 不使用省略号
        setHorizontallyScrolling(false); // 禁用水平滚动

        invalidate();
    }

    // 确保文本设置时也保持原始内容
    @Override
    public void setText(CharSequence text, BufferType type) {
        // 保存原始文本
        this.text = (text != null) ? text.toString() : "";

        // 对于固定宽度且启用自动空格分隔的情况，禁用系统的文本测量
        if (fixedWidthEnabled && autoSpacing && this.text.contains(" ")) {
            // 设置空文本，避免系统文本测量
            super.setText("", type);
        } else {
            // Texts without spaces, or with the feature off, are given to TextView unchanged.
            super.setText(text, type);
        }

        invalidate();
    }
}
