/*
 * Builds a two-colour state list for text, and LinearLayout params whose height comes from dp and
 * whose width follows a drawable's aspect ratio.
 */
package com.welvaren.base.plugin.base.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

public class LayoutUtil {

    /** Text colour: colorB while pressed or selected, colorA otherwise. */
    public static ColorStateList createColorSelector(int colorA, int colorB) {
        // The first matching state set wins. The empty set comes last, so it only catches views
        // that are neither pressed nor selected.
        return new ColorStateList(new int[][]{
                {android.R.attr.state_pressed}, {android.R.attr.state_selected}, {}},
                new int[]{colorB, colorB, colorA});
    }

    /** heightDp high, as wide as the drawable's aspect ratio gives. */
    public static LinearLayout.LayoutParams getImageLayoutParams(Context context, Drawable drawable, int heightDp) {
        int height = DensityUtil.dp2px(context, heightDp);
        int width = height;
        if (drawable != null && drawable.getIntrinsicHeight() > 0) {
            // Integer arithmetic: 60px high with a 200x100 drawable gives 60 * 200 / 100 = 120px
            // wide. A null drawable, or one with no intrinsic height (colour drawables report -1),
            // stays square.
            width = height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
        }
        return new LinearLayout.LayoutParams(width, height);
    }

    public static LinearLayout.LayoutParams getIconLayoutParams(Context context, Drawable drawable, int heightDp) {
        // Same params as an image of that height.
        return getImageLayoutParams(context, drawable, heightDp);
    }
}
