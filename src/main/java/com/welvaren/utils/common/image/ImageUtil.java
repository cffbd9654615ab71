/*
 * Converts between image sources and bitmaps for picking and saving pictures. openImageChooser
 * starts a system picker whose result Uri getPathFromUri turns into a readable file path;
 * decodeFile loads that path, scaleBitmap shrinks the bitmap, saveBitmap writes it as a JPEG into
 * the cache folder, and recycleBitmap frees it. base64ToBitmap is a separate entry for inline
 * image text. The methods share no state, and most of them report failure as a null result rather
 * than an exception.
 */
package com.welvaren.utils.common.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.welvaren.utils.common.storage.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtil {

    /** A Base64 image, with or without a "data:image/...;base64," head; null when it is none. */
    public static Bitmap base64ToBitmap(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Only a string that starts with "data:" and has a comma after index 0 loses its head.
            // For example, "data:image/png;base64,AAAA" keeps "AAAA", while a plain Base64 string
            // is decoded whole.
            String data = text.startsWith("data:") && text.indexOf(',') > 0 ? text.substring(text.indexOf(',') + 1) : text;
            // Base64.DEFAULT tolerates line breaks in the text. Malformed Base64 throws
            // IllegalArgumentException, which is caught below as null, and decodeByteArray gives
            // null for bytes that are not an image.
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    public static void openImageChooser(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // The chooser has no title. The picked Uri comes back in the caller's onActivityResult
        // under the same requestCode.
        activity.startActivityForResult(Intent.createChooser(intent, null), requestCode);
    }

    /**
     * A file path for a picked image: the path of a file Uri, the media DATA column, or else a copy
     * of the content in the cache folder. null when the Uri cannot be read.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        // A file Uri already names a path, so it is returned without any readability check.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Not every provider fills the DATA column, so a missing, null or unreadable path
            // falls through to the copy below.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception ignored) {
        } finally {
            // The cursor is closed on every path, including the early return above.
            if (cursor != null) cursor.close();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            // The timestamp name keeps successive picks from overwriting one another. Each copy
            // stays in the cache folder; nothing here deletes it.
            File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            // read gives -1 at the end of the stream, and the loop also stops on a 0-byte read.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
            // Both streams are closed even after a failure. A partly written copy may then remain
            // while null is returned.
            IoUtils.closeQuietly(out);
        }
    }

    public static Bitmap decodeFile(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /** Scaled down so that its longer side is at most maxSize; a smaller bitmap is returned as is. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // An image no larger than maxSize on either side is returned as the same object, not a
        // copy.
        if (Math.max(w, h) <= maxSize) {
            return bitmap;
        }
        // For example, a 4000x3000 bitmap with maxSize 1000 gives scale 0.25 and a 1000x750
        // result. Math.max(1, ...) keeps a very thin image at least one pixel wide or high.
        float scale = (float) maxSize / Math.max(w, h);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
    }

    /** Saves as JPEG in the cache folder; the file Uri, or null when writing fails. */
    public static Uri saveBitmap(Activity activity, Bitmap bitmap) {
        if (activity == null || bitmap == null) {
            return null;
        }
        File file = new File(activity.getCacheDir(), "image_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG quality 90 out of 100. The written file is then wrapped as a file Uri.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return Uri.fromFile(file);
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    public static void recycleBitmap(Bitmap bitmap) {
        // The isRecycled check makes a second call on the same bitmap do nothing.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
