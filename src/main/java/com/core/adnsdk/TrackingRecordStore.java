/*
 * Stores tracking records in a local SQLite table and reads them back as TrackingItem objects. The
 * log and URL fields are AES-encrypted through DataHidingUtil on insert and update and decrypted
 * in fromCursor; the session ID, test flag and timestamp are stored as they are. Rows are keyed by
 * an autoincrement ID, so ascending ID order is insertion order, which getFirst and getLimited use
 * to return the oldest records. Every query closes its cursor on all paths.
 */
package com.core.adnsdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class TrackingRecordStore {
    // Constants
    public static final String TABLE_NAME = "gmobi";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_SID = "sid";
    public static final String COLUMN_DATETIME = "datetime";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_TEST_MODE = "testMode";
    public static final String COLUMN_LOG = "log";
    /**
     * fromCursor reads columns by index in this order: id 0, sid 1, testMode 2, log 3, url 4,
     * datetime 5. Changing the order here requires changing fromCursor too.
     */
    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE " + TABLE_NAME +
                    " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    " " + COLUMN_SID + " TEXT NOT NULL," +
                    " " + COLUMN_TEST_MODE + " INTEGER," +
                    " " + COLUMN_LOG + " TEXT NOT NULL," +
                    " " + COLUMN_URL + " TEXT NOT NULL," +
                    " " + COLUMN_DATETIME + " INTEGER NOT NULL)";

    /**
     * These two values must stay the same across writes and reads, or the stored log and URL
     * columns decrypt to empty strings.
     */
    private static final String IV_KEY = "IV_PLACEHOLDER16";
    private static final String SECRET_KEY = "REPLACE_WITH_32_BYTE_SECRET_KEY!";

    private SQLiteDatabase database;

    /**
     * TrackingItem store data access object.
     *
     * @param context
     */
    public TrackingRecordStore(Context context) {
        // The database comes from TrackingDbHelper, and all later calls use it until close.
        database = TrackingDbHelper.getDatabase(context);
    }

    /**
     * Check to see if database is open.
     *
     * @return true if database is open, false otherwise.
     */
    public boolean isDatabaseOpen() {
        return database.isOpen();
    }

    /**
     * Close database.
     */
    public void close() {
        database.close();
    }

    /**
     * Store a TrackingItem.
     *
     * @param item
     * @return TrackingItem
     */
    public TrackingItem insert(TrackingItem item) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_SID, item.getSessionId());
        // The boolean is stored as 1 or 0, and fromCursor maps only 1 back to true.
        values.put(COLUMN_TEST_MODE, item.isTestMode() ? 1 : 0);
        // If encryption fails, encryptAes returns an empty string, which still satisfies the NOT
        // NULL column.
        values.put(COLUMN_LOG, DataHidingUtil.encryptAes(IV_KEY, SECRET_KEY, item.getLog()));
        values.put(COLUMN_URL, DataHidingUtil.encryptAes(IV_KEY, SECRET_KEY, item.getUrl()));
        values.put(COLUMN_DATETIME, item.getTimestamp());

        // insert returns the new row ID, or -1 on error, and the item receives that value either
        // way.
        long insertId = database.insert(TABLE_NAME, null, values);
        item.setId(insertId);

        return item;
    }

    public boolean update(TrackingItem item) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_SID, item.getSessionId());
        values.put(COLUMN_TEST_MODE, item.isTestMode() ? 1 : 0);
        values.put(COLUMN_LOG, DataHidingUtil.encryptAes(IV_KEY, SECRET_KEY, item.getLog()));
        values.put(COLUMN_URL, DataHidingUtil.encryptAes(IV_KEY, SECRET_KEY, item.getUrl()));
        values.put(COLUMN_DATETIME, item.getTimestamp());

        // The row is chosen by the item's ID; the result is true only if at least one row changed.
        String where = COLUMN_ID + "=" + item.getId();
        return database.update(TABLE_NAME, values, where, null) > 0;
    }

    /**
     * Delete by id.
     *
     * @param id
     * @return
     */
    public boolean deleteById(long id) {
        String where = COLUMN_ID + "=" + id;
        return database.delete(TABLE_NAME, where, null) > 0;
    }

    /**
     * Delete by ids.
     *
     * @param ids
     * @return
     */
    public boolean deleteByIds(Integer[] ids) {
        // Joins the IDs into an IN list, for example 3, 5 and 9 give _id IN (3, 5, 9). The result
        // is true if any row was deleted.
        String where = COLUMN_ID + " IN (" + TextUtils.join(", ", ids) + ")";
        return database.delete(TABLE_NAME, where, null) > 0;
    }

    /**
     * Delete by ids.
     *
     * @param ids
     * @return
     */
    public boolean deleteByIdList(List<Long> ids) {
        // Works like deleteByIds, but takes a list of Long IDs.
        String where = COLUMN_ID + " IN (" + TextUtils.join(", ", ids) + ")";
        return database.delete(TABLE_NAME, where, null) > 0;
    }

    public TrackingItem getFirst() {
        TrackingItem trackingItem = null;

        // LIMIT 1 on ascending IDs picks the oldest row. The loop reads it and stops, and an empty
        // table yields null.
        String limit = String.format(Locale.US, "%d", 1);
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE_NAME, null, null, null, null,
                    null, COLUMN_ID + " asc", limit);
            while (cursor.moveToNext()) {
                trackingItem = fromCursor(cursor);
                break;
            }
        } catch (Exception e) {
            // Rethrowing passes the error to the caller while finally still closes the cursor.
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return trackingItem;
    }

    /**
     * Get a TrackingItem by id.
     *
     * @param id
     * @return TrackingItem
     */
    public TrackingItem getById(long id) {
        TrackingItem trackingItem = null;

        String where = COLUMN_ID + "=" + id;
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE_NAME, null, where, null, null,
                    null, null, null);
            // At most one row matches the primary key; the result is null if none does.
            if (cursor.moveToFirst()) {
                trackingItem = fromCursor(cursor);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return trackingItem;
    }

    /**
     * Get all TrackingItems.
     *
     * @return List<TrackingItem>
     */
    public List<TrackingItem> getAll() {
        List<TrackingItem> records = new ArrayList<TrackingItem>();

        Cursor cursor = null;
        try {
            // No ordering is requested, so the list follows SQLite's own row order.
            cursor = database.query(TABLE_NAME, null, null, null, null,
                    null, null, null);
            while (cursor.moveToNext()) {
                TrackingItem trackingItem = fromCursor(cursor);
                records.add(trackingItem);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return records;
    }

    /**
     * Get at most the given number of TrackingItems, oldest first.
     *
     * @return List<TrackingItem>
     */
    public List<TrackingItem> getLimited(int limited) {
        List<TrackingItem> records = new ArrayList<TrackingItem>();

        // limited goes into the LIMIT clause; for example, 20 returns the 20 oldest rows, or fewer
        // if the table is smaller.
        String limit = String.format(Locale.US, "%d", limited);
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE_NAME, null, null, null, null,
                    null, COLUMN_ID + " asc", limit);
            while (cursor.moveToNext()) {
                TrackingItem trackingItem = fromCursor(cursor);
                records.add(trackingItem);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return records;
    }

    /**
     * Read data from a cursor.
     *
     * @param cursor
     * @return TrackingItem
     */
    public TrackingItem fromCursor(Cursor cursor) {
        // TrackingItem data
        TrackingItem trackingItem = new TrackingItem();
        // Reading by index depends on the CREATE_TABLE_SQL column order and on queries that select
        // all columns.
        trackingItem.setId(cursor.getLong(0));
        trackingItem.setSessionId(cursor.getString(1));
        trackingItem.setTestMode(cursor.getLong(2) == 1);
        // Values that cannot be decrypted come back as empty strings.
        String log = DataHidingUtil.decryptAes(IV_KEY, SECRET_KEY, cursor.getString(3));
        String url = DataHidingUtil.decryptAes(IV_KEY, SECRET_KEY, cursor.getString(4));
        trackingItem.setLog(log);
        trackingItem.setUrl(url);
        trackingItem.setTimestamp(cursor.getLong(5));

        return trackingItem;
    }

    /**
     * Get how many TrackingItems are there in the database.
     *
     * @return int
     */
    public int count() {
        Cursor cursor = null;
        int count = 0;

        try {
            // COUNT(*) yields one row; the loop reads its single value, which is 0 for an empty
            // table.
            cursor = database.rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME, null);
            while (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }
}
