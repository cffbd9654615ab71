package com.welvaren.plugin.assistant.ocs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;

/**
 * 创建或打开一个 SQLiteDatabase{写数据时使用}
 */
public abstract class DatabaseOpenHelper {
	/**
	 * Opens a writable database file in a caller-chosen directory rather than the app's default
	 * database location, and keeps one cached connection per helper.
	 */
	private static final String TAG = DatabaseOpenHelper.class.getSimpleName();
    private final Context context;
    private final String databaseName;
    private final int version;
    private final String databaseDir;
    private final SQLiteDatabase.CursorFactory cursorFactory;

    private SQLiteDatabase database = null;
   
    /**
     * Set only while getWritableDatabase is opening the file, so a callback that re-enters it
     * fails fast instead of opening a second connection.
     */
    private boolean initializing = false;

    /**
     * Create a helper object to create, open, and/or manage a database. The database is not actually created or opened
     * until {@link #getWritableDatabase} is called.
     * 
     * @param context
     *            to use to open or create the database
     * @param databaseDir
     *            The direcotry to the db file.
     * @param databaseName
     *            to open or create
     * @param factory
     *            to use for creating cursor objects, or null for the default
     * @param version
     *            number of the database (starting at 1); if the database is older, {@link #onUpgrade} will be used to
     *            upgrade the database; if the database is newer, {@link #onDowngrade} will be used to downgrade the
     *            database
     */
    public DatabaseOpenHelper(Context context, String databaseDir, String databaseName, SQLiteDatabase.CursorFactory factory,
            int version) {
        if (version < 1)
            throw new IllegalArgumentException("Version must be >= 1, was " + version);

        this.context = context;
        // The directory must be non-empty, since an empty string makes charAt throw. A trailing
        // slash is added so getDatabaseFile can simply concatenate, e.g. "/data/x" and "a.db" give
        // "/data/x/a.db".
        if (databaseDir.charAt(databaseDir.length() - 1) != '/') {
            this.databaseDir = databaseDir + "/";
        } else {
            this.databaseDir = databaseDir;
        }
        this.databaseName = databaseName;
        this.cursorFactory = factory;
        this.version = version;
    }

    /**
     * Create and/or open a database that will be used for reading and writing. Once opened successfully, the database
     * is cached, so you can call this method every time you need to write to the database. Errors such as bad
     * permissions or a full disk may cause this method to fail, but future attempts may succeed if the problem is
     * fixed.
     * 
     * @throws SQLiteException
     *             if the database cannot be opened for writing
     * @return a read/write database object
     */
    public synchronized SQLiteDatabase getWritableDatabase() {
        // A cached connection is reused only while it is open and writable. A closed one is
        // dropped, and a read-only one is replaced further down.
        if (database != null) {
            if (!database.isOpen()) {
                database = null;
            } else if (!database.isReadOnly()) {
                return database; // The database is already opened for business
            }
        }

        if (initializing) {
            throw new IllegalStateException("getWritableDatabase called recursively");
        }

        boolean success = false;
        SQLiteDatabase db = null;

        try {
            initializing = true;

            // A null name gives an in-memory database that lives only as long as this connection.
            db = databaseName == null ? SQLiteDatabase.create(null) : SQLiteDatabase.openOrCreateDatabase(
                    getDatabaseFile(databaseName).getPath(), cursorFactory);
            // A freshly created SQLite file reports version 0, so that value selects onCreate
            // rather than onUpgrade.
            int version = db.getVersion();

            if (version != this.version) {
                // The schema change and the version stamp share one transaction. If a callback
                // throws, neither is committed, and the next call retries from the old version.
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
                    db.setVersion(this.version);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
            // onOpen runs on every successful open, after any schema change and outside the
            // transaction.
            onOpen(db);
            success = true;
            return db;
        } finally {
            // The old cached connection is closed only after the new one is fully set up. On
            // failure the half-opened one is closed and the cache is left as it was.
            initializing = false;
            if (success) {
                if (database != null) {
                    try {
                        database.close();
                    } catch (Exception e) {
                    }
                }
                database = db;
            } else {
                if (db != null)
                    db.close();
            }
        }
    }

    /**
     * Return file of a database.
     * 
     * @param name
     *            of a database
     * @return file of a database
     */
    public File getDatabaseFile(String name) {
        return new File(this.databaseDir + name);
    }

    /**
     * Called when the database is created for the first time. This is where the creation of tables and the initial
     * population of the tables should happen.
     * 
     * @param db
     *            The database.
     */
    public abstract void onCreate(SQLiteDatabase db);

    /**
     * Called when the database needs to be upgraded. The implementation should use this method to drop tables, add
     * tables, or do anything else it needs to upgrade to the new schema version.
     * <p>
     * This method executes within a transaction. If an exception is thrown, all changes will automatically be rolled
     * back.
     * </p>
     * 
     * @param db
     *            The database.
     * @param oldVersion
     *            The old database version.
     * @param newVersion
     *            The new database version.
     */
    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Called when the database needs to be downgraded. This is strictly similar to
     * {@link #onUpgrade(SQLiteDatabase, int, int) onUpgrade} method, but is called whenever current version is newer
     * than requested one. However, this method is not abstract, so it is not mandatory for a customer to implement it.
     * If not overridden, default implementation will reject downgrade by throwing an {@link SQLiteException}.
     * <p>
     * This method executes within a transaction. If an exception is thrown, all changes will automatically be rolled
     * back.
     * </p>
     * 
     * @param db
     *            The database.
     * @param oldVersion
     *            The old database version.
     * @param newVersion
     *            The new database version.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new SQLiteException("Can't downgrade database from version " + oldVersion + " to " + newVersion);
    }

    /**
     * Called when the database has been opened.
     * <p>
     * This method is called after the database schema has been created, upgraded or downgraded as necessary.
     * </p>
     * 
     * @param db
     *            The database.
     */
    public void onOpen(SQLiteDatabase db) {
    }

}
