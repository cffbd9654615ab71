/*
 * Checks how StoragePathResolver turns a relative path and an image extension into a file under
 * the app's external files dir with a FileProvider content Uri, and how it rejects a blank path.
 */
package com.welvaren.utils.common.storage.media;

import android.content.Context;

import com.welvaren.utils.common.b.exception.StorageException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class StoragePathResolverTest {

    @Test
    public void cameraPathGetsTypeFolderAndUri() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The dot is dropped and JPEG maps to jpg. gif is not accepted and gives an empty string.
        String ext = MediaFileUtils.getImageExtension(".JPEG");
        assertEquals("jpg", ext);
        assertEquals("", MediaFileUtils.getImageExtension("gif"));

        // The given extension replaces the path's own, so head/photo.png becomes <files
        // dir>/head/photo.jpg. The parent folder is created.
        StorageFile file = StoragePathResolver.of(ctx, "head/photo.png", ext).resolve();
        String root = ctx.getExternalFilesDir(null).getAbsolutePath();
        assertEquals(root + "/head/photo.jpg", file.getPath());
        assertTrue(new File(file.getPath()).getParentFile().isDirectory());
        assertEquals("content", file.getUri().getScheme());
        assertEquals(ctx.getPackageName() + ".welvaren.fileprovider", file.getUri().getAuthority());

        try {
            StoragePathResolver.resolve(ctx, " ").forRead();
            fail();
        } catch (StorageException e) {
            assertEquals(StoragePathResolver.ERROR_PATH, e.getCode());
        }
    }
}
