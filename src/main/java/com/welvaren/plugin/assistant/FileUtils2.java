/*
 * Static helpers that copy a packaged asset to a file path and extract a zip archive into a
 * directory, reporting success as a boolean instead of throwing. Both stream data through a fixed
 * byte buffer and close their streams in a finally block. The extractor checks each entry's
 * canonical path against the destination's canonical path and stops at the first entry that lies
 * outside it, leaving files already written in place.
 */
package com.welvaren.plugin.assistant;

import android.content.Context;

import com.welvaren.net.util.SdkLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

public class FileUtils2 {

    private static final char[] HEX_DIGITS = new char[] { '0', '1', '2', '3',
            '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * Overwrites destinationPath with the asset's bytes. Any exception, such as an asset that
     * cannot be opened or a missing parent directory for the destination, ends in false.
     */
    public static boolean copyAssetFile(Context context, String fileName, String destinationPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getResources().getAssets().open(fileName);
            if (in == null) {
                return false;
            }
            out = new BufferedOutputStream(new FileOutputStream(destinationPath));
            byte[] buffer = new byte[8192];
            int read = -1;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The buffered output reaches the file when it is closed in the finally block, after
            // this return value is decided.
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (in != null) try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (out != null) try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean unzip(File zipFile, String destinationDir) {
        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(new FileInputStream(zipFile));
            // Entry names are resolved against this prefix, so an entry "a/b.txt" lands at
            // destinationDir/a/b.txt.
            String dirPATH = destinationDir + "/";
            ZipEntry ze;
            int count = 0;
            byte buffer[] = new byte[4096];

            while ((ze = zis.getNextEntry()) != null) {
                if (ze.isDirectory()) {
                    File entryDir;
                    entryDir = new File(dirPATH, ze.getName());
                    try {
                        String canonicalPath = entryDir.getCanonicalPath();
                        // A separator is appended to both sides so the destination itself passes.
                        // For destination "/data/x", the entry "../y/" resolves to "/data/y", and
                        // "/data/y/" does not start with "/data/x/", so extraction stops.
                        if (!(canonicalPath + File.separator).startsWith(new File(dirPATH).getCanonicalPath() + File.separator)) {
                            throw new SecurityException(
                                    String.format("Found Zip Path Traversal Vulnerability with %s",
                                            canonicalPath));
                        }
                    } catch (Exception exc) {
                        // Only a SecurityException aborts. Other failures, such as an IOException
                        // from getCanonicalPath, are logged and the entry is still processed.
                        SdkLog.info(exc.getLocalizedMessage());
                        // entries that escape the target directory are rejected
                        if (exc instanceof SecurityException) {
                            zis.close();
                            return false;
                        }
                    }
                    // Directories are created only when the destination string has no "../" in it.
                    // File entries below create their parents regardless.
                    if(!dirPATH.contains("../")) {
                        if(!entryDir.exists()) {
                            // mkdirs also creates parents that no earlier entry made.
                            entryDir.mkdirs();
                        }
                    }
                    continue;
                }
                File entryFile = new File(dirPATH, ze.getName());
                try {
                    String canonicalPath = entryFile.getCanonicalPath();
                    // No separator is added to the entry side here, so a file entry that resolves
                    // to the destination directory itself is rejected.
                    if (!canonicalPath.startsWith(new File(dirPATH).getCanonicalPath() + File.separator)) {
                        throw new SecurityException(
                                String.format("Found Zip Path Traversal Vulnerability with %s",
                                        canonicalPath));
                    }
                } catch (Exception exc) {
                    SdkLog.info(exc.getLocalizedMessage());
                    // entries that escape the target directory are rejected
                    if (exc instanceof SecurityException) {
                        zis.close();
                        return false;
                    }
                }
                // This is the same path as entryFile; its parent directory is made first, as
                // archives need not list it.
                entryFile.getParentFile().mkdirs();
                // An existing file is overwritten. Reading stops at -1, which marks the end of the
                // current entry, not the whole archive.
                FileOutputStream fout = new FileOutputStream(dirPATH + ze.getName());
                try {
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                } finally {
                    fout.close();
                }
            }
            zis.close();
            return true;
        } catch (ZipException e) {
            return false;
        } catch (IOException e) {
            return false;
        } catch (Exception e){
            return false;
        } finally {
            if (zis != null) try {
                zis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
