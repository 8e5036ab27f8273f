/*
 * Stores third-party tracking requests in their own SQLite table and converts between its rows and
 * ThirdPartyTracking objects. It works the same way as ApplauseDao, but two text columns, type and
 * url, go through DataHidingUtil.encryptAes with this class's key and IV, and readRow decrypts
 * both. Read methods map rows through readRow and always close their cursor in a finally block.
 * getFirst and getLimited order by the autoincrement id, so the oldest inserted requests come
 * first. count counts raw rows without decrypting them.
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

class ThirdPartyDao {
  public final static String tableName = "applause_third_arty";
  public final static String columnId = "_id";
  public final static String columnTestMode = "testMode";
  public final static String columnType = "type";
  public final static String columnUrl = "url";
  public final static String columnDatetime = "datetime";

  /**
   * The column positions here are the indexes readRow reads: id 0, testMode 1, type 2, url 3,
   * datetime 4. Reordering columns means changing readRow to match.
   */
  public static final String createTableSql = "CREATE TABLE " + tableName + " ("
      + columnId + " INTEGER PRIMARY KEY AUTOINCREMENT, "
      + columnTestMode + " INTEGER, "
      + columnType + " TEXT NOT NULL, "
      + columnUrl + " TEXT NOT NULL, "
      + columnDatetime + " INTEGER NOT NULL"
      + ")";

  /**
   * Once close() is called, queries on this handle throw IllegalStateException.
   */
  private SQLiteDatabase db;

  /**
   * readRow can only recover type and url written with this same key and IV pair.
   */
  private final static String secretKey = "PLACEHOLDER_KEY_";
  private final static String secretIv = "PLACEHOLDER_IV_PLACEHOLDER_IV_00";

  public ThirdPartyDao(Context context) {
    db = TrackingDbHelper.getDatabase(context);
  }

  public boolean isOpen() {
    return db.isOpen();
  }

  public void close() {
    db.close();
  }

  public ThirdPartyTracking insert(ThirdPartyTracking tracking) {
    ContentValues values = new ContentValues();
    // Stored as 1 or 0, and readRow treats only 1 as true.
    values.put(columnTestMode, tracking.isTestMode() ? 1 : 0);
    // type and url are each encrypted on their own, so each column can be decrypted separately.
    values.put(columnType, DataHidingUtil.encryptAes(secretKey, secretIv, tracking.getType()));
    values.put(columnUrl, DataHidingUtil.encryptAes(secretKey, secretIv, tracking.getUrl()));
    values.put(columnDatetime, tracking.getDatetime());

    // The id is -1 when SQLiteDatabase.insert could not write the row, otherwise it is the new row
    // id.
    tracking.setId(db.insert(tableName, null, values));
    return tracking;
  }

  public boolean update(ThirdPartyTracking tracking) {
    ContentValues values = new ContentValues();
    values.put(columnTestMode, tracking.isTestMode() ? 1 : 0);
    values.put(columnType, DataHidingUtil.encryptAes(secretKey, secretIv, tracking.getType()));
    values.put(columnUrl, DataHidingUtil.encryptAes(secretKey, secretIv, tracking.getUrl()));
    values.put(columnDatetime, tracking.getDatetime());
    // An item that was never inserted has id 0, which matches no AUTOINCREMENT row, so the method
    // returns false.
    String where = columnId + "=" + tracking.getId();

    // True when at least one row was changed.
    return db.update(tableName, values, where, null) > 0;
  }

  public boolean deleteById(long id) {
    String where = columnId + "=" + id;

    return db.delete(tableName, where, null) > 0;
  }

  public boolean deleteByIdArray(Integer[] ids) {
    // For example, ids {4, 9} give "_id IN (4, 9)". An empty array yields "_id IN ()", which
    // matches nothing, so the method returns false.
    String where = columnId + " IN (" + TextUtils.join(", ", ids) + ")";
    return db.delete(tableName, where, null) > 0;
  }

  public boolean deleteByIdList(List<Long> ids) {
    // Same as deleteByIdArray, but it takes long ids from a list.
    String where = columnId + " IN (" + TextUtils.join(", ", ids) + ")";
    return db.delete(tableName, where, null) > 0;
  }

  public ThirdPartyTracking getFirst() {
    ThirdPartyTracking result = null;
    Cursor cursor = null;

    // Locale.US keeps the limit digits ASCII on every device locale.
    String limit = String.format(Locale.US, "%d", 1);

    try {
      cursor = db.query(tableName, null , null, null, null, null, columnId + " asc", limit);
      // Returns null when the table is empty.
      if (cursor.moveToNext()) {
        result = readRow(cursor);
      }
    } catch (Exception ex) {
      // Exceptions propagate unchanged, and the finally block still closes the cursor.
      throw ex;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return result;
  }

  public ThirdPartyTracking getById(long id) {
    ThirdPartyTracking result = null;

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

  public List<ThirdPartyTracking> getAll() {
    List<ThirdPartyTracking> list = new ArrayList<ThirdPartyTracking>();
    Cursor cursor = null;
    try {
      // The query has no ORDER BY, so it does not fix the row order.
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

  public List<ThirdPartyTracking> getLimited(int limit) {
    List<ThirdPartyTracking> list = new ArrayList<ThirdPartyTracking>();
    String where = null;
    String orderBy =  ThirdPartyDao.columnId + " asc";

    // getLimited(20) becomes LIMIT 20 and returns at most the 20 oldest rows. A negative limit
    // makes SQLite return all rows.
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
   * Reads by fixed position from the cursor's current row, which matches the all-columns queries
   * used in this class. The cursor is not advanced.
   */
  public ThirdPartyTracking readRow(Cursor cursor) {
    ThirdPartyTracking t = new ThirdPartyTracking();
    int i = 0;
    t.setId(cursor.getLong(i++));
    t.setTestMode(cursor.getLong(i++)==1);
    // Decrypts with the same key and IV that insert and update used for each of the two columns.
    t.setType(DataHidingUtil.decryptAes(secretKey, secretIv, cursor.getString(i++)));
    t.setUrl(DataHidingUtil.decryptAes(secretKey, secretIv, cursor.getString(i++)));
    t.setDatetime(cursor.getLong(i++));
    return t;
  }

  public int count() {
    Cursor cursor = null;
    int count = 0;

    try {
      // An empty table gives 0.
      cursor = db.rawQuery("SELECT COUNT(*) FROM " + ThirdPartyDao.tableName, null);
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
