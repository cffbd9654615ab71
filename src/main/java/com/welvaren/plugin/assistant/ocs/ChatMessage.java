/*
 * Maps one row of the chat table to public fields and back, and offers static SQL helpers that
 * query, count and bulk-update rows by user and status. Each row is identified by SQLite's
 * implicit rowid. Queries select it next to every column so fromCursor can fill rowId; insert sets
 * rowId, and update and delete target it. toProto and fromProto convert a message to and from a
 * ChatProto payload: time is kept in milliseconds locally and carried in seconds in the payload.
 */
package com.welvaren.plugin.assistant.ocs;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.protobuf.ByteString;
import com.welvaren.plugin.assistant.sdk.log.Logger;

public class ChatMessage {
    private static final String TAG = ChatMessage.class.getSimpleName();

    public String sessionId;
    public int userId;
    public String userName;
    public int kfId;
    public String kfName;
    public int senderType;
    public int dataType;
    public String data;     // 消息数据
    public String data2;    //额外的数据
    public int status;
    public long time;
    public int msgId;
    /**
     * -1 marks a message not yet stored: insert refuses when rowId >= 0, and delete sets it back
     * to -1.
     */
    public long rowId = -1;


    /**
     * Not part of toContentValues or fromCursor, so it is never stored.
     */
    public Object extra = null;


    /**
     * rowId is left out because SQLite assigns the rowid; update passes these values for an
     * existing row.
     */
    private ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("userName", userName);
        values.put("kfId", kfId);
        values.put("kfName", kfName);
        values.put("senderType", senderType);
        values.put("dataType", dataType);
        values.put("data", data);
        values.put("data2", data2);
        values.put("status", status);
        values.put("time", time);
        values.put("msgId", msgId);
        values.put("sessionId", sessionId);
        return values;
    }

    public static Cursor queryByUser(SQLiteDatabase db, int userId) {
        // "*" does not include the implicit rowid, so it is selected by name for fromCursor. The
        // caller owns the returned cursor and must close it.
        String sql = "select rowid, * from chat where userId=" + userId;
        return db.rawQuery(sql, null);
    }

    public static Cursor queryUnsentByUser(SQLiteDatabase db, int userId, int st) {
        // senderType 1 is the value toProto maps to CLIENT, so this returns client-sent rows of
        // this user whose status equals st.
        String sql = "select rowid, * from chat where status=" + st + " and "
                + "senderType=1 and userId=" + userId;
        return db.rawQuery(sql, null);
    }

    public static Cursor queryPage(SQLiteDatabase db, int userId, int count, int skip) {
        // There is no ORDER BY, so pages follow the order SQLite returns rows in. For example,
        // count 20 with skip 40 yields the 41st to 60th matching rows.
        String sql = "select rowid, * from chat where userId=" + userId +
                " limit " + count + " offset " + skip;
        return db.rawQuery(sql, null);
    }

    /**
     * Reads the row at the cursor's current position, so the caller must already have moved onto a
     * row. A null or empty cursor gives null. A cursor missing any of these columns, including
     * rowid, fails the lookup and also gives null.
     */
    public static ChatMessage fromCursor(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }

        try {
            ChatMessage m = new ChatMessage();
            m.rowId = cursor.getLong(cursor.getColumnIndex("rowid"));
            m.userId = cursor.getInt(cursor.getColumnIndex("userId"));
            m.userName = cursor.getString(cursor.getColumnIndex("userName"));
            m.kfId = cursor.getInt(cursor.getColumnIndex("kfId"));
            m.kfName = cursor.getString(cursor.getColumnIndex("kfName"));
            m.senderType = cursor.getInt(cursor.getColumnIndex("senderType"));
            m.dataType = cursor.getInt(cursor.getColumnIndex("dataType"));
            m.data = cursor.getString(cursor.getColumnIndex("data"));
            m.data2 = cursor.getString(cursor.getColumnIndex("data2"));
            m.status = cursor.getInt(cursor.getColumnIndex("status"));
            m.time = cursor.getLong(cursor.getColumnIndex("time"));
            m.msgId = cursor.getInt(cursor.getColumnIndex("msgId"));
            m.sessionId = cursor.getString(cursor.getColumnIndex("sessionId"));
            return m;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    protected static void createTable(SQLiteDatabase db) {
        // There is no declared key; rows are addressed only by the implicit rowid. time holds
        // milliseconds.
        db.execSQL("CREATE TABLE IF NOT EXISTS chat(userId integer" +
                ",userName text" +
                ",kfId integer" +
                ",kfName text" +
                ",senderType integer" +
                ",dataType integer" +
                ",data text" +
                ",data2 text" +
                ",status integer" +
                ",time integer" +
                ",msgId integer" +
                ", sessionId text" +
                ")");
    }

    public static int countUnread(SQLiteDatabase db, int userId) {
        // Counts this user's rows with status 1 and senderType 0, the value toProto maps to
        // SERVER. It returns 0 when no row matches.
        String sql = "select count(rowid) from chat where status=1 "
                + "and senderType=0 and userId=" + userId;

        int count = 0;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }

            cursor.close();
        }

        return count;
    }

    protected static void dropTable(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS chat";
        db.execSQL(sql);
    }

    public static void updateStatusByMsgId(SQLiteDatabase db, int userId, int msgId, int status) {
        // Every row of this user with that msgId is changed, so duplicate msgIds are all updated
        // together.
        String sql = "update chat set status=" + status +
                " where msgId=" + msgId + " and userId=" + userId;
        db.execSQL(sql);
    }

    public static void expireSent(SQLiteDatabase db, int rowId) {
        // No user filter: rows of every user whose rowid is above rowId move from status 4 to 7.
        // The argument is typically a value from lastRowId.
        String sql = "update chat set status=7 where status=4 and rowid>" + rowId;
        db.execSQL(sql);
    }

    public static void updateStatus(SQLiteDatabase db, int userId, int oldStatus, int newStatus) {
        // Moves every row of this user from oldStatus to newStatus, whatever its senderType.
        String sql = "update chat set status=" + newStatus +
                " where status=" + oldStatus + " and userId=" + userId;
        db.execSQL(sql);
    }

    public static void resetStatusByUser(SQLiteDatabase db, int userId) {
        // Clears status 1 for both sender types, which also drops this user's countUnread result
        // to 0.
        String sql = "update chat set status=0 where status=1 and userId=" + userId;
        db.execSQL(sql);
    }

    /**
     * Returns 0 for an empty table. The long rowid is read as an int.
     */
    public static int lastRowId(SQLiteDatabase db) {
        int id = 0;
        String sql = "select rowid from chat order by rowid desc limit 1";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                id = cursor.getInt(0);
            }
            cursor.close();
        }

        return id;
    }

    public void toProto(ChatProto.ChatPayload.ChatProtoBuilder builder) {
        // data must be non-null here, because copyFromUtf8 cannot encode null.
        builder.setData(ByteString.copyFromUtf8(data));
        builder.setDataType(dataType);
        // Any senderType other than 1 is sent as SERVER.
        if (senderType == 1) {
            builder.setSenderType(ChatProto.ChatPayload.SenderRole.CLIENT);
        } else {
            builder.setSenderType(ChatProto.ChatPayload.SenderRole.SERVER);
        }
        // Milliseconds are truncated to whole seconds, e.g. 1700000000999 becomes 1700000000.
        builder.setTime((int) (time / 1000));
        builder.setMsgId(msgId);
    }

    public void fromProto(ChatProto.ChatPayload msg) {
        // Only payload fields are set; userId, sessionId, status and rowId keep their values.
        data = msg.getData().toStringUtf8();
        dataType = msg.getDataType();
        // For a role that is neither CLIENT nor SERVER, senderType is left unchanged.
        if (msg.getSenderType() == ChatProto.ChatPayload.SenderRole.CLIENT) {
            senderType = 1;
        } else if (msg.getSenderType() == ChatProto.ChatPayload.SenderRole.SERVER) {
            senderType = 0;
        }
        // The long literal makes the product long, so seconds values beyond about 2.1 million do
        // not overflow int.
        time = msg.getTime() * 1000L;
        msgId = msg.getMsgId();
    }

    /**
     * 返回值 大于0表示当前记录的 row id
     * 其他都是错误
     */
    public int insert(SQLiteDatabase db) {
        // -2 means this object already has a row; call update instead.
        if (rowId >= 0) {
            Logger.log(TAG, "already insert!");
            return -2;
        }

        try {
            // db.insert returns -1 on failure. If it throws instead, rowId stays -1, so either
            // failure returns -1.
            rowId = db.insert("chat", null, toContentValues());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.log(TAG, "insert finish, " + rowId);
        return (int) rowId;
    }

    public int update(SQLiteDatabase db) {
        String whereClause = "rowid=?";
        // With rowId -1 no row matches and the method returns 0.
        String[] whereArgs = {rowId + ""};
        int row = 0;
        try {
            row = db.update("chat", this.toContentValues(),
                    whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return row;
    }

    public int save(SQLiteDatabase db) {
        // insert does nothing for an already stored message. The update then writes the same
        // values again, so the result is 1 after a successful insert or for an existing row, and 0
        // when the insert failed.
        this.insert(db);
        return this.update(db);
    }

    public void delete(SQLiteDatabase db) {
        db.execSQL("delete from chat where rowid=" + rowId);
        // Marks the object unsaved, so a later insert stores it as a new row.
        rowId = -1;
    }

}
