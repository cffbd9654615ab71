/*
 * Classifies and rewrites file path strings against the app's internal files and cache dirs and
 * the external storage root. getExternalRootPath supplies the external root, and isAbsolutePath,
 * getRelativeParentDir and getDownloadDirectory build on it. isInternalPath and isExternalPath
 * test prefixes of the app's own directories. remapToCurrentAppPath rewrites a stored path whose
 * prefix is one of the known data or sdcard aliases to the alias that the current device's
 * directories use. All checks are string prefix comparisons; paths are never canonicalized.
 */
package com.welvaren.utils.common.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.StringUtil2;

import java.io.File;

/**
 * 提供了关于文件路径的的方法
 */
public class FilePathUtils {

    /**
     * 应用数据目录的路径前缀，/data/data 与 /data/user/0
     */
    private static final String[] appDataPrefixes = {
            "/data/data",
            "/data/user/0"
    };
    //sdcard外部存储的路径前缀
    private static final String[] sdcardPrefixes = {
            "/sdcard",
            "/storage/emulated/0",
            "/storage/emulated/legacy",
            "/mnt/sdcard",
            "/storage/sdcard0"
    };

    /**
     * Environment.getExternalStorageDirectory is deprecated from API 29 but still reports the
     * primary shared-storage path, whether or not it is mounted or accessible.
     */
    public static String getExternalStorageRoot(){
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 获取外部存储根路径，为空时从externalFiles或externalCache目录推断
     */
    public static String getExternalRootPath(Context context) {
        String externalStoragePath = getExternalStorageRoot();
        // The fallback branch runs only when the platform path is empty.
        if(!StringUtil2.isEmpty(externalStoragePath) ){
            return externalStoragePath;
        }else{
            File externalPath = context.getExternalFilesDir(null);
            if (null != externalPath) {
                String absolutePath = externalPath.getAbsolutePath();
                if(!TextUtils.isEmpty(absolutePath) && absolutePath.contains("Android/data")) {
                    // Cuts just before "Android/data" and also drops the separator in front of it,
                    // e.g. "/storage/emulated/0/Android/data/pkg/files" has the marker at index
                    // 20, so substring(0, 19) gives "/storage/emulated/0".
                    return absolutePath.substring(0, absolutePath.indexOf("Android/data")-1);
                }
            }

            // The same cut is tried on the external cache dir when the files dir is unavailable or
            // lacks the marker.
            File cachePath = context.getExternalCacheDir();
            if (null != cachePath) {
                String absolutePath = cachePath.getAbsolutePath();
                if(!TextUtils.isEmpty(absolutePath) && absolutePath.contains("Android/data")) {
                    return absolutePath.substring(0, absolutePath.indexOf("Android/data")-1);
                }
            }

        }
        // Reached only when both fallbacks fail, so the empty platform path is returned unchanged.
        return externalStoragePath;
    }

    /**
     * 返回external files的类型路径
     * @param type 参考 Environment 的目录常量
     */
    public static String getExternalFilesPath(Context context,String type) {
        // Null arguments give "" while an unavailable external dir gives null, so callers must
        // handle both.
        if (context == null || type == null){
            return "";
        }
        File path = context.getExternalFilesDir(type);
        if (path != null){
            return path.getAbsolutePath();
        }

        return null;
    }

    /**
     * 获取下载目录
     */
    public static String getDownloadDirectory(Context context) {
        // Appends the standard "Download" folder name; with an empty external root the result is
        // just "/Download".
        return getExternalRootPath(context)+File.separator+ Environment.DIRECTORY_DOWNLOADS;
    }


    /**
     * 获取当前文件属于基本路径的相对路径
     * @param filePath 绝对路径
     * @return 返回空表示当前文件即基本路径，返回null表示失败
     */
    public static String getRelativeParentDir(Context context,String filePath){
        try{
            String currentDirName = "";
            if(FilePathUtils.isAbsolutePath(context,filePath)){
                // The cut uses the internal files or cache dir for internal paths, otherwise the
                // external root's length. For example,
                // "/storage/emulated/0/a/b/c.txt" gives "a/b/c.txt", and the method returns "a/b".
                // A file directly under the root returns "".
                String rootPath = FilePathUtils.getExternalRootPath(context);
                // Internal paths are cut against whichever of the files or cache dir they start
                // with, because the external root is not their prefix.
                if (isInternalPath(context, filePath)) {
                    rootPath = filePath.startsWith(context.getFilesDir().getAbsolutePath())
                            ? context.getFilesDir().getAbsolutePath() : context.getCacheDir().getAbsolutePath();
                }
                // Skips the root plus one separator; a path equal to the root itself makes
                // substring throw, and the catch turns that into null.
                currentDirName = filePath.substring(rootPath.length()+1);
                String currentFileName = FileUtils2.getFileName(filePath);//获取当前文件名称
                // The name is taken as the trailing segment; lastIndexOf finds that last
                // occurrence even if the same text appears earlier in the path.
                if (!Ut.isStringEmpty(currentDirName) && !currentDirName.equals(currentFileName)){
                    return currentDirName.substring(0, currentDirName.lastIndexOf(currentFileName)-1);
                }
                return "";
            }else {
                //有可能客户端传过来的是相对路径，直接截取父目录
                currentDirName = filePath.substring(0,filePath.lastIndexOf(File.separator));
                // For a relative path the parent is everything before the last separator; a path
                // with no separator makes lastIndexOf return -1 and substring throw, and a null
                // path also ends in the catch, giving null.
                return currentDirName;
            }
        }catch (Exception e){
            return null;
        }
    }

    /**
     * 获取internal files的根目录
     */
    public static String getInternalFilesRoot(Context context) {
        // A null context gives "" while a missing files dir gives null.
        if (context == null) return "";
        File path = context.getFilesDir();
        return path == null ? null : path.getAbsolutePath();
    }

    /**
     * 获取external files的根目录
     */
    public static String getExternalFilesRoot(Context context) {
        // A null context gives "" while unavailable external storage gives null.
        if (context == null) return "";
        File path = context.getExternalFilesDir("");
        return path == null ? null : path.getAbsolutePath();
    }

    /**
     * Unlike FileUtils2.getFileName, a path without a separator gives "" rather than the path
     * itself, and a null path throws.
     */
    public static String getFileName(String path){
        if (path.contains(File.separator)){
            return path.substring(path.lastIndexOf(File.separator)+1);
        }
        return "";
    }

    /**
     * 判断路径是否是绝对路径：内部路径 或 sd卡路径
     */
    public static boolean isAbsolutePath(Context context,String filePath) {
        if(context == null || StringUtil2.isEmpty(filePath)){
            return false;
        }
        // Internal dirs are tested first, so an internal path is accepted without computing the
        // external root.
        if(isInternalPath(context,filePath)){
            Ut.logCommonI("FilePathUtils", filePath+"，该路径为内部存储绝对路径");
            return true;
        }
        // A plain prefix test: with an empty external root every non-empty path counts as
        // absolute, since startsWith("") is true.
        if(filePath.startsWith(getExternalRootPath(context))){
            Ut.logCommonI("FilePathUtils", filePath+"，该路径为外部存储绝对路径");
            return true;
        }
        Ut.logCommonI("FilePathUtils", filePath+"，该路径为相对路径");
        return false;
    }

    /**
     * 判断是否内部路径
     */
    public static boolean isInternalPath(Context context,String filePath) {
        try{
            // A null path, or a failure to get the files or cache dir, lands in the catch and
            // reports false.
            return filePath.startsWith(context.getFilesDir().getAbsolutePath())
                    || filePath.startsWith(context.getCacheDir().getAbsolutePath());
        }catch (Exception e){
            return false;
        }
    }

    /**
     * 判断是否外部路径
     */
    public static boolean isExternalPath(Context context,String filePath) {
        try{
            // getExternalFilesDir or getExternalCacheDir can return null when external storage is
            // unavailable; the resulting exception is caught and yields false.
            return filePath.startsWith(context.getExternalFilesDir("").getAbsolutePath())
                    || filePath.startsWith(context.getExternalCacheDir().getAbsolutePath());
        }catch (Exception e){
            return false;
        }
    }

    /**
     * 判断是否应用的存储目录
     */
    public static boolean isAppStoragePath(Context context,String filePath) {
        // True when the path lies under any of the app's four own directories: internal files,
        // internal cache, external files or external cache.
        return isInternalPath(context,filePath) || isExternalPath(context,filePath);
    }

    /**
     * 从现有的Android路径重新映射到当前可用的新路径
     * 适用于data目录、sdcard路径从老的路径到新路径的替换
     * 只支持普通文件的map化，不涉及uri数据库数据。
     */
    public static String remapToCurrentAppPath(Context context, String path) {
        try {
            // Only the first alias in array order that the path starts with is used.
            String prefixInPath = matchPrefix(path, appDataPrefixes);
            if (!Ut.isStringEmpty(prefixInPath)) {
                // The target alias comes from the app's current files dir, e.g. a stored
                // "/data/data/pkg/x" becomes "/data/user/0/pkg/x" when getFilesDir starts with
                // "/data/user/0".
                String prefixInAppCodePath = matchPrefix(context.getFilesDir().getAbsolutePath(), appDataPrefixes);
                if (!Ut.isStringEmpty(prefixInAppCodePath)) {
                    // replaceFirst treats the prefix as a regular expression; the listed aliases
                    // hold no special characters, and since the path starts with the prefix, the
                    // leading occurrence is the one replaced. The sdcard branch below works the
                    // same way.
                    String replacedPath = path.replaceFirst(prefixInPath, prefixInAppCodePath);
                    return replacedPath;
                }
            }

            String prefixInSdcardPath = matchPrefix(path, sdcardPrefixes);
            if (!Ut.isStringEmpty(prefixInSdcardPath)) {
                // The sdcard target alias comes from the current external root; if that root
                // matches none of the aliases, the path falls through and is returned unchanged.
                String prefixInSdcard = matchPrefix(FilePathUtils.getExternalRootPath(context), sdcardPrefixes);
                if (!Ut.isStringEmpty(prefixInSdcard)) {
                    String replacedPath = path.replaceFirst(prefixInSdcardPath, prefixInSdcard);
                    return replacedPath;
                }
            }
        } catch (Throwable e) {
        }

        // 无法映射时返回原始路径
        return path;
    }

    /**
     * Returns the first entry the path starts with, or "" when none does; a null path throws,
     * which remapToCurrentAppPath catches.
     */
    private static String matchPrefix(String path, String[] prefixes) {
        for (String prefix : prefixes) {
            if (path.startsWith(prefix)) {
                return prefix;
            }
        }
        return "";
    }
}
