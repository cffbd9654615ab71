/*
 * Static bitmap and file helpers. They encode a bitmap to JPEG or PNG bytes, shrink an image until
 * its JPEG encoding is under 32768 bytes, load bitmaps from a content URI or a URL with
 * downsampling, resolve a file path for a URI, read a byte range from a file, resize with or
 * without a centred crop, and write a bitmap or a byte array to disk. The 32 KB routine chains
 * resizeImage and bitmapToByte, while the other methods stand alone and share no state. Failures
 * mostly surface as null or false after logging rather than as exceptions.
 */
package com.lanvelor.fnsdk.share.facebook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.lanvelor.fnsdk.core.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;

public class ImageUtil {

    /**
     * Encodes as JPEG at quality 50, and getBitmapByteArrayFit32k relies on this default for every
     * attempt.
     */
    public static byte[] bitmapToByte(Bitmap bitmap) {
        return bitmapToByte(bitmap, Bitmap.CompressFormat.JPEG, 50);
    }

    public static byte[] bitmapToByte(Bitmap bitmap, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(compressFormat, quality, os);
        byte[] content = os.toByteArray();
        try {
            os.close();
        } catch (Exception e) {
        }
        return content;
    }

    /**
     * Only a name ending in "png", in any case, gives PNG. Anything else, such as "a.webp", gives
     * JPEG.
     */
    public static byte[] bitmapToByte(Bitmap bitmap, String name, int quality) {
        Bitmap.CompressFormat format = name.toLowerCase().endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        return bitmapToByte(bitmap, format, quality);
    }

    @SuppressLint("NewApi")
    public static byte[] getBitmapByteArrayFit32k(Bitmap image) {
        if (image == null) {
            return null;
        }

        long start = System.currentTimeMillis();
        // 先尝试一次，如果没问题就直接返回
        int size = image.getByteCount();
        if (size < 32768) {
            byte[] content = ImageUtil.bitmapToByte(image);
            // Null content is returned as is rather than retried at smaller sizes.
            if (content == null || content.length < 32768) {
                return content;
            }
        }

        // Each size is a square box, and resizeImage with crop centres and trims the image to fill
        // it, so a 400×800 source becomes 144×144 on the first pass.
        int[] scales = new int[]{144, 128, 114, 96, 72, 64, 48};
        byte[] content = null;
        for (int i = 0, n = scales.length; i < n; i++) {
            int fit = scales[i];
            Bitmap lowres = ImageUtil.resizeImage(image, fit, fit, true);
            content = ImageUtil.bitmapToByte(lowres);
            // 释放掉位图资源
            if (lowres != null && !lowres.isRecycled()) {
                lowres.recycle();
            }
            LogUtil.i("extract " + fit + ", size = " + content.length);
            // If even the 48 pass stays at 32768 bytes or more, that last encoding is returned
            // anyway.
            if (content.length < 32768) {
                break;
            }
        }

        long end = System.currentTimeMillis();
        LogUtil.i("extract use " + (end - start) + "ms");
        return content;
    }

    /**
     * Any failure, including an unreadable URI, is logged and turned into null.
     */
    public static Bitmap getBitmapFromUri(Uri uri, Context context) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            return bitmap;
        } catch (Exception e) {
            Log.e("sdk", String.valueOf(e.getMessage()));
            Log.e("sdk", "目录为：" + uri);
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap getBitmapFromUrl(String url, int origWidth, int origHeigh) {
        InputStream is = null;
        try {
            is = new URL(url).openStream();
        } catch (Exception ex) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass decodes only the header to fill outWidth and outHeight, and it returns no
        // bitmap.
        options.inJustDecodeBounds = true;

        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);

        // 源图片的宽度
        int width = options.outWidth;
        int height = options.outHeight;
        // 文件最大处理的图片大小
        int widthBoundary = origWidth;
        int heightBoundary = origHeigh;

        float widthRatio = (float) width / widthBoundary;
        float heightRatio = (float) height / heightBoundary;

        // Each ratio is rounded up and the larger one becomes inSampleSize. For a 1000×600 image
        // with a 300×300 bound, 3.33 becomes 4 and 2 stays 2, so the sample size is 4. If both
        // ratios are at most 1, the default sample size is kept.
        widthRatio = (float) Math.ceil(widthRatio);
        heightRatio = (float) Math.ceil(heightRatio);
        if (widthRatio > 1 || heightRatio > 1) {
            if (widthRatio > heightRatio) {
                options.inSampleSize = (int) widthRatio;
            } else {
                options.inSampleSize = (int) heightRatio;
            }
        }

        // 设置为false,解析Bitmap对象加入到options中
        options.inJustDecodeBounds = false;
        // The bounds pass has read the first stream, so it is closed and the URL is opened again
        // for the real decode. A failed reopen returns null.
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            is = new URL(url).openStream();
        } catch (Exception ex) {
            return null;
        }

        try {
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public static String getImagePathFromUri(Uri uri, Context context) {
        String path = null;
        try {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                // A null cursor throws a NullPointerException that the outer catch swallows, which
                // leaves path null for the fallback below.
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 可能是file:// 的方式呼叫回来
        if (path == null || path.trim().length() == 0) {
            path = uri.toString(); // path is of the form file:///mnt/sdcard/...
            if (path != null) {
                path = path.replace("file://", "");
            }
        }
        return path;
    }

    // 从文件中读取全部数据
    public static byte[] readFromFile(String path) {
        return readFromFile(path, 0, -1);
    }

    // 从文件中读取部分数据
    public static byte[] readFromFile(String path, int offset, int len) {
        byte[] content = null;
        if (path == null) {
            return null;
        }

        File file = new File(path);
        if (!file.exists()) {
            return null;
        }

        // A len of -1 means the whole file. For an empty file it becomes 0 and is rejected just
        // below.
        if (len == -1) {
            len = (int) file.length();
        }
        if (offset < 0) {
            LogUtil.e("readFromFile invalid offset:" + offset);
            return null;
        }
        if (len <= 0) {
            LogUtil.e("readFromFile invalid len:" + len);
            return null;
        }
        // For a 100-byte file, offset 90 with len 20 ends at 110 and returns null, while offset 90
        // with len 10 reads the last ten bytes.
        if (offset + len > (int) file.length()) {
            LogUtil.e("readFromFile invalid file len:" + file.length());
            return null;
        }

        RandomAccessFile in = null;
        try {
            in = new RandomAccessFile(path, "r");
            content = new byte[len];
            in.seek(offset);
            in.readFully(content);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            content = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return content;
    }

    // 缩放图片
    // crop: 是否裁剪
    public static Bitmap resizeImage(Bitmap bitmap, int drawWidth, int drawHeight, boolean crop) {
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();

        // scaleX and scaleY say how many source pixels map to one target pixel on each axis, and
        // the larger one marks the axis that overflows the box.
        double scaleY = bmpHeight * 1.0 / drawHeight;
        double scaleX = bmpWidth * 1.0 / drawWidth;

        int destHeight;
        int boxX;
        int boxY;
        // With crop, the image is scaled by the smaller ratio and the overflowing axis is trimmed
        // evenly from both ends. A 400×800 source into 144×144 gives boxY 200, so the middle
        // 400×400 is scaled by 0.36 to 144×144.
        if (crop) {
            if (scaleY > scaleX) {
                destHeight = (int) (drawWidth * 1.0 * bmpHeight / bmpWidth);
                boxY = (int) (bmpHeight - drawHeight * scaleX) / 2;
                boxX = 0;
            } else {
                boxX = (int) (bmpWidth - drawWidth * scaleY) / 2;
                drawWidth = (int) (drawHeight * 1.0 * bmpWidth / bmpHeight);
                destHeight = drawHeight;
                boxY = 0;
            }
        } else if (scaleY < scaleX) {
            destHeight = (int) (drawWidth * 1.0 * bmpHeight / bmpWidth);
            boxX = 0;
            boxY = 0;
        } else {
            destHeight = drawHeight;
            boxX = 0;
            boxY = 0;
            drawWidth = (int) (drawHeight * 1.0 * bmpWidth / bmpHeight);
        }
        boxX = (boxX < 0) ? 0 : boxX;
        boxY = (boxY < 0) ? 0 : boxY;

        float scale_x = (float) drawWidth / bmpWidth;
        float scale_y = (float) destHeight / bmpHeight;

        Matrix matrix = new Matrix();
        matrix.postScale(scale_x, scale_y);
        // The source rectangle is the image minus boxX on the left and right and boxY on the top
        // and bottom. The matrix then scales it, so the output is about the crop size times
        // scale_x and scale_y.
        bitmap = Bitmap.createBitmap(bitmap, boxX, boxY, bmpWidth
                - boxX * 2, bmpHeight - boxY * 2, matrix, false);
        return bitmap;
    }

    // 缩放图片
    // crop: 是否裁剪
    public static Bitmap resizeImage0(Bitmap bitmap, int drawWidth, int drawHeight, boolean crop) {
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();

        float bmpScale = bmpWidth * 1.0f / bmpHeight; // 原始
        float drawScale = drawWidth * 1.0f / drawHeight; // 需要转换的比例

        int boxX = 0;
        int boxY = 0;

        int destWidth = 0;
        int destHeight = 0;
        // drawScale greater than bmpScale means the target is relatively wider than the source, so
        // height is the limiting side.
        if (drawScale > bmpScale) { // 根据高度
            if (crop) { // 上下裁剪
                destWidth = drawWidth;
                destHeight = drawHeight;
                // Centres the trim vertically. With drawScale 1, a 400×800 source keeps 400 rows
                // starting at boxY 200.
                boxY = (int) ((bmpHeight - bmpWidth / drawScale) / 2.0f);
            } else { // 左右留白
                destHeight = drawHeight;
                destWidth = (int) (drawHeight * bmpScale);
            }
        } else { // 根据宽度
            if (crop) { // 左右裁剪
                destWidth = drawWidth;
                destHeight = drawHeight;
                boxX = (int) ((bmpWidth - bmpHeight * drawScale) / 2.0f);
            } else { // 上下留白
                // An 800×400 source into 144×144 has bmpScale 2 and drawScale 1, takes this branch
                // and becomes 144×72.
                destWidth = drawWidth;
                destHeight = (int) (destWidth / bmpScale); // 根据缩放比例得到新高度
            }
        }

        float scate_x = (float) destWidth / bmpWidth;
        float scale_y = (float) destHeight / bmpHeight;

        Matrix matrix = new Matrix();
        matrix.postScale(scate_x, scale_y);
        bitmap = Bitmap.createBitmap(bitmap, boxX, boxY, bmpWidth - boxX * 2, bmpHeight - boxY * 2,
                matrix, false);
        return bitmap;
    }

    // 保存图片到本地目录, 格式是根据文件名后缀而定
    public static boolean saveBitmap(Bitmap bitmap, String filePath) {
        return saveBitmap(bitmap, filePath, 90);
    }

    // 保存图片到本地目录
    public static boolean saveBitmap(Bitmap bitmap, String filePath, int quality) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            // 格式是根据文件名后缀而定
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
            String ext = filePath.toLowerCase();
            if (ext.endsWith("jpg")) {
                compressFormat = Bitmap.CompressFormat.JPEG;
            } else if (ext.endsWith("bmp")) {
                compressFormat = Bitmap.CompressFormat.JPEG;
            }

            bitmap.compress(compressFormat, quality, out);
            out.flush();
            out.close();
            // Returns true only when compress, flush and close all finish without an exception.
            // The finally block closes the stream again when an earlier step threw.
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    // 保存到文件中
    public static boolean saveToFile(byte[] data, String path) {
        // Opening the stream replaces any existing file at path, and the whole array is written.
        // Any I/O error gives false.
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(data);
            out.flush();
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }
}
