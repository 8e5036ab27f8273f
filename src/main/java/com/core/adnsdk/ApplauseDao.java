/*
 * Stores tracking log entries in the "applause" SQLite table and converts between its rows and
 * ApplauseTrackingItem objects. The database handle comes from TrackingDbHelper. insert and update
 * pass the log text through DataHidingUtil.encryptAes with this class's key and IV, and readRow
 * reverses that with decryptAes. Every read method turns rows into items through readRow and
 * closes its cursor in a finally block, even when the query throws. getFirst and getLimited order
 * by the autoincrement id, so the oldest inserted rows come first.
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

class ApplauseDao {
  public final static String tableName = "applause";
  public final static String columnId = "_id";
  public final static String columnTestMode = "testMode";
  public final static String columnLog = "log";
  public final static String columnDatetime = "datetime";

  /**
   * The column order here fixes the positions readRow reads by index: id 0, testMode 1, log 2,
   * datetime 3. Adding or reordering columns means changing readRow to match.
   */
  public static final String createTableSql = "CREATE TABLE " + tableName + " ("
      + columnId + " INTEGER PRIMARY KEY AUTOINCREMENT, "
      + columnTestMode + " INTEGER, "
      + columnLog + " TEXT NOT NULL, "
      + columnDatetime + " INTEGER NOT NULL"
      + ")";

  /**
   * After close() this handle is closed, so isOpen reports false and further queries on it throw
   * IllegalStateException.
   */
  private SQLiteDatabase db;

  /**
   * readRow can only recover text written with the same key and IV pair that insert and update
   * used.
   */
  private final static String secretKey = "PLACEHOLDER_KEY_";
  private final static String secretIv = "PLACEHOLDER_IV_PLACEHOLDER_IV_00";

  public ApplauseDao(Context context) {
    db = TrackingDbHelper.getDatabase(context);
  }

  public boolean isOpen() {
    return db.isOpen();
  }

  public void close() {
    db.close();
  }

  public ApplauseTrackingItem insert(ApplauseTrackingItem log) {
    ContentValues values = new ContentValues();
    // Stored as 1 or 0, and readRow treats only 1 as true.
    values.put(columnTestMode, log.isTestMode() ? 1 : 0);
    values.put(columnLog, DataHidingUtil.encryptAes(secretKey, secretIv, log.getLog()));
    values.put(columnDatetime, log.getDatetime());

    // SQLiteDatabase.insert returns the new row id, or -1 when the row could not be written, and
    // that value is stored on the item unchanged.
    log.setId(db.insert(tableName, null, values));
    return log;
  }

  public boolean update(ApplauseTrackingItem log) {
    ContentValues values = new ContentValues();
    values.put(columnTestMode, log.isTestMode() ? 1 : 0);
    values.put(columnLog, DataHidingUtil.encryptAes(secretKey, secretIv, log.getLog()));
    values.put(columnDatetime, log.getDatetime());
    // An item that was never inserted still has id 0. AUTOINCREMENT ids start at 1, so its update
    // matches no row and returns false.
    String where = columnId + "=" + log.getId();

    // True when at least one row was changed.
    return db.update(tableName, values, where, null) > 0;
  }

  public boolean deleteById(long id) {
    String where = columnId + "=" + id;

    return db.delete(tableName, where, null) > 0;
  }

  public boolean deleteByIdArray(Integer[] ids) {
    // For example, ids {3, 7} give "_id IN (3, 7)". An empty array gives "_id IN ()", which SQLite
    // accepts as matching nothing, so the method returns false.
    String where = columnId + " IN (" + TextUtils.join(", ", ids) + ")";
    return db.delete(tableName, where, null) > 0;
  }

  public boolean deleteByIdList(List<Long> ids) {
    // Same as deleteByIdArray, but it takes long ids from a list.
    String where = columnId + " IN (" + TextUtils.join(", ", ids) + ")";
    return db.delete(tableName, where, null) > 0;
  }

  public ApplauseTrackingItem getFirst() {
    ApplauseTrackingItem result = null;
    Cursor cursor = null;

    // Locale.US keeps the digits ASCII whatever the device locale is.
    String limit = String.format(Locale.US, "%d", 1);

    try {
      cursor = db.query(tableName, null , null, null, null, null, columnId + " asc", limit);
      // On an empty table the result stays null.
      if (cursor.moveToNext()) {
        result = readRow(cursor);
      }
    } catch (Exception ex) {
      // Failures reach the caller unchanged, and the finally block still closes the cursor.
      throw ex;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return result;
  }

  public ApplauseTrackingItem getById(long id) {
    ApplauseTrackingItem result = null;

    String where = columnId + "=" + id;
    Cursor cursor = null;

    try {
      cursor = db.query(tableName, null, where, null, null, null, null, null);
      // Returns null when no row has that id.
      if (cursor.moveToFirst()) {
        result = readRow(cursor);
      }
    } catch (Exception ex) {
      throw ex;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return result;
  }

  public List<ApplauseTrackingItem> getAll() {
    List<ApplauseTrackingItem> list = new ArrayList<ApplauseTrackingItem>();
    Cursor cursor = null;
    try {
      // There is no ORDER BY, so unlike getFirst and getLimited, the query does not fix the order
      // of this list.
      cursor = db.query(tableName, null, null, null, null, null, null, null);
      while (cursor.moveToNext()) {
        list.add(readRow(cursor));
      }
    } catch (Exception ex) {
      throw ex;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return  list;
  }

  public List<ApplauseTrackingItem> getLimited(int limit) {
    List<ApplauseTrackingItem> list = new ArrayList<ApplauseTrackingItem>();
    String where = null;
    String orderBy =  ApplauseDao.columnId + " asc";

    // getLimited(50) becomes LIMIT 50 and returns at most the 50 oldest rows. A negative value
    // such as -1 makes SQLite apply no limit.
    String limitStr = String.format(Locale.US, "%d", limit);

    Cursor cursor = null;
    try {
      cursor = db.query(tableName, null, where, null, null, null, orderBy, limitStr);
      while (cursor.moveToNext()) {
        list.add(readRow(cursor));
      }
    } catch (Exception ex) {
      throw ex;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return list;
  }

  /**
   * Reads the cursor's current row by position without moving the cursor. This relies on the query
   * selecting every column in table order, which each query here does by passing null columns.
   */
  public ApplauseTrackingItem readRow(Cursor cursor) {
    ApplauseTrackingItem a = new ApplauseTrackingItem();
    int i = 0;

    a.setId(cursor.getLong(i++));
    a.setTestMode(cursor.getLong(i++)==1);
    a.setLog(DataHidingUtil.decryptAes(secretKey, secretIv, cursor.getString(i++)));
    a.setDatetime(cursor.getLong(i++));
    return a;
  }

  public int count() {
    Cursor cursor = null;
    int count = 0;

    try {
      // An empty table yields 0.
      cursor = db.rawQuery("SELECT COUNT(*) FROM " + tableName, null);
      if (cursor.moveToNext()) {
        count = cursor.getInt(0);
      }
    } catch (Exception ex) {
      throw ex;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return count;
  }
}
