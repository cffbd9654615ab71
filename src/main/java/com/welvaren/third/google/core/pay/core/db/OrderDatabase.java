/*
 * A SQLite helper, shared as one instance, that stores Google orders in the table google_order.
 * The columns are text, keyed by product_id. save writes a whole OrderRecord, getOrder reads one
 * back by column position, and deleteByProductId removes it.
 */
package com.welvaren.third.google.core.pay.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvaren.third.google.core.pay.core.model.OrderRecord;

/**
 * Local Google order records, one per product id, kept until the purchase is consumed.
 */
public class OrderDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "google_order";
    /**
     * One column order is shared by onCreate, save's value array and getOrder's cursor indexes 0
     * to 10. Adding or moving a column means changing all three together.
     */
    private static final String[] COLUMNS = {"product_id", "server_id", "uid", "role_id", "role_level",
            "access_token", "did", "callback_info", "timestamp", "key_checker", "signature"};
    private static OrderDatabase instance;

    private OrderDatabase(Context context) {
        // Holding the application context keeps a caller's activity from being retained. With
        // database version 1, onUpgrade runs only after this number is raised.
        super(context == null ? null : context.getApplicationContext(), "welvaren_google_order.db", null, 1);
    }

    /**
     * Because this is synchronized, concurrent first calls create one instance. Once it exists,
     * later contexts are ignored.
     */
    public static synchronized OrderDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new OrderDatabase(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The loop starts at 1 because product_id is already written as the key. The result is
        // "CREATE TABLE google_order (product_id TEXT PRIMARY KEY, server_id TEXT, ... signature
        // TEXT)".
        StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (product_id TEXT PRIMARY KEY");
        for (int i = 1; i < COLUMNS.length; i++) {
            sql.append(", ").append(COLUMNS[i]).append(" TEXT");
        }
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void save(OrderRecord r) {
        String[] values = {r.getProductId(), r.getServerId(), r.getUid(), r.getRoleId(), r.getRoleLevel(),
                r.getAccessToken(), r.getDid(), r.getCallbackInfo(), r.getTimestamp(), r.getKeyChecker(), r.getSignature()};
        ContentValues cv = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            cv.put(COLUMNS[i], values[i]);
        }
        // CONFLICT_REPLACE makes a second save for the same product id overwrite the first, so
        // only the latest order per product survives.
        getWritableDatabase().insertWithOnConflict(TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized OrderRecord getOrder(String productId) {
        // Returns null when no row matches. currencyCode is not a column, so a loaded record has
        // it null.
        Cursor c = getReadableDatabase().query(TABLE, COLUMNS, "product_id = ?", new String[]{productId}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            return new OrderRecord(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
                    c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9), c.getString(10));
        } finally {
            // The cursor is closed in finally, on the not-found path as well.
            c.close();
        }
    }

    public synchronized void deleteByProductId(String productId) {
        getWritableDatabase().delete(TABLE, "product_id = ?", new String[]{productId});
    }

    /**
     * Clearing instance makes the next getInstance open a fresh helper instead of returning a
     * closed one.
     */
    @Override
    public synchronized void close() {
        super.close();
        instance = null;
    }
}
