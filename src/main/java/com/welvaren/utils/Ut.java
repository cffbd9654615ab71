/*
 * Gathers the app's utility helpers behind one class of static methods, covering bitmaps, app and
 * device info, dates, JSON, reflection, stored parameters, logging, permissions, files, toasts and
 * URLs. Almost every call passes its arguments on in the same order to a single helper in
 * com.welvaren.utils.common or com.welvaren.utils.http and returns that helper's result unchanged.
 * Ut keeps no fields, so any state lives in the helpers it calls. init(Context) is the one method
 * here that sets up two helpers, CommonLogger and HttpLog. getPackageName(Context) reports its own
 * failures through logBaseException in this class.
 */
package com.welvaren.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.welvaren.utils.common.BitmapUtil;
import com.welvaren.utils.common.DateUtil;
import com.welvaren.utils.common.JsonUtil;
import com.welvaren.utils.common.ReflectUtil2;
import com.welvaren.utils.common.StringUtil2;
import com.welvaren.utils.common.UiThreadUtils;
import com.welvaren.utils.common.app.AppInfoUtil;
import com.welvaren.utils.common.app.DeviceUtil;
import com.welvaren.utils.common.app.IntentUtil;
import com.welvaren.utils.common.crypto.Base64Util;
import com.welvaren.utils.common.crypto.CryptoUtil;
import com.welvaren.utils.common.image.ImageUtil;
import com.welvaren.utils.common.log.CommonLogger;
import com.welvaren.utils.common.web.BrowserUtils;
import com.welvaren.utils.common.param.ParamReader;
import com.welvaren.utils.common.param.ParamWriter;
import com.welvaren.utils.common.permission.PermissionUtil;
import com.welvaren.utils.common.storage.FilePathUtils;
import com.welvaren.utils.common.storage.FileUtils2;
import com.welvaren.utils.common.toast.ToastUtil;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.utils.HttpLog;

import java.io.File;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static facade over the helper classes in com.welvaren.utils.common and com.welvaren.utils.http.
 * Nearly every method forwards its arguments unchanged to one helper. Only getPackageName, the
 * three-argument getResourceIdentifier and parseInt(String, Integer) do any work of their own, so
 * changes to behaviour belong in the helpers.
 */
public class Ut {

	/**
	 * The string reaches ImageUtil.base64ToBitmap untouched, so ImageUtil decides what an invalid
	 * or empty string yields.
	 */
	public static Bitmap ImageB64StrToBitmap(String text){ return ImageUtil.base64ToBitmap(text); }

	/**
	 * The parameter is an Activity rather than a Context, so a plain application context cannot be
	 * passed here.
	 */
	public static void adaptCutout(Activity activity) {
		BitmapUtil.adaptCutout(activity);
	}

	public static Drawable bitmapToDrawable(Context context, Bitmap bitmap) {
		return BitmapUtil.bitmapToDrawable(context, bitmap);
	}

	/**
	 * This calls AppInfoUtil.isAppExist, while isInstallApp calls AppInfoUtil.isInstallApp, so
	 * each check follows its own helper.
	 */
	public static boolean checkAppExist(Context context, String packageName) {
		return AppInfoUtil.isAppExist(context, packageName);
	}

	/**
	 * Width and height stay doubles and are not rounded or range-checked before
	 * BitmapUtil.compressImage receives them.
	 */
	public static Bitmap compressImage(Bitmap bitmap, double width, double height) {
		return BitmapUtil.compressImage(bitmap, width, height);
	}

	public static String convertUnifiedRootPath(Context context, String path) {
		return FilePathUtils.remapToCurrentAppPath(context, path);
	}

	public static void copyToClipboard(Context context, String text) {
		AppInfoUtil.copyToClipboard(context, text);
	}

	/**
	 * The Uri comes from FileUtils2.getUriFromPath, and this method itself writes nothing to
	 * storage.
	 */
	public static Uri createFileForUri(Context context, String path) {
		return FileUtils2.getUriFromPath(context, path);
	}

	/**
	 * All four offsets are plain ints passed in left, top, right, bottom order, so a swapped
	 * argument would still compile. Keep the order aligned with BitmapUtil.createWaterMarkBitmap.
	 */
	public static Bitmap createWaterMarkBitmap(Bitmap source, Bitmap waterMark, int left, int top, int right, int bottom) {
		return BitmapUtil.createWaterMarkBitmap(source, waterMark, left, top, right, bottom);
	}

	/**
	 * Plain Base64 goes through Base64Util, while the randomBase64Encrypt and randomBase64Decrypt
	 * pair further down goes through CryptoUtil.
	 */
	public static String decodeBase64ToString(String text) {
		return Base64Util.decodeToString(text);
	}

	/**
	 * This calls BrowserUtils.decodeUrlToBundle, while parseUrl also returns a Bundle but calls
	 * BrowserUtils.parseUrl.
	 */
	public static Bundle decodeUrlToBundle(String url) {
		return BrowserUtils.decodeUrlToBundle(url);
	}

	/**
	 * Text and key pass to CryptoUtil.decryptAes as strings, so the key format and the failure
	 * result are set there. encryptAES is the matching call.
	 */
	public static String decryptAES(String text, String key) {
		return CryptoUtil.decryptAes(text, key);
	}

	public static void delete(Context context, Uri uri) {
		FileUtils2.deleteUri(context, uri);
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		return BitmapUtil.drawableToBitmap(drawable);
	}

	public static String encodeBase64ToString(String text) {
		return Base64Util.encodeToString(text);
	}

	/**
	 * This overload serialises a whole HttpRequest, while the Map overload below calls a different
	 * method, BrowserUtils.toQueryString.
	 */
	public static String encodeUrl(HttpRequest request) {
		return BrowserUtils.encodeUrl(request);
	}

	public static String encodeUrl(Map<String, String> params) {
		return BrowserUtils.toQueryString(params);
	}

	public static String encryptAES(String text, String key) {
		return CryptoUtil.encryptAes(text, key);
	}

	/**
	 * The type int is not checked here, so FileUtils2.convertFileSize alone defines which values
	 * it accepts.
	 */
	public static double formatFileSize(long size, int type) {
		return FileUtils2.convertFileSize(size, type);
	}

	public static String getAbsolutePath(Context context, String path) {
		return FileUtils2.getResolvedPath(context, path);
	}

	/**
	 * The no-path overload calls getExternalFilesRoot, and the overload with a path calls
	 * getExternalFilesPath.
	 */
	public static String getAndroidDataPath(Context context) {
		return FilePathUtils.getExternalFilesRoot(context);
	}

	public static String getAndroidDataPath(Context context, String path) {
		return FilePathUtils.getExternalFilesPath(context, path);
	}

	public static ActivityInfo[] getApkActivityInfoList(Context context) {
		return AppInfoUtil.getActivityInfos(context);
	}

	public static String[] getApkPermissionList(Context context) {
		return AppInfoUtil.getRequestedPermissions(context);
	}

	public static Drawable getAppIcon(Context context) {
		return AppInfoUtil.getAppIcon(context);
	}

	public static String getAppName(Context context) {
		return AppInfoUtil.getAppName(context);
	}

	public static String getAppVersion(Context context) {
		return AppInfoUtil.getAppVersion(context);
	}

	/**
	 * The get*Param readers share the shape (context, name, key, defValue) and forward it to the
	 * ParamReader method for their type. Null context, name or key are accepted by the annotations
	 * and passed on. The set*Param methods further down write through ParamWriter with the same
	 * first three arguments.
	 */
	public static boolean getBooleanParam(@Nullable Context context, @Nullable String name, @Nullable String key, boolean defValue) {
		return ParamReader.getBoolean(context, name, key, defValue);
	}

	public static char getCharParam(@Nullable Context context, @Nullable String name, @Nullable String key, char defValue) {
		return ParamReader.getChar(context, name, key, defValue);
	}

	public static long getCurrentTime() {
		return DateUtil.now();
	}

	/**
	 * A java.util.Date built by DateUtil.toDate from the long is returned.
	 */
	public static Date getData(long time) {
		return DateUtil.toDate(time);
	}

	public static String getDataDataPath(Context context) {
		return FilePathUtils.getInternalFilesRoot(context);
	}

	/**
	 * The time arrives as a String and goes to a helper whose name reads it as seconds, unlike
	 * getData, which takes a long.
	 */
	public static String getDataString(String time) {
		return DateUtil.formatDayFromSeconds(time);
	}

	/**
	 * The int array comes from DateUtil.splitDate, which defines the element order.
	 */
	public static int[] getDateArrFromTimestamp(long timestamp) {
		return DateUtil.splitDate(timestamp);
	}

	/**
	 * Start and end are forwarded in that order, so reversing them changes what
	 * DateUtil.daysBetween receives.
	 */
	public static long getDaysBetween(long start, long end) {
		return DateUtil.daysBetween(start, end);
	}

	public static String getDebugDataValue(String key, String defValue) {
		return CommonLogger.getDebugDataValue(key, defValue);
	}

	public static String getDeviceName() {
		return DeviceUtil.getDeviceName();
	}

	public static double getDoubleParam(@Nullable Context context, @Nullable String name, @Nullable String key, double defValue) {
		return ParamReader.getDouble(context, name, key, defValue);
	}

	/**
	 * Like getDataString and getTimeString, this hands a String of seconds to DateUtil, here to
	 * formatUsDateTimeFromSeconds.
	 */
	public static String getEnTimeString(String time) {
		return DateUtil.formatUsDateTimeFromSeconds(time);
	}

	public static String getExDownloadStoragePath(Context context) {
		return FilePathUtils.getDownloadDirectory(context);
	}

	public static String getExStorageRootPath(Context context) {
		return FilePathUtils.getExternalRootPath(context);
	}

	public static String getExternalStorageDirectory() {
		return FilePathUtils.getExternalStorageRoot();
	}

	/**
	 * The seven arguments reach ReflectUtil2.getField in the same order. paramTypes and args are
	 * parallel arrays for the same call, so their lengths and positions must match.
	 */
	public static Object getField(ClassLoader loader, String className, Class<?>[] paramTypes, Object[] args, String fieldName, boolean flag, Object defValue) {
		return ReflectUtil2.getField(loader, className, paramTypes, args, fieldName, flag, defValue);
	}

	public static String getFileExtension(String path) {
		return FileUtils2.getFileExtension(path);
	}

	/**
	 * The asset text is read by FileUtils2.readAssetText, and the context is needed there to reach
	 * the app's assets.
	 */
	public static String getFileFromAssets(Context context, String fileName) {
		return FileUtils2.readAssetText(context, fileName);
	}

	public static String getFileName(String path) {
		return FileUtils2.getFileName(path);
	}

	public static long getFileSize(File file) {
		return FileUtils2.getFileLength(file);
	}

	/**
	 * This takes a File, while createFileForUri takes a path string, and each calls its own
	 * FileUtils2 method.
	 */
	public static Uri getFileUri(Context context, File file) {
		return FileUtils2.getFileUri(context, file);
	}

	public static long getFirstInstallTime(Context context) {
		return AppInfoUtil.getFirstInstallTime(context);
	}

	public static float getFloatParam(@Nullable Context context, @Nullable String name, @Nullable String key, float defValue) {
		return ParamReader.getFloat(context, name, key, defValue);
	}

	public static String getHost(String url) {
		return BrowserUtils.getHost(url);
	}

	public static int getIntParam(@Nullable Context context, @Nullable String name, @Nullable String key, int defValue) {
		return ParamReader.getInt(context, name, key, defValue);
	}

	/**
	 * The JSON getters forward the object or array and the key or index to JsonUtil. Those with
	 * defValue pass it unchanged for JsonUtil to use when no value is found.
	 */
	public static JSONArray getJsonArray(JSONObject object, String key) {
		return JsonUtil.getJSONArray(object, key);
	}

	public static String getJsonArrayString(JSONArray array, int index) {
		return JsonUtil.getStringAt(array, index);
	}

	public static boolean getJsonBoolean(JSONObject object, String key, boolean defValue) {
		return JsonUtil.getBoolean(object, key, defValue);
	}

	public static double getJsonDouble(JSONObject object, String key, double defValue) {
		return JsonUtil.getDouble(object, key, defValue);
	}

	public static int getJsonInt(JSONObject object, String key, int defValue) {
		return JsonUtil.getInt(object, key, defValue);
	}

	public static long getJsonLong(JSONObject object, String key, long defValue) {
		return JsonUtil.getLong(object, key, defValue);
	}

	/**
	 * The index overload calls JsonUtil.getJSONObject, and the key overload below calls
	 * JsonUtil.getJSONObjectOf.
	 */
	public static JSONObject getJsonObject(JSONArray array, int index) {
		return JsonUtil.getJSONObject(array, index);
	}

	public static JSONObject getJsonObject(JSONObject object, String key) {
		return JsonUtil.getJSONObjectOf(object, key);
	}

	public static String getJsonString(JSONObject object, String key, String defValue) {
		return JsonUtil.getString(object, key, defValue);
	}

	public static String getLanguageAndCountry(Context context) {
		return AppInfoUtil.getLanguageAndCountry(context);
	}

	public static long getLongParam(@Nullable Context context, @Nullable String name, @Nullable String key, long defValue) {
		return ParamReader.getLong(context, name, key, defValue);
	}

	public static boolean getMetaDataBoolean(Context context, String key, boolean defValue) {
		return AppInfoUtil.getMetaDataBoolean(context, key, defValue);
	}

	/**
	 * Without a default this calls getMetaDataInt, and the overload with a default calls
	 * getMetaDataIntWithDefault, so their fallbacks can differ.
	 */
	public static int getMetaDataInt(Context context, String key) {
		return AppInfoUtil.getMetaDataInt(context, key);
	}

	public static int getMetaDataInt(Context context, String key, int defValue) {
		return AppInfoUtil.getMetaDataIntWithDefault(context, key, defValue);
	}

	/**
	 * The same split applies to strings: getMetaDataString here, getMetaDataStringWithDefault in
	 * the next overload.
	 */
	public static String getMetaDataString(Context context, String key) {
		return AppInfoUtil.getMetaDataString(context, key);
	}

	public static String getMetaDataString(Context context, String key, String defValue) {
		return AppInfoUtil.getMetaDataStringWithDefault(context, key, defValue);
	}

	/**
	 * The lookup is scoped to one activity, named by activityName, rather than to the
	 * application's meta-data.
	 */
	public static String getMetaStringInActivity(Context context, String activityName, String key) {
		return AppInfoUtil.getActivityMetaString(context, activityName, key);
	}

	public static String getMno(Context context) {
		return BrowserUtils.getMno(context);
	}

	public static String getNM(Context context) {
		return BrowserUtils.getNM(context);
	}

	public static Object getObject(JSONObject object, String key, Object defValue) {
		return JsonUtil.getObject(object, key, defValue);
	}

	public static int getOsVersion() {
		return DeviceUtil.getOsVersion();
	}

	/**
	 * An empty string means either a null context or a failed call, so callers cannot tell the two
	 * apart from the result.
	 */
	public static String getPackageName(Context context) {
		// With a null context the method returns before anything is logged.
		if (context == null) {
			return "";
		}
		// Any Exception from context.getPackageName is logged through logBaseException(Throwable)
		// and becomes "". A null context therefore returns "" silently, while a throwing context
		// returns "" after one log entry.
		try {
			return context.getPackageName();
		} catch (Exception e) {
			logBaseException(e);
			return "";
		}
	}

	public static String getRandomCharAndNum(int length) {
		return CryptoUtil.randomCharAndNum(length);
	}

	public static String getRandomString(int length) {
		return StringUtil2.getRandomString(length);
	}

	public static String getResString(Context context, String name) {
		return AppInfoUtil.getResString(context, name);
	}

	public static String getResString(Context context, String name, String defValue) {
		return AppInfoUtil.getResStringWithDefault(context, name, defValue);
	}

	/**
	 * The context is dereferenced directly for its package name, so a null context throws
	 * NullPointerException here instead of taking getPackageName's empty-string path.
	 */
	public static int getResourceIdentifier(Context context, String name, String type) {
		return AppInfoUtil.getResourceIdentifier(context, name, type, context.getPackageName());
	}

	/**
	 * With an explicit package name, identifiers can be looked up under a package other than the
	 * caller's.
	 */
	public static int getResourceIdentifier(Context context, String name, String type, String packageName) {
		return AppInfoUtil.getResourceIdentifier(context, name, type, packageName);
	}

	/**
	 * The typed static-field readers each pass a default to their ReflectUtil2 method, which
	 * returns it when it cannot read the field.
	 */
	public static boolean getStaticBooleanField(String className, String fieldName, boolean defValue) {
		return ReflectUtil2.getStaticBoolean(className, fieldName, defValue);
	}

	public static double getStaticDoubleField(String className, String fieldName, double defValue) {
		return ReflectUtil2.getStaticDouble(className, fieldName, defValue);
	}

	/**
	 * The overload with a ClassLoader calls ReflectUtil2.getStaticField, and the overload without
	 * one calls ReflectUtil2.getFieldOr.
	 */
	public static Object getStaticField(ClassLoader loader, String className, String fieldName, Object defValue) {
		return ReflectUtil2.getStaticField(loader, className, fieldName, defValue);
	}

	public static Object getStaticField(String className, String fieldName, Object defValue) {
		return ReflectUtil2.getFieldOr(className, fieldName, defValue);
	}

	public static int getStaticIntegerField(String className, String fieldName, int defValue) {
		return ReflectUtil2.getStaticInt(className, fieldName, defValue);
	}

	public static String getStaticStringField(String className, String fieldName, String defValue) {
		return ReflectUtil2.getStaticString(className, fieldName, defValue);
	}

	public static String getStringParam(@Nullable Context context, @Nullable String name, @Nullable String key, String defValue) {
		return ParamReader.getString(context, name, key, defValue);
	}

	public static String getSystemLanguage(Context context) {
		return AppInfoUtil.getSystemLanguage(context);
	}

	public static String getSystemLanguageRegion(Context context) {
		return AppInfoUtil.getSystemLanguageRegion(context);
	}

	public static String getSystemVersion() {
		return DeviceUtil.getSystemVersion();
	}

	public static int getTargetVersion(Context context) {
		return AppInfoUtil.getTargetSdkVersion(context);
	}

	public static String getTimeString(String time) {
		return DateUtil.formatDateTimeFromSeconds(time);
	}

	/**
	 * The version code is returned as a String, as AppInfoUtil.getVersionCode produces it.
	 */
	public static String getVersionCode(Context context) {
		return AppInfoUtil.getVersionCode(context);
	}

	public static String getVersionName(Context context) {
		return AppInfoUtil.getVersionName(context);
	}

	public static boolean hasActivity(Context context, String packageName, String className) {
		return IntentUtil.hasActivity(context, packageName, className);
	}

	public static boolean hasDigit(String text) {
		return StringUtil2.hasDigit(text);
	}

	public static boolean hasPermissionActivity(Context context) {
		return PermissionUtil.hasPermissionActivity(context);
	}

	/**
	 * The single-permission overload calls PermissionUtil.hasPermission, and the array overload
	 * calls PermissionUtil.hasPermissions.
	 */
	public static boolean hasPermissions(Context context, String permission) {
		return PermissionUtil.hasPermission(context, permission);
	}

	public static boolean hasPermissions(Context context, String[] permissions) {
		return PermissionUtil.hasPermissions(context, permissions);
	}

	public static boolean hasRWSdCardPermission(@Nullable Context context) {
		return PermissionUtil.hasRWSdCardPermission(context);
	}

	public static String htmlReplace(String text) {
		return StringUtil2.htmlReplace(text);
	}

	/**
	 * This asks PermissionUtil, while needRequestPermission further down asks AppInfoUtil, so the
	 * two can answer from different logic.
	 */
	public static boolean ifNeedRequestPermission(Context context) {
		return PermissionUtil.ifNeedRequestPermission(context);
	}

	/**
	 * The same context goes first to CommonLogger.init and then to HttpLog.init. Logging through
	 * either helper depends on whatever those init methods set up.
	 */
	public static void init(Context context) {
		CommonLogger.init(context);
		HttpLog.init(context);
	}

	/**
	 * The class name and the two method names are forwarded in order to
	 * ReflectUtil2.getChainedValue, and defValue is what it gets back when the chain yields
	 * nothing.
	 */
	public static Object invokeInstanceClassMethod(String className, String instanceMethodName, String methodName, Object defValue) {
		return ReflectUtil2.getChainedValue(className, instanceMethodName, methodName, defValue);
	}

	/**
	 * paramTypes comes just before the varargs args because Java requires the varargs parameter to
	 * be last. The two must line up by position.
	 */
	public static Object invokeMethod(String className, Class<?>[] constructorTypes, Object[] constructorArgs, String methodName, boolean flag, Object defValue, Class<?>[] paramTypes, Object... args) {
		return ReflectUtil2.callMethodWithLoader(className, constructorTypes, constructorArgs, methodName, flag, defValue, paramTypes, args);
	}

	public static Object invokeStaticMethod(String className, String methodName, Object defValue) {
		return ReflectUtil2.invokeStaticMethod(className, methodName, defValue);
	}

	/**
	 * Adding paramTypes and args sends this overload to ReflectUtil2.callMethod instead of
	 * ReflectUtil2.invokeStaticMethod.
	 */
	public static Object invokeStaticMethod(String className, String methodName, Object defValue, Class<?>[] paramTypes, Object... args) {
		return ReflectUtil2.callMethod(className, methodName, defValue, paramTypes, args);
	}

	public static boolean isAllowFiddlerCatch() {
		return CommonLogger.isAllowFiddlerCatch();
	}

	public static boolean isEmail(String text) {
		return StringUtil2.isEmail(text);
	}

	public static boolean isExternalStorageReadable() {
		return FileUtils2.isExternalStorageReadable();
	}

	/**
	 * The result comes from FileUtils2.isExternalStorageMounted, so that helper decides what
	 * counts as writable.
	 */
	public static boolean isExternalStorageWritable() {
		return FileUtils2.isExternalStorageMounted();
	}

	/**
	 * Existence is checked by FileUtils2.isPathExists on the raw path string.
	 */
	public static boolean isFileExist(String path) {
		return FileUtils2.isPathExists(path);
	}

	public static boolean isHtml(String text) {
		return StringUtil2.isHtml(text);
	}

	public static boolean isInstallApp(Context context, String packageName) {
		return AppInfoUtil.isInstallApp(context, packageName);
	}

	public static boolean isOpenLog() {
		return CommonLogger.isOpenLog();
	}

	/**
	 * The answer comes from FileUtils2.isScopedStorage for the given context.
	 */
	public static boolean isOpenScopeStorage(Context context) {
		return FileUtils2.isScopedStorage(context);
	}

	public static boolean isOpenThirdEventSdkDebugMode() {
		return CommonLogger.isOpenThirdEventSdkDebugMode();
	}

	/**
	 * Whether a path counts as app storage is decided by FilePathUtils.isAppStoragePath.
	 */
	public static boolean isPrivatePath(Context context, String path) {
		return FilePathUtils.isAppStoragePath(context, path);
	}

	public static boolean isScreenLandscape(Context context) {
		return BitmapUtil.isScreenLandscape(context);
	}

	public static boolean isSimplifiedEmail(String text) {
		return StringUtil2.isSimplifiedEmail(text);
	}

	public static boolean isStrictJsonArray(String text) {
		return JsonUtil.isJsonArray(text);
	}

	/**
	 * isStringEmpty, isStringValue and isStringValueFromGame each map to their own StringUtil2
	 * method, so their rules can differ.
	 */
	public static boolean isStringEmpty(String text) {
		return StringUtil2.isEmpty(text);
	}

	public static boolean isStringValue(String text) {
		return StringUtil2.isValue(text);
	}

	public static boolean isStringValueFromGame(String text) {
		return StringUtil2.isValueFromGame(text);
	}

	public static boolean isTabletDevice(Context context) {
		return DeviceUtil.isTablet(context);
	}

	public static boolean isUuidFormat(String text) {
		return StringUtil2.isUuidFormat(text);
	}

	/**
	 * The logging calls come in Assistant, Base and Common families through CommonLogger, with
	 * error, info and exception levels in each and warn only for Base. Every level has a form
	 * without a tag and a form that ends in WithTag.
	 */
	public static void log(String tag, String msg) {
		CommonLogger.log(tag, msg);
	}

	public static void logAssistantE(String msg) {
		CommonLogger.logAssistantError(msg);
	}

	public static void logAssistantE(String tag, String msg) {
		CommonLogger.logAssistantErrorWithTag(tag, msg);
	}

	public static void logAssistantException(String tag, Throwable e) {
		CommonLogger.logAssistantExceptionWithTag(tag, e);
	}

	public static void logAssistantException(Throwable e) {
		CommonLogger.logAssistantException(e);
	}

	public static void logAssistantI(String msg) {
		CommonLogger.logAssistantInfo(msg);
	}

	public static void logAssistantI(String tag, String msg) {
		CommonLogger.logAssistantInfoWithTag(tag, msg);
	}

	public static void logBaseE(String msg) {
		CommonLogger.logBaseError(msg);
	}

	public static void logBaseE(String tag, String msg) {
		CommonLogger.logBaseErrorWithTag(tag, msg);
	}

	public static void logBaseException(String tag, Throwable e) {
		CommonLogger.logBaseExceptionWithTag(tag, e);
	}

	/**
	 * getPackageName in this class uses this overload to report exceptions from
	 * Context.getPackageName.
	 */
	public static void logBaseException(Throwable e) {
		CommonLogger.logBaseException(e);
	}

	public static void logBaseI(String msg) {
		CommonLogger.logBaseInfo(msg);
	}

	public static void logBaseI(String tag, String msg) {
		CommonLogger.logBaseInfoWithTag(tag, msg);
	}

	public static void logBaseW(String msg) {
		CommonLogger.logBaseWarn(msg);
	}

	public static void logBaseW(String tag, String msg) {
		CommonLogger.logBaseWarnWithTag(tag, msg);
	}

	public static void logCommonE(String msg) {
		CommonLogger.logCommonError(msg);
	}

	public static void logCommonE(String tag, String msg) {
		CommonLogger.logCommonErrorWithTag(tag, msg);
	}

	public static void logCommonException(String tag, Throwable e) {
		CommonLogger.logCommonExceptionWithTag(tag, e);
	}

	public static void logCommonException(Throwable e) {
		CommonLogger.logCommonException(e);
	}

	public static void logCommonI(String msg) {
		CommonLogger.logCommonInfo(msg);
	}

	public static void logCommonI(String tag, String msg) {
		CommonLogger.logCommonInfoWithTag(tag, msg);
	}

	/**
	 * The call goes to FileUtils2.createParentDirectory, so the boolean reports that helper's
	 * result for the path's parent.
	 */
	public static boolean makeDirs(String path) {
		return FileUtils2.createParentDirectory(path);
	}

	public static String md5(String text) {
		return CryptoUtil.md5(text);
	}

	public static boolean needRequestPermission(Context context) {
		return AppInfoUtil.needRequestPermission(context);
	}

	/**
	 * newJsonArray calls JsonUtil.parseJsonArray, and transformStrToJsonArray calls
	 * parseJsonArraySafe, so their results on bad text can differ.
	 */
	public static JSONArray newJsonArray(String text) {
		return JsonUtil.parseJsonArray(text);
	}

	public static JSONObject newJsonObject(String text) {
		return JsonUtil.parseJsonObject(text);
	}

	/**
	 * openBrowser returns nothing and uses BrowserUtils, while the two openUrlBy methods below use
	 * IntentUtil and return a boolean.
	 */
	public static void openBrowser(Context context, String url) {
		BrowserUtils.openBrowser(context, url);
	}

	public static boolean openUrlByBrowser(Context context, String url) {
		return IntentUtil.openUrlByBrowser(context, url);
	}

	public static boolean openUrlBySystemBrowser(Context context, String url) {
		return IntentUtil.openUrlBySystemBrowser(context, url);
	}

	public static boolean parseBoolean(String text, boolean defValue) {
		return StringUtil2.parseBoolean(text, defValue);
	}

	public static double parseDouble(String text) {
		return StringUtil2.parseDouble(text);
	}

	/**
	 * The boxed Double default is passed on as it is, so a null default reaches the helper.
	 */
	public static double parseDouble(String text, Double defValue) {
		return StringUtil2.parseDoubleWithDefault(text, defValue);
	}

	public static float parseFloat(String text) {
		return StringUtil2.parseFloat(text);
	}

	public static float parseFloat(String text, float defValue) {
		return StringUtil2.parseFloatWithDefault(text, defValue);
	}

	public static int parseInt(String text) {
		return StringUtil2.parseInt(text);
	}

	/**
	 * defValue.intValue() runs before the helper is called, so a null default throws
	 * NullPointerException even for valid text. For example, parseInt("7", null) throws, while
	 * parseInt("7", 0) reaches StringUtil2.parseIntWithDefault with 0.
	 */
	public static int parseInt(String text, Integer defValue) {
		return StringUtil2.parseIntWithDefault(text, defValue.intValue());
	}

	public static long parseLong(String text) {
		return StringUtil2.parseLong(text);
	}

	/**
	 * A primitive long default cannot be null, unlike the boxed defaults of parseInt and
	 * parseDouble.
	 */
	public static long parseLong(String text, long defValue) {
		return StringUtil2.parseLongWithDefault(text, defValue);
	}

	public static Bundle parseUrl(String url) {
		return BrowserUtils.parseUrl(url);
	}

	/**
	 * The array overload writes by index, and the object overload below writes by key, both
	 * through JsonUtil.putString.
	 */
	public static void putJsonArrayString(JSONArray array, int index, String value) {
		JsonUtil.putString(array, index, value);
	}

	public static void putJsonString(JSONObject object, String key, String value) {
		JsonUtil.putString(object, key, value);
	}

	public static String randomBase64Decrypt(String text) {
		return CryptoUtil.randomBase64Decrypt(text);
	}

	public static String randomBase64Encrypt(String text) {
		return CryptoUtil.randomBase64Encrypt(text);
	}

	/**
	 * The charset name is forwarded as a string, so FileUtils2.readTextFile decides how an unknown
	 * name is handled.
	 */
	public static String readTxtContentByFile(String path, String charset) {
		return FileUtils2.readTextFile(path, charset);
	}

	public static String replaceStrToHtml(String text) {
		return StringUtil2.replaceStrToHtml(text);
	}

	/**
	 * The Runnable and context go to UiThreadUtils, which decides how and when the task runs.
	 */
	public static void runOnUiThread(Context context, Runnable runnable) {
		UiThreadUtils.runOnUiThread(context, runnable);
	}

	public static void setBooleanParam(@Nullable Context context, @Nullable String name, @Nullable String key, boolean value) {
		ParamWriter.setBoolean(context, name, key, value);
	}

	public static void setCharParam(@Nullable Context context, @Nullable String name, @Nullable String key, char value) {
		ParamWriter.setChar(context, name, key, value);
	}

	public static void setDoubleParam(@Nullable Context context, @Nullable String name, @Nullable String key, double value) {
		ParamWriter.setDouble(context, name, key, value);
	}

	public static void setFloatParam(@Nullable Context context, @Nullable String name, @Nullable String key, float value) {
		ParamWriter.setFloat(context, name, key, value);
	}

	public static void setIntParam(@Nullable Context context, @Nullable String name, @Nullable String key, int value) {
		ParamWriter.setInt(context, name, key, value);
	}

	public static void setLongParam(@Nullable Context context, @Nullable String name, @Nullable String key, long value) {
		ParamWriter.setLong(context, name, key, value);
	}

	/**
	 * The value is passed as an Object, so any type match with the field is checked by
	 * ReflectUtil2.setStaticField.
	 */
	public static void setStaticField(String className, String fieldName, Object value) {
		ReflectUtil2.setStaticField(className, fieldName, value);
	}

	public static void setStringParam(@Nullable Context context, @Nullable String name, @Nullable String key, String value) {
		ParamWriter.setString(context, name, key, value);
	}

	/**
	 * This toast goes through CommonLogger, not ToastUtil like the toast methods that follow.
	 */
	public static void showLogToast(Context context, String msg) {
		CommonLogger.showLogToast(context, msg);
	}

	public static void toastCenterRoundRectMsg(Context context, String msg) {
		ToastUtil.showCenterRoundRect(context, msg);
	}

	/**
	 * The Delay variants pass a long delay to the matching ToastUtil method, which defines its
	 * unit.
	 */
	public static void toastCenterRoundRectMsgDelay(Context context, String msg, long delay) {
		ToastUtil.showCenterRoundRectDelayed(context, msg, delay);
	}

	public static void toastMsg(Context context, String msg) {
		ToastUtil.show(context, msg);
	}

	public static void toastMsgDelay(Context context, String msg, long delay) {
		ToastUtil.showDelayed(context, msg, delay);
	}

	/**
	 * The drawable goes to ToastUtil together with the message.
	 */
	public static void toastPicRoundRectMsg(Context context, String msg, Drawable drawable) {
		ToastUtil.showPicRoundRect(context, msg, drawable);
	}

	public static void toastPicRoundRectMsgDelay(Context context, String msg, Drawable drawable, long delay) {
		ToastUtil.showPicRoundRectDelayed(context, msg, drawable, delay);
	}

	public static String transformJsonArrayToStr(JSONArray array) {
		return JsonUtil.arrayToString(array);
	}

	/**
	 * Parsing uses JsonUtil.parseJsonArraySafe, while newJsonArray uses parseJsonArray.
	 */
	public static JSONArray transformStrToJsonArray(String text) {
		return JsonUtil.parseJsonArraySafe(text);
	}

	public static String upperCaseFirstLetter(String text) {
		return StringUtil2.upperCaseFirstLetter(text);
	}

	public static String urlDecode(String text) {
		return BrowserUtils.urlDecode(text);
	}

	/**
	 * The append flag is forwarded, so whether existing content is kept is up to
	 * FileUtils2.writeTextFile.
	 */
	public static void writeStrDataByFile(String path, String content, boolean append) {
		FileUtils2.writeTextFile(path, content, append);
	}

	/**
	 * Unlike writeStrDataByFile, this takes a context and has no append flag, writing through
	 * FileUtils2.writeTextToFile.
	 */
	public static void writeStrToSdcard(Context context, String path, String content) {
		FileUtils2.writeTextToFile(context, path, content);
	}
}
