/*
 * Lets a host activity pick a gallery image, take a photo, crop an image, download a bitmap from a
 * URL, or upload a local image, and reports each outcome to one SsjjHaiWaiListener: code 0 for
 * success, 1 for failure and 2 for user cancel. The picker, camera and crop flows launch an
 * external activity under a fixed request code and keep the activity, listener and target path or
 * Uri in this singleton's fields. The host must forward its onActivityResult here so the matching
 * branch can read those fields back. Image permission is requested first unless both the OS and
 * the target SDK are at least API 33. Uploads decode the file to a Bitmap, optionally rescale it,
 * re-encode it as PNG and post it as a multipart file.
 */
package com.welvaren.base.plugin.base.extension.image;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.welvaren.base.plugin.base.SelMIMEActivity;
import com.welvaren.base.plugin.base.extension.permission.PermissionRequester;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.utils.ResourceManager;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.common.b.exception.StorageException;
import com.welvaren.utils.common.log.CommonLogger;
import com.welvaren.utils.common.permission.PermissionType;
import com.welvaren.utils.common.storage.FileUtils2;
import com.welvaren.utils.common.storage.media.MediaFileUtils;
import com.welvaren.utils.common.storage.media.StorageFile;
import com.welvaren.utils.common.storage.media.StoragePathResolver;
import com.welvaren.utils.common.storage.media.type.ImageFormat;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

// crop/take photo/upload
public class ImagePicker {
    /**
     * Single shared instance, created lazily by getInstance; every flow below stores its state on
     * it.
     */
    private static ImagePicker instance = null;
    /**
     * Overwritten by every public entry point; uploadImage and uploadImageWithParams rely on a
     * value left here by setActivity or an earlier call.
     */
    private Activity activity = null;
    /**
     * Replaced by each public call, so a new call made before an earlier activity result arrives
     * sends that earlier result to the newer listener.
     */
    private SsjjHaiWaiListener listener = null;
    /**
     * File Uri of the crop input, built in startCrop and granted read/write to the crop handlers.
     */
    private Uri sourceUri;
    /**
     * File Uri of the crop output; null when the output path cannot be resolved. It is broadcast
     * to the media scanner after a crop succeeds and deleted after a crop is cancelled.
     */
    private Uri cropUri;
    /**
     * Last Uri returned by the picker; only its resolved file path is reported.
     */
    private Uri pickUri;
    /**
     * Passed to the camera as EXTRA_OUTPUT. It is broadcast to the media scanner when the photo
     * succeeds and deleted when the capture is cancelled.
     */
    private Uri cameraUri;
    /**
     * Starts as the caller's path in takePhoto and is then replaced by the resolved storage path,
     * which is the value reported on success.
     */
    private String cameraPath = ""; //保存返回图片的文件
    /**
     * Set from cropImage, possibly redirected there, and then replaced in startCrop by the
     * resolved output path.
     */
    private String cropPath = ""; //保存返回图片的路径
    /**
     * Static and reset to false by every getInstance call; when true, a successful crop uploads
     * the cropped file instead of reporting its path.
     */
    private static boolean cropRetry = false; //裁剪后是否直接上传
    /**
     * Maps a lowercase Build.BRAND value to a gallery package name; startCrop uses the value as a
     * substring match to prefer that gallery's crop activity.
     */
    private static final Map<String, String> galleryPackages = new HashMap<>();

    static {
        galleryPackages.put("xiaomi", "com.miui.gallery");
        galleryPackages.put("poco", "com.miui.gallery");
        galleryPackages.put("redmi", "com.miui.gallery");
        galleryPackages.put("samsung", "com.sec.android.gallery3d");
        galleryPackages.put("huawei", "com.huawei.photos");
        galleryPackages.put("honor", "com.huawei.photos");
        galleryPackages.put("oppo", "com.coloros.gallery3d");
        galleryPackages.put("realme", "com.coloros.gallery3d");
        galleryPackages.put("vivo", "com.vivo.gallery");
        galleryPackages.put("tecno", "com.transsion.gallery");
    }

    /**
     * Decodes the whole file at full size; any exception, such as a missing file, is printed and
     * yields null.
     */
    private Bitmap decodeFile(String path) {
        Bitmap b = null;
        try {
            final InputStream stream = new FileInputStream(path);
            b = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Stretches the decoded image to exactly width by height without keeping its proportions, so a
     * 4000x3000 photo with the default 200x200 becomes square. If decoding returns null,
     * createScaledBitmap throws and the method returns null.
     */
    private Bitmap decodeScaledFile(String path, int width, int height) {
        Bitmap b = null;
        try {
            final InputStream stream = new FileInputStream(path);
            b = BitmapFactory.decodeStream(stream);
            stream.close();
            b = Bitmap.createScaledBitmap(b, width, height, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Resets cropRetry on every call, including calls that return the existing instance, so each
     * caller starts with crop-then-report behaviour.
     */
    public static ImagePicker getInstance() {
        cropRetry = false;
        if(instance == null) {
            synchronized (ImagePicker.class) {
                if(instance == null) {
                    instance = new ImagePicker();
                }
            }
        }
        return instance;
    }

    /**
     * Asks the content resolver for the DATA column of the Uri. It falls back to uri.getPath()
     * when the column value is null or names a file that does not exist; with a null or empty
     * cursor the path stays "" and also fails the existence check.
     */
    private String getPathFromUri(Activity activity, Uri uri) {
        String path = "";

        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(uri,
                filePathColumn, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                path = cursor.getString(columnIndex);
            }
            cursor.close();
        }

        if(path == null || !(new File(path).exists())) {
            path = uri.getPath();
        }

        return path;
    }

    /*
     * 修复不兼容问题
     * @param intent
     * @param uri */
    private void grantUriPermissions(Intent intent, Uri uri) {
        // Grants read and write on the Uri to every package that can handle the intent, so
        // whichever crop app the user chooses can open the source file.
        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY );
        for (ResolveInfo resolveInfo : resInfo) {
            String packageName = resolveInfo.activityInfo.packageName;
            activity.grantUriPermission(packageName, uri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    /*
     * @param photoIntent
     * @param params  裁剪参数*/
    private void applyCropParams(Intent photoIntent, SsjjHaiWaiParams params) {
        // A pair of values is applied only when both keys are present. Each value is parsed as a
        // Double and truncated, so "16.9" becomes 16; zero, negative or unparsable values show a
        // toast and add no extras.
        if(params != null) {
            //裁剪比例参数
            if(params.get("hw_param_crop_aspectW") != null && params.get("hw_param_crop_aspectH") != null) {
                try {
                    int aspectW = Double.valueOf(params.get("hw_param_crop_aspectW")).intValue();
                    int aspectH = Double.valueOf(params.get("hw_param_crop_aspectH")).intValue();
                    if(aspectW > 0 && aspectH > 0) {
                        photoIntent.putExtra("aspectX", aspectW);
                        photoIntent.putExtra("aspectY", aspectH);
                        Ut.logBaseI("ssjjImg", "aspectX = " + aspectW);
                        Ut.logBaseI("ssjjImg", "aspectY = " + aspectH);
                    } else {
                        Ut.showLogToast(activity, "裁剪比例参数需大于0");
                    }
                } catch (Exception e) {
                    Ut.showLogToast(activity, "裁剪比例参数解析错误，请检查是否参数符合要求");
                }
            }

            // Same rules as the aspect pair: "300.5" and "200" give an output of 300 by 200.
            if(params.get("hw_param_crop_outputW") != null && params.get("hw_param_crop_outputH") != null) {
                try {
                    int outputW = Double.valueOf(params.get("hw_param_crop_outputW")).intValue();
                    int outputH = Double.valueOf(params.get("hw_param_crop_outputH")).intValue();
                    if(outputW > 0 && outputH > 0) {
                        photoIntent.putExtra("outputX", outputW);
                        photoIntent.putExtra("outputY", outputH);
                        Ut.logBaseI("ssjjImg", "outputX = " + outputW);
                        Ut.logBaseI("ssjjImg", "outputY = " + outputH);
                    } else {
                        Ut.showLogToast(activity, "图片尺寸参数需大于0");
                    }
                } catch (Exception e) {
                    Ut.showLogToast(activity, "图片尺寸参数解析错误，请检查是否参数符合要求");
                }
            }
        }
    }

    /**
     * Encodes the bitmap as PNG into memory and posts it together with the common request
     * parameters. The server reply comes back through the HttpCallback, which notifies the
     * listener and reports errors.
     */
    private void uploadBitmap(Bitmap b, final String imageType, final String areaId) {
        try {
            // A null bitmap from a failed decode throws on the compress call; the catch at the end
            // turns that into a code 1 callback.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] imgBytes = stream.toByteArray();

            // An empty image type falls back to "1" as the use_type sent to the server.
            String type = imageType;
            if(Ut.isStringEmpty(imageType)) {
                type = "1";
            }

            // Supplies the common parameters that every request carries, and server_id and role_id
            // are added from the same AppInfo instance.
            RequestParams params = AppInfo.getInstance().getCommonHttpRequestInfo("", false, true);
            HttpRequest request = new HttpRequest.Builder()
                    .url(ApiUrls.sUploadImgUrl)
                    .method(HttpRequest.HttpMethod.POST)
                    .setCache(false)
                    .params(params.getParams())
                    .addParam("use_type", type)
                    .addParam("file_key", "input_upload_file")
                    .addParam("name", "1")
                    .addParam("public", "yes")
                    .addParam("server_id", AppInfo.getInstance().getServerId())
                    .addParam("role_id", AppInfo.getInstance().getRoleId())
                    .addFile(
                            "input_upload_file",
                            ApiUrls.sUploadImgUrl,
                            imgBytes,
                            new HttpCallback() {
                                // Transport-level failure: the listener gets code 1 with the error
                                // message, and the error is reported under its own code.
                                @Override
                                public void onFailure(HttpError error) {
                                    if (listener != null) {
                                        listener.onCallback(1, error.getMessage(), new SsjjHaiWaiParams());
                                    }
                                    ReportManager.getInstance().reportError(206006, error.getMessage());
                                }

                                @Override
                                public void onSuccess(HttpResponse2 response) {
                                    String operateResult = response.getBody();
                                    // The HTTP call succeeded, but the body is still parsed; the
                                    // parser's failure and exception branches also end in code 1.
                                    ResultParser.parseObjectResult(operateResult, new ResultParser.ResultCallback<JSONObject>() {
                                        @Override
                                        public void onSuccess(JSONObject data) {
                                            SsjjHaiWaiParams resultParams = new SsjjHaiWaiParams();
                                            String imageId = Ut.getJsonString(data, "user_img_id", "");
                                            String url = Ut.getJsonString(data, "url", "");

                                            // The same id and URL are exposed under both the
                                            // prefixed and the short keys, so callers reading
                                            // either key set get the values.
                                            resultParams.add("hw_param_imageId", imageId);
                                            resultParams.add("hw_param_imageUrl", url);
                                            resultParams.add("imageId", imageId);
                                            resultParams.add("url", url);

                                            Ut.logBaseI("ssjjImg", "url = " + url);

                                            // On success the raw response body is passed as the
                                            // message, with the parsed fields in the params.
                                            if (listener != null) {
                                                listener.onCallback(0, operateResult, resultParams);
                                            }
                                        }

                                        @Override
                                        public void onFailed(String errMsg, JSONObject data) {
                                            if (listener != null) {
                                                listener.onCallback(1, errMsg, new SsjjHaiWaiParams());
                                            }
                                            ReportManager.getInstance().reportError(106005, errMsg);
                                        }

                                        @Override
                                        public void onException(Exception e) {
                                            if (listener != null) {
                                                listener.onCallback(1, e.getMessage(), new SsjjHaiWaiParams());
                                            }
                                            ReportManager.getInstance().reportError(106005, e.getMessage());
                                        }
                                    });
                                }
                            }
                    )
                    .build();
            // area_id is added only when a non-empty area id was given; uploadImageWithParams
            // always passes "" and so never sends it.
            if(!Ut.isStringEmpty(areaId)) {
                request.getParams().put("area_id", areaId);
            }

            // Returns right away; every outcome arrives later through the callbacks above.
            HttpHelper.getInstance().sendRequest(request);
        } catch (Exception e) {
            if(listener != null) {
                listener.onCallback(1, "无法找到图片", new SsjjHaiWaiParams());
            }
        }
    }

    /**
     * Decides whether a permission prompt is needed before decoding: with both the OS and the
     * target SDK at 33 or above, it uploads at once.
     */
    private void processImage(final String path, final String imageType, final String areaId, final int width, final int height, final boolean isCompress) {
        if (Ut.getOsVersion() >= Build.VERSION_CODES.TIRAMISU && Ut.getTargetVersion(activity) >= Build.VERSION_CODES.TIRAMISU) {
            // >= 33
            loadAndUpload(path, imageType, areaId, width, height, isCompress);
        } else {
            // On denial the listener gets code 1 with null params, while most other failure paths
            // here pass an empty params object.
            PermissionRequester.requestPermissions(activity, BaseLanguageUtils.getValue("上傳圖片功能需要授予SD卡讀寫許可權"), new PermissionType[]{PermissionType.IMAGE}, new SsjjHaiWaiListener() {
                @Override
                public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
                    if(code == 0) {
                        loadAndUpload(path, imageType, areaId, width, height, isCompress);
                    } else {
                        if(listener != null) {
                            listener.onCallback(1, "permission deny", null);
                        }
                    }
                }
            });
        }
    }

    /* 检查入参 */
    private boolean checkPaths(String imgPath, String storagePath) {
        if(imgPath == null || imgPath.trim().length() == 0) {
            Ut.logBaseE("ssjjImg", "输入路径不可为空");
            return false;
        } else if(storagePath == null || storagePath.trim().length() == 0) {
            Ut.logBaseE("ssjjImg", "输出路径不可为空");
            return false;
        } else if(!isSdCardMounted()) {
            Ut.logBaseE("ssjjImg", "沒有SD卡");
            return false;
        }
        return true;
    }

    /**
     * Code 2 is reserved for user cancellation, which onActivityResult uses for all three flows.
     */
    private void notifyCancel() {
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        if (listener != null) {
            listener.onCallback(2, "user cancel", params);
        }
    }

    /**
     * Launches the module's own MIME selector under the pick request code, so its result goes
     * through the same onActivityResult branch as the system picker.
     */
    private void startSelectImage(Activity act) {
        Intent intent = new Intent(act, SelMIMEActivity.class);
        intent.putExtra("type", "image");
        act.startActivityForResult(intent, 439910001);
    }

    /**
     * Builds the crop intent, prefers the brand's gallery when one is known, resolves the output
     * file and launches the crop under request code 439910002.
     */
    private void startCrop(String path, final SsjjHaiWaiParams params, final SsjjHaiWaiListener listener) {
        sourceUri = Ut.getFileUri(activity, new File(path));

        Intent photoIntent = new Intent();
        photoIntent.setAction("com.android.camera.action.CROP");
        // Lets the crop app read the source Uri and write the result.
        photoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        photoIntent.setDataAndType(sourceUri, "image/*");
        photoIntent.putExtra("crop", "true"); //开启裁剪
        photoIntent.putExtra("scale", true);
        photoIntent.putExtra("scaleUpIfNeeded", true);

        applyCropParams(photoIntent, params);

        photoIntent.putExtra("noFaceDetection", true); // no face detection
        // With return-data false the cropped image is written to the EXTRA_OUTPUT file rather than
        // returned in the result intent.
        photoIntent.putExtra("return-data", false);

        // With no map entry for the lowercased brand, the intent stays implicit and the system
        // picks the crop handler.
        String brand = Build.BRAND.toLowerCase();
        String galleryPackage = galleryPackages.get(brand);
        if (!Ut.isStringEmpty(galleryPackage)) {
            try {
                // 优先使用该品牌的系统相册进行裁剪
                PackageManager packageManager = activity.getPackageManager();
                // The first resolved activity whose package contains the mapped name is pinned as
                // an explicit component; if none matches, the intent is left implicit.
                List<ResolveInfo> infoList = packageManager.queryIntentActivities(photoIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : infoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    if (packageName.contains(galleryPackage)) {
                        String activityName = resolveInfo.activityInfo.name;
                        activity.grantUriPermission(packageName,
                                sourceUri,
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                        | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        ComponentName cn = new ComponentName(packageName, activityName);
                        photoIntent.setComponent(cn);
                        break;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Uses the default format when params are null or when hw_param_crop_fileType does not map
        // to a known image extension.
        String fileExt = "";
        if(params == null) {
            fileExt = ImageFormat.getDefault();
        } else {
            fileExt = params.get("hw_param_crop_fileType");
            if(Ut.isStringEmpty(MediaFileUtils.getImageExtension(fileExt))) {
                fileExt = ImageFormat.getDefault();
            } else {
                fileExt = MediaFileUtils.getImageExtension(fileExt);
            }
        }

        // 准备Uri
        cropUri = null;
        try {
            // Resolves the requested path plus extension into the final file and overwrites
            // cropPath, so onActivityResult reports the resolved path.
            cropPath = StoragePathResolver.of(activity, cropPath, fileExt).resolve().getPath();
            cropUri = Uri.fromFile(new File(cropPath));
            Ut.logBaseI("ssjjImg", "Crop Uri：" + cropUri);
        } catch (StorageException e) {
            Ut.logBaseException("ssjjImg", e);
        }

        // Without an output Uri the crop is not started and the listener gets "the picture path is
        // error".
        if (cropUri != null) {
            photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
            photoIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            // Grants are issued for the source Uri only; the output is passed as a file Uri in
            // EXTRA_OUTPUT.
            grantUriPermissions(photoIntent, sourceUri);

            if (activity != null) {
                try {
                    // Launch failures log the process uid and report "internal error" instead of
                    // throwing to the caller.
                    activity.startActivityForResult(photoIntent, 439910002);
                } catch (Throwable e) {
                    CommonLogger.log("当前uid：" + android.os.Process.myUid());
                    Ut.logBaseException(e);
                    if(listener != null) {
                        listener.onCallback(1, "internal error", new SsjjHaiWaiParams());
                    }
                }
            } else {
                if(listener != null) {
                    listener.onCallback(1, "internal error", new SsjjHaiWaiParams());
                }
            }
        } else {
            if(listener != null) {
                listener.onCallback(1, "the picture path is error", new SsjjHaiWaiParams());
            }
        }
    }

    /**
     * Decodes on the calling thread and always forwards the result, even null, so uploadBitmap is
     * the single place that reports a decode failure.
     */
    private void loadAndUpload(String path, String imageType, String areaId, int width, int height, boolean isCompress) {
        Bitmap b = null;
        if(isCompress) {
            b = decodeScaledFile(path, width, height);
        } else {
            b = decodeFile(path);
        }
        if (b != null) {
            Ut.logBaseI("ssjjImg", "width = " + b.getWidth() + ", height = " + b.getHeight());
        }
        uploadBitmap(b, imageType, areaId);
    }

    /**
     * Same checks as checkPaths minus the input path, used by takePhoto.
     */
    private boolean checkOutputPath(String outputPath) {
        if(outputPath == null || outputPath.trim().length() == 0) {
            Ut.logBaseE("ssjjImg", "输出路径不可为空");
            return false;
        } else if(!isSdCardMounted()) {
            Ut.logBaseE("ssjjImg", "沒有SD卡");
            return false;
        }
        return true;
    }


    /**
     * "mounted" is the string value of Environment.MEDIA_MOUNTED.
     */
    private boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals("mounted");
    }


    /**
     * The host must forward its results here. Dispatch is first on the result code, then on the
     * request code; unknown request codes are ignored in every branch.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            SsjjHaiWaiParams params = new SsjjHaiWaiParams();
            switch(requestCode) {
                case 439910001:
                    // Stays "" when the result carries no data or no Uri, and "" is then reported
                    // as the path.
                    String pickedPath = "";
                    if(data != null) {
                        pickUri = data.getData();
                        if(pickUri != null) {
                            pickedPath = getPathFromUri(activity, pickUri);
                        }
                    }

                    // On API 33 and above, the picked file is copied into filesDir/pick with the
                    // current time inserted before the extension, e.g. "/x/photo.png" becomes
                    // "photo" + time + ".png". If the copy throws, the original path is reported
                    // instead.
                    if(Ut.getTargetVersion(activity) >= Build.VERSION_CODES.TIRAMISU && Ut.getOsVersion() >= Build.VERSION_CODES.TIRAMISU) {
                        // >= 33 复制文件到应用私有目录
                        try {
                            String fileBaseName = FileUtils2.getFileBaseName(pickedPath) + Ut.getCurrentTime() + "." + FileUtils2.getFileExtension(pickedPath);
                            File dir = new File(activity.getFilesDir(), "pick");
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            File targetFile = new File(dir, fileBaseName);
                            FileUtils2.copyFile(pickedPath, targetFile.getPath());
                            Ut.logBaseI("cloneFile:" + targetFile.getAbsolutePath());
                            pickedPath = targetFile.getPath();
                        } catch (Exception e) {
                            Ut.logBaseException(e);
                        }
                    }

                    params.clear();
                    params.add("hw_param_local_outputPath", pickedPath);
                    if(listener != null) {
                        listener.onCallback(0, "选择图片成功", params);
                    }
                    break;
                // Reports the resolved camera path, then asks the media scanner to index the new
                // file.
                case 439910000:
                    params.clear();
                    params.add("hw_param_camera_outputPath", cameraPath);
                    if(listener != null) {
                        listener.onCallback(0, "拍照成功", params);
                    }
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, cameraUri));
                    break;
                case 439910002:
                    if(cropRetry) {
                        // With cropRetry set, the cropped file is uploaded with compression at the
                        // default 200x200 and with no image type, so use_type becomes "1".
                        uploadImageWithParams(cropPath, null, null, true, listener);
                    } else {
                        params.clear();
                        params.add("hw_param_crop_outputPath", cropPath);
                        if(listener != null) {
                            listener.onCallback(0, "裁剪成功", params);
                        }
                        // The scan broadcast runs only in the report branch, not when the crop is
                        // uploaded.
                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, cropUri));
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 439910001:
                    notifyCancel();
                    break;
                case 439910000:
                    //拍照取消时删除文件，以免占用空间
                    notifyCancel();
                    // Deletes the prepared output file, which would otherwise remain empty or
                    // partial.
                    FileUtils2.deleteUri(activity, cameraUri);
                    break;
                // Cancelling a crop deletes only the crop output; the input image stays.
                case 439910002:
                    notifyCancel();
                    FileUtils2.deleteUri(activity, cropUri);
                    break;
                default:
                    break;
            }
        } else {
            // Any result code other than OK or CANCELED is reported as code 1 with null params,
            // naming the flow that failed.
            switch (requestCode) {
                case 439910001:
                    if(listener != null) {
                        listener.onCallback(1, "pickImageFromLocal failed", null);
                    }
                    break;
                case 439910000:
                    if(listener != null) {
                        listener.onCallback(1, "pickImageFromCamera failed", null);
                    }
                    break;
                case 439910002:
                    if(listener != null) {
                        listener.onCallback(1, "pickImageFromCrop failed", null);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The upload methods take no activity, so this, or an earlier pick, photo or crop call, must
     * run before them.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /* 从本地相册选取 */
    public void pickImageFromLocal(Activity activity, SsjjHaiWaiListener listener) {
        if(activity == null) {
            if(listener != null) {
                listener.onCallback(1, BaseLanguageUtils.getValue("參數錯誤"), new SsjjHaiWaiParams());
            }
            return;
        }

        this.activity = activity;
        this.listener = listener;

        // >= 33
        if (Ut.getTargetVersion(activity) >= Build.VERSION_CODES.TIRAMISU && Ut.getOsVersion() >= Build.VERSION_CODES.TIRAMISU) {
            startSelectImage(activity);
        } else {
            // The callback reads ImagePicker.this.activity and listener when it fires, so a call
            // made in between changes who receives the result.
            PermissionRequester.requestPermissions(this.activity, BaseLanguageUtils.getValue("打開相冊功能需要授予SD卡讀寫許可權"), new PermissionType[]{PermissionType.IMAGE}, new SsjjHaiWaiListener() {
                @Override
                public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
                    if(code == 0) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        ImagePicker.this.activity.startActivityForResult(intent, 439910001);
                    } else {
                        if(ImagePicker.this.listener != null) {
                            ImagePicker.this.listener.onCallback(1, "permission deny", new SsjjHaiWaiParams());
                        }
                    }
                }
            });
        }
    }


    /**
     * Fetches and decodes the image on a task handed to ResourceManager, so the listener is called
     * from that task rather than from the caller. The stream and connection are closed before
     * reporting.
     */
    public void downloadImage(final Activity activity, final String url, final SsjjHaiWaiListener listener) {
        ResourceManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                try {
                    URL urlConnect = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection)urlConnect.openConnection();
                    // Only the connect timeout (6000 ms) is set; no read timeout is configured.
                    conn.setConnectTimeout(6 * 1000);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    Bitmap b;
                    try {
                        b = BitmapFactory.decodeStream(is);
                    } finally {
                        is.close();
                        conn.disconnect();
                    }

                    // BitmapFactory returns null for data it cannot decode, and that null is still
                    // reported with code 0 under imageData.
                    params.addObj("imageData", b);
                    if(listener != null) {
                        listener.onCallback(0, "successful", params);
                    }
                } catch(Exception e) {
                    if(listener != null) {
                        listener.onCallback(1, BaseLanguageUtils.getValue("失败"), params);
                    }
                }
            }
        });
    }


    /* 拍照
     * @param activity 上下文
     * @param picPath 图片存储路径
     * @param cameraParams 拍照参数
     * @param listener 结果监听器 */
    public void takePhoto(final Activity activity, String picPath, final SsjjHaiWaiParams cameraParams, final SsjjHaiWaiListener listener) {
        // Rejects a null activity or a blank output path, or unmounted storage, with code 1 before
        // any permission prompt.
        if(activity == null || !checkOutputPath(picPath)) {
            if(listener != null) {
                listener.onCallback(1, BaseLanguageUtils.getValue("參數錯誤"), new SsjjHaiWaiParams());
            }
            return;
        }

        this.activity = activity;
        this.listener = listener;
        this.cameraPath = picPath;

        // The camera permission is requested on every call; the output file is prepared only after
        // it is granted.
        PermissionRequester.requestCameraPermission(this.activity, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
                if(code == 0) {
                    String fileExt = "";

                    // The file type comes from hw_param_camera_fileType and falls back to the
                    // default format when missing or unrecognised.
                    if(cameraParams == null) {
                        fileExt = ImageFormat.getDefault();
                    } else {
                        fileExt = cameraParams.get("hw_param_camera_fileType");
                        if (Ut.isStringEmpty(MediaFileUtils.getImageExtension(fileExt))) {
                            fileExt = ImageFormat.getDefault();
                        } else {
                            fileExt = MediaFileUtils.getImageExtension(fileExt);
                        }
                    }

                    // 准备Uri
                    ImagePicker.this.cameraUri = null;
                    try {
                        // The resolver supplies both the Uri handed to the camera and the final
                        // path reported after capture, replacing the caller's path.
                        StorageFile storageFile = StoragePathResolver.of(ImagePicker.this.activity, ImagePicker.this.cameraPath, fileExt).resolve();
                        ImagePicker.this.cameraUri = storageFile.getUri();
                        ImagePicker.this.cameraPath = storageFile.getPath();
                    } catch (StorageException e) {
                        Ut.logBaseException("ssjjImg", e);
                    }

                    // A resolver failure leaves cameraUri null, and the camera is not launched.
                    if(cameraUri == null) {
                        Ut.logBaseE("获得Uri为空");
                        if(listener != null) {
                            listener.onCallback(1, "Uri is NULL", new SsjjHaiWaiParams());
                        }
                        return;
                    }

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION); //修复不兼容问题
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);

                    try {
                        // Uses request code 439910000, which onActivityResult matches for camera
                        // results.
                        ImagePicker.this.activity.startActivityForResult(intent, 439910000);
                    } catch (Throwable e) {
                        Ut.logBaseException(e);
                        if(listener != null) {
                            listener.onCallback(1, "internal error", new SsjjHaiWaiParams());
                        }
                    }
                } else {
                    if(listener != null) {
                        listener.onCallback(1, "permission deny", new SsjjHaiWaiParams());
                    }
                }
            }
        });
    }

    /* 裁剪图片
     * @param activity 上下文
     * @param inPath 输入图片路径
     * @param storagePath 输出图片路径
     * @param params 裁剪参数
     * @param listener 结果监听器 */
    public void cropImage(final Activity activity, final String inPath, String storagePath, final SsjjHaiWaiParams params, final SsjjHaiWaiListener listener) {
        // Validation runs before any state is stored, so a rejected call leaves the previous
        // activity and listener in place.
        if(activity == null || !checkPaths(inPath, storagePath)) {
            if(listener != null) {
                listener.onCallback(1, BaseLanguageUtils.getValue("參數錯誤"), new SsjjHaiWaiParams());
            }
            return;
        }

        this.listener = listener;
        this.activity = activity;

        // 配置Uri
        this.cropPath = storagePath;
        // Under scoped storage, an output path inside the app's private area is replaced by a file
        // of the same name in the Pictures directory of the external root, e.g.
        // ".../files/out.jpg" becomes "<external root>/Pictures/out.jpg".
        if (Ut.isOpenScopeStorage(this.activity)) {
            String unifiedPath = Ut.convertUnifiedRootPath(this.activity, storagePath);
            if (Ut.isPrivatePath(this.activity, unifiedPath)) {
                String externalRoot = Ut.getExStorageRootPath(activity);
                this.cropPath = externalRoot + File.separator + Environment.DIRECTORY_PICTURES + File.separator +
                        Ut.getFileName(storagePath);
            }
        }

        // >= 33
        if (Ut.getTargetVersion(this.activity) >= Build.VERSION_CODES.TIRAMISU && Ut.getOsVersion() >= Build.VERSION_CODES.TIRAMISU) {
            startCrop(inPath, params, listener);
        } else {
            PermissionRequester.requestPermissions(this.activity, BaseLanguageUtils.getValue("打開相冊功能需要授予SD卡讀寫許可權"), new PermissionType[]{PermissionType.IMAGE}, new SsjjHaiWaiListener() {
                @Override
                public void onCallback(int code, String msg, SsjjHaiWaiParams resultParams) {
                    if(code == 0) {
                        startCrop(inPath, params, listener);
                    } else {
                        if(listener != null) {
                            listener.onCallback(1, "permission deny", new SsjjHaiWaiParams());
                        }
                    }
                }
            });
        }
    }


    /* App自由图片上传
     * @param path 图片地址
     * @param params 扩展参数
     * @param listener 结果监听器 */
    public void uploadImage(String path, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        this.listener = listener;
        if(this.activity == null) {
            if(this.listener != null) {
                listener.onCallback(1, "Activity is null", new SsjjHaiWaiParams());
            }
            return;
        }

        int width = 200, height = 200;
        boolean isCompress = Ut.parseBoolean(params.get("hw_param_imageIsCompress"), true);
        String imageType = params.get("hw_param_imageType");
        String areaId = params.get("hw_param_areaId");

        if(isCompress) {
            String sizeStr = params.get("hw_param_imageCustomSize");
            if(!Ut.isStringEmpty(sizeStr)) {
                // The custom size must be "W*H": "640*480" gives 640x480 and "5*480" gives
                // 200x480, because values below 10 fall back to 200. A string without "*" only
                // shows a toast.
                if(sizeStr.contains("*")) {
                    try {
                        String[] sizeArr = sizeStr.split("\\*");
                        if(sizeArr.length == 2) {
                            // If the width parses but the height throws, the new width is kept and
                            // the height stays 200.
                            width = Integer.parseInt(sizeArr[0]) < 10 ? 200 : Integer.parseInt(sizeArr[0]);
                            height = Integer.parseInt(sizeArr[1]) < 10 ? 200 : Integer.parseInt(sizeArr[1]);
                        }
                    } catch (Exception e) {
                        Ut.logBaseException("ssjjImg", e);
                        Ut.toastMsg(activity, "customSize format is error");
                    }
                } else {
                    Ut.toastMsg(activity, "customSize format is error");
                }
            }
        }
        processImage(path, imageType, areaId, width, height, isCompress);
    }


    /**
     * Unlike uploadImage, the size comes from the imgWidth and imgHeight keys and is used only
     * when compressing with non-null params. Values below 10 fall back to 200, and no area id is
     * sent.
     */
    public void uploadImageWithParams(String path, String imageType, SsjjHaiWaiParams params, boolean isCompress, SsjjHaiWaiListener listener) {
        this.listener = listener;
        if(this.activity == null) {
            if(this.listener != null) {
                listener.onCallback(1, "Activity is null", new SsjjHaiWaiParams());
            }
            return;
        }

        int width = 200, height = 200;
        if(isCompress && params != null) {
            try {
                if(params.get("imgWidth") != null && params.get("imgHeight")!= null) {
                    // A parse failure in either key is printed; a width already assigned is kept.
                    width = Integer.parseInt(params.get("imgWidth")) < 10 ? 200 : Integer.parseInt(params.get("imgWidth"));
                    height = Integer.parseInt(params.get("imgHeight")) < 10 ? 200 : Integer.parseInt(params.get("imgHeight"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        processImage(path, imageType, "", width, height, isCompress);
    }
}
