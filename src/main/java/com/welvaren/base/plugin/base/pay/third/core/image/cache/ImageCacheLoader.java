/*
 * Fetches images by URL through a download into the app's files directory, checks the HTTP status
 * and the saved file's leading bytes, and delivers the decoded bitmap either to ImageViews through
 * loadImage or to BitmapCallback listeners through loadBitmap. Each path registers its waiters in
 * its own per-URL pending map before the request is sent. The download callback empties that entry
 * once results are handed out, so the entry marks a request in flight. Successful decodes are also
 * stored in the shared BitmapMemoryCache under the URL. loadFromDiskCache decodes an already saved
 * file without any download.
 */
package com.welvaren.base.plugin.base.pay.third.core.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.UiThreadUtils;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse2;

import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Downloads images to files/welvaren/cache/haiwai/ under the md5 of their URL. Concurrent requests
 * for the same URL share one download, and the waiting views or callbacks are kept per URL.
 */
public class ImageCacheLoader {

    /**
     * Supplied by the caller and filled with decoded bitmaps keyed by URL after disk or network
     * loads.
     */
    private final BitmapMemoryCache memoryCache;
    /**
     * Keyed by URL. An entry exists only while a download for that URL is pending, and its
     * presence is what turns a later call into a duplicate.
     */
    private HashMap<String, List<ImageView>> pendingViews;     // 等待loadImage回调的视图列表
    private HashMap<String, List<BitmapCallback>> pendingCallbacks;  // 等待loadBitmap回调的列表

    /**
     * Uses the same md5 file name as both download paths, so it finds files saved by either one.
     * It returns null when the file is missing or cannot be decoded.
     */
    public Bitmap loadFromDiskCache(Context context, String url) {
        String filePath = context.getFilesDir() + "/welvaren/cache/haiwai/" + Ut.md5(url);
        File file = new File(filePath);
        if (file.exists()) {
            return BitmapFactory.decodeFile(filePath);
        }
        return null;
    }

    // Bitmap 加载回调接口
    interface BitmapCallback {
        /**
         * Within one download, every waiting callback receives the same Bitmap instance, which is
         * also put into the memory cache.
         */
        void onBitmapLoaded(Bitmap bitmap);
        /**
         * Receives a readable reason: a parameter check, an HTTP status message, a format failure,
         * a decode failure or the transport error text.
         */
        void onLoadFailed(String errorMsg);
    }

    /**
     * Both pending maps start empty. The memory cache comes from the caller and is not created
     * here.
     */
    public ImageCacheLoader(BitmapMemoryCache memoryCache) {
        this.pendingViews = new HashMap<>();
        this.pendingCallbacks = new HashMap<>();
        this.memoryCache = memoryCache;
    }

    // 根据 HTTP 状态码生成错误信息
    private String buildHttpErrorMessage(int statusCode) {
        // For example, 502 gives "Download failed: 502 Server Error", while 401 or 302 fall
        // through to the generic status message.
        if (statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
            return "Download failed: 403 Forbidden (may be hotlink protection)";
        } else if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
            return "Download failed: 404 Not Found";
        } else if (statusCode >= 500) {
            return "Download failed: " + statusCode + " Server Error";
        } else {
            return "Download failed, HTTP status code: " + statusCode;
        }
    }

    // 统一的响应检查方法：检查状态码和文件格式
    private String checkResponse(HttpResponse2 response, String filePath) {
        // 1. 检查 HTTP 状态码
        if (response != null) {
            // A null response skips the status check entirely, so only the file header decides the
            // result. A null return means every check passed.
            int statusCode = response.getCode();
            Ut.logBaseI("LocalCacheUtil", "【状态码检查】HTTP 状态码：" + statusCode);
            if (!response.isSuccess()) {
                Ut.logBaseE("LocalCacheUtil", "【状态码检查】下载失败，HTTP 状态码：" + statusCode);
                // Deleting here keeps an error body from staying on disk under the image's name,
                // where loadFromDiskCache or the file-exists shortcuts would later try to decode
                // it.
                deleteInvalidFile(filePath);
                return buildHttpErrorMessage(statusCode);
            }
            Ut.logBaseI("LocalCacheUtil", "【状态码检查】状态码正常");
        }

        // 2. 检查文件格式
        if (!isValidImageFile(filePath)) {
            Ut.logBaseE("LocalCacheUtil", "【格式校验】文件不是有效的图片格式");
            deleteInvalidFile(filePath);
            return "Downloaded file is not a valid image format";
        }
        Ut.logBaseI("LocalCacheUtil", "【格式校验】文件格式验证通过");

        return null;  // 检查通过
    }

    /**
     * 加载图片到 ImageView
     */
    private void loadImageToView(final Context context, final ImageView view, final String key,
                                 final String parentFilePath, final String filePath,
                                 final Drawable placeholder) {
        // parentFilePath must end with a separator, e.g. ".../welvaren/cache/haiwai/" + md5(url).
        final String path = parentFilePath + filePath;

        // While a download for the key is pending, later calls for that URL land here and, if the
        // saved file already exists, decode it directly on the calling thread. A view already
        // waiting is not added twice.
        if (pendingViews.containsKey(key)) {
            if (Ut.isFileExist(path)) {
                view.setImageBitmap(BitmapFactory.decodeFile(path));
            } else {
                Ut.logBaseI("LocalCacheUtil", "存在重复url，加入列表");
                List<ImageView> views = pendingViews.get(key);
                if (views != null && !views.contains(view)) {
                    views.add(view);
                }
            }
            return;
        } else {
            // This is the first request for this URL. The list holds the caller's view, and until
            // the callback removes the key, later calls only join it.
            List<ImageView> list = new ArrayList<>();
            list.add(view);
            pendingViews.put(key, list);
            Ut.logBaseI("LocalCacheUtil", "图片保存路径：" + path);

            // View updates inside the callback are posted through UiThreadUtils. Decoding, cache
            // writes and map changes run on the thread that invokes the callback.
            HttpRequest request = new HttpRequest.Builder()
                    .method(HttpRequest.HttpMethod.POST)
                    .setAsync(false)
                    .download(key, parentFilePath, filePath, new HttpCallback() {
                        @Override
                        public void onSuccess(HttpResponse2 response) {
                            Ut.logBaseI("LocalCacheUtil", "图片下载回调 - 路径：" + path);

                            // 使用统一的检查方法
                            String errorMsg = checkResponse(response, path);
                            // On a bad status or header, every waiting view gets the placeholder,
                            // whatever its tag.
                            if (errorMsg != null) {
                                // 通知所有等待的视图显示错误图
                                List<ImageView> views = pendingViews.get(key);
                                if (views != null && !views.isEmpty()) {
                                    for (final ImageView imageView : views) {
                                        if (imageView != null) {
                                            UiThreadUtils.runOnUiThread(context, new Runnable() {
                                                @Override
                                                public void run() {
                                                    imageView.setImageDrawable(placeholder);
                                                }
                                            });
                                        }
                                    }
                                }
                                pendingViews.remove(key);
                                return;
                            }

                            // 创建 Bitmap（统一创建，避免重复创建）
                            final List<ImageView> views = pendingViews.get(key);
                            if (views != null && !views.isEmpty()) {
                                final Bitmap bitmap = BitmapFactory.decodeFile(path);
                                for (final ImageView v : views) {
                                    // Views whose tag is not this URL are skipped, so a view since
                                    // tagged for another image is not overwritten. Tags must be
                                    // Strings or null for this cast.
                                    String tag = (String) v.getTag();
                                    if(key.equals(tag)) {
                                        // 在 UI 线程设置图片
                                        UiThreadUtils.runOnUiThread(context, new Runnable() {
                                            @Override
                                            public void run() {
                                                if (bitmap != null) {
                                                    v.setImageBitmap(bitmap);
                                                } else {
                                                    v.setImageDrawable(placeholder);
                                                    pendingViews.remove(key);
                                                }
                                            }
                                        });
                                    }
                                }

                                if (bitmap != null) {
                                    memoryCache.putBitmap(key, bitmap);
                                }
                            }
                            // Cleared after every branch. A later loadImage for this URL finds no
                            // entry and sends a new download even though the file now exists.
                            pendingViews.remove(key);
                        }

                        @Override
                        public void onFailure(HttpError error) {
                            Ut.logBaseE("LocalCacheUtil", "图片下载失败：" + error.getMessage());
                            // 下载失败时显示默认渠道图
                            if (view != null) {
                                // This path shows the bundled default channel image on the view
                                // from the first call.
                                view.setImageDrawable(BaseResourceUtils.getDrawable("pay_logo_default_channel.png"));
                            }
                            pendingViews.remove(key);
                        }
                    })
                    .build();

            // Sent only after the pending entry is registered, so a callback that runs before
            // sendRequest returns still finds the list.
            HttpHelper.getInstance().sendRequest(request);
        }
    }

    /**
     * 删除无效文件
     */
    private void deleteInvalidFile(String filePath) {
        // A missing file is ignored. The delete result is only logged.
        File file = new File(filePath);
        if (file.exists()) {
            boolean deleted = file.delete();
            Ut.logBaseI("LocalCacheUtil", "【文件清理】删除无效文件：" + deleted);
        }
    }

    /**
     * 检查是否为有效的图片文件
     */
    private boolean isValidImageFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }

        // Files under 100 bytes, such as an empty or short error body, are rejected before any
        // read.
        if (file.length() < 100) {
            return false;
        }

        try {
            FileInputStream fis = new FileInputStream(file);
            // Twelve bytes cover the longest signature checked, the WEBP marker at offsets 8 to
            // 11.
            byte[] buffer = new byte[12];
            // A single read may return fewer bytes than requested. A result of -1 or under 4 fails
            // the next check.
            int length = fis.read(buffer);
            fis.close();

            if (length < 4) {
                return false;
            }

            if (buffer[0] == (byte) 0xFF && buffer[1] == (byte) 0xD8 && buffer[2] == (byte) 0xFF) {
                Ut.logBaseI("LocalCacheUtil", "【格式校验】检测到 JPEG 格式");
                return true;
            }

            if (buffer[0] == (byte) 0x89 && buffer[1] == (byte) 0x50 && buffer[2] == (byte) 0x4E && buffer[3] == (byte) 0x47) {
                Ut.logBaseI("LocalCacheUtil", "【格式校验】检测到 PNG 格式");
                return true;
            }

            if (buffer[0] == (byte) 0x47 && buffer[1] == (byte) 0x49 && buffer[2] == (byte) 0x46 && buffer[3] == (byte) 0x38) {
                Ut.logBaseI("LocalCacheUtil", "【格式校验】检测到 GIF 格式");
                return true;
            }

            // WEBP needs all twelve bytes: the container marker at the start and the format marker
            // at offset 8. The four bytes in between are not checked.
            if (length >= 12 && buffer[0] == (byte) 0x52 && buffer[1] == (byte) 0x49 && buffer[2] == (byte) 0x46 && buffer[3] == (byte) 0x46 
                    && buffer[8] == (byte) 0x57 && buffer[9] == (byte) 0x45 && buffer[10] == (byte) 0x42 && buffer[11] == (byte) 0x50) {
                Ut.logBaseI("LocalCacheUtil", "【格式校验】检测到 WEBP 格式");
                return true;
            }

            // BMP is matched on its first two bytes only.
            if (buffer[0] == (byte) 0x42 && buffer[1] == (byte) 0x4D) {
                Ut.logBaseI("LocalCacheUtil", "【格式校验】检测到 BMP 格式");
                return true;
            }

            // A first byte of '<', '{' or '[' points to an HTML or JSON body. Up to twelve header
            // bytes are logged in hex before it is rejected.
            if (buffer[0] == (byte) 0x3C || buffer[0] == (byte) 0x7B || buffer[0] == (byte) 0x5B) {
                StringBuilder hexDump = new StringBuilder();
                for (int i = 0; i < Math.min(length, 12); i++) {
                    hexDump.append(String.format("%02X ", buffer[i]));
                }
                Ut.logBaseE("LocalCacheUtil", "【格式校验】检测到文本格式（HTML/JSON），文件头：" + hexDump.toString());
                return false;
            }

            // Any other header is rejected without a log line.
            return false;

        } catch (Exception e) {
            // Any I/O error while opening or reading counts as an invalid file.
            Ut.logBaseException("LocalCacheUtil", e);
            return false;
        }
    }

    /**
     * 加载图片到 ImageView
     */
    public void loadImage(Context context, ImageView view, String url, Drawable placeholder) {

        // The directory and the md5 file name are passed separately because the download call
        // takes them as two arguments. The raw URL serves as the pending key.
        String filePath = context.getFilesDir() + "/welvaren/cache/haiwai/";
        String fileName = Ut.md5(url);
        loadImageToView(context, view, url, filePath, fileName, placeholder);
    }

    /**
     * 加载 Bitmap 到回调接口（纯数据处理，不显示）
     */
    public void loadBitmap(Context context, String url, final BitmapCallback callback) {

        // 参数校验
        if (context == null || Ut.isStringEmpty(url) || callback == null) {
            // Bad arguments are reported through the callback when one exists. A null callback
            // just returns.
            if (callback != null) {
                callback.onLoadFailed("Parameters cannot be empty");
            }
            return;
        }

        final String filePath = context.getFilesDir() + "/welvaren/cache/haiwai/" + Ut.md5(url);
        final String parentFilePath = context.getFilesDir() + "/welvaren/cache/haiwai/";
        final String fileName = Ut.md5(url);

        // 从磁盘缓存加载
        if (Ut.isFileExist(filePath)) {
            // A file already on disk is decoded and delivered synchronously on the calling thread
            // without a download. If decoding fails, control falls through to a fresh download.
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            if (bitmap != null) {
                memoryCache.putBitmap(url, bitmap);
                callback.onBitmapLoaded(bitmap);
                return;
            }
        }

        // 处理重复请求
        if (pendingCallbacks.containsKey(url)) {
            Ut.logBaseI("LocalCacheUtil", "存在重复url，加入回调列表");
            List<BitmapCallback> callbacks = pendingCallbacks.get(url);
            // The same callback object registered twice for one URL is notified once.
            if (callbacks != null && !callbacks.contains(callback)) {
                callbacks.add(callback);
            }
            return;
        }

        // 新请求：创建回调列表并开始下载
        List<BitmapCallback> list = new ArrayList<>();
        list.add(callback);
        pendingCallbacks.put(url, list);
        Ut.logBaseI("LocalCacheUtil", "图片保存路径：" + filePath);

        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.HttpMethod.POST)
                .setAsync(false)
                .download(url, parentFilePath, fileName, new HttpCallback() {
                    @Override
                    public void onSuccess(HttpResponse2 response) {
                        Ut.logBaseI("LocalCacheUtil", "图片下载回调 - 路径：" + filePath);

                        // 检查响应（统一处理）
                        String errorMsg = checkResponse(response, filePath);
                        if (errorMsg != null) {
                            List<BitmapCallback> callbacks = pendingCallbacks.get(url);
                            if (callbacks != null && !callbacks.isEmpty()) {
                                // Callbacks are invoked directly on the download callback's
                                // thread. They are not posted to the UI thread as the view path
                                // does.
                                for (BitmapCallback cb : callbacks) {
                                    if (cb != null) {
                                        cb.onLoadFailed(errorMsg);
                                    }
                                }
                            }
                            pendingCallbacks.remove(url);
                            return;
                        }

                        // 创建 Bitmap
                        List<BitmapCallback> callbacks = pendingCallbacks.get(url);
                        if (callbacks != null && !callbacks.isEmpty()) {
                            // One decode is shared by all waiters. A null result, for example from
                            // a corrupt file whose header passed, reports "Image decode failed" to
                            // each of them.
                            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                            if (bitmap != null) {
                                memoryCache.putBitmap(url, bitmap);
                                for (BitmapCallback cb : callbacks) {
                                    if (cb != null) {
                                        cb.onBitmapLoaded(bitmap);
                                    }
                                }
                            } else {
                                for (BitmapCallback cb : callbacks) {
                                    if (cb != null) {
                                        cb.onLoadFailed("Image decode failed");
                                    }
                                }
                            }
                        }
                        pendingCallbacks.remove(url);
                    }

                    @Override
                    public void onFailure(HttpError error) {
                        Ut.logBaseE("LocalCacheUtil", "图片下载失败：" + error.getMessage());
                        // 通知所有等待的回调加载失败
                        List<BitmapCallback> callbacks = pendingCallbacks.get(url);
                        if (callbacks != null && !callbacks.isEmpty()) {
                            // Falls back to a fixed text when the error carries no message.
                            String errorMessage = error.getMessage() != null ? error.getMessage() : "Download failed";
                            for (BitmapCallback cb : callbacks) {
                                if (cb != null) {
                                    cb.onLoadFailed(errorMessage);
                                }
                            }
                        }
                        pendingCallbacks.remove(url);
                    }
                })
                .build();

        HttpHelper.getInstance().sendRequest(request);
    }
}
