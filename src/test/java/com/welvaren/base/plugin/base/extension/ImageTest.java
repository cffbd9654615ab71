/*
 * Exercises the SDK's image calls with the other apps played by the test. Each flow sends a
 * request through GameHarness and reads the intent the game's activity started for result. The
 * test then either writes a PNG to the Uri that intent hands out or returns a picked Uri, feeds
 * the result back, and reads the game's answer. The second test chains camera, crop, upload and
 * download, passing each answer's path or URL into the next request.
 */
package com.welvaren.base.plugin.base.extension;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.veltevio.game.GameHarness;
import com.welvaren.base.plugin.base.SelMIMEActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gallery, camera, crop, upload and download of a head image, with the other apps answered through activity results. */
@RunWith(RobolectricTestRunner.class)
public class ImageTest {
    private GameHarness game;

    @Before
    public void setUp() throws Exception {
        // External storage is marked mounted before the harness starts, because the tests place
        // their files under the external files directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        game = GameHarness.start();
    }

    /**
     * Fills a square bitmap of the given side with one opaque colour and writes it as a PNG at
     * full quality. The stream is flushed but not closed, so closing it is left to the caller.
     */
    private static void writePng(OutputStream out, int size) throws Exception {
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.flush();
    }

    /** What the camera or crop app does with the output Uri it is handed (left open: Robolectric cannot close a provider's descriptor on this JDK). */
    private void writePng(Uri output, int size) throws Exception {
        writePng(game.activity.getContentResolver().openOutputStream(output), size);
    }

    /** The other app's answer to the request the game's activity started last. */
    private void answer(Intent data) {
        // Pops the pending start, so a later call sees the next request. The result goes back on
        // the same intent with RESULT_OK and the given data. That data is null for camera and
        // crop, whose image is already at the output Uri.
        ShadowActivity.IntentForResult started = shadowOf(game.activity).getNextStartedActivityForResult();
        shadowOf(game.activity).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    @Test
    public void galleryPickThroughThePhotoPickerIsCopiedIntoTheAppsFiles() throws Exception {
        File photo = new File(game.activity.getExternalFilesDir(null), "holiday.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            writePng(out, 40);
        }
        // from Android 13 on (the app targets 34) the system photo picker needs no permission
        game.send("hw_api_pickImageFromLocal", "{}");
        GameHarness.idle();
        // The game's activity starts SelMIMEActivity, which in turn starts the system photo
        // picker. The test builds that activity from the intent, answers the picker with a file
        // Uri, then relays the picker's own result code and intent back to the game's activity.
        ShadowActivity.IntentForResult started = shadowOf(game.activity).getNextStartedActivityForResult();
        SelMIMEActivity picker = Robolectric.buildActivity(SelMIMEActivity.class, started.intent).setup().get();
        Intent system = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_PICK_IMAGES, system.getAction());
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(game.activity).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        JSONObject picked = game.answer("hw_api_pickImageFromLocal");
        assertEquals(1, picked.getInt("code"));
        File copy = new File(picked.getJSONObject("params").getString("hw_param_local_outputPath"));
        // The answer points at a copy in files/pick that has the picked file's length, not at the
        // picked file itself.
        assertEquals(new File(game.activity.getFilesDir(), "pick"), copy.getParentFile());
        assertEquals(photo.length(), copy.length());
    }

    @Test
    public void photoCropUploadAndDownload() throws Exception {
        game.login();
        shadowOf(game.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        game.send("hw_api_pickImageFromCamera", "{\"hw_param_camera_outputPath\":\"photos/shot.jpg\",\"hw_param_camera_fileType\":\"png\"}");
        GameHarness.idle();
        // The capture intent is only peeked here, so answer() can pop it after the PNG has been
        // written to its EXTRA_OUTPUT Uri. The relative path photos/shot.jpg from the request
        // comes back in the answer as a path to a non-empty file.
        Intent capture = shadowOf(game.activity).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePng(output, 300);
        answer(null);
        String shot = game.answer("hw_api_pickImageFromCamera").getJSONObject("params").getString("hw_param_camera_outputPath");
        assertTrue(shot, new File(shot).length() > 0);

        game.send("hw_api_pickImageFromCrop", "{\"hw_param_imagePath\":\"" + shot + "\",\"hw_param_crop_outputPath\":\""
                + new File(game.activity.getExternalFilesDir(null), "head.png") + "\",\"hw_param_crop_aspectW\":\"1\",\"hw_param_crop_aspectH\":\"1\"}");
        GameHarness.idle();
        Intent crop = shadowOf(game.activity).peekNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The 1:1 aspect given as strings in the request arrives as the integer extra aspectX.
        assertEquals(1, crop.getIntExtra("aspectX", 0));
        writePng((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 120);
        answer(null);
        String head = game.answer("hw_api_pickImageFromCrop").getJSONObject("params").getString("hw_param_crop_outputPath");

        // The custom size is written as width*height. The URL returned must start with the test
        // backend's base URL.
        JSONObject uploaded = game.call("hw_api_uploadHeadImage", "{\"hw_param_imagePath\":\"" + head + "\",\"hw_param_imageCustomSize\":\"64*64\"}");
        assertEquals(uploaded.toString(), 1, uploaded.getInt("code"));
        String url = uploaded.getJSONObject("params").getString("hw_param_imageUrl");
        assertTrue(url, url.startsWith(game.backend.baseUrl()));

        JSONObject downloaded = game.call("hw_api_getHeadImage", "{\"hw_param_imageUrl\":\"" + url + "\"}");
        assertEquals(1, downloaded.getInt("code"));
        assertTrue(downloaded.getJSONObject("params").has("hw_param_imageData"));
        // An image id of 0 on the same endpoint answers 0 rather than 1.
        assertEquals(0, game.call("hw_api_getHeadImage", "{\"hw_param_imageUrl\":\"" + game.backend.baseUrl() + "api/user/head/image?id=0\"}").getInt("code"));
    }
}
