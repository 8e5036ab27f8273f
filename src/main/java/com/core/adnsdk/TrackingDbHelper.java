/*
 * Defines the three tracking tables and hands out a single writable handle to them, opened lazily
 * under a class lock and reopened when found closed; a schema version change drops all tables and
 * recreates them empty.
 */
package com.core.adnsdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 儲存Tracking Event事件的數據庫
 */
class TrackingDbHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes onUpgrade discard every stored row; a lower value than the one on disk
     * makes SQLiteOpenHelper's default downgrade handling throw, which getDatabase answers by
     * deleting the file.
     */
    private static final int DB_VERSION = 7;
    private static final String DB_NAME = "tracking.db";
    private static final String TAG = "TrackingDBHelper";

    /**
     * volatile so the unlocked first check in getDatabase sees a fully opened handle published by
     * another thread.
     */
    private static volatile SQLiteDatabase sharedDatabase;

    public TrackingDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /*
     * Database is singleton pattern. Shares between threads.
     * If opening fails, the database file is deleted and created again.
     */
    public static SQLiteDatabase getDatabase(Context context) {
        if (sharedDatabase == null || !sharedDatabase.isOpen()) {
            synchronized (TrackingDbHelper.class) {
                if (sharedDatabase == null || !sharedDatabase.isOpen()) {
                    try {
                        sharedDatabase = new TrackingDbHelper(context, DB_NAME, null, DB_VERSION).getWritableDatabase();
                    } catch (Exception e) {
                        deleteDatabase(context);
                        // The retry is not wrapped, so a second failure is thrown to the caller.
                        sharedDatabase = new TrackingDbHelper(context, DB_NAME, null, DB_VERSION).getWritableDatabase();
                    }
                }
            }
        }

        return sharedDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE gmobi " +
                        "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "sid TEXT NOT NULL, " +
                        "testMode INTEGER, " +
                        "log TEXT NOT NULL, " +
                        "url TEXT NOT NULL, " +
                        "datetime INTEGER NOT NULL)");    // 时间戳记
        db.execSQL(
                "CREATE TABLE applause " +
                        "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "testMode INTEGER, " +
                        "log TEXT NOT NULL, " +
                        "datetime INTEGER NOT NULL)");    // 时间戳记
        db.execSQL(
                "CREATE TABLE applause_third_arty " +
                        "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "testMode INTEGER, " +
                        "type TEXT NOT NULL, " +
                        "url TEXT NOT NULL, " +
                        "datetime INTEGER NOT NULL)");    // 时间戳记
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No data migration: rows in all three tables are lost on any version change.
        db.execSQL("DROP TABLE IF EXISTS gmobi");
        db.execSQL("DROP TABLE IF EXISTS applause");
        db.execSQL("DROP TABLE IF EXISTS applause_third_arty");
        onCreate(db);
    }

    private static void deleteDatabase(Context context) {
        context.deleteDatabase(DB_NAME);
    }
}
