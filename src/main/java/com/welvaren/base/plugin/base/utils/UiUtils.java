/*
 * Static helpers for view styling: they build GradientDrawable backgrounds with solid or two-color
 * fills, corner radii and strokes, state-based drawables and text colors, and mirrored bitmaps.
 * They also set grayscale layer filters, LinearLayout sizing parameters and typefaces. Color
 * strings go through Color.parseColor, which accepts forms such as "#RRGGBB" and "#AARRGGBB" and
 * throws IllegalArgumentException otherwise. Methods wrapped in try/catch answer such a failure
 * with null or by leaving the view untouched, while the others let the exception reach the caller.
 * Radii and stroke widths go straight to GradientDrawable, which reads them as pixels.
 */
package com.welvaren.base.plugin.base.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.StateListDrawable;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.utils.annotation.KeepNotProguard;

@KeepNotProguard
public class UiUtils {

    /**
     * 设置字体加粗
     *
     * @param view 需要设置粗体的view,必须为TextView或则子类。
     */
    public static void setTextBold(TextView view) {
        // Sets fake bold on the view's own TextPaint, so it works with any typeface and stays in
        // effect for that view until cleared.
        TextPaint tp = view.getPaint();
        tp.setFakeBoldText(true);
    }

    /**
     * @Title createGradientDrawable
     * @Description: 生成渐变背景
     */
    public static GradientDrawable createGradientDrawable(Orientation direction, String startColor, String endColor,
                                                          float cornerRadius) {
        // There is no guard here: an invalid startColor or endColor throws from parseColor. The
        // first color sits at the start of direction, so TOP_BOTTOM puts startColor at the top.
        GradientDrawable gradientDrawable = new GradientDrawable(direction, new int[]{Color.parseColor(startColor),
                Color.parseColor(endColor)});
        gradientDrawable.setCornerRadius(cornerRadius);
        return gradientDrawable;
    }

    /**
     * @Title getBgSelector
     * @Description: 生成选中/未选中两种状态的背景。
     */
    public static Drawable getBgSelector(Drawable srcColorDrawable, Drawable srcMaskDrawable) {
        StateListDrawable bg = new StateListDrawable();
        // A negative attribute means the state must be absent, so the second entry covers every
        // unselected case and the two entries never overlap.
        bg.addState(new int[]{android.R.attr.state_selected}, srcColorDrawable);
        bg.addState(new int[]{-android.R.attr.state_selected}, srcMaskDrawable);
        return bg;
    }

    /**
     * @Title getCheckBoxSelector
     * @Param 提供不同状态下的Drawable
     */
    public static Drawable getCheckBoxSelector(Drawable checkedDrawable, Drawable UncheckDrawable) {
        StateListDrawable bg = new StateListDrawable();
        // Uses the same pairing as getBgSelector but keyed on the checked state: checkedDrawable
        // when checked, UncheckDrawable otherwise.
        bg.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
        bg.addState(new int[]{-android.R.attr.state_checked}, UncheckDrawable);
        return bg;
    }

    /**
     * 根据渐变色生成复杂背景
     */
    public static GradientDrawable getGradientDrawable(Context context, int topColor, int bottomColor) {
        GradientDrawable gradientDrawable = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{topColor,
                bottomColor});
        // The radius comes from DensityUtil.dp2px for 5, so the rounding follows that conversion
        // rather than a fixed pixel count.
        float radius = DensityUtil.dp2px(context, 5.0F);
        // The eight values are x and y radii for top-left, top-right, bottom-right and
        // bottom-left; making all of them equal rounds the corners the same way as a single
        // setCornerRadius.
        gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        return gradientDrawable;
    }

    /**
     * 根据颜色生成渐变背景
     */
    public static GradientDrawable getGradientRadiusDrawable(String startColor, String endColor, int radius) {
        try {
            // Any exception, including a bad color string, returns null, so callers must check the
            // result before using it.
            GradientDrawable gradientDrawable = new GradientDrawable(Orientation.LEFT_RIGHT, new int[]{Color.parseColor
                    (startColor), Color.parseColor(endColor)});
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(radius);
            return gradientDrawable;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Works like getGradientRadiusDrawable with an added stroke; a bad strokeColor also leads to
     * null.
     */
    public static GradientDrawable getGradientRadiusDrawableWithStroke(String startColor, String endColor, String strokeColor, int strokeWidth, int radius) {
        try {
            GradientDrawable gradientDrawable = new GradientDrawable(Orientation.LEFT_RIGHT, new int[]{Color.parseColor
                    (startColor), Color.parseColor(endColor)});
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(radius);
            gradientDrawable.setStroke(strokeWidth, Color.parseColor(strokeColor));
            return gradientDrawable;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @Title getLeftGradientDrawable
     * @Description: 生成左上角为圆角的渐变背景
     */
    public static GradientDrawable getLeftGradientDrawable(Context context, int topColor, int bottomColor) {
        GradientDrawable gradientDrawable = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{topColor,
                bottomColor});
        float radius = DensityUtil.dp2px(context, 5.0F);
        // Only the first pair is non-zero, so the top-left corner is the only rounded one.
        gradientDrawable.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, 0, 0});
        return gradientDrawable;
    }

    /**
     * Takes an already resolved color int, so no string parsing happens; any exception still
     * returns null.
     */
    public static GradientDrawable getRadiusDrawable(@ColorInt int background, int radius) {
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(radius);
            gradientDrawable.setColor(background);
            return gradientDrawable;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 根据颜色生成圆角矩形背景
     */
    public static GradientDrawable getRadiusDrawable(String background, int radius) {
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(radius);
            // A bad background string returns null instead of throwing.
            gradientDrawable.setColor(Color.parseColor(background));
            return gradientDrawable;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 根据颜色生成带描边的圆角矩形背景
     *
     * @param background  填充颜色
     * @param strokeColor 描边颜色
     * @param strokeWidth 描边宽度
     * @param radius      圆角弧度
     * @return 带描边的圆角矩形背景
     */
    public static GradientDrawable getRadiusDrawableWithStroke(String background, String strokeColor, int strokeWidth, int radius) {
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(radius);
            gradientDrawable.setColor(Color.parseColor(background));
            // setStroke draws a line strokeWidth pixels wide along the rounded outline.
            gradientDrawable.setStroke(strokeWidth, Color.parseColor(strokeColor));
            return gradientDrawable;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gives the same drawable as getRadiusDrawableWithStroke, since the default shape is already a
     * rectangle. There is no catch, so a bad color string throws here instead of returning null.
     */
    public static Drawable getRadiusRectangleWithStroke(String background, String strokeColor, int strokeWidth, int radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor(background));
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setStroke(strokeWidth, Color.parseColor(strokeColor));
        return gradientDrawable;
    }

    /**
     * @Title getRightGradientDrawable
     * @Description: 生成右上角为圆角的渐变背景
     */
    public static GradientDrawable getRightGradientDrawable(Context context, int topColor, int bottomColor) {
        GradientDrawable gradientDrawable = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{topColor,
                bottomColor});
        float radius = DensityUtil.dp2px(context, 5.0F);
        // Only the second pair is non-zero, so the top-right corner is the only rounded one.
        gradientDrawable.setCornerRadii(new float[]{0, 0, radius, radius, 0, 0, 0, 0});
        return gradientDrawable;
    }

    public static ColorStateList getTextColorSelector(String checkedColor, String unCheckColor) {
        // Each state spec pairs by index with a color: index 0 (not selected) takes unCheckColor
        // and index 1 (selected) takes checkedColor. The argument order is therefore the reverse
        // of the array order.
        ColorStateList textColors = new ColorStateList(new int[][]{{-android.R.attr.state_selected}, {android.R
                .attr.state_selected}}, new int[]{Color
                .parseColor(unCheckColor), Color.parseColor(checkedColor)});
        return textColors;
    }

    /**
     * Returns a horizontally mirrored copy of a BitmapDrawable's bitmap. It returns null for null
     * input or any failure, such as a drawable that is not a BitmapDrawable and so fails the cast.
     */
    public static Bitmap reversalBitmapHoriontal(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        Bitmap destBmp = null;

        try {
            Bitmap srcBitmap = ((BitmapDrawable) drawable).getBitmap();

            Matrix matrix = new Matrix();
            // Scale -1 on x mirrors the image, and createBitmap moves the transformed result back
            // into place, so the copy keeps the source width and height; filtering is on for
            // smooth sampling.
            matrix.setScale(-1, 1);
            destBmp = Bitmap.createBitmap(srcBitmap, 0, 0,
                    srcBitmap.getWidth(), srcBitmap.getHeight(), matrix,
                    true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return destBmp;
    }

    /**
     * Sets a rounded solid background from the color string in id. A bad string or a null view is
     * swallowed, and the view keeps its old background.
     */
    public static void setRadiusRectangle(View view, String id, int radius) {
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(radius);
            gradientDrawable.setColor(Color.parseColor(id));
            view.setBackground(gradientDrawable);
        } catch (Exception e) {
        }
    }

    public static void setRadiusRectangle(View view, String id, int topLeft, int topRight, int bottomLeft, int bottomRight) {
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            // The array order is top-left, top-right, bottom-right, bottom-left as x,y pairs,
            // while the parameters list bottomLeft before bottomRight. For example, topLeft 8 with
            // the rest 0 gives {8,8,0,0,0,0,0,0}.
            gradientDrawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight,
                    bottomRight, bottomLeft, bottomLeft});
            gradientDrawable.setColor(Color.parseColor(id));
            view.setBackground(gradientDrawable);
        } catch (Exception e) {
        }
    }

    /**
     * Sets a rounded left-to-right gradient background; failures are swallowed and the old
     * background stays.
     */
    public static void setRadiusRectangle(View view, String startColor, String endColor, int radius) {
        try {
            GradientDrawable gradientDrawable = new GradientDrawable(Orientation.LEFT_RIGHT, new int[]{Color
                    .parseColor(startColor), Color.parseColor(endColor)});
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(radius);
            view.setBackground(gradientDrawable);
        } catch (Exception e) {
        }
    }

    /**
     * 设置带不规则圆角的背景色
     *
     * @param corners 每个角的 x、y 半径，共 8 个值
     */
    public static void setRadiusRectangle(View view, String id, float[] corners) {
        // There is no guard: a bad color string throws. GradientDrawable reads the corners as four
        // x,y pairs starting at top-left.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadii(corners);
        gradientDrawable.setColor(Color.parseColor(id));
        view.setBackground(gradientDrawable);
    }

    /**
     * Applies the stroked rounded background directly to the view; a bad color string throws to
     * the caller.
     */
    public static void setRadiusRectangleWithStroke(View view, String background, String strokeColor, int strokeWidth, int radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor(background));
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setStroke(strokeWidth, Color.parseColor(strokeColor));
        view.setBackground(gradientDrawable);
    }

    /**
     * 设置view为灰色
     */
    public static void setViewGray(View view) {
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 maps every color to gray; putting the filter on the hardware layer's paint
        // grays the view and all its children at once.
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    /**
     * 去除view的灰色设置
     */
    public static void setViewNotGray(View view) {
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // Saturation 1 is the identity matrix, so colors look normal again, but the view stays on
        // a hardware layer with this paint.
        cm.setSaturation(1);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    /**
     * Delegates with all four margins set to zero.
     */
    public static void setViewSize(View view, int width, int heigth) {
        setViewSize(view, width, heigth, 0, 0, 0, 0);
    }

    public static void setViewSize(View view, int width, int heigth, int leftMargin, int topMargin, int rightMargin,
                                   int bottomMargin) {
        // Always builds LinearLayout.LayoutParams, which a LinearLayout parent reads; width and
        // height take pixel sizes or the MATCH_PARENT and WRAP_CONTENT constants.
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(width, heigth);
        ((LinearLayout.LayoutParams) lp).leftMargin = leftMargin;
        ((LinearLayout.LayoutParams) lp).topMargin = topMargin;
        ((LinearLayout.LayoutParams) lp).rightMargin = rightMargin;
        ((LinearLayout.LayoutParams) lp).bottomMargin = bottomMargin;
        // New params replace the old ones entirely, so any weight or gravity set earlier is lost.
        view.setLayoutParams(lp);
    }

    public static void setViewSizeWithGravity(View view, int width, int heigth, int gravity) {
        setViewSizeWithGravity(view, width, heigth, gravity, 0, 0, 0, 0);
    }

    public static void setViewSizeWithGravity(View view, int width, int heigth, int gravity, int leftMargin,
                                              int topMargin,
                                              int rightMargin,
                                              int bottomMargin) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, heigth);
        // gravity sets where the child sits inside the LinearLayout, not how its own content is
        // aligned.
        lp.gravity = gravity;
        lp.leftMargin = leftMargin;
        lp.topMargin = topMargin;
        lp.rightMargin = rightMargin;
        lp.bottomMargin = bottomMargin;
        view.setLayoutParams(lp);
    }

    /**
     * Delegates with all four margins set to zero.
     */
    @Deprecated
    public static void setViewSizeWithWeight(View view, int width, int height, int weight) {
        setViewSizeWithWeight(view, width, height, weight, 0, 0, 0, 0);
    }

    public static void setViewSizeWithWeight(View view, int width, int height, int weight, int leftMargin, int
            topMargin, int rightMargin, int bottomMargin) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        // weight shares out the parent's leftover space and is widened from int to the float
        // field. Siblings with weights 1 and 2 split that space one third to two thirds.
        lp.weight = weight;
        lp.leftMargin = leftMargin;
        lp.topMargin = topMargin;
        lp.rightMargin = rightMargin;
        lp.bottomMargin = bottomMargin;
        view.setLayoutParams(lp);
    }

    /**
     * Delegates with all four margins set to zero.
     */
    public static void setViewSizeWithWeightAndGravity(View view, int width, int height, int weight, int gravity) {
        setViewSizeWithWeightAndGravity(view, width, height, weight, gravity, 0, 0, 0, 0);
    }

    public static void setViewSizeWithWeightAndGravity(View view, int width, int height, int weight, int gravity, int
            leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        lp.weight = weight;
        lp.gravity = gravity;
        lp.leftMargin = leftMargin;
        lp.topMargin = topMargin;
        lp.rightMargin = rightMargin;
        lp.bottomMargin = bottomMargin;
        view.setLayoutParams(lp);
    }

    /**
     * 通过路径设置TextView字体
     *
     * @param context      context
     * @param assetsFontDir 位于assets/fonts下面的字体路径名称，例如我们字体在 assets/fonts/mfont.ttf
     */
    public static void setTextViewFont(Context context, TextView textView, String assetsFontDir) {
        try {
            // A missing asset makes createFromAsset throw, and the catch absorbs it. A new
            // Typeface is created on every call, with no caching.
            final Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + assetsFontDir);
            textView.setTypeface(typeface);
        } catch (final Exception e) {
            // 字体加载失败时保持原字体
        }
    }

    /**
     * 通过基础资源设置TextView字体
     *
     * @param context      context
     * @param assetsFontDir 字体名称
     */
    public static void setTextViewFontFromBase(Context context, TextView textView, String assetsFontDir) {
        // The typeface is fetched from BaseResourceUtils even when textView is null; only the
        // setTypeface call is skipped.
        Typeface typefaceFromBase = BaseResourceUtils.getTypefaceFromBase(context, assetsFontDir);
        if (textView != null) {
            textView.setTypeface(typefaceFromBase);
        }
    }

    /**
     * 与 setRadiusRectangle(View, String, int) 相同
     */
    public static void setRaidusRectangle(View view, String id, int radius) {
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(radius);
            gradientDrawable.setColor(Color.parseColor(id));
            view.setBackground(gradientDrawable);
        } catch (Exception e) {
        }
    }
}
