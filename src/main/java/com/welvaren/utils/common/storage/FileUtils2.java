/*
 * Reads, writes, copies and deletes files and maps paths to Uris, choosing through isScopedStorage
 * between plain File streams and ContentResolver file descriptors obtained via
 * StoragePathResolver. writeTextToFile and readTextFromFile check permission and the storage mode,
 * then delegate to writeTextToUri/readTextFromUri or writeTextFile/readTextFile. Path-string
 * helpers for parent, name, extension and base name feed createParentDirectory and FilePathUtils.
 * Most methods report failure by returning false, null, "" or -1 and by printing or logging the
 * exception; openFileInputStream and openFileOutputStream instead declare IOException for callers
 * such as copyFile.
 */
package com.welvaren.utils.common.storage;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.StringUtil2;
import com.welvaren.utils.common.app.AppInfoUtil;
import com.welvaren.utils.common.b.exception.StorageException;
import com.welvaren.utils.common.log.CommonLogger;
import com.welvaren.utils.common.permission.PermissionUtil;
import com.welvaren.utils.common.storage.IoUtils;
import com.welvaren.utils.common.storage.media.StoragePathResolver;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * 文件读写工具，兼容作用域存储
 */
public class FileUtils2 {

    /**
     * Binary units: KB is 1024 bytes, MB 1048576 and GB 1073741824; doubles keep the divisions in
     * convertFileSize fractional.
     */
    private static final double KB = 1024;
    private static final double MB = KB * 1024;
    private static final double GB = MB * 1024;

    /**
     * 判断文件是否存在
     */
    public static boolean isFileExists(File oldfile) {
        if (oldfile != null) {
            return oldfile.exists();
        } else {
            return false;
        }
    }

    /**
     * 检测SDCard是否存在
     */
    public static boolean isExternalStorageMounted() {
        // Only a fully writable mount counts; MEDIA_MOUNTED_READ_ONLY gives false here.
        return Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState());
    }

    /**
     * 检测SDCard是否可读（已挂载或只读挂载）
     */
    public static boolean isExternalStorageReadable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
    }


    /**
     * 按flag换算文件大小：1 B、2 KB、3 MB、4 GB，其他返回0
     */
    public static double convertFileSize(long size, int flag) {

        // Formats to two decimals with US symbols, so the decimal point always parses back with
        // Double.valueOf, e.g. 1536 bytes with flag 2 is 1.5 KB, formatted "1.50" and returned as
        // 1.5. Values below 1 format without a leading zero (".50"), which still parses, and
        // rounding is DecimalFormat's default half-even.
        NumberFormat numberFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        double fileSize = 0.00;
        switch (flag) {
            case 1:
                fileSize = Double.valueOf(numberFormat.format((double) size));
                break;
            case 2:
                fileSize = Double.valueOf(numberFormat.format(size / KB));
                break;
            case 3:
                fileSize = Double.valueOf(numberFormat.format(size / MB));
                break;
            case 4:
                fileSize = Double.valueOf(numberFormat.format(size / GB));
                break;
        }
        return fileSize;
    }

    /**
     * 关闭IO流
     */
    public static void closeQuietly(Closeable toClose) {
        // IOExceptions from close are discarded; runtime exceptions still propagate.
        if (toClose != null) {
            try {
                toClose.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 判断当前的存储是否为作用域存储
     * 系统版本与targetSdk均不低于29，且未使用legacy存储
     */
    public static boolean isScopedStorage(Context context) {
        // Scoped storage starts with Android 10 (API 29), so older systems use the legacy model.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        // An app targeting below 29 keeps legacy storage even on newer systems.
        if (AppInfoUtil.getTargetSdkVersion(context) < 29) {
            return false;
        }

        // isExternalStorageLegacy tells whether the app still runs in legacy mode, e.g. after
        // requesting legacy external storage on Android 10.
        return !Environment.isExternalStorageLegacy();
    }

    /**
     * 获取FileProvider的Uri
     */
    public static Uri getFileUri(Context context, File file) {
        Uri fileUri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(context, context.getApplicationInfo().packageName  + ".welvaren.fileprovider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }

        return fileUri;
    }

    /**
     * Resolves in write mode; a StorageException is logged and null is returned, so callers must
     * handle a null Uri.
     */
    public static Uri getUriFromPath(Context context, String filePath) {
        Uri uri = null;
        try {
            uri = StoragePathResolver.resolve(context, filePath).forWrite().getUri();
        } catch (StorageException e) {
            Ut.logCommonException("FileUtils", e);
        }

        return uri;
    }

    /**
     * Same as getUriFromPath, but resolves in read mode.
     */
    public static Uri getContentUriFromPath(Context context, String filePath) {
        Uri uri = null;
        try {
            uri = StoragePathResolver.resolve(context, filePath).forRead().getUri();
        } catch (StorageException e) {
            Ut.logCommonException("FileUtils", e);
        }
        return uri;
    }

    /**
     * Returns the resolver's read-mode path, or null when resolution fails.
     */
    public static String getResolvedPath(Context context, String filePath) {
        String path = null;
        try {
            path = StoragePathResolver.resolve(context, filePath).forRead().getPath();
        } catch (StorageException e) {
            Ut.logCommonException("FileUtils", e);
        }
        return path;
    }

    /**
     * 查询uri对应的_data路径，查不到时返回去掉file://前缀的uri字符串
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        String path = null;
        try {
            // Queries all columns and reads the MediaStore _data column of the first row; a null
            // cursor ends in the outer catch and leaves path null.
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (path == null || path.trim().length() == 0) {
            path = uri.toString();
            if (path != null) {
                path = path.replace("file://", "");
            }
        }
        return path;
    }

    /**
     * 写入文本到文件，作用域存储下通过uri写入
     */
    public static void writeTextToFile(Context context, String filePath,
                                       String text) {
        // Returns without writing when the context or path is missing or WRITE_EXTERNAL_STORAGE is
        // not granted, in either storage mode.
        if (context == null
                || Ut.isStringEmpty(filePath)
                || !PermissionUtil.hasPermission(
                context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }

        // Under scoped storage the path is mapped to a write Uri and the file is truncated and
        // rewritten; otherwise it is written directly without appending.
        if (FileUtils2.isScopedStorage(context)) {
            Uri uri = getUriFromPath(context, filePath);
            writeTextToUri(context, uri, text);
        } else {
            // 非作用域存储直接写入path
            writeTextFile(filePath, text, false);
        }
    }

    /**
     * 写入文本到文件
     */
    public static void writeTextFile(String filePath, String content,
                                     boolean isAppend) {
        if (Ut.isStringEmpty(filePath)) {
            return;
        }

        // 判断文件是否存在，不存在先创建
        long start = System.currentTimeMillis();
        File file = new File(filePath);

        try {
            // A missing file is created together with its parent directories before the stream
            // opens.
            if (!file.exists()) {
                // 先建立
                createParentDirectory(filePath);
                file.createNewFile();
            }


            // isAppend false truncates existing content; getBytes uses the platform default
            // charset, which is UTF-8 on Android.
            FileOutputStream fos = new FileOutputStream(file, isAppend);
            try {
                fos.write(content.getBytes());
            } finally {
                IoUtils.closeQuietly(fos);
            }
            long end = System.currentTimeMillis();
            Log.i("???", "File 耗时：" + (end - start));
        } catch (Exception e) {
            // Any failure, including a null content, is printed and not reported to the caller.
            e.printStackTrace();
        }

    }

    public static void writeTextToUri(Context context, Uri uri, String text) {
        try {
            // Mode "wt" opens the target for writing and truncates it.
            ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "wt", null);
            FileDescriptor fd = descriptor.getFileDescriptor();

            // The stream wraps the descriptor's fd, so the stream is closed first and the
            // descriptor after it in finally.
            FileOutputStream fos = new FileOutputStream(fd);
            try {
                fos.write(text.getBytes());
            } finally {
                IoUtils.closeQuietly(fos);
                closeQuietly(descriptor);
            }
        } catch (Exception e) {
            // Failures to open or write are only logged.
            CommonLogger.logCommonException(e);
        }
    }



    /**
     * 读取文件文本内容，可控制返回{@link String} 的编码格式
     */
    public static String readTextFile(String filePath, String charsetName) {

        // A directory or a missing file gives null; an IOException, including an unsupported
        // charset name, gives "" or the text read so far.
        String fileContent = "";
        File file = new File(filePath);
        if (file.isDirectory()) {
            return null;
        } else {
            if (!isFileExists(file)) {
                return null;
            }
            try {
                FileInputStream fs = new FileInputStream(filePath);
                try {
                    InputStreamReader isr = new InputStreamReader(fs, charsetName);
                    BufferedReader br = new BufferedReader(isr);
                    String line = "";
                    while ((line = br.readLine()) != null) {
                        // Each line, the last included, gets a trailing "\n", and "\r\n" endings
                        // become "\n", so "a\r\nb" reads as "a\nb\n".
                        fileContent += line + "\n";
                    }
                    IoUtils.closeQuietly(br);
                    IoUtils.closeQuietly(isr);
                } finally {
                    IoUtils.closeQuietly(fs);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileContent;
    }

    /**
     * 读取文件文本内容，可控制返回{@link String} 的编码格式
     */
    public static String readTextFromFile(Context context, String filePath, String charsetName) {
        // Returns "" when the path is empty, READ_EXTERNAL_STORAGE is missing or the file does not
        // exist, so an empty result does not tell failure from an empty file.
        if (Ut.isStringEmpty(filePath)
                || !PermissionUtil.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return "";
        }

        File file = new File(filePath);
        if (!file.exists()){
            return "";
        }

        // Scoped mode reads through a read Uri; in the other branch readTextFile can still return
        // null when the path is a directory.
        if (FileUtils2.isScopedStorage(context)) {
            Uri uri = getContentUriFromPath(context, filePath);
            return readTextFromUri(context, uri, charsetName);
        }else {
            // 非作用域存储直接读取path
            return readTextFile(filePath, charsetName);
        }
    }


    public static String readTextFromUri(Context context, Uri uri, String charsetName) {
        String fileContent = "";
        try {
            // Opens read-only ("r") and joins lines as readTextFile does; any failure is logged
            // and gives "".
            ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "r", null);
            FileDescriptor fd = descriptor.getFileDescriptor();

            FileInputStream fs = new FileInputStream(fd);
            try {
                InputStreamReader isr = new InputStreamReader(fs, charsetName);
                BufferedReader br = new BufferedReader(isr);
                String line = "";
                while ((line = br.readLine()) != null) {
                    fileContent += line + "\n";
                }
                IoUtils.closeQuietly(br);
                IoUtils.closeQuietly(isr);
            } finally {
                IoUtils.closeQuietly(fs);
                closeQuietly(descriptor);
            }
            return fileContent;
        }catch (Exception e){
            CommonLogger.logCommonException(e);
            return "";
        }
    }

    public static void deleteUri(Context context, Uri uri) {
        try {
            if (uri.toString().startsWith("content://")) {
                int num = context.getContentResolver().delete(uri, null, null);
                Ut.logCommonI("ssjjFile", "dele file = " + num);

            } else {
                // A Uri with an unknown scheme gives a null path, and new File(null) then throws;
                // the exception is caught and logged.
                boolean b = FileUtils2.deletePath(getContentPath(context, uri));

                Ut.logCommonI("ssjjFile", "dele file = " + b);
            }

        } catch (Exception e) {
            Ut.logCommonException(e);
        }
    }

    /**
     * 删除指定文件或文件夹
     */
    public static boolean deletePath(String filePath) {
        // Removes a directory with all its contents; the result is that of deleteRecursively.
        return deleteRecursively(new File(filePath));
    }

    /**
     * Scheme-less and file Uris yield their path; content Uris yield the MediaStore _data column
     * of the first row, or null when the cursor, row or column is missing; any other scheme gives
     * null.
     */
    private static String getContentPath(Context context, Uri contentUri) {
        if (contentUri == null) {
            return null;
        }
        String scheme = contentUri.getScheme();
        if (scheme == null) {
            return contentUri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            return contentUri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(contentUri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor == null) {
                return null;
            }
            String pathName = null;
            if (cursor.moveToFirst()) {

                int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (columnIndex > -1) {
                    pathName = cursor.getString(columnIndex);
                }
            }
            cursor.close();
            return pathName;
        }
        return null;
    }

    /**
     * 创建目录，已存在时直接返回true
     */
    public static boolean createDirectory(String directoryPath) {
        // An existing plain file at the path also counts as success; mkdirs creates any missing
        // parents.
        File newDir = new File(directoryPath);
        if (newDir.exists()) {
            return true;
        }

        return newDir.mkdirs();
    }

    /**
     * 创建文件所在的父目录
     */
    public static boolean createParentDirectory(String filePath) {
        // Returns false when there is no parent, e.g. "c.txt" or "/c.txt", and mkdirs fails when a
        // non-directory already sits at the parent path.
        String parentDirPath = getParentDirectory(filePath);
        if (StringUtil2.isEmpty(parentDirPath)) {
            return false;
        }
        File parentDir = new File(parentDirPath);
        if (parentDir.exists() && parentDir.isDirectory()) {
            return true;
        }

        return parentDir.mkdirs();
    }

    /**
     * Empty or null input comes back unchanged; e.g. "/a/b/c.txt" gives "/a/b", while both "c.txt"
     * and "/c.txt" give "".
     */
    public static String getParentDirectory(String filePath) {
        if (StringUtil2.isEmpty(filePath)) {
            return filePath;
        }
        int lastIndexOfSeparator = filePath.lastIndexOf(File.separator);
        if (lastIndexOfSeparator == -1) {
            return "";
        }
        return filePath.substring(0, lastIndexOfSeparator);
    }

    /**
     * A path without a separator is itself the name; a trailing separator, as in "/a/b/", gives
     * "".
     */
    public static String getFileName(String filePath) {
        if (StringUtil2.isEmpty(filePath)) {
            return filePath;
        }

        String fileName = filePath;
        int lastIndexOfSeparator = filePath.lastIndexOf(File.separator);
        if (lastIndexOfSeparator != -1) {
            fileName = filePath.substring(lastIndexOfSeparator + 1);
        }
        return fileName;
    }

    public static String getFileExtension(String filePath) {
        try{
            if (StringUtil2.isEmpty(filePath)) {
                return filePath;
            }
            String extension = "";
            // Uses the last dot, e.g. "/a/c.tar.gz" gives "gz", "/a.b/c" gives "" because its dot
            // sits before the last separator, and "x." gives "".
            int lastIndexOfDot = filePath.lastIndexOf(".");
            int lastIndexOfSeparator = filePath.lastIndexOf(File.separator);
            if (lastIndexOfDot == -1) {
                return extension;
            } else {
                // 点号须在最后一个路径分隔符之后
                if (lastIndexOfSeparator < lastIndexOfDot) {
                    extension = filePath.substring(lastIndexOfDot + 1);
                }
            }

            return extension;
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    public static String getFileBaseName(String filePath) {
        if (StringUtil2.isEmpty(filePath)) {
            return filePath;
        }
        String fileBaseName = getFileName(filePath);
        if (StringUtil2.isEmpty(fileBaseName)) {
            return fileBaseName;
        }
        // Cuts at the first dot, unlike getFileExtension which uses the last: "c.tar.gz" gives "c"
        // and ".hidden" gives "".
        int dotIndex = fileBaseName.indexOf(".");
        if (-1 != dotIndex) {
            fileBaseName = fileBaseName.substring(0, dotIndex);
        }
        return fileBaseName;
    }


    /**
     * 递归删除指定文件或文件夹
     */
    public static boolean deleteRecursively(File file) {
        // Null or missing files give false.
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            return false;
        }
        if (file.isFile()) {
            return file.delete();
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (null == files || files.length == 0) {
                return file.delete();
            }

            // Children are deleted first and their results are ignored; the result is that of
            // deleting the directory itself, which fails if any child remained.
            for (File f : files) {
                deleteRecursively(f);
            }
        }
        return file.delete();
    }

    /**
     * Copy a file. If the destination already exists, it is deleted first.
     *
     * @param srcFilePath The file to be copied.
     * @param desFilePath The destination file.
     */
    public static boolean copyFile(String srcFilePath, String desFilePath) {
        // Overwrites by default.
        return copyFile(srcFilePath, desFilePath, true);
    }

    /**
     * Copy a file. If the destination already exists and may be overwritten, it is deleted first.
     *
     * @param srcFilePath The file to be copied.
     * @param desFilePath The destination file.
     * @param canOverwrite 是否覆盖
     */
    public static boolean copyFile(String srcFilePath, String desFilePath, boolean canOverwrite) {
        File srcFile = new File(srcFilePath);
        File desFile = new File(desFilePath);
        return copyFile(srcFile, desFile, canOverwrite);
    }

    /**
     * Copy a file. If the destination already exists and may be overwritten, it is deleted first.
     *
     * @param srcFile The file to be copied.
     * @param desFile The destination file.
     * @param canOverwrite 是否覆盖
     */
    public static boolean copyFile(File srcFile, File desFile, boolean canOverwrite) {
        // Only an existing regular file can be a source.
        if (!srcFile.exists()) {
            return false;
        }
        if (!srcFile.isFile()) {
            return false;
        }
        try {
            // An existing destination is deleted and recreated when overwriting is allowed; a
            // refused overwrite or a failed delete or create returns false before any copying.
            if (desFile.exists()) {
                if (canOverwrite) {
                    if (desFile.delete()) {
                        if (!desFile.createNewFile()) {
                            // 创建失败
                            return false;
                        }
                    } else {
                        // 删除失败
                        return false;
                    }
                } else {
                    // 不可覆盖
                    return false;
                }
            } else {
                // The mkdirs result is not checked; if the parent still is missing, createNewFile
                // throws and the catch below takes over.
                if (!desFile.getParentFile().exists()) {
                    desFile.getParentFile().mkdirs();
                }
                if (!desFile.createNewFile()) {
                    // 创建失败
                    return false;
                }
            }
        } catch (IOException e) {
            // An IOException during preparation is only printed; copying still proceeds, and
            // openFileOutputStream then fails on the missing destination, so the method returns
            // false.
            e.printStackTrace();
        }
        FileInputStream is = null;
        FileOutputStream os = null;
        try {
            is = openFileInputStream(srcFile);
            os = openFileOutputStream(desFile);
            // Copies in 8192-byte chunks until read returns -1.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed even after a failed read or write.
            closeQuietly(is);
            closeQuietly(os);
        }
    }

    /**
     * 打开可读文件的输入流
     */
    public static FileInputStream openFileInputStream(File file) throws IOException {
        // Checks existence, type and readability first, so the exception message names the path
        // and the exact reason.
        if (!file.exists()) {
            throw new FileNotFoundException(String.format("File [%s] dose not exist", file.getAbsolutePath()));
        }
        if (file.isDirectory()) {
            throw new IOException(String.format("File [%s] is a directory", file.getAbsolutePath()));
        }
        if (!file.canRead()) {
            throw new IOException(String.format("File [%s] can not be read", file.getAbsolutePath()));
        }
        return new FileInputStream(file);
    }

    /**
     * 打开可写文件的输出流
     */
    public static FileOutputStream openFileOutputStream(File file) throws IOException {
        // Requires the file to exist already, which is why copyFile creates the destination before
        // opening it.
        if (!file.exists()) {
            throw new FileNotFoundException(String.format("File [%s] dose not exist", file.getAbsolutePath()));
        }
        if (file.isDirectory()) {
            throw new IOException(String.format("File [%s] is a directory", file.getAbsolutePath()));
        }
        if (!file.canWrite()) {
            throw new IOException(String.format("File [%s] can not be written", file.getAbsolutePath()));
        }
        return new FileOutputStream(file);
    }

    /**
     * 获取文件内容长度，文件不存在时返回-1
     */
    public static long getFileLength(File file) {
        // -1 marks a missing file, which keeps it distinct from an existing empty file of length
        // 0.
        long fileLen = -1;
        if (isPathExists(file.getAbsolutePath())) {
            fileLen = file.length();
        }

        return fileLen;
    }

    /**
     * 判断path是否存在
     *
     * @param absPath 绝对路径
     * @return boolean
     */
    public static boolean isPathExists(String absPath) {
        if (StringUtil2.isEmpty(absPath)) {
            return false;
        }

        File f = new File(absPath);
        return f.exists();
    }

    /**
     * 以utf-8读取assets文件文本
     */
    public static String readAssetText(Context context, String path) {
        // A null context or empty path gives null; if readAssetBytes returns null, new String
        // throws, which is caught, so null is returned as well.
        String json = null;

        if (null != context && !StringUtil2.isEmpty(path)) {
            byte[] bytes = readAssetBytes(context, path);
            try {
                json = new String(bytes, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return json;
    }
    /**
     * 读取assets文件内容
     */
    public static byte[] readAssetBytes(Context context, String path) {
        byte[] buffer = null;
        InputStream is = null;

        if (null != context && !StringUtil2.isEmpty(path)) {

            try {
                is = context.getAssets().open(path);
                // The buffer size comes from available(), and one read call fills it. If opening
                // fails null is returned; if the read itself throws, the already allocated buffer
                // is returned.
                int size = is.available();

                // Read the entire asset into a local byte buffer.
                buffer = new byte[size];
                is.read(buffer);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(is);
            }
        }

        return buffer;
    }
}
