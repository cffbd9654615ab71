/*
 * Opens a version-3 SQLite database of saved account rows in table dn, whose short column names
 * map to AccountRecord fields, and reads or deletes those rows. init must run first: it builds one
 * shared helper whose folder and file name are chosen on first use and then remembered in the
 * "_old_account_" preferences. getDatabase hands out the writable database, or null on failure.
 * queryAll and deleteByRowId accept that null and return an empty list or do nothing.
 */
package com.welvaren.base.plugin.base.login.user.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.utils.Ut;

import java.io.File;
import java.util.ArrayList;

public class OldAccountDataHelper {
	/**
	 * onUpgrade drops dn and recreates it, so rows from an older version are discarded rather than
	 * migrated.
	 */
	private static class OldAccountOpenHelper extends VersionedDbHelper {
		public OldAccountOpenHelper(Context context) {
			// getDbPath and getDbName are evaluated before the superclass constructor runs. On
			// first use they may create the folder and persist their choices.
			super(context, getDbPath(context), getDbName(context), null, 3);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			dropTable(db);
			onCreate(db);
		}
	}

	/**
	 * Stays null until init runs, and getDatabase refuses to open anything before then.
	 */
	private static OldAccountOpenHelper dbHelper = null;

	private static void createTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS dn(tt text,td text,te text,tg text,tm text,ta text,tp text,tu text)";
		db.execSQL(sql);
	}

	private static void dropTable(SQLiteDatabase db) {
		String sql = "DROP TABLE IF EXISTS dn";
		db.execSQL(sql);
	}

	private static AccountDbPrefs prefs = new AccountDbPrefs() {
		@Override
		public String getPrefsName() {
			return "_old_account_";
		}
	};

	private static String getDbPath(Context context) {
		String oldDbPath = prefs.getDbPath(context);
		if (!TextUtils.isEmpty(oldDbPath)) return oldDbPath;

		// This default is used only when no path has been stored yet. The result of mkdirs is not
		// checked.
		String prePath = context.getFilesDir().getAbsolutePath() + "/welvaren/bin/";
		File dir = new File(prePath);
		if (!dir.exists())
			dir.mkdirs();

		// Once the path is stored, later runs take the early return above and skip this default
		// branch.
		prefs.setDbPath(context, prePath);
		Ut.logBaseI("AccountDataHelper getDBPath" + prePath);
		return prePath;
	}

	private static String getDbName(Context context) {
		String oldDbName = prefs.getDbName(context);
		if (!TextUtils.isEmpty(oldDbName)) return oldDbName;

		// The default name is built from the device info string plus a suffix, hashed, cut to its
		// last 25 characters when longer, then given ".0". For example, a 32-character digest
		// loses its first 7 characters, so the name is 25 + 2 = 27 characters long. Concatenating
		// with "" turns a null hash into the text "null", so length() cannot throw.
		String name = AppInfo.getInstance().getDeviceInfoStr() + "8c";
		name = Ut.md5(name) + "";
		if (name.length() > 25)
			name = name.substring(name.length() - 25);
		name += ".0";

		prefs.setDbName(context, name);
		Ut.logBaseI("AccountDataHelper getDBName:" + name);
		return name;
	}

	public static void init(Context context) {
		// Only the first call builds the helper, and later calls leave the existing one in place.
		if (dbHelper == null) {
			dbHelper = new OldAccountOpenHelper(context);
		}
	}

	/* Get database */
	public static SQLiteDatabase getDatabase() {
		if (dbHelper == null) {
			Log.i("sdk", "#ERROR 25842: not call init for db!");
			return null;
		}
		SQLiteDatabase db = null;
		try {
			// Opening may create or upgrade the file. Any exception is logged and reported to the
			// caller as null.
			db = dbHelper.getWritableDatabase();
		} catch (Exception e) {
			Log.i("sdk", "#ERROR 25843: openOrCreatDatabaseFail!");
			db = null;
		}
		return db;
	}

	/**
	 * Reads the row the cursor currently points at. It returns null for a null or empty cursor, or
	 * if any column read throws. rowId is filled only when the query selected rowid, as queryAll
	 * does.
	 */
	public static AccountRecord readRecord(Cursor cursor) {
		AccountRecord record = null;
		if (cursor == null || cursor.getCount() == 0) {
			return null;
		}

		try {
			record = new AccountRecord();
			record.accessToken = cursor.getString(cursor.getColumnIndex("tt"));
			record.suid = cursor.getString(cursor.getColumnIndex("td"));
			record.isTmpAccount = cursor.getString(cursor.getColumnIndex("te"));
			record.appName = cursor.getString(cursor.getColumnIndex("tg"));
			record.timestamp = cursor.getString(cursor.getColumnIndex("tm"));
			record.autoStr = cursor.getString(cursor.getColumnIndex("ta"));
			record.checksum = cursor.getString(cursor.getColumnIndex("tp"));
			record.username = cursor.getString(cursor.getColumnIndex("tu"));
			if (cursor.getColumnIndex("rowid") >= 0) record.rowId = cursor.getLong(cursor.getColumnIndex("rowid"));
			return record;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static ArrayList<AccountRecord> queryAll(SQLiteDatabase db) {
		ArrayList<AccountRecord> lst = new ArrayList<AccountRecord>();
		if (db == null) {
			return lst;
		}

		Cursor cursor = null;
		// SQLite's hidden rowid is not part of *, so it is selected explicitly for readRecord and
		// later deleteByRowId calls.
		cursor = db.rawQuery("select rowid, * from dn", null);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				AccountRecord record = readRecord(cursor);
				if (record != null) {
					lst.add(record);
				}
			}
			cursor.close();
		}
		return lst;
	}

	public static void deleteByRowId(SQLiteDatabase db, String rowId) {
		if (db == null) {
			return;
		}
		db.delete("dn", "rowid=?", new String[] { rowId });
	}

}
