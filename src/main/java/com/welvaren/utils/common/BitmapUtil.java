/*
 * Standalone bitmap and screen helpers: converting between Bitmap and Drawable, shrinking an image
 * to fit a box, stamping a watermark, setting the cutout mode and checking orientation. Null
 * inputs give null, or the input back, instead of throwing, except in bitmapToDrawable, which
 * dereferences its context.
 */
package com.welvaren.utils.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.WindowManager;

public class BitmapUtil {

    /** Lets the window draw into the display cutout on the short edges (Android 9+). */
    public static void adaptCutout(Activity activity) {
        // Below API 28 the cutout attribute does not exist, so the method does nothing there.
        // setAttributes applies the changed parameters to the window.
        if (activity != null && Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }

    public static Drawable bitmapToDrawable(Context context, Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // The drawable's own bitmap is returned, not a copy, so drawing on the result changes the
        // drawable's image too.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, so width and height are clamped to at least
        // 1 pixel, e.g. a color drawable gives a 1x1 bitmap.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Scaled to fit inside width x height, keeping its proportions; never enlarged. */
    public static Bitmap compressImage(Bitmap bitmap, double width, double height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        // The smaller ratio wins so that both sides fit, e.g. a 2000x1000 bitmap in a 500x500 box
        // gives min(0.25, 0.5) = 0.25 and a 500x250 result.
        double scale = Math.min(width / bitmap.getWidth(), height / bitmap.getHeight());
        // A scale of 1 or more means the bitmap already fits, and the same object is returned.
        if (scale >= 1) {
            return bitmap;
        }
        // Truncating a very thin side can give 0, which createScaledBitmap rejects, hence the
        // minimum of 1.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
    }

    /** A copy of source with waterMark drawn into the rectangle (left, top, right, bottom). */
    public static Bitmap createWaterMarkBitmap(Bitmap source, Bitmap waterMark, int left, int top, int right, int bottom) {
        if (source == null) {
            return null;
        }
        // The copy is mutable, so the canvas can draw into it while the source stays unchanged.
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        if (waterMark != null) {
            // A null source rectangle draws the whole watermark, stretched to fill the target
            // rectangle.
            new Canvas(result).drawBitmap(waterMark, null, new Rect(left, top, right, bottom), null);
        }
        return result;
    }

    public static boolean isScreenLandscape(Context context) {
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
