// Stand-in for SQLCipher's SQLiteDatabase (its native library does not load on the JVM host): hands on to an unencrypted android.database.sqlite database.
package net.sqlcipher.database;

import android.content.Context;

public class SQLiteDatabase {
    private final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** Nothing to load: there is no native library. */
    public static void loadLibs(Context context) {
    }

    public android.database.Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public void close() {
        db.close();
    }
}
