/*
 * Stores per-account, per-game data (username, suid, client id, server id) in table ug of a
 * version-1 SQLite database, keyed by the pair td (suid) and tg (client id). init builds one
 * shared helper whose folder and file name come from the "_game_data_" preferences or are derived
 * once. getDatabase returns the writable database or null, and find, save and deleteByKey do
 * nothing when given null. save updates a single matching row, inserts when none exists, and
 * collapses duplicates by deleting them all and inserting one fresh row.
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

public class OverseasUserGameDataHelper {
    private static class OverseasUserGameOpenHelper extends VersionedDbHelper {
        public OverseasUserGameOpenHelper(Context context) {
            super(context, getDbPath(context), getDbName(context), null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTable(db);
        }

        /**
         * Any version change drops ug, so stored game data is discarded rather than migrated.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            dropTable(db);
            onCreate(db);
        }
    }

    private static OverseasUserGameOpenHelper dbHelper = null;

    private static void createTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS ug(td text,tg text,ts text,tu text)";
        db.execSQL(sql);
    }

    private static void dropTable(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS ug";
        db.execSQL(sql);
    }

    private static AccountDbPrefs prefs = new AccountDbPrefs() {
        @Override
        public String getPrefsName() {
            return "_game_data_";
        }
    };

    private static String getDbPath(Context context) {
        String oldDbPath = prefs.getDbPath(context);
        if (!TextUtils.isEmpty(oldDbPath)) return oldDbPath;

        String prePath = context.getFilesDir().getAbsolutePath() + WelvarenLocalConfig.sAccountSavedPathPrefix;
        File dir = new File(prePath);
        if (!dir.exists())
            dir.mkdirs();

        prefs.setDbPath(context, prePath);
        Ut.logBaseI("OverSeasUserGameDataHelper getDBPath:" + prePath);
        return prePath;
    }

    private static String getDbName(Context context) {
        String oldDbName = prefs.getDbName(context);
        if (!TextUtils.isEmpty(oldDbName)) return oldDbName;

        // The "osg" suffix differs from the account helpers' "8c", so the hashed file name differs
        // even when the folders coincide.
        String name = AppInfo.getInstance().getDeviceInfoStr() + "osg";// osg 区分
        name = Ut.md5(name) + "";
        if (name.length() > 25)
            name = name.substring(name.length() - 25);
        name += ".0";

        prefs.setDbName(context, name);
        Ut.logBaseI("OverSeasUserGameDataHelper getDBName:" + name);
        return name;
    }

    public static void init(Context context) {
        if (dbHelper == null) {
            dbHelper = new OverseasUserGameOpenHelper(context);
        }
    }

    public static ContentValues toContentValues(GameDataRecord record) {
        ContentValues cv = new ContentValues();
        cv.put("tu", record.username);
        cv.put("td", record.suid);
        cv.put("tg", record.clientId);
        cv.put("ts", record.serverId);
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
            db = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            db = null;
        }
        return db;
    }


    /**
     * rowid is never read here, so record.rowId is set only by an insert inside save.
     */
    public static GameDataRecord readRecord(Cursor cursor) {
        GameDataRecord record = null;
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }
        try {
            record = new GameDataRecord();
            record.suid = cursor.getString(cursor.getColumnIndex("td"));
            record.username = cursor.getString(cursor.getColumnIndex("tu"));
            record.clientId = cursor.getString(cursor.getColumnIndex("tg"));
            record.serverId = cursor.getString(cursor.getColumnIndex("ts"));
            return record;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * accountKey is matched against td (the suid) and gameKey against tg (the client id), not
     * against username.
     */
    public static GameDataRecord find(SQLiteDatabase db, String accountKey, String gameKey) {
        if (db == null) {
            return null;
        }
        GameDataRecord result = null;
        Cursor c = db.query("ug", null, "td=? and tg=?", new String[]{accountKey, gameKey}, null, null,null);
        if (c != null) {
            if (c.moveToFirst()) {
                result = readRecord(c);
            }
            c.close();
        }
        return result;
    }

    /**
     * The matching-row count decides the action. With 0 rows, moveToFirst fails and a row is
     * inserted. With 1 row, that row is updated and rowId stays untouched. With 2 or more, all of
     * them are deleted and one row is inserted.
     */
    public static void save(SQLiteDatabase db, GameDataRecord record) {
        if (db == null || record == null) {
            return;
        }
        Cursor c = db.query("ug", null, "td=? and tg=?", new String[] {record.suid, record.clientId}, null, null, null);
        boolean update = false;
        if (c != null) {
            if (c.getCount() > 1) {
                deleteByKey(db, record.suid, record.clientId);
                update = false;
            } else if (c.moveToFirst()) {
                db.update("ug", toContentValues(record), "td=? and tg=?", new String[] {record.suid, record.clientId});
                update = true;
            }
            c.close();
        }

        if (!update) {
            // rowId is -1 if this insert fails, following SQLiteDatabase.insert.
            record.rowId = db.insert("ug", null, toContentValues(record));
        }
    }

    public static void deleteByKey(SQLiteDatabase db, String accountKey, String gameKey) {
        if (db == null) {
            return;
        }
        db.delete("ug", "td=? and tg=?", new String[]{accountKey, gameKey});
    }
}
