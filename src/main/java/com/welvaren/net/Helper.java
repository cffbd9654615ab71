/*
 * Provides static helpers for an SDK's plugin pipeline and for related device and network tasks.
 * parseWebJSONS turns a downloaded JSON array into DatEntry objects whose paths all sit under the
 * app's files directory. loadProviderCls makes sure each plugin's zip is unpacked, copying it from
 * assets when neither the zip nor its folder exists, and then builds the provider object by
 * reflection through createInstanceWithAppContext and newReflectInstance. unzipPlugin records the
 * zip's MD5 before deleting it. A separate path unpacks customui.zip from assets into base and
 * assistant folders via resolveResourcePath. Other helpers cover hashing, hex encoding,
 * connectivity checks, a form POST, MAC lookup and recursive deletion.
 */
package com.welvaren.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.welvaren.net.util.SdkLog;
import com.welvaren.utils.common.toast.ToastUtil;

public class Helper {

    /**
     * Uppercase lookup table indexed by a 4-bit nibble; bytesToHex lowercases the finished string,
     * so its output is lowercase despite this table.
     */
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /** 通过反射构建新实例 */
    static Object newReflectInstance(Context context, String pluginDir, String providerClsName, Object selfAppContextInstance) {
        // Resolves two class names through StringLookup and looks up the public constructor taking
        // (String, String, String, lastParamClass). It is called with providerClsName, then
        // pluginDir in both middle slots, then the supplied context object. Any reflective failure
        // is printed and yields null.
        Object providerCls = null;
        try {
            Class<?> targetClass = Class.forName(StringLookup.lookup(""));
            Class<?> lastParamClass = Class.forName(StringLookup.lookup(""));
            Constructor<?> constructor = targetClass.getConstructor(String.class, String.class, String.class,
                    lastParamClass);
            Object newInstance = constructor.newInstance(providerClsName, pluginDir, pluginDir,
                    selfAppContextInstance);
            return newInstance;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return providerCls;
    }

    /**
     * 获取插件缓存路径
     */
    protected static String getPluginFilePath(Context context, String pluginName) {
        // Builds <filesDir>/<name>/<name> plus a suffix from StringLookup; for example, name "pay"
        // gives <filesDir>/pay/pay followed by that suffix.
        return context.getFilesDir() + "/" + pluginName + "/" + pluginName + StringLookup.lookup("");
    }

    /**
     * 将字节序列转换成十六进制字符串
     */
    protected static String bytesToHex(final byte[] array) {
        // Capacity is preset to two characters per input byte, so the builder never grows.
        final StringBuilder s = new StringBuilder(array.length * 2);
        for (int index = 0; index < array.length; index++) {
            final byte b = array[index];
            // The byte is sign-extended to int, so masking with 0xF0 before the unsigned shift
            // keeps the index in 0..15; for example, 0xA7 (-89) gives 0xA0 >>> 4 = 10 ('A') and
            // 0x07 = 7, which is finally "a7".
            s.append(HEX_DIGITS[(b & 0xF0) >>> 4]);
            s.append(HEX_DIGITS[b & 0x0F]);
        }
        return s.toString().toLowerCase();
    }

    /**
     * 判断网络是否连接
     */
    protected static boolean isNetworkConnected(final Context context) {
        // Returns true while the active network is connected or connecting. With no active network
        // it shows a toast and returns false, while any exception (for example a missing
        // permission) returns false without a toast.
        try {
            final ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnectedOrConnecting()) {
                // 是否wap
                final String extraInfo = info.getExtraInfo();
                if (extraInfo != null && extraInfo.toLowerCase().contains("wap")) {
                }
            } else {
                ToastUtil.show(context,LocaleStrings.get("您的網絡連接已中斷"));
                return false;
            }
            return true;
        } catch (final Exception e) {
            return false;
        }
    }

    /**
     * 安装插件dat 解压缩方式
     */
    private static boolean installPlugin(Context context, DatEntry datEntry) {
        // Copies the plugin zip from assets to <filesDir>/<zip name> and then unpacks it with
        // unzipPlugin. A failed copy, typically because the asset does not exist, stops before
        // unzipping.
        String datFilePath = getDirFilePath(context, datEntry.getDatZipFileName());
        boolean cpySuccessful = copyAssetToFile(context, datEntry.getDatZipFileName(), datFilePath);
        if (!cpySuccessful) {
            DebugLog.log(Welvaren.TAG, "cpy failed");
            Log.i("sdk", datEntry.getDatZipFileName() + " is not in assets");
            return false;
        }
        DebugLog.log(Welvaren.TAG, "cpy");
        boolean unzipSuccessful = unzipPlugin(context, datEntry);
        if (!unzipSuccessful) {
            return false;
        }
        return true;
    }

    /**
     * @param context     上下文
     * @param assetName   资产文件名
     * @param newFilePath 文件要拷贝的路径
     * @return Description: asset下的指定文件copy至指定路径
     */
    protected static boolean copyAssetToFile(final Context context, final String assetName, final String newFilePath) {
        // Streams the asset in 8 KB chunks to newFilePath, overwriting any existing file. Any
        // exception yields false, and both streams are closed in the finally block on every path.
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getResources().getAssets().open(assetName);
            if (in == null) {
                return false;
            }
            out = new BufferedOutputStream(new FileOutputStream(newFilePath));
            final byte[] buffer = new byte[8192];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (final Exception e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @param zipFile        压缩文件
     * @param zipDirFilePath zip文件解压路径
     * @return Description: 逐个解压zip内的条目
     */
    protected static boolean unzipFile(File zipFile, final String zipDirFilePath) {
        // Walks the zip entries in order, creating directories and writing files beneath
        // zipDirFilePath. Any entry whose canonical destination falls outside that directory is
        // logged and skipped rather than aborting the walk. Any exception during the walk returns
        // false.
        try {
            final ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry zipEntry;
            String szName = "";
            // Trailing slash lets file paths be formed by plain concatenation with the entry name
            // further down.
            final String outPathString = zipDirFilePath + "/";
            final byte[] buffer = new byte[4096];
            int len = 0;
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    final File folder = new File(outPathString, szName);
                    // Zip Path Traversal Vulnerability
                    boolean insideTarget = true;
                    try {
                        final String destFilePath = folder.getCanonicalPath();
                        // Appending the separator stops a sibling such as /data/files2 from
                        // matching the prefix /data/files; for example, an entry "../x" under
                        // /data/files canonicalizes to /data/x and is skipped.
                        if (!destFilePath.startsWith(new File(outPathString).getCanonicalPath() + File.separator)) {
                            throw new SecurityException(
                                    String.format("Found Zip Path Traversal Vulnerability with %s", destFilePath));
                        }
                    } catch (Exception e) {
                        SdkLog.info(e.getLocalizedMessage());
                        insideTarget = false;
                    }
                    //以上部分做Zip Path Traversal Vulnerability检测
                    if (!insideTarget) {
                        continue;
                    }
                    // Directory creation is suppressed whenever the target path string itself
                    // contains "../".
                    if (!outPathString.contains("../")) {
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                    }
                } else {
                    // Zip Path Traversal Vulnerability
                    boolean insideTarget = true;
                    try {
                        final String destFilePath = new File(outPathString, zipEntry.getName()).getCanonicalPath();
                        if (!destFilePath.startsWith(new File(outPathString).getCanonicalPath() + File.separator)) {
                            throw new SecurityException(String.format("Found Zip Path Traversal Vulnerability with %s",
                                    destFilePath));
                        }
                    } catch (Exception e) {
                        SdkLog.info(e.getLocalizedMessage());
                        insideTarget = false;
                    }
                    //以上部分做Zip Path Traversal Vulnerability检测
                    if (!insideTarget) {
                        continue;
                    }
                    // Parent folders are created here because a file entry may come before, or
                    // without, its directory entry.
                    new File(outPathString, zipEntry.getName()).getParentFile().mkdirs();
                    final FileOutputStream out = new FileOutputStream(outPathString + zipEntry.getName());
                    // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                    // copies just this entry's bytes through the shared 4 KB buffer.
                    while ((len = inZip.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.close();
                }
            }
            inZip.close();
            return true;
        } catch (final ZipException e) {
            return false;
        } catch (final IOException e) {
            return false;
        } catch (final Exception e) {
            return false;
        }
    }

    /**
     * 在appCnotext下反射构建实例
     */
    static Object createInstanceWithAppContext(Context context, String pluginDir, String providerClsName) {
        // Invokes a no-argument Context method, named by StringLookup, on the application context.
        // Its result becomes the last constructor argument in newReflectInstance, and any failure
        // yields null.
        Object providerCls = null;
        try {
            Class<?> contextClass = Class.forName("android.content.Context");
            Method method = contextClass.getMethod(StringLookup.lookup(""));
            Object selfAppContextInstance = method.invoke(context.getApplicationContext());
            return newReflectInstance(context, pluginDir, providerClsName, selfAppContextInstance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return providerCls;
    }

    /**
     * 获取mac地址 - 新
     */
    protected static String getMacAddress2(Context context) {
        // Tries WifiInfo.getMacAddress first. If that is null or empty, it reads the wlan0 address
        // file from sysfs through a shell cat. It returns "" when neither source gives a value.
        String mMac = "";
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        mMac = wifiInfo.getMacAddress();
        if (mMac == null || mMac.length() == 0) {
            try {
                String command = "cat /sys/class/net/wlan0/address ";
                String macSearch = "";
                Process pp = Runtime.getRuntime().exec(command);
                InputStreamReader ir = new InputStreamReader(pp.getInputStream());
                LineNumberReader input = new LineNumberReader(ir);
                // Takes the first line the command prints, trimmed, and stops; if the first read
                // is null the loop ends with mMac unchanged.
                for (; null != macSearch; ) {
                    macSearch = input.readLine();
                    if (macSearch != null) {
                        mMac = macSearch.trim();
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mMac == null || mMac.length() == 0) {
            return "";
        } else {
            return mMac;
        }
    }


    /**
     * Description:获取新的插件位置
     */
    public static File getNewFilePath(Context context, String name) {
        // Removes any existing entry with that name and returns the File handle without creating
        // anything on disk.
        File file = new File(context.getFilesDir(), name);
        if (file.exists()) {
            file.delete();
        }
        return file;
    }

    /**
     * 解析资源路径（处理路径映射）
     * @param context 应用上下文
     * @param zipEntryName zip包内相对路径
     * @return 实际文件系统中的绝对路径
     */
    private static String resolveResourcePath(Context context, String zipEntryName) {
        // Backslashes are normalised first so archives built on Windows map the same way. For
        // example, "translate/en.json" goes to files/base/custom_translate/en.json,
        // "ui/assi_res/a.png" to files/assistant/a.png, "ui/btn.png" to files/base/btn.png, and
        // "other/x" to files/base/other/x.
        String normalizedPath = zipEntryName.replace('\\', '/');
        String baseDir = context.getFilesDir() + File.separator + "base";
        String assistantDir = context.getFilesDir() + File.separator + "assistant";

        if (normalizedPath.startsWith("translate/")) {
            String subPath = normalizedPath.substring("translate/".length());
            return baseDir + File.separator + "custom_translate" + File.separator + subPath;
        }

        if (normalizedPath.startsWith("ui/")) {
            // The assi_res test must come before the generic "ui/" strip, because both share that
            // prefix.
            if (normalizedPath.startsWith("ui/assi_res/")) {
                String subPath = normalizedPath.substring("ui/assi_res/".length());
                return assistantDir + File.separator + subPath;
            } else {
                String subPath = normalizedPath.substring("ui/".length());
                return baseDir + File.separator + subPath;
            }
        }

        // 默认放在 base 目录下
        return baseDir + File.separator + normalizedPath;
    }

    /**
     * 判断名称解析后的路径是否位于指定目录内
     */
    private static boolean isInsideDir(File baseDir, String name) {
        // Resolves both paths canonically and requires the target to start with the base plus a
        // separator. For example, "../x" and "." both yield false, because "." resolves to the
        // base itself. An IOException also yields false.
        try {
            final String basePath = baseDir.getCanonicalPath();
            final String targetPath = new File(baseDir, name).getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 判断网络是否连接正常
     */
    public static boolean checkConnection(final Context context) {
        // Uses isAvailable instead of a connected state and returns false when there is no active
        // network; post relies on this as its gate.
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null) {
            return activeNetInfo.isAvailable();
        }
        return false;
    }

    /**
     * 关闭可关闭的的安静的操作
     */
    public static void closeQueitly(final Closeable io) {
        // Accepts null and swallows the IOException from close, so it can sit in finally blocks
        // without masking an earlier exception.
        if (io != null) {
            try {
                io.close();
            } catch (final IOException e) {
            }
        }
    }

    /**
     * 递归删除文件夹及文件
     */
    public static void deleteFolder(final File file) {
        // Depth-first: every child is removed before its directory, since File.delete fails on a
        // non-empty directory. A path that is neither a file nor a directory is left alone.
        if (file.isFile()) {
            file.delete();
        } else {
            if (file.isDirectory()) {
                final File files[] = file.listFiles();
                // listFiles returns null on an I/O error; the directory delete is then attempted
                // directly.
                if (files == null || files.length == 0) {
                    file.delete();
                } else {
                    for (final File subFile : files) {
                        deleteFolder(subFile);
                    }
                    file.delete();
                }
            }
        }
    }

    /**
     * 获取 zip 包的最后修改时间戳，安全兜底
     * @param context 上下文
     * @return 时间戳毫秒
     */
    public static long getAssetZipModified(Context context) {
        // Uses the installed APK's last-modified time as the timestamp of the bundled assets and
        // falls back to the current time on an exception, so callers always get a value.
        try {
            String apkPath = context.getPackageCodePath(); // 一般是 /data/app/com.xxx/base.apk
            File file = new File(apkPath);
            return file.lastModified(); // 返回毫秒数
        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.error("Failed to get asset zip modified time: " + e.getMessage());
            // 出错时，返回当前时间，不阻止流程
            return System.currentTimeMillis();
        }
    }

    /**
     * 从assets获得MD5
     */
    public static String getAssetsMd5(final Context context, final String pluginName) {
        // Hashes the named asset in 8 KB chunks and returns lowercase hex via bytesToHex; any
        // failure, such as a missing asset, returns "".
        final AssetManager am = context.getResources().getAssets();
        try {
            final InputStream tmpIns = am.open(pluginName);
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            final byte[] buffer = new byte[8192];
            int len;
            while ((len = tmpIns.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            tmpIns.close();
            return Helper.bytesToHex(digest.digest());
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取渠道号
     */
    public static String getChannelId(Context context) {
        // Starts from a built-in default. Bundle.getString returns null when the meta-data key is
        // missing. If the app has no meta-data bundle at all, the resulting exception is reported
        // and the default is kept.
        String channelId = "channel_113";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            channelId = appInfo.metaData.getString("com.welvaren.channelId");
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.report(e);
        }
        return channelId;
    }

    /**
     * 返回MD5
     */
    public static String md5(final String src) {
        // Hashes the string's bytes in the platform default charset and hex-encodes them by hand.
        // A negative byte is shifted into 0..255, so -1 becomes 255 ("ff"), and values below 16
        // get a leading zero, so 5 becomes "05". Output is lowercase; null is returned only when
        // MD5 is unavailable.
        try {
            final MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(src.getBytes());
            final byte digestBytes[] = messagedigest.digest();
            final StringBuffer sb = new StringBuffer("");
            for (final byte element : digestBytes) {
                int tmp = element;
                if (tmp < 0) {
                    tmp += 256;
                }
                if (tmp < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(tmp));
            }
            return sb.toString();
        } catch (final NoSuchAlgorithmException e) {
            e.printStackTrace();
            ErrorReporter.report(e);
        }
        return null;
    }

    /**
     * 获取files目录下的指定文件，不存在则创建
     */
    public static File getFile(final Context context, final String filename) {
        // A File built with an empty child name refers to the files directory itself, so this
        // makes sure that directory exists.
        final File fileDir = new File(context.getFilesDir(), "");
        if (!fileDir.exists()) { // check file exist or not
            fileDir.mkdirs(); // if not create new
        }
        final File file = new File(context.getFilesDir(), filename);
        if (!file.exists()) { // check file exist or not
            try {
                // Creates an empty file when missing; the handle is returned even when creation
                // fails.
                file.createNewFile();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * 获取dl文件缓存路径
     */
    public static String getDirFilePath(final Context context, final String fileName) {
        // Plain concatenation of the files directory and the name; getJarFilePath below produces
        // the same result.
        return context.getFilesDir() + "/" + fileName;
    }

    /**
     * 获取jar文件路径
     */
    public static String getJarFilePath(final Context context, final String fileName) {
        return context.getFilesDir() + "/" + fileName;
    }

    /**
     * 加载反射类
     */
    public static Class<?> loadClsByLoader(final Object loader, final String tagClsName) {
        // Calls a one-String-argument method, whose class and name come from StringLookup, on the
        // given loader object, and casts the result to Class. It returns null when either argument
        // is null, when the call returns null, or on any reflective failure.
        try {
            if (loader != null && tagClsName != null) {
                Object tempProviderClz = null;
                final Class<?> loaderClass = Class
                        .forName(StringLookup.lookup(""));
                final Method method = loaderClass.getMethod(StringLookup.lookup(""),
                        new Class[]{String.class});
                tempProviderClz = method.invoke(loader, tagClsName);
                if (tempProviderClz != null) {
                    return (Class<?>) tempProviderClz;
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 加载反射类
     */
    public static Object loadProviderCls(final Context context, final DatEntry datEntry) {
        // Chooses among three cases. If neither the zip nor the unpacked folder exists, it
        // installs from assets. If the zip exists, it unzips it and falls back to a fresh install
        // from assets on failure. If only the folder exists, it is used as is. It then builds the
        // provider by reflection from the entry's loader path and loader file.
        String pluginZip = getDirFilePath(context, datEntry.getDatZipFileName());
        String pluginPath = getDirFilePath(context, datEntry.getName());
        File pluginZipFile = new File(pluginZip);
        File pluginFile = new File(pluginPath);
        if (!pluginZipFile.exists() && !pluginFile.exists()) {//插件zip包不存在也没有解压后的文件夹
            if (!installPlugin(context, datEntry)) {
                return null;
            }
        } else if (pluginZipFile.exists()) {//插件zip包存在
            boolean unzipSuccessful = unzipPlugin(context, datEntry);
            if (!unzipSuccessful) {//解压失败，从assets重新解压
                if (!installPlugin(context, datEntry)) {//重新解压失败
                    return null;
                }
            }
        }
        return createInstanceWithAppContext(context, datEntry.getDatDexLoaderPath(), datEntry.getDatDexLoaderFile());
    }


    /**
     * 获取文件md5值
     */
    public static String md5sum(final String path) {
        // Hashes the file in 1 KB chunks and returns lowercase hex; a missing file or any other
        // failure returns null.
        final int bufferSize = 1024;
        final byte[] buffer = new byte[bufferSize];
        try {
            final InputStream fis = new FileInputStream(path);
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            int numRead = 0;
            while ((numRead = fis.read(buffer)) > 0) {
                digest.update(buffer, 0, numRead);
            }
            fis.close();
            return bytesToHex(digest.digest());
        } catch (final Exception e) {
            System.out.println("error");
            return null;
        }
    }

    /**
     * 解析网络下行插件
     */
    public static ArrayList<DatEntry> parseWebJSONS(Context context, String json) {
        // Always returns a list, which is empty for null or empty input. A JSONException stops
        // parsing and returns the entries collected before it.
        final ArrayList<DatEntry> downloadDexs = new ArrayList<DatEntry>();
        final String jsonString = json;
        SdkLog.info("parseWebJSONS json" + json);

        try {
            if (jsonString == null || jsonString.length() == 0) {
                DebugLog.log(Welvaren.TAG, "get list empty");
                Log.i("sdk", "本游戏在此sdk版本未完成参数配置，请联系sdk相关人员");
                return downloadDexs;
            }
            final JSONArray downloadArray = new JSONArray(jsonString);
            SdkLog.info("插件下行：" + downloadArray.toString());
            JSONObject downloadObj;
            for (int i = 0; i < downloadArray.length(); i++) {
                downloadObj = downloadArray.getJSONObject(i);
                // getString throws when a key is absent, so an element lacking file, sign, url or
                // enable ends the whole parse instead of being skipped.
                if ("".equals(downloadObj.getString("file"))) {
                    continue;
                }
                if ("".equals(downloadObj.getString("sign"))) {
                    continue;
                }
                if ("".equals(downloadObj.getString("url"))) {
                    continue;
                }
                if ("0".equals(downloadObj.getString("enable"))) {
                    continue;
                }
                final String name = downloadObj.getString("file");
                // Drops any file name whose canonical path would leave the files directory, for
                // example "../x".
                if (!isInsideDir(context.getFilesDir(), name)) {
                    continue;
                }
                final DatEntry dlEntry = new DatEntry();
                // For name "pay" this gives zip "pay.zip", loader file <filesDir>/pay/pay plus the
                // StringLookup suffix, and loader path <filesDir>/pay.
                dlEntry.setDatZipFileName(name + ".zip");
                dlEntry.setDatDexLoaderFile(Helper.getPluginFilePath(context, name));
                dlEntry.setDatDexLoaderPath(Helper.getJarFilePath(context, name));
                dlEntry.setDatDownLoadUrl(downloadObj.getString("url"));
                dlEntry.setDatSign(downloadObj.getString("sign"));
                dlEntry.setEnable(downloadObj.getString("enable"));
                dlEntry.setName(name);
                //解析log字段
                if(downloadObj.has("log")){
                    String log = downloadObj.getString("log");
                    // Logging is enabled only for "1", compared case-insensitively; any other
                    // value disables it.
                    boolean isOpenLog = "1".equalsIgnoreCase(log) ? true : false;
                    dlEntry.setOpenLog(isOpenLog);
                }
                if(downloadObj.has("signature")){
                    String sign = downloadObj.getString("signature");
                    dlEntry.setSignature(sign);
                }
                if(downloadObj.has("effectImmediately")){
                    // A value that org.json cannot read as a boolean throws here and ends the
                    // parse.
                    boolean effectImmediately = downloadObj.getBoolean("effectImmediately");
                    dlEntry.setUpdateRightNow(effectImmediately);
                }
                downloadDexs.add(dlEntry);
            }
            SdkLog.info("插件更新集合大小：" + downloadDexs.size());
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return downloadDexs;
    }

    /**
     * 发送post请求
     */
    public static String post(final Context context, final String url, final Bundle bundle) {
        // Returns "0" when checkConnection fails, when the status is not 200, or when the request
        // throws; otherwise it returns the response body as a string.
        String returnStr = "0";
        if (!Helper.checkConnection(context)) {
            return "0";
        }
        final List<NameValuePair> params = new ArrayList<>();
        for (final String key : bundle.keySet()) {
            // Concatenation with "" turns a null value, such as a non-String Bundle entry, into
            // the text "null".
            params.add(new BasicNameValuePair("" + key, "" + bundle.getString(key)));
        }
        final HttpPost request = new HttpPost(url);
        try {
            request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            final HttpResponse response = new DefaultHttpClient().execute(request);
            if (response.getStatusLine().getStatusCode() == 200) {
                returnStr = EntityUtils.toString(response.getEntity());
            }
        } catch (final Exception e) {
        }
        return returnStr;
    }
    
    /**
     * 释放CustomUI相关资源（从customui.zip文件）
     * @param context 上下文
     * @return 释放是否成功
     */
    public static boolean releaseCustomUiAssets(final Context context) {
        // Unpacks customui.zip from assets by delegating to releaseCustomUiFromZip and logs the
        // outcome.
        final AssetManager assetManager = context.getAssets();
        try {
            // 直接从 customui.zip 文件中释放资源
            releaseCustomUiFromZip(context, assetManager, "customui.zip");
            SdkLog.info("CustomUI assets released successfully from zip");
            return true;
        } catch (final Exception e) {
            e.printStackTrace();
            SdkLog.error("Failed to release customui assets: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * 从zip文件中释放CustomUI资源
     * @param context 上下文
     * @param assetManager Asset管理器
     * @param zipAssetName zip文件名
     */
    public static void releaseCustomUiFromZip(final Context context, final AssetManager assetManager, final String zipAssetName) {
        // Streams the asset zip entry by entry, mapping each name through resolveResourcePath.
        // Directories are created, and files are written fresh over any existing copy. Errors are
        // logged and both streams are closed in finally.
        InputStream assetIn = null;
        ZipInputStream zipIn = null;
        try {
            assetIn = assetManager.open(zipAssetName);
            zipIn = new ZipInputStream(assetIn);
            
            ZipEntry entry;
            final byte[] buffer = new byte[8192];
            
            while ((entry = zipIn.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    // 创建目录
                    final String translatedPath = resolveResourcePath(context, entry.getName());
                    final File directory = new File(translatedPath);
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                } else {
                    // 释放文件
                    // 处理路径：zip包内路径结构为 ui/ 和 translate/，需特殊处理
                    final String translatedPath = resolveResourcePath(context, entry.getName());
                    final File file = new File(translatedPath);
                    
                    // 创建父目录
                    final File parentDir = file.getParentFile();
                    if (parentDir != null && !parentDir.exists()) {
                        parentDir.mkdirs();
                    }
                    
                    // 如果文件存在，先删除
                    if (file.exists()) {
                        // Deletes an existing file so the new content fully replaces it.
                        file.delete();
                    }
                    
                    // 复制文件
                    BufferedOutputStream out = null;
                    try {
                        out = new BufferedOutputStream(new FileOutputStream(file));
                        int len;
                        // Reads stop at the end of the current entry, so each output file receives
                        // only its own bytes.
                        while ((len = zipIn.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        closeQueitly(out);
                    }
                }
                zipIn.closeEntry();
            }
            
            SdkLog.info("Successfully released all files from customui.zip");
        } catch (final Exception e) {
            e.printStackTrace();
            SdkLog.error("Failed to release customui from zip: " + e.getMessage());
        } finally {
            // The zip stream is closed before the underlying asset stream it wraps.
            closeQueitly(zipIn);
            closeQueitly(assetIn);
        }
    }
    
    /**
     * 检查customui.zip是否存在
     * @param context 上下文
     * @return 是否存在
     */
    public static boolean isCustomUiZipExists(final Context context) {
        // Reports presence by attempting to open the asset; any exception means absent, and the
        // opened stream is closed in finally.
        final AssetManager assetManager = context.getAssets();
        InputStream in = null;
        try {
            in = assetManager.open("customui.zip");
            return true;
        } catch (final Exception e) {
            SdkLog.info("CustomUI zip file not found: customui.zip");
            return false;
        } finally {
            closeQueitly(in);
        }
    }

    /**
     * 解压插件
     */
    public static boolean unzipPlugin(final Context context, final DatEntry datEntry) {
        // Unpacks <filesDir>/<zip name> into the files directory. On success it stores the zip's
        // MD5 under the plugin name and then deletes the zip. On failure it deletes both the zip
        // and the unpacked plugin folder so the next load starts clean.
        final File temptDLoader = Helper.getFile(context, datEntry.getDatZipFileName());
        final boolean unzipResult = unzipFile(temptDLoader, context.getFilesDir().getAbsolutePath());
        if (unzipResult) {
            SdkLog.info("unzip " + datEntry.getName() + " successful");
            // The MD5 must be taken before the zip is deleted two lines below.
            String md5 = Helper.md5sum(Helper.getDirFilePath(context, datEntry.getDatZipFileName()));
            Welvaren.getInstance().setPluginMd5Sp(context, datEntry.getName(), md5);
            Helper.deleteFolder(new File(Helper.getDirFilePath(context, datEntry.getDatZipFileName())));
        } else {
            SdkLog.info("unzip " + datEntry.getName() + " unsuccessful");
            Helper.deleteFolder(new File(Helper.getDirFilePath(context, datEntry.getDatZipFileName())));
            Helper.deleteFolder(new File(Helper.getDirFilePath(context, datEntry.getName())));
            return false;
        }
        return true;
    }
}
