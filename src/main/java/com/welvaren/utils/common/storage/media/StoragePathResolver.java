package com.welvaren.utils.common.storage.media;

import android.content.Context;

import com.welvaren.utils.common.b.exception.StorageException;
import com.welvaren.utils.common.storage.FilePathUtils;
import com.welvaren.utils.common.storage.FileUtils2;

import java.io.File;

/**
 * Turns a path the game or the SDK gives into a file this app can use: old app and sdcard
 * prefixes are remapped, a relative path goes under the app's external files folder, and under
 * scoped storage a public path moves there too, keeping its folders below the storage root.
 */
public class StoragePathResolver {
    public static final int ERROR_PATH = 1;
    public static final int ERROR_DIR = 2;

    private final Context context;
    private final String path;
    private final String extension;

    private StoragePathResolver(Context context, String path, String extension) {
        this.context = context;
        this.path = path;
        this.extension = extension;
    }

    public static StoragePathResolver resolve(Context context, String path) {
        return new StoragePathResolver(context, path, null);
    }

    /** A file to write whose name gets the given extension. */
    public static StoragePathResolver of(Context context, String path, String extension) {
        return new StoragePathResolver(context, path, extension);
    }

    /** forWrite() of the path with its extension. */
    public StorageFile resolve() throws StorageException {
        return forWrite();
    }

    public StorageFile forRead() throws StorageException {
        File file = new File(resolvedPath());
        return new StorageFile(file.getAbsolutePath(), FileUtils2.getFileUri(context, file));
    }

    /** As forRead, and the parent folders are created. */
    public StorageFile forWrite() throws StorageException {
        File file = new File(resolvedPath());
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new StorageException(ERROR_DIR, "cannot create " + parent);
        }
        return new StorageFile(file.getAbsolutePath(), FileUtils2.getFileUri(context, file));
    }

    private String resolvedPath() throws StorageException {
        if (context == null || path == null || path.trim().length() == 0) {
            throw new StorageException(ERROR_PATH, "empty path");
        }
        String p = FilePathUtils.remapToCurrentAppPath(context, path.trim());
        String appRoot = FilePathUtils.getExternalFilesRoot(context);
        if (appRoot == null) {
            appRoot = FilePathUtils.getInternalFilesRoot(context);
        }
        if (!p.startsWith("/")) {
            p = appRoot + File.separator + p;
        } else if (FileUtils2.isScopedStorage(context) && !FilePathUtils.isAppStoragePath(context, p)) {
            String root = FilePathUtils.getExternalRootPath(context);
            String rel = root != null && p.startsWith(root + File.separator) ? p.substring(root.length() + 1) : new File(p).getName();
            p = appRoot + File.separator + rel;
        }
        if (extension != null && extension.length() > 0) {
            String name = new File(p).getName();
            int dot = name.lastIndexOf('.');
            if (dot > 0) {
                p = p.substring(0, p.length() - name.length() + dot);
            }
            p = p + "." + extension;
        }
        return p;
    }
}
