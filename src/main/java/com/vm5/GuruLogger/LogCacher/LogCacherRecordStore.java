package com.vm5.GuruLogger.LogCacher;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Same table layout and queries as KinesisLogRecordStore, plus deletion of the oldest row.
 * Connections come from LogCacherDbHelper.
 */
class LogCacherRecordStore {

    // MARK: - Database Columns
    public final static String TABLE_NAME= "guru";

    public final static String ID_COLUMN = "_id";
    public final static String STREAM_COLUMN = "stream";
    public final static String TAG_COLUMN = "tag";
    public final static String LOG_COLUMN = "log";
    public final static String DATETIME_COLUMN = "datetime";

    /**
     * Column order here fixes the positions 0 to 4 read in readRecord. AUTOINCREMENT keeps _id
     * increasing, so ascending _id is insertion order.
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
    public LogCacherRecordStore(Context context){
        // getDatabase returns the shared connection. close() closes it for every store created so
        // far; only stores created later get a reopened one.
        this.database = LogCacherDbHelper.getDatabase(context);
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
     * @param obj LogRecord
     * @return The same object with its id set
     */
    public LogRecord insert(LogRecord obj) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(STREAM_COLUMN, obj.getStream());
        contentValues.put(TAG_COLUMN, obj.getTag());
        contentValues.put(LOG_COLUMN, obj.getLog());
        contentValues.put(DATETIME_COLUMN, obj.getDatetime());

        // insert returns -1 instead of throwing on failure, and that value becomes the record's
        // id.
        long insertId = database.insert(TABLE_NAME, null, contentValues);

        obj.setId(insertId);

        return obj;
    }

    /**
     * Update implementation
     * @param obj LogRecord
     * @return boolean update result
     */
    public boolean update(LogRecord obj) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STREAM_COLUMN, obj.getStream());
        contentValues.put(TAG_COLUMN, obj.getTag());
        contentValues.put(LOG_COLUMN, obj.getLog());
        contentValues.put(DATETIME_COLUMN, obj.getDatetime());

        // Returns false when no row has this id, for example a record whose insert gave -1.
        String where = ID_COLUMN + "=" + obj.getId();
        return this.database.update(TABLE_NAME, contentValues, where, null) > 0;
    }

    /**
     * Delete first item of database
     * @return boolean
     */
    public boolean deleteFirst(){
        // An empty table also returns true, so true means "nothing older is left", not "a row was
        // deleted".
        LogRecord firstRecord = getFirst();
        if (firstRecord == null) {
            return true;
        }
        return deleteById(firstRecord.getId());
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
     * Delete first item of the given stream and tag
     * @return boolean
     */
    public boolean deleteByStreamAndTag(String stream, String tag) {
        // Deletes only the oldest row of the pair, not all of them. Example: rows 4 and 9 match,
        // so only 4 is removed. No match returns true.
        LogRecord firstRecord = getFirstByStreamAndTag(stream, tag);
        if (firstRecord == null) {
            return true;
        }
        return deleteById(firstRecord.getId());
    }

    /**
     * Delete implementation by list of ids
     * @param ids Integer[]
     * @return result of delete record
     */
    public boolean deleteByIds(Integer[] ids){
        // Example: {3, 7} builds "_id IN (3, 7)". An empty array builds "_id IN ()", which SQLite
        // accepts and which deletes nothing, returning false.
        String where = ID_COLUMN + " IN (" + TextUtils.join(", ", ids) + ")";
        return this.database.delete(TABLE_NAME, where, null) > 0;
    }

    /**
     * Delete implementation by list of ids
     * @param ids List of Long
     * @return Boolean
     */
    public boolean deleteByIds(List<Long> ids){
        String where = ID_COLUMN + " IN (" + TextUtils.join(", ", ids) + ")";
        return this.database.delete(TABLE_NAME, where, null) > 0;
    }

    /**
     * Get first record of database
     * @return Object
     */
    public LogRecord getFirst() {
        LogRecord obj = null;

        // "1" together with "_id asc" selects only the oldest row. Returns null when the table is
        // empty.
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
     * @return LogRecord or null if none
     */
    public LogRecord getFirstByStreamAndTag(String stream, String tag) {
        LogRecord obj = null;

        // Values are bound as selection arguments, so the text is compared literally.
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
     * Get LogRecord from database by id
     * @param id long
     * @return Objects
     */
    public LogRecord getById(long id) {
        LogRecord obj = null;

        String where = ID_COLUMN + "=" + id;
        Cursor cursor = null;
        try {
            // _id is the primary key, so at most one row matches.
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
     * Get all LogRecord of database
     * @return List
     */
    public List<LogRecord> getAll() {
        List<LogRecord> objs = new ArrayList<>();

        Cursor cursor = null;
        try {
            // There is no ORDER BY, so the row order is not guaranteed. getFirstRecords returns
            // rows oldest first.
            cursor = this.database.query(TABLE_NAME, null, null, null, null, null, null, null);


            while (cursor.moveToNext()){
                // Get data from cursor
                LogRecord obj = readRecord(cursor);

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
    public List<LogRecord> getFirstRecords(int limit) {
        List<LogRecord> objs = new ArrayList<>();

        // Example: 50 becomes "50" and returns the 50 oldest rows. A negative limit such as -1
        // returns every row in SQLite.
        String strLimit = String.valueOf(limit);
        Cursor cursor = null;
        try {
            cursor = this.database.query(TABLE_NAME, null, null, null, null, null, ID_COLUMN + " asc", strLimit);

            while (cursor.moveToNext()){
                // Get data from cursor
                LogRecord obj = readRecord(cursor);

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
     * @return LogRecord
     */
    public LogRecord readRecord(Cursor cursor){

        LogRecord obj = new LogRecord();

        // Positional reads: 0 _id, 1 stream, 2 tag, 3 log, 4 datetime. They must follow the column
        // order of CREATE_TABLE_SQL.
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
            // COUNT(*) always returns one row, so an empty table gives 0.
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
            // Same condition as getFirstByStreamAndTag, so the count matches the rows
            // deleteByStreamAndTag removes one at a time.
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
