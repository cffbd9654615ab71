/*
 * Builds a checkbox from an icon view and a label inside a LinearLayout, swapping between a
 * checked and an unchecked drawable. A tap anywhere on the layout toggles the state. setChecked is
 * the one place the state changes, so the icon and the listener stay in step. setImagePosition
 * removes and re-adds both children to put the icon on one side of the label. The size and spacing
 * setters edit the children's existing layout params.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.utils.DensityUtil;

public class CustomCheckBox extends LinearLayout {

    private OnCheckedChangeListener listener;
    private ImageView iconView;
    private TextView labelView;
    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;
    /**
     * Starts unchecked, so the unchecked drawable is shown after construction.
     */
    private boolean checked = false;
    private int iconWidth;
    private int iconHeight;
    /**
     * Kept in pixels and applied with COMPLEX_UNIT_PX, not sp.
     */
    private int textSize;
    /**
     * The gap in pixels between icon and label. It is applied as the margin of whichever child
     * comes second.
     */
    private int spacing;

    public enum ImagePosition {
        LEFT, RIGHT, TOP, BOTTOM
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CustomCheckBox buttonView, boolean isChecked);
    }

    public CustomCheckBox(Context context) {
        super(context);
        initViews(context);
    }


    private void loadDrawables() {
        checkedDrawable = BaseResourceUtils.getDrawable("ic_rn_checked.png");
        uncheckedDrawable = BaseResourceUtils.getDrawable("ic_rn_unchecked.png");
    }


    /**
     * The default sizes must be set before setImagePosition, because that method builds the icon
     * params from iconWidth and iconHeight. The drawables must be loaded before updateIcon shows
     * one of them.
     */
    private void initViews(Context context) {
        // 默认尺寸
        iconWidth = DensityUtil.dp2px(context,20);
        iconHeight = DensityUtil.dp2px(context,20);
        textSize = DensityUtil.dp2px(context,12);
        spacing = DensityUtil.dp2px(context,8);

        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);

        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY); // 图标拉伸填充

        labelView = new TextView(context);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);

        loadDrawables();

        // Both children are added to the layout only here, so their layout params exist from
        // construction onward.
        setImagePosition(ImagePosition.LEFT);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });

        updateIcon();
    }

    private void updateIcon() {
        if (checked) {
            iconView.setImageDrawable(checkedDrawable);
        } else {
            iconView.setImageDrawable(uncheckedDrawable);
        }
    }

    public ImageView getImageView() {
        return iconView;
    }

    public TextView getTextView() {
        return labelView;
    }



    public boolean isChecked() {
        return checked;
    }


    public void setButtonDrawable(Drawable checkedDrawable, Drawable uncheckedDrawable) {
        this.checkedDrawable = checkedDrawable;
        this.uncheckedDrawable = uncheckedDrawable;
        updateIcon();
    }


    /**
     * Only an actual change updates the icon and calls the listener, so setting the same value
     * twice fires nothing.
     */
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            updateIcon();
            if (listener != null) {
                listener.onCheckedChanged(this, this.checked);
            }
        }
    }

    /**
     * LEFT and RIGHT lay out horizontally and TOP and BOTTOM vertically. Whichever child comes
     * second gets the spacing margin on its leading edge. The vertical cases also switch the
     * layout gravity to CENTER_HORIZONTAL.
     */
    public void setImagePosition(ImagePosition position) {
        removeAllViews();

        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        switch (position) {
            case LEFT:
                setOrientation(LinearLayout.HORIZONTAL);
                textParams.leftMargin = spacing;
                addView(iconView, iconParams);
                addView(labelView, textParams);
                break;
            case RIGHT:
                setOrientation(LinearLayout.HORIZONTAL);
                iconParams.leftMargin = spacing;
                addView(labelView, textParams);
                addView(iconView, iconParams);
                break;
            case TOP:
                setOrientation(LinearLayout.VERTICAL);
                setGravity(Gravity.CENTER_HORIZONTAL);
                textParams.topMargin = spacing;
                addView(iconView, iconParams);
                addView(labelView, textParams);
                break;
            case BOTTOM:
                setOrientation(LinearLayout.VERTICAL);
                setGravity(Gravity.CENTER_HORIZONTAL);
                iconParams.topMargin = spacing;
                addView(labelView, textParams);
                addView(iconView, iconParams);
                break;
        }
    }


    /**
     * The new size is stored for later setImagePosition calls and is also written into the icon's
     * current params when it has any.
     */
    public void setImageSize(int width, int height) {
        iconWidth = width;
        iconHeight = height;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconView.getLayoutParams();
        if (params != null) {
            params.width = iconWidth;
            params.height = iconHeight;
            iconView.setLayoutParams(params);
        }
    }


    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }


    /**
     * Both margins are reset to zero before the child that comes second, found by its index in
     * this layout, gets the new gap. In a horizontal layout the gap goes in the left margin, and
     * in a vertical one in the top margin.
     */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
        LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) labelView.getLayoutParams();
        LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) iconView.getLayoutParams();
        if (textParams != null && iconParams != null) {
            textParams.leftMargin = 0;
            textParams.topMargin = 0;
            iconParams.leftMargin = 0;
            iconParams.topMargin = 0;

            if (getOrientation() == LinearLayout.HORIZONTAL) {
                if (indexOfChild(iconView) < indexOfChild(labelView)) {
                    textParams.leftMargin = spacing;
                } else {
                    iconParams.leftMargin = spacing;
                }
            } else {
                if (indexOfChild(iconView) < indexOfChild(labelView)) {
                    textParams.topMargin = spacing;
                } else {
                    iconParams.topMargin = spacing;
                }
            }

            labelView.setLayoutParams(textParams);
            iconView.setLayoutParams(iconParams);
        }
    }


    public void setText(String text) {
        labelView.setText(text);
    }

    public void setTextColor(int color) {
        labelView.setTextColor(color);
    }


    /**
     * The value is taken as pixels, unlike TextView.setTextSize(float), which takes sp.
     */
    public void setTextSize(int sizeInPx) {
        this.textSize = sizeInPx;
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }


    public void toggle() {
        setChecked(!checked);
    }
}
