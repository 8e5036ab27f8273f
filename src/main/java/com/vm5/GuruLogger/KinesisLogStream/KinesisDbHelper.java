/*
 * Opens one shared writable SQLite database that holds queued log rows in a table named guru, with
 * an autoincrement id, stream, tag, log text and integer datetime columns. getDatabase hands every
 * caller the same open handle and rebuilds it once it is closed. If opening fails, it deletes the
 * database file and tries one more time.
 */
package com.vm5.GuruLogger.KinesisLogStream;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class KinesisDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "KinesisDBHelper";
    private static final String DB_NAME = "kinesis.db";
    private static final int DB_VERSION = 2;

    /**
     * Volatile so that the unsynchronized first check in getDatabase sees a handle another thread
     * has published.
     */
    private static volatile SQLiteDatabase instance = null;

    public KinesisDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static SQLiteDatabase getDatabase(Context context) {
        if (instance == null || !instance.isOpen()) {
            SQLiteDatabase newInstance = null;
            synchronized (KinesisDbHelper.class) {
                // Checked again under the class lock, so two threads that both pass the first
                // check still open only one handle.
                if (instance == null || !instance.isOpen()) {
                    try {
                        newInstance = new KinesisDbHelper(context, DB_NAME, null, DB_VERSION).getWritableDatabase();
                    } catch (Exception e) {
                        // The file that failed to open is removed, so the second attempt starts
                        // from an empty database; if that attempt also throws, the exception goes
                        // to the caller.
                        deleteDatabaseFile(context);
                        newInstance = new KinesisDbHelper(context, DB_NAME, null, DB_VERSION).getWritableDatabase();
                    }
                    instance = newInstance;
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE guru (_id INTEGER PRIMARY KEY AUTOINCREMENT, stream TEXT NOT NULL, tag TEXT NOT NULL, log TEXT NOT NULL, datetime INTEGER NOT NULL)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change drops every queued row instead of migrating it.
        String sql = "DROP TABLE IF EXISTS guru";
        db.execSQL(sql);
        onCreate(db);
    }

    private static void deleteDatabaseFile(Context context) {
        context.deleteDatabase(DB_NAME);
    }
}
