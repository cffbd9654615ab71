/*
 * A card-style button that holds a horizontal row: an icon followed by a label, both vertically
 * centered. The constructor builds the row, turns on elevation and applies PressUtil's press
 * effect to the card. The public methods then forward styling to the card, the row, the ImageView
 * or the TextView. The shared layoutParams field is only a scratch slot; each setter overwrites it
 * with the child's current params before editing them.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.PressUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.utils.annotation.KeepNotProguard;

@KeepNotProguard
public class IconTextButton extends CardView {

    /**
     * Fills the card in both directions. Its gravity, changed through setGravity, positions the
     * icon and label inside the card.
     */
    private final LinearLayout container;
    private final ImageView iconView;
    private final TextView textView;
    /**
     * Scratch reference reused by the constructor and the setters; it holds no lasting value.
     */
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Pixel margins, initialised from 4dp and 2dp through DensityUtil and updated by their
     * setters.
     */
    private int iconLeftMargin, textLeftMargin;
    private Context context;

    public IconTextButton(Context context) {
        super(context);
        this.context = context;

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(container, layoutParams);

        // Elevation is on by default; callers can turn it off with openShadowEffect(false).
        openShadowEffect(true);

        iconLeftMargin = DensityUtil.dp2px(context, 4.0F);
        textLeftMargin = DensityUtil.dp2px(context, 2.0F);
        iconView = new ImageView(context);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = iconLeftMargin;
        container.addView(iconView, layoutParams);

        textView = new TextView(context);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = textLeftMargin;
        container.addView(textView, layoutParams);

        openPressedEffect(true);
    }

    public void openPressedEffect(boolean open) {
        PressUtil.setPressChange(context, open, this);
    }

    public void openShadowEffect(boolean open) {
        if (open) {
            // setElevation takes pixels, so 4f is four pixels regardless of screen density.
            setElevation(4f);
        } else {
            setElevation(0f);
        }
    }

    /**
     * The card's background drawable is replaced by one that UiUtils builds from a color string
     * and a corner radius.
     */
    public void setBackgroundColorWithRadius(String bgColor, int radius) {
        this.setBackground(UiUtils.getRadiusDrawable(bgColor, radius));
    }
    
    public void setBackgroundColorWithRadius(String bgColorStart, String bgColorEnd, int radius) {
        this.setBackground(UiUtils.getGradientRadiusDrawable(bgColorStart,bgColorEnd, radius));
    }
    public void setBackgroundColorWithStrokeAndRadius(String bgColor, String stokeColor, int storkeWidth,
                                                      int radius) {
        this.setBackground(UiUtils.getRadiusDrawableWithStroke(bgColor, stokeColor, storkeWidth, radius));
    }

    /**
     * Sets the gravity of the inner row, not of the card. For example, Gravity.CENTER centers the
     * icon and label together inside the card.
     */
    public void setGravity(int gravity) {
        // The null checks only matter if these methods run before the constructor has assigned the
        // final child fields, such as from a superclass constructor; after construction the
        // children are always present.
        if (container != null) {
            container.setGravity(gravity);
        }
    }

    public void setIcon(Drawable icon) {
        if (iconView != null) {
            iconView.setImageDrawable(icon);
        }
    }

    public void setIconLeftMargin(int iconLeftMargin) {
        this.iconLeftMargin = iconLeftMargin;
        if (iconView != null) {
            // The cast holds because the constructor added iconView to the LinearLayout with
            // LinearLayout.LayoutParams. Passing the params back through setLayoutParams makes the
            // new margin trigger a relayout.
            layoutParams = (LinearLayout.LayoutParams) iconView.getLayoutParams();
            layoutParams.leftMargin = this.iconLeftMargin;
            iconView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Width and height are pixels or LayoutParams constants such as WRAP_CONTENT; they replace the
     * WRAP_CONTENT size set in the constructor.
     */
    public void setIconSize(int width, int height) {
        if (iconView != null) {
            layoutParams = (LinearLayout.LayoutParams) iconView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            iconView.setLayoutParams(layoutParams);
        }
    }

    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }
    
    public void setTextBold() {
        if (textView != null) {
            UiUtils.setTextBold(textView);
        }
    }

    public void setTextColor(int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }
    
    public void setTextFont(String textFont) {
        if (textView != null) {
            UiUtils.setTextViewFont(context, textView, textFont);
        }
    }

    /**
     * Works like setIconLeftMargin but on the label; the margin is the gap between the icon and
     * the label.
     */
    public void setTextLeftMargin(int textLeftMargin) {
        this.textLeftMargin = textLeftMargin;
        if (textView != null) {
            layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            layoutParams.leftMargin = this.textLeftMargin;
            textView.setLayoutParams(layoutParams);
        }
    }

    /**
     * TextView.setTextSize(float) reads the value as scaled pixels (sp). Use the two-argument form
     * for other units such as TypedValue.COMPLEX_UNIT_PX.
     */
    public void setTextSize(int textSize) {
        if (textView != null) {
            textView.setTextSize(textSize);
        }
    }

    public void setTextSize(int unit, float textSize) {
        if (textView != null) {
            textView.setTextSize(unit, textSize);
        }
    }
}
