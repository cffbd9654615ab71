/*
 * Writes a small zip into a temporary folder and unzips it with Helper.unzipFile. The check is
 * that a directory entry becomes a folder and that a file under a folder with no entry of its own
 * is still written with its bytes.
 */
package com.welvaren.net;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HelperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pluginUnzipCreatesTheFoldersThatNestedEntriesNeed() throws Exception {
        File zip = tmp.newFile("plugin.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // An entry name ending in "/" is a directory entry with no data.
            out.putNextEntry(new ZipEntry("plugin/res/"));
            // "plugin/lib/" has no entry of its own, so unzipFile has to create that folder before
            // it writes a.dat.
            out.putNextEntry(new ZipEntry("plugin/lib/a.dat"));
            out.write("a".getBytes("UTF-8"));
        }
        File dest = tmp.newFolder("files");
        assertTrue(Helper.unzipFile(zip, dest.getPath()));
        assertTrue(new File(dest, "plugin/res").isDirectory());
        assertEquals("a", new String(Files.readAllBytes(new File(dest, "plugin/lib/a.dat").toPath()), "UTF-8"));
    }
}
