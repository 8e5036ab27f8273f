package com.vm5.GuruLogger.KinesisLogStream;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * CRUD wrapper over the "guru" table. Every query uses a null projection, so rows come back in the
 * column order of CREATE_TABLE_SQL, and readRecord depends on that order.
 */
class KinesisLogRecordStore {

    // MARK: - Database Columns
    public final static String TABLE_NAME= "guru";

    public final static String ID_COLUMN = "_id";
    public final static String STREAM_COLUMN = "stream";
    public final static String TAG_COLUMN = "tag";
    public final static String LOG_COLUMN = "log";
    public final static String DATETIME_COLUMN = "datetime";

    /**
     * Column order here fixes the positions 0 to 4 that readRecord reads. AUTOINCREMENT keeps _id
     * strictly increasing and never reused, so ordering by _id ascending gives insertion order.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + " ("
            + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + STREAM_COLUMN + " TEXT NOT NULL, "
            + TAG_COLUMN + " TEXT NOT NULL, "
            + LOG_COLUMN + " TEXT NOT NULL, "
            + DATETIME_COLUMN + " INTEGER NOT NULL)";

    // MARK: - Attributes

    /**
     * Shared database connection
     */
    private SQLiteDatabase database;

    private static final String KEY_PART_1 = "KEY_PART_1_PLACEHOLDER";
    private static final String KEY_PART_2 = "KEY_PART_2_PLACEHOLDER";

    /**
     * Constructor
     * @param context:Context
     */
    public KinesisLogRecordStore(Context context){
        // The connection is taken once, at construction, and never reopened here. After close()
        // every method on this store works on a closed connection.
        this.database = KinesisDbHelper.getDatabase(context);
    }

    /**
     * Check state of current database connection
     * @return true if the connection is open
     */
    public boolean isOpen() {
        return this.database.isOpen();
    }

    /**
     * Close current database connection
     */
    public void close(){
        this.database.close();
    }

    // MARK: - CRUD

    /**
     * Insert implementation
     * @param obj:Object need to insert
     * @return The same object with its id set
     */
    public TrackingItem insert(TrackingItem obj) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(STREAM_COLUMN, obj.getStream());
        contentValues.put(TAG_COLUMN, obj.getTag());
        contentValues.put(LOG_COLUMN, obj.getLog());
        contentValues.put(DATETIME_COLUMN, obj.getDatetime());

        // SQLiteDatabase.insert returns -1 instead of throwing when the row cannot be written.
        // That -1 is stored as the item's id unchanged.
        long insertId = database.insert(TABLE_NAME, null, contentValues);

        obj.setId(insertId);

        return obj;
    }

    /**
     * Update implementation
     * @param obj:Object need to update
     * @return boolean: update result
     */
    public boolean update(TrackingItem obj) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STREAM_COLUMN, obj.getStream());
        contentValues.put(TAG_COLUMN, obj.getTag());
        contentValues.put(LOG_COLUMN, obj.getLog());
        contentValues.put(DATETIME_COLUMN, obj.getDatetime());

        // The id is numeric, so it is concatenated directly. Returns false when no row has this
        // id, for example an item whose insert gave -1.
        String where = ID_COLUMN + "=" + obj.getId();
        return this.database.update(TABLE_NAME, contentValues, where, null) > 0;
    }

    /**
     * Delete implementation
     * @param id long
     * @return result of delete record
     */
    public boolean deleteById(long id){
        String where = ID_COLUMN + "=" + id;
        return this.database.delete(TABLE_NAME, where, null) > 0;
    }

    /**
     * Delete implementation by list of ids
     * @param ids Integer[]
     * @return result of delete record
     */
    public boolean deleteByIds(Integer[] ids){
        // Example: ids {3, 7} builds "_id IN (3, 7)". An empty array builds "_id IN ()", which
        // SQLite accepts and which matches nothing, so the result is false.
        String where = ID_COLUMN + " IN (" + TextUtils.join(", ", ids) + ")";
        return this.database.delete(TABLE_NAME, where, null) > 0;
    }

    /**
     * Delete implementation by list of ids
     * @param ids List of Long
     * @return Boolean
     */
    public boolean deleteByIds(List<Long> ids){
        // Same query as the array overload. Example: [12, 15] builds "_id IN (12, 15)".
        String where = ID_COLUMN + " IN (" + TextUtils.join(", ", ids) + ")";
        return this.database.delete(TABLE_NAME, where, null) > 0;
    }

    /**
     * Get first record of database
     * @return Object
     */
    public TrackingItem getFirst() {
        TrackingItem obj = null;

        // The query API takes the limit as a string. "1" together with "_id asc" selects only the
        // oldest row.
        String limit = String.valueOf(1);

        Cursor cursor = null;
        try {
            cursor = this.database.query(
                    TABLE_NAME,
                    null,
                    null,
                    null,
                    null,
                    null,
                    ID_COLUMN + " asc",
                    limit);


            // Returns null when the table is empty.
            if (cursor.moveToNext()) {
                // Get data from cursor
                obj = readRecord(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return obj;
    }

    /**
     * Get first record of the given stream and tag
     * @param stream String
     * @param tag String
     * @return TrackingItem or null if none
     */
    public TrackingItem getFirstByStreamAndTag(String stream, String tag) {
        TrackingItem obj = null;

        // Stream and tag are bound as selection arguments, so they are compared as literal text
        // with no quoting needed.
        String stringSqlConditions = STREAM_COLUMN + " = ? AND " + TAG_COLUMN + " = ? ";
        String[] conditionValues = new String[]{stream, tag};

        String limit = String.valueOf(1);

        Cursor cursor = null;
        try {
            cursor = this.database.query(
                    TABLE_NAME,
                    null,
                    stringSqlConditions,
                    conditionValues,
                    null,
                    null,
                    ID_COLUMN + " asc",
                    limit);


            // Returns null when no row has this stream and tag pair.
            if (cursor.moveToNext()) {
                // Get data from cursor
                obj = readRecord(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return obj;
    }

    /**
     * Get record from database by id
     * @param id
     * @return TrackingItem
     */
    public TrackingItem getById(long id) {
        TrackingItem obj = null;

        String where = ID_COLUMN + "=" + id;
        Cursor cursor = null;
        try {
            // _id is the primary key, so at most one row can match.
            cursor = this.database.query(TABLE_NAME, null, where, null, null, null, null, null);

            if (cursor.moveToFirst()){
                // Get data from cursor
                obj = readRecord(cursor);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return obj;
    }

    /**
     * Get all records of database
     * @return List
     */
    public List<TrackingItem> getAll() {
        List<TrackingItem> objs = new ArrayList<>();

        Cursor cursor = null;
        try {
            // There is no ORDER BY, so rows come back in whatever order SQLite yields. Use
            // getFirstRecords when insertion order matters.
            cursor = this.database.query(TABLE_NAME, null, null, null, null, null, null, null);


            while (cursor.moveToNext()){
                // Get data from cursor
                TrackingItem obj = readRecord(cursor);

                objs.add(obj);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return objs;
    }

    /**
     * Get first limit item of database
     * @param limit int
     * @return List
     */
    public List<TrackingItem> getFirstRecords(int limit) {
        List<TrackingItem> objs = new ArrayList<>();

        // Example: limit 20 becomes "20" and returns the 20 oldest rows. A negative value such as
        // -1 means no limit in SQLite, so every row is returned.
        String strLimit = String.valueOf(limit);
        Cursor cursor = null;
        try {
            cursor = this.database.query(TABLE_NAME, null, null, null, null, null, ID_COLUMN + " asc", strLimit);

            while (cursor.moveToNext()){
                // Get data from cursor
                TrackingItem obj = readRecord(cursor);

                objs.add(obj);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return objs;
    }

    /**
     * Get data from cursor
     * @param cursor Cursor
     * @return TrackingItem
     */
    public TrackingItem readRecord(Cursor cursor){

        TrackingItem obj = new TrackingItem();

        // Positional reads: 0 _id, 1 stream, 2 tag, 3 log, 4 datetime. Reordering the columns in
        // CREATE_TABLE_SQL silently swaps these fields.
        obj.setId(cursor.getLong(0));
        obj.setStream(cursor.getString(1));
        obj.setTag(cursor.getString(2));
        obj.setLog(cursor.getString(3));
        obj.setDatetime(cursor.getLong(4));

        return obj;
    }

    /**
     * Get total number of items in database table
     * @return Int
     */
    public int count(){
        Cursor cursor = null;
        int count = 0;
        try {
            // COUNT(*) always returns exactly one row, even for an empty table, so that row gives
            // 0 in that case.
            cursor  = this.database.rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME, null);

            if (cursor.moveToNext()){
                count = cursor.getInt(0);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * Get number of items of the given stream and tag
     * @return Int
     */
    public int countByStreamAndTag(String stream, String tag){
        Cursor cursor = null;
        int count = 0;
        try {
            // Uses the same condition as getFirstByStreamAndTag, so the count covers exactly the
            // rows that method steps through.
            String stringSqlConditions = STREAM_COLUMN + " = ? AND " + TAG_COLUMN + " = ? ";
            String[] conditionValues = new String[]{stream, tag};

            String strSQL;
            strSQL =  "SELECT COUNT(*)";
            strSQL += " FROM ";
            strSQL += TABLE_NAME;
            strSQL += " WHERE ";
            strSQL += stringSqlConditions;

            cursor  = this.database.rawQuery(strSQL, conditionValues);

            if (cursor.moveToNext()){
                count = cursor.getInt(0);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

}
