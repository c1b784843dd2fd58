/*
 * Opens the app's SQLCipher database through a shared helper whose passphrase is held in a static
 * field. The two-argument constructor or setmDbKey sets that key, and deleteDatabase uses it when
 * it reopens the database, so it must be set first. On a version change every user table and view
 * is dropped and onCreate runs. removeUserData deletes the whole database file.
 */
package com.selvatra.cdb.database;

import android.content.Context;
import android.database.Cursor;

import com.selvatra.cdb.utils.LogUtils;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLCipher-encrypted database. A version change drops all tables and views instead of migrating them.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "mobiledemo.db";
    private static final int DATABASE_VERSION = 1;

    private static final long DATABASE_EVENT_DELAY = 1000;

    /**
     * The field is static, so a key set by setmDbKey or the two-argument constructor applies to
     * every helper instance.
     */
    public static String mDbKey = "DB_KEY_PLACEHOLDER";

    private static final String LOG_TAG = Settings.LOG_TAG + "Database";

    private static DatabaseHelper instance;

    /**
     * Lazily creates one shared helper on the application context, so no Activity is kept alive.
     * The public constructors can still make other instances.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }

        return instance;
    }

    private Context mContext;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
        // Both constructors load the SQLCipher native libraries.
        SQLiteDatabase.loadLibs(context);
    }

    public DatabaseHelper(Context context, String dbkey) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
        mDbKey = dbkey;
        SQLiteDatabase.loadLibs(context);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {}

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // A SQLException while dropping is logged and swallowed, so the upgrade returns normally
        // even with tables left behind.
        try {
            DatabaseHelper.trace(
                    Settings.ENABLED_DATABASE_TRACE,
                    "DatabaseHelper.onUpgrade() " +
                            "Upgrading database version from " + "[" + oldVersion + "] to [" + newVersion + "]"
            );

            // The open connection is cleared in place rather than having its file deleted
            // underneath it.
            dropAllTables(database);
            // onCreate has an empty body, so after an upgrade the database is left with no app
            // tables.
            onCreate(database);
        } catch (SQLException e) {
            LogUtils.logE("DatabaseHelper.onUpgrade() SQLException: Unable to upgrade database", e);
        }
    }

    /**
     * All names are read first and the cursor is closed before any DROP runs, so sqlite_master is
     * not changed while it is being read. SQLite's internal sqlite_ tables and the
     * android_metadata table are skipped.
     */
    private static void dropAllTables(SQLiteDatabase database) {
        List<String> statements = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT type, name FROM sqlite_master WHERE type IN ('table', 'view')"
                + " AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null);
        try {
            while (cursor.moveToNext()) {
                // Only tables and views come back from the query, so any row that is not a view is
                // dropped as a table.
                String type = "view".equals(cursor.getString(0)) ? "VIEW" : "TABLE";
                // Double quotes in a name are doubled to keep the identifier quoted: a table named
                // a"b becomes "a""b".
                statements.add("DROP " + type + " IF EXISTS \"" + cursor.getString(1).replace("\"", "\"\"") + "\"");
            }
        } finally {
            cursor.close();
        }
        for (String statement : statements) {
            database.execSQL(statement);
        }
    }

    public String getmDbKey() {
        return mDbKey;
    }

    /**
     * This writes the static key, so every other helper instance uses the new value too.
     */
    public void setmDbKey(String mDbKey) {
        DatabaseHelper.mDbKey = mDbKey;
    }

    private void deleteDatabase() {
        DatabaseHelper.trace(Settings.ENABLED_DATABASE_TRACE, "DatabaseHelper.deleteDatabase()");

        // The helper's own connection is closed before the file is deleted, so the deleted file is
        // not left open.
        synchronized (this) {
            getReadableDatabase(mDbKey).close();

            mContext.deleteDatabase(DATABASE_NAME);
        }
    }

    /**
     * Remove all user data from the database.
     */
    public void removeUserData() {
        DatabaseHelper.trace(!Settings.ENABLED_DATABASE_TRACE, "DatabaseHelper.removeUserData()");

        deleteDatabase();
    }

    /**
     * The body is empty, so every trace call does nothing, though callers still build their
     * message strings.
     */
    public static void trace(boolean enabled, String message) {}
}
