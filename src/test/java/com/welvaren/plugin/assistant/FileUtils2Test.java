/*
 * Zips one folder entry with a file under it and one file whose folder has no entry, then checks
 * that FileUtils2.unzip writes both files with their contents.
 */
package com.welvaren.plugin.assistant;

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

public class FileUtils2Test {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unzipCreatesTheFoldersThatNestedEntriesNeed() throws Exception {
        File zip = tmp.newFile("pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The directory entry comes before the file it holds, so this path checks a folder
            // that exists before its file.
            out.putNextEntry(new ZipEntry("res/img/"));
            out.putNextEntry(new ZipEntry("res/img/a.txt"));
            out.write("a".getBytes("UTF-8"));
            // "lang/" has no directory entry, so unzip must create the parent itself before it
            // writes en.txt.
            out.putNextEntry(new ZipEntry("lang/en.txt"));
            out.write("en".getBytes("UTF-8"));
        }
        File dest = tmp.newFolder("out");
        assertTrue(FileUtils2.unzip(zip, dest.getPath()));
        assertEquals("a", new String(Files.readAllBytes(new File(dest, "res/img/a.txt").toPath()), "UTF-8"));
        assertEquals("en", new String(Files.readAllBytes(new File(dest, "lang/en.txt").toPath()), "UTF-8"));
    }
}
