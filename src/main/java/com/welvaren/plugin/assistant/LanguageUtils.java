/*
 * Holds the map that translate looks up, pairing each "cn" string with its "fr" string, loaded
 * from language.txt under assistant/files/<language name>/ for the current language. The file is
 * searched in app storage first (external storage when there is no context) and then in the
 * assets. A load replaces the map only when the whole file parses, so a failed switch keeps the
 * old translations.
 */
package com.welvaren.plugin.assistant;

import android.content.Context;
import android.util.Log;

import com.welvaren.utils.Ut;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanguageUtils {
	
	private static Context context;

	public static Map<String, String> translations = new HashMap<String, String>();
	public static Map<String, String> pendingTranslations;
	
	public static void init() {
		// The context is copied from Plugin.appContext at call time. If that is still null, the
		// file lookup uses external storage and the asset fallback is skipped.
		context = Plugin.appContext;
		LanguageManager.init(context);
		loadTranslations();
	}
	
	/**
	 * 切换语言
	 * @param languageName
	 * @return		切换是否成功
	 */
	public static boolean switchLanguage(String languageName) {
		boolean switchLanguageResult = LanguageManager.setLanguage(context, languageName);
		if (switchLanguageResult == false) {
			return false;
		}		
		// Translations reload only after the language setting is accepted. A failed reload keeps
		// the previous map and reports false.
		boolean restoreLanguageResult = loadTranslations();
		if (restoreLanguageResult == false) {
			return false;
		} else {
			return true;
		}
	}
	
	public static String translate(String sourceString){
		String translation = translations.get(sourceString);

		// A missing or empty translation is logged and the source string itself is returned, so
		// untranslated text still shows; for example, translate("x") with no "x" entry gives "x".
		if("".equals(translation) || translation == null) {
			Log.d( "BaseLanguageUtils", "\"" + sourceString + "\"");
		}

		return ("".equals(translation)||translation == null) ? sourceString:translation;
	}
	
	/**
	 * 加载翻译内容, 没有成功加载则不更改翻译内容, 保持原来的翻译模式
	 * @return	加载翻译内容结果
	 */
	public static boolean loadTranslations() {
		
		String jsonString = readLanguageFile("language.txt");		
		// Both null (the file and the asset were unreadable) and "" (no context for the asset
		// fallback) count as a failed load.
		if("".equals(jsonString) || jsonString == null){
			Ut.logAssistantI("language", "Load language fail! cancel switch language.");
			return false;
		}else {
			// Entries fill a fresh map that is swapped in only after the loop finishes, so a JSON
			// error in any entry leaves the current translations untouched. A repeated "cn" key
			// keeps its last "fr" value.
			Map<String,String> newTranslations = new HashMap<String,String>();
			try {
				JSONObject j = new JSONObject(jsonString);
				JSONArray translationArray = j.getJSONArray("translation");
				for (int i = 0; i < translationArray.length(); i++) {
					JSONObject subTranslation = translationArray.getJSONObject(i);
					String cn = subTranslation.getString("cn");
					String fr = subTranslation.getString("fr");
					newTranslations.put(cn, fr);
				}		
				translations = newTranslations;
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}			
		}
	}	

	private static String readLanguageFile(String fileName) {
		String language = LanguageManager.getCurrentLanguage();
		String languageName = LanguageManager.getLanguageName(language);
		String relativePath = "assistant"
				+ File.separator
				+ "files"
				+ File.separator
				+ languageName;
		relativePath += File.separator + fileName;
		String fileContext = "";
		String path = "";
		if (context != null) {
			path = context.getFilesDir() + File.separator + relativePath;
		} else {
			path = Ut.getExternalStorageDirectory() + File.separator + relativePath;
		}
		Ut.logAssistantI("language", "path: " + path);
		Ut.logAssistantI("language", "assets: " + relativePath);
		fileContext = readFile(path);
		// null means the file could not be opened or read, and only then are the assets tried with
		// the same relative path.
		if (fileContext == null) {
			fileContext = readAssetFile(context, relativePath);
		}
		return fileContext;
	}
	
	private static String readAssetFile(Context context, String fileName) {
		if (context == null) {
			return "";
		}
		String fileContext = "";
		InputStream i = null;
		try {
			i = context.getResources().getAssets().open(fileName);
			int size = i.available();
			byte[] buffer = new byte[size];

			i.read(buffer);
			fileContext = EncodingUtils.getString(buffer, "UTF-8");
			i.close();
		} catch (IOException e) {
			e.printStackTrace();
			Ut.logAssistantI("language", "getFileContextFromAssets fail");
			return null;
		} finally {
			if (i != null) {
				try {
					i.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return fileContext;
	}

	private static String readFile(String path) {
		String fileContext = "";
		try {
			FileInputStream i = new FileInputStream(path);
			int size = i.available();
			byte[] buffer = new byte[size];

			i.read(buffer);
			fileContext = EncodingUtils.getString(buffer, "UTF-8");
			i.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Ut.logAssistantI("language", "getFileContextFromPath fail");
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return fileContext;
	}
	

	/**
	 * 回滚translations的值
	 */
	public static void restoreTranslations() {
		// Only a non-null pending map is applied, and it is cleared afterwards, so a second call
		// does nothing.
		if(pendingTranslations != null) {
			translations = pendingTranslations;
			pendingTranslations = null;
		}
	}
}
