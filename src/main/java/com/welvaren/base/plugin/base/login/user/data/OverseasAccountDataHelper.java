/*
 * Keeps saved overseas login accounts in table dn of a version-4 SQLite database, one row per
 * username, and maps AccountRecord fields to the short column names in both directions. init
 * builds one shared helper whose folder and name are fixed on first use and remembered under the
 * "_oversea_account_" preferences. getDatabase then returns the writable database or null, and
 * every query, save and delete method treats a null database as an empty result or a no-op. save
 * replaces any row with the same username by deleting it and inserting a new one, so the record
 * receives a new rowid.
 */
package com.welvaren.base.plugin.base.login.user.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.utils.Ut;

import java.io.File;
import java.util.ArrayList;

public class OverseasAccountDataHelper {
    /**
     * This helper opens version 4 of the file.
     */
    private static class OverseasAccountOpenHelper extends VersionedDbHelper {
        public OverseasAccountOpenHelper(Context context) {
            super(context, getDbPath(context), getDbName(context), null, 4);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTable(db);
        }

        /**
         * A version-3 file keeps its rows and only gains the tat column. Any other older version
         * loses table dn and starts empty. For example, upgrading from 3 to 4 runs the ALTER,
         * while upgrading from 2 to 4 drops the table.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion == 3) {
                db.execSQL("ALTER TABLE dn ADD COLUMN tat TEXT");
            } else {
                dropTable(db);
                onCreate(db);
            }
        }
    }

    private static OverseasAccountOpenHelper dbHelper = null;

    private static void createTable(SQLiteDatabase db) {
        // This is the same layout as the version-3 table plus tat, which holds
        // AccountRecord.packageName.
        String sql = "CREATE TABLE IF NOT EXISTS dn(tt text,td text,te text,tg text,tm text,ta text,tat text,tp text,tu text)";
        db.execSQL(sql);
    }

    private static void dropTable(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS dn";
        db.execSQL(sql);
    }

    private static AccountDbPrefs prefs = new AccountDbPrefs() {
        @Override
        public String getPrefsName() {
            return "_oversea_account_";
        }
    };

    private static String getDbPath(Context context) {
        String oldDbPath = prefs.getDbPath(context);
        if (!TextUtils.isEmpty(oldDbPath)) return oldDbPath;

        // The default folder comes from the same config prefix that OverseasUserGameDataHelper
        // uses, but each helper stores its own chosen path under its own preferences name.
        String prePath = context.getFilesDir().getAbsolutePath() + WelvarenLocalConfig.sAccountSavedPathPrefix;
        File dir = new File(prePath);
        if (!dir.exists())
            dir.mkdirs();

        prefs.setDbPath(context, prePath);
        Ut.logBaseI("OverSeasAccountDataHelper data path：" + prePath);
        return prePath;
    }

    /**
     * Unlike getDbPath, this method is public. For the same device info string it derives the same
     * default name as OldAccountDataHelper, because it uses the same "8c" suffix and the same
     * 25-character cut.
     */
    public static String getDbName(Context context) {
        String oldDbName = prefs.getDbName(context);
        if (!TextUtils.isEmpty(oldDbName)) return oldDbName;

        String name = AppInfo.getInstance().getDeviceInfoStr() + "8c";
        name = Ut.md5(name) + "";
        if (name.length() > 25)
            name = name.substring(name.length() - 25);
        name += ".0";

        prefs.setDbName(context, name);
        Ut.logBaseI("OverSeasAccountDataHelper db name：" + name);
        return name;
    }

    public static void init(Context context) {
        if (dbHelper == null) {
            dbHelper = new OverseasAccountOpenHelper(context);
        }
    }

    /**
     * rowid is not included, so every insert gets a fresh rowid assigned by SQLite.
     */
    public static ContentValues toContentValues(AccountRecord record) {
        ContentValues cv = new ContentValues();
        cv.put("tu", record.username);
        cv.put("tt", record.accessToken);
        cv.put("td", record.suid);
        cv.put("te", record.isTmpAccount);
        cv.put("tg", record.appName);
        cv.put("tp", record.checksum);
        cv.put("tm", record.timestamp);
        cv.put("ta", record.autoStr);
        cv.put("tat", record.packageName);
        return cv;
    }

    /* Get database */
    public static SQLiteDatabase getDatabase() {
        if (dbHelper == null) {
            Log.i("sdk", "#ERROR 25842: not call init for db!");
            return null;
        }
        SQLiteDatabase db = null;
        try {
            // Any failure to open the file is returned as null without being logged.
            db = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            db = null;
        }
        return db;
    }


    /**
     * Works like the version-3 reader, but also fills packageName from tat. Rows kept through the
     * version-3 upgrade have no tat value, so packageName is then derived from autoStr.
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
            String packageName = cursor.getString(cursor.getColumnIndex("tat"));
            if (Ut.isStringEmpty(packageName) && !Ut.isStringEmpty(record.autoStr)) {
                // This fallback drops the last character of autoStr, so an autoStr of "abc1" gives
                // the packageName "abc".
                packageName = record.autoStr.substring(0, record.autoStr.length() - 1);
            }

            record.packageName = packageName;
            record.checksum = cursor.getString(cursor.getColumnIndex("tp"));
            record.username = cursor.getString(cursor.getColumnIndex("tu"));
            if (cursor.getColumnIndex("rowid") >= 0) record.rowId = cursor.getLong(cursor.getColumnIndex("rowid"));
            return record;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the first row whose tu column equals the given account, or null when there is no
     * match or no database.
     */
    public static AccountRecord findByAccount(SQLiteDatabase db, String account) {
        if (db == null) {
            return null;
        }
        AccountRecord result = null;
        // rowid is not selected here, so readRecord leaves record.rowId as it was.
        Cursor c = db.query("dn", null, "tu=?", new String[]{account}, null, null,
                null);
        if (c != null) {
            if (c.moveToFirst()) {
                result = readRecord(c);
            }
            c.close();
        }
        return result;
    }

    public static ArrayList<AccountRecord> queryAll(SQLiteDatabase db) {
        ArrayList<AccountRecord> lst = new ArrayList<AccountRecord>();
        if (db == null) {
            return lst;
        }
        Cursor cursor = null;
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

    /**
     * Returns without writing anything when either the database or the record is null.
     */
    public static void save(SQLiteDatabase db, AccountRecord record) {
        if (db == null || record == null) {
            return;
        }
        Cursor c = db.query("dn", null, "tu=?", new String[]{record.username},
                null, null, null);
        if (c != null) {
            // Every existing row for this username is removed before the insert, so at most one
            // row per username remains after save.
            if (c.getCount() >= 1) {
                deleteByAccount(db, record.username);
            }
            c.close();
        }
        long rowId = db.insert("dn", null,
                toContentValues(record));
        // SQLiteDatabase.insert returns -1 when the insert fails, and that value is stored in
        // rowId.
        record.rowId = rowId;
    }

    public static void deleteByRowId(SQLiteDatabase db, String rowId) {
        if (db == null) {
            return;
        }
        db.delete("dn", "rowid=?", new String[]{rowId});
    }

    public static void deleteByAccount(SQLiteDatabase db, String account) {
        if (db == null) {
            return;
        }
        db.delete("dn", "tu=?", new String[]{account});
    }

}
