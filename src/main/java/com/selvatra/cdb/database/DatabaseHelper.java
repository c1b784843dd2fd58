package com.selvatra.cdb.database;

import android.content.Context;

import com.selvatra.cdb.utils.LogUtils;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * SQLCipher-encrypted database. A version change deletes the whole file instead of migrating it.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "mobiledemo.db";
    private static final int DATABASE_VERSION = 1;

    private static final long DATABASE_EVENT_DELAY = 1000;

    public static String mDbKey = "DB_KEY_PLACEHOLDER";

    private static final String LOG_TAG = Settings.LOG_TAG + "Database";

    private static DatabaseHelper instance;

    /**
     * One instance per process, built from the application context so no activity is held.
     * Synchronized so concurrent first calls create only one.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }

        return instance;
    }

    private Context mContext;

    private boolean mDbUpgradeRequired = false;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
        // Only this constructor loads the SQLCipher native libraries.
        SQLiteDatabase.loadLibs(context);
    }

    public DatabaseHelper(Context context, String dbkey) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
        // Overwrites the static key, which every instance shares.
        mDbKey = dbkey;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {}

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        try {
            DatabaseHelper.trace(
                    Settings.ENABLED_DATABASE_TRACE,
                    "DatabaseHelper.onUpgrade() " +
                            "Upgrading database version from " + "[" + oldVersion + "] to [" + newVersion + "]"
            );

            // Set before removeUserData so deleteDatabase does not open the database again while
            // this upgrade is still opening it.
            mDbUpgradeRequired = true;

            removeUserData();
        } catch (SQLException e) {
            LogUtils.logE("DatabaseHelper.onUpgrade() SQLException: Unable to upgrade database", e);
        }
    }

    public String getmDbKey() {
        return mDbKey;
    }

    public void setmDbKey(String mDbKey) {
        DatabaseHelper.mDbKey = mDbKey;
    }

    private void deleteDatabase() {
        DatabaseHelper.trace(Settings.ENABLED_DATABASE_TRACE, "DatabaseHelper.deleteDatabase()");

        synchronized (this) {
            if (!mDbUpgradeRequired) {
                getReadableDatabase(mDbKey).close();
            }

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
     * Ignores both arguments, so trace calls produce no output.
     */
    public static void trace(boolean enabled, String message) {}
}
