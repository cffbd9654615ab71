/*
 * Stores a database folder path and file name in a private SharedPreferences file whose name each
 * subclass supplies through getPrefsName, so a database helper can find the same location on later
 * runs. Both setters ignore null or empty values. The path is written in the background with
 * apply, while the name is written synchronously with commit.
 */
package com.welvaren.base.plugin.base.login.user.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public abstract class AccountDbPrefs {

	public abstract String getPrefsName();

	public String getDbPath(Context context){
		SharedPreferences sp = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
		// Returns null until setDbPath has stored a value under this preferences name.
		return sp.getString("_db_path_", null);
	}

	public void setDbPath(Context context, String dbPath) {
		if (TextUtils.isEmpty(dbPath)) return;

		SharedPreferences sp = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("_db_path_", dbPath);
		editor.apply();
	}

	public String getDbName(Context context) {
		SharedPreferences sp = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
		return sp.getString("_db_name_", null);
	}

	public void setDbName(Context context, String dbName) {
		if (TextUtils.isEmpty(dbName)) return;

		SharedPreferences sp = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("_db_name_", dbName);
		editor.commit();
	}
}
