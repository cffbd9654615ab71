package com.welvaren.base.plugin.base.extension;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J26: gallery, camera, crop, upload and download of a head image, with the other apps answered through activity results. */
@RunWith(RobolectricTestRunner.class)
public class ImageTest {
    private ExtEnv env;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        env = new ExtEnv();
    }

    @After
    public void tearDown() throws Exception {
        env.stop();
    }

    private static void writePng(OutputStream out, int size) throws Exception {
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.flush();
    }

    /** What the camera or crop app does with the output Uri it is handed (left open: Robolectric cannot close a provider's descriptor on this JDK). */
    private void writePng(Uri output, int size) throws Exception {
        writePng(env.activity.getContentResolver().openOutputStream(output), size);
    }

    /** The other app's answer to the request the game's activity started last. */
    private void answer(Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(env.activity).getNextStartedActivityForResult();
        shadowOf(env.activity).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    @Test
    public void galleryPickAfterThePermissionIsGranted() throws Exception {
        File photo = new File(env.activity.getExternalFilesDir(null), "holiday.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            writePng(out, 40);
        }
        env.send("hw_api_pickImageFromLocal", "{}");
        env.grantOnScreen(Manifest.permission.READ_MEDIA_IMAGES);
        Intent pick = shadowOf(env.activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        answer(new Intent().setData(Uri.fromFile(photo)));
        JSONObject picked = env.next("hw_api_pickImageFromLocal");
        assertEquals(1, picked.getInt("code"));
        assertEquals(photo.getPath(), picked.getJSONObject("params").getString("hw_param_local_outputPath"));
    }

    @Test
    public void photoCropUploadAndDownload() throws Exception {
        env.login("4001");
        shadowOf(env.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        env.send("hw_api_pickImageFromCamera", "{\"hw_param_camera_outputPath\":\"photos/shot.jpg\",\"hw_param_camera_fileType\":\"png\"}");
        ExtEnv.idle();
        Intent capture = shadowOf(env.activity).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePng(output, 300);
        answer(null);
        String shot = env.next("hw_api_pickImageFromCamera").getJSONObject("params").getString("hw_param_camera_outputPath");
        assertTrue(shot, new File(shot).length() > 0);

        env.send("hw_api_pickImageFromCrop", "{\"hw_param_imagePath\":\"" + shot + "\",\"hw_param_crop_outputPath\":\""
                + new File(env.activity.getExternalFilesDir(null), "head.png") + "\",\"hw_param_crop_aspectW\":\"1\",\"hw_param_crop_aspectH\":\"1\"}");
        env.grantOnScreen(Manifest.permission.READ_MEDIA_IMAGES);
        Intent crop = shadowOf(env.activity).peekNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(1, crop.getIntExtra("aspectX", 0));
        writePng((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 120);
        answer(null);
        String head = env.next("hw_api_pickImageFromCrop").getJSONObject("params").getString("hw_param_crop_outputPath");

        JSONObject uploaded = env.call("hw_api_uploadHeadImage", "{\"hw_param_imagePath\":\"" + head + "\",\"hw_param_imageCustomSize\":\"64*64\"}");
        assertEquals(uploaded.toString(), 1, uploaded.getInt("code"));
        String url = uploaded.getJSONObject("params").getString("hw_param_imageUrl");
        assertTrue(url, url.startsWith(env.backend.baseUrl()));

        JSONObject downloaded = env.call("hw_api_getHeadImage", "{\"hw_param_imageUrl\":\"" + url + "\"}");
        assertEquals(1, downloaded.getInt("code"));
        assertTrue(downloaded.getJSONObject("params").has("hw_param_imageData"));
        assertEquals(0, env.call("hw_api_getHeadImage", "{\"hw_param_imageUrl\":\"" + env.backend.baseUrl() + "api/user/head/image?id=0\"}").getInt("code"));
    }
}
