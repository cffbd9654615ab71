/*
 * Bitmap helpers for sharing. They write a bitmap to a file, shrink a bitmap toward a target
 * encoded size by lowering JPEG quality and then decoding with a sample size chosen from its
 * dimensions, and decode a file into a bitmap. They also report a bitmap's allocated memory in a
 * chosen unit and resolve a content Uri to a file path. compressImage uses getBitmapMemorySize
 * only for logging. Errors are mostly caught and signalled by a null result or by doing nothing.
 */
package com.lanvelor.fnsdk.share;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.FileUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    private static final String TAG = "ImageUtils";
    /**
     * These constants select the unit in getBitmapMemorySize; any other value falls back to bytes.
     */
    private static final int SIZETYPE_B = 1;
    private static final int SIZETYPE_KB = 2;
    private static final int SIZETYPE_MB = 3;
    private static final int SIZETYPE_GB = 4;

    /**
     * 将bitmap 转成文件
     * @param srcBitmap bitmap
     * @param imagePath 文件地址
     * @return 转换后的file类， 转换失败时为null
     */
    public static File bitmapToFile(Bitmap srcBitmap, String imagePath) {
        // Only an IOException yields null; the File is returned even if compress reports failure.
        File imgFile = new File(imagePath);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(imgFile));
            srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
        }

        return imgFile;
    }

    /**
     * 压缩图片
     *
     * @param srcBitmap            需要处理的图片bitmap
     * @param maxFileSizeInKiloByte 最大文件大小，单位为kb
     * @return 压缩后的bitmap
     */
    public static Bitmap compressImage(Bitmap srcBitmap, int maxFileSizeInKiloByte) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //首次加载图片
        srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        LogUtil.i(TAG, "图片压缩前文件大小：" + baos.toByteArray().length / 1024 + "KB");
        LogUtil.i(TAG, "图片压缩前内存大小：" + getBitmapMemorySize(srcBitmap, SIZETYPE_MB) + "MB");

        // 循环判断如果压缩后图片是否大于目标值,大于继续压缩,质量降到0为止
        int quality = 90;

        // Sizes are floored to whole KB, so 1023 bytes counts as 0. The quality drops before each
        // compress, so the first retry is at 80, then 70 down to 10, then 9 down to 0, after which
        // the loop ends whether or not the size fits.
        while (quality > 0 && baos.toByteArray().length / 1024 > maxFileSizeInKiloByte) {
            baos.reset();// 重置baos即清空baos
            if (quality <=10) {
                quality -= 1;
            } else {
                quality -= 10;// 每次都减少10
            }
            srcBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 按quality压缩，把压缩后的数据存放到baos中

            LogUtil.i(TAG, "图片压缩后文件大小：" + baos.toByteArray().length / 1024 + "KB");
            LogUtil.i(TAG, "图片压缩后内存大小：" + getBitmapMemorySize(srcBitmap, SIZETYPE_MB) + "MB");
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, which halves the decoded
        // memory.
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        newOpts.inJustDecodeBounds = false;
        LogUtil.i(TAG, "图片宽度：" + srcBitmap.getWidth() + "，图片高度：" + srcBitmap.getHeight());

        //判断图片的尺寸去缩放
        newOpts.inSampleSize = 1;
        // Example: a 4000x3000 source has a width over 3840 but not over 7680, so the sample size
        // is 4 and it decodes to about 1000x750.
        if (srcBitmap.getWidth() > 7680 || srcBitmap.getHeight() > 7680) {
            newOpts.inSampleSize = 8;
        } else if (srcBitmap.getWidth() > 3840 || srcBitmap.getHeight() > 3840) {
            newOpts.inSampleSize = 4;
        } else if (srcBitmap.getWidth() > 1920 || srcBitmap.getHeight() > 1920) {
            newOpts.inSampleSize = 2;
        }
        LogUtil.i(TAG, "图片尺寸压缩比例：1/" + newOpts.inSampleSize);
        // Returns null if the compressed bytes cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        LogUtil.i(TAG, "图片处理完成后的文件大小：" + baos.toByteArray().length / 1024 + "KB");
        LogUtil.i(TAG, "图片处理完成后的内存大小：" + getBitmapMemorySize(srcBitmap, SIZETYPE_MB) + "MB");

        return bitmap;
    }

    /**
     * 根据图片路径获取Bitmap对象
     * @param coverImagePath 路径
     * @return 获取到的bitmap,或者异常为null
     */
    public static Bitmap coverToBitmap(String coverImagePath) {
        Bitmap cover = null;
        try {
            // Any exception, including a missing file, leaves cover null.
            cover = BitmapFactory.decodeStream(new FileInputStream(coverImagePath));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cover;
    }

    /**
     * 获取bitmap实际占用内存大小
     * @param data 传入Bitmap
     * @param sizeType 代表显示的类型 B = 1 KB = 2 MB = 3 GB = 4
     * @return 返回占用内存大小
     */
    public static double getBitmapMemorySize(Bitmap data, int sizeType){
        // 获取bitmap实际占用内存大小
        double bitmapMemorySize = 0;
        // Gives the bytes allocated for the pixels. For example, 1080x1920 in ARGB_8888 is
        // 8,294,400 bytes, about 7.91 MB.
        bitmapMemorySize = data.getAllocationByteCount();
        if (sizeType == SIZETYPE_B) {
            return bitmapMemorySize;
        } else if (sizeType == SIZETYPE_KB) {
            return bitmapMemorySize / 1024;
        } else if (sizeType == SIZETYPE_MB) {
            return bitmapMemorySize / 1024 / 1024;
        } else if (sizeType == SIZETYPE_GB) {
            return bitmapMemorySize / 1024 / 1024 / 1024;
        } else {
            return bitmapMemorySize;
        }
    }

    public static String getPathByUri(Activity activity, Uri uri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        // Asks the content resolver for the MediaStore DATA column, which holds a file path.
        Cursor cursor = activity.getContentResolver().query(uri, proj, null,null, null);
        String path = "";
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    //索引从0开始
                    int index = cursor.getColumnIndex(proj[0]);
                    path = cursor.getString(index);
                }
            } finally {
                cursor.close();
            }
        }

        // If the query gives no path, or a path whose file does not exist, the Uri's own path is
        // used instead.
        if (path != null) {
            File file = new File(path);
            if (!file.exists()) {
                path = uri.getPath();
            }
        } else {
            path = uri.getPath();
        }
        return path;
    }

    /**
     * 保存bitmap到本地
     * @param path 路径
     * @param bitmap 图片
     * @param compresslvl 压缩比
     * @param format 格式，传null=PNG
     */
    public static void saveBitmapToLocal(String path, Bitmap bitmap, int compresslvl, Bitmap.CompressFormat format) {
        if (TextUtils.isEmpty(path) || bitmap == null) return;
        try {
            File file = new File(path);
            if (!file.exists()) {
                FileUtils.makeDirs(file.getPath());
                file.createNewFile();
            }

            FileOutputStream out = new FileOutputStream(file);
            try {
                if (format != null) {
                    // Android's PNG encoder is lossless and ignores the quality argument, so
                    // compresslvl only matters for lossy formats.
                    bitmap.compress(format, compresslvl, out);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.PNG, compresslvl, out);
                }
                out.flush();
            } finally {
                // Closing in finally releases the file even if compress throws; the outer catch
                // then prints the error.
                out.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
