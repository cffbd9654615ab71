/*
 * Opens a SQLite database file in a chosen directory, or an in-memory database when the name is
 * null, and brings its stored schema version up to the version given at construction. The subclass
 * hooks run inside one transaction. getWritableDatabase keeps the open handle in a field and
 * returns it on later calls while it is still open and writable; otherwise it opens a new handle,
 * which replaces the cached one. Subclasses supply onCreate and onUpgrade and may override onOpen.
 * The default onDowngrade throws, so a database newer than the requested version fails to open.
 */
package com.welvaren.base.plugin.base.login.user.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;

public abstract class VersionedDbHelper {

    private static final String TAG = VersionedDbHelper.class.getSimpleName();
    private final String databaseName;
    private final SQLiteDatabase.CursorFactory factory;
    private final int version;
    private SQLiteDatabase database;
    private boolean initializing;
    private final String directory;

    public VersionedDbHelper(Context context, String dirName, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this.database = null;
        this.initializing = false;
        if (version < 1)
            throw new IllegalArgumentException("Version must be >= 1, was " + version);
        // Appends a trailing slash so getDatabaseFile can join directory and name by plain
        // concatenation; for example "data/db" and "user.db" give "data/db/user.db". dirName must
        // be non-null and non-empty for this check.
        if (dirName.charAt(dirName.length()-1) != '/'){
            dirName += '/';
        }
        this.directory = dirName;
        this.databaseName = name;
        this.factory = factory;
        this.version = version;
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        if (database != null) {
            if (!database.isOpen()) {
                database = null;
            } else if (!database.isReadOnly()) {
                return database;
            }
        }

        // initializing is true while the hooks run, so a hook that calls back into this method
        // gets an exception instead of opening a second handle.
        if (initializing) {
            throw new IllegalStateException("getWritableDatabase called recursively");
        }

        boolean success = false;
        SQLiteDatabase db = null;
        try {
            initializing = true;
            if (databaseName == null) {
                db = SQLiteDatabase.create(null);
            } else {
                db = SQLiteDatabase.openOrCreateDatabase(getDatabaseFile(databaseName).getPath(), factory);
            }
            // A stored version of 0 marks a new database and calls onCreate. A higher stored
            // version calls onDowngrade and a lower one calls onUpgrade; for example, stored 2 and
            // requested 3 calls onUpgrade(db, 2, 3). When the versions match, no hook and no
            // transaction run.
            int version = db.getVersion();
            if (version != this.version) {
                db.beginTransaction();
                try {
                    if (version == 0) {
                        onCreate(db);
                    } else {
                        if (version > this.version) {
                            onDowngrade(db, version, this.version);
                        } else {
                            onUpgrade(db, version, this.version);
                        }
                    }
                    // The new version is written inside the same transaction as the hook. If a
                    // hook throws, endTransaction rolls back both, and the next call retries the
                    // migration.
                    db.setVersion(this.version);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
            onOpen(db);
            success = true;
            return db;
        } finally {
            // On success, the new handle replaces the cached one and the old one is closed. On
            // failure, only the new handle is closed and the cached field is left as it was.
            initializing = false;
            if (success) {
                // an older read-only instance is closed and replaced
                if (database != null) {
                    try {
                        database.close();
                    } catch (Exception e) {
                    }
                }
                database = db;
            } else {
                if (db != null) db.close();
            }
        }
    }

    public File getDatabaseFile(String dbName) {
        return new File(directory + dbName);
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onOpen(SQLiteDatabase db) {}

    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new SQLiteException("Can't downgrade database from version " + oldVersion + " to " + newVersion);
    }
}
