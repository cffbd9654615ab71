/*
 * Keeps one process-wide open helper for the "ocs.bin" database, stored under the path from
 * DbPathProvider, and hands out its writable database. init must run before getDatabase; without
 * it getDatabase logs and returns null. ChatMessage creates and drops the tables.
 */
package com.welvaren.plugin.assistant.ocs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ChatDatabase {
    /**
     * Raising this number makes onUpgrade drop and recreate the chat table on the next open, so
     * stored messages are lost.
     */
    private final static int VERSION = 6;
    private static DbOpenHelper instance = null;

    public static SQLiteDatabase getDatabase() {
        if (instance == null) {
            Log.i("ocs", "#ERROR 25841: not call init!");
            return null;
        }

        return instance.getWritableDatabase();
    }

    public static void init(Context context) {
        // Only the first context is used; later calls keep the existing helper.
        if (instance == null) {
            instance = new DbOpenHelper(context);
        }
    }

    public static void close() {
        // Before init this gets null and nothing is closed.
        SQLiteDatabase db = getDatabase();
        if (db != null) {
            db.close();
        }
    }

    private static void createTables(SQLiteDatabase db) {
        ChatMessage.createTable(db);
    }

    private static void dropTables(SQLiteDatabase db) {
        ChatMessage.dropTable(db);
    }

    private static class DbOpenHelper extends DatabaseOpenHelper {

        public DbOpenHelper(Context context) {
            super(context,
                    DbPathProvider.getPath(),
                    "ocs.bin",
                    null,
                    VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The upgrade keeps no rows: the chat table is dropped, then rebuilt through onCreate.
            dropTables(db);
            this.onCreate(db);
        }
    }
}
