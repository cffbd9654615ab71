/*
 * Chooses a directory path for files. It returns the app's own external files subdirectory when
 * scoped storage is on or write permission is missing, and otherwise the external storage root
 * reported by Ut. A null Context yields the empty string.
 */
package com.welvaren.base.plugin.base.utils;

import android.Manifest;
import android.content.Context;

import androidx.annotation.Nullable;

import com.welvaren.utils.Ut;

import java.io.File;

public class StoragePathUtils {

    private static String storagePath = "";

    /**
     * 未开启分区存储且有写权限时返回外部存储根目录，否则返回应用外部文件目录下的子目录
     *
     * @param context context
     * @param dirName 目录名称
     * @return 存储路径，context 为空时返回空字符串
     */
    public static String getStoragePath(@Nullable Context context, String dirName) {
        if (context != null) {
            if (Ut.isOpenScopeStorage(context)) {
                return getExternalFilesPath(context, dirName);
            }

            boolean hasWritePermission = Ut.hasPermissions(context, Manifest.permission
                    .WRITE_EXTERNAL_STORAGE);

            // With write permission, dirName is not used and the root itself is returned, not a
            // subdirectory of it.
            if (hasWritePermission) {
                return Ut.getExStorageRootPath(context);
            } else {
                return getExternalFilesPath(context, dirName);
            }
        } else {
            return "";
        }
    }

    public static String getExternalFilesPath(@Nullable Context context, String dirName) {
        if (context != null && dirName != null) {
            // getExternalFilesDir returns null when shared storage is unavailable, so this method
            // can return null as well as "" for null arguments.
            File fcmRootPath = context.getExternalFilesDir(dirName);
            return fcmRootPath != null ? fcmRootPath.getAbsolutePath() : null;
        } else {
            return "";
        }
    }
}
