/*
 * Opens and shares one writable SQLite database that holds the cached log table. getDatabase uses
 * double-checked locking on a volatile field, so concurrent callers reuse one open connection, and
 * a closed one is reopened. If opening throws, the database file is deleted and opened once more;
 * a second failure propagates to the caller.
 */
package com.vm5.GuruLogger.LogCacher;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class LogCacherDbHelper extends SQLiteOpenHelper {

    private static final String LOG_TAG = "LogCacherDBHelper";

    private static final String DATABASE_NAME = "logCacher.db";

    /**
     * Raising this runs onUpgrade, which discards every cached record.
     */
    private static final int DATABASE_VERSION = 2;

    //MARK: - helper attributes
    private static volatile SQLiteDatabase sharedDatabase;

    public LogCacherDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static SQLiteDatabase getDatabase(Context context) {
        // The outer check skips the lock on the usual path; the inner check repeats it under the
        // lock so only one thread opens the connection.
        if (sharedDatabase == null || !sharedDatabase.isOpen()) {
            synchronized (LogCacherDbHelper.class) {
                if (sharedDatabase == null || !sharedDatabase.isOpen()) {
                    SQLiteDatabase parameter = null;
                    if (parameter == null) {
                        try {
                            sharedDatabase = new LogCacherDbHelper(context, LogCacherDbHelper.DATABASE_NAME, null, DATABASE_VERSION).getWritableDatabase();
                        } catch (Exception e) {
                            // The database file may be corrupted: delete it and open a fresh one
                            deleteDatabaseFile(context);
                            sharedDatabase = new LogCacherDbHelper(context, LogCacherDbHelper.DATABASE_NAME, null, DATABASE_VERSION).getWritableDatabase();
                        }
                    }
                }
            }
        }

        return sharedDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(LogCacherRecordStore.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades keep no data: the table is dropped and rebuilt with the current schema.
        db.execSQL("DROP TABLE IF EXISTS " + LogCacherRecordStore.TABLE_NAME);
        onCreate(db);
    }

    private static void deleteDatabaseFile(Context context) {
        context.deleteDatabase(DATABASE_NAME);
    }

}
