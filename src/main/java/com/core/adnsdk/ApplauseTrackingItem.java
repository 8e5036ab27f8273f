/*
 * Holds one tracking log entry as ApplauseDao reads and writes it: row id, test-mode flag, log
 * text and a timestamp in milliseconds since the epoch.
 */
package com.core.adnsdk;

import java.io.Serializable;
import java.util.Date;

class ApplauseTrackingItem implements Serializable {
  /**
   * Zero until ApplauseDao.insert or readRow sets it. insert sets it to -1 when the row could not
   * be written.
   */
  private long id;
  private boolean testMode;
  private String log;
  private long datetime;

  /**
   * Defaults to not test mode, an empty log and the current time.
   */
  public ApplauseTrackingItem() {
    this(false, "", new Date().getTime());
  }

  public ApplauseTrackingItem(boolean testMode, String log) {
    this(testMode, log, new Date().getTime());
  }

  public ApplauseTrackingItem(boolean testMode, String log, long datetime) {
    this.testMode = testMode;
    this.log = log;
    this.datetime = datetime;
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public boolean isTestMode() {
    return testMode;
  }

  public void setTestMode(boolean testMode) {
    this.testMode = testMode;
  }

  public String getLog() {
    return log;
  }

  public void setLog(String log) {
    this.log = log;
  }

  public long getDatetime() {
    return datetime;
  }

  public void setDatetime(long datetime) {
    this.datetime = datetime;
  }

  @Override
  public String toString() {
    // datetime is printed both raw and as a Date, so log output is readable.
    return "ApplauseTrackingItem{" +
        "id=" + id +
        ", testMode=" + testMode +
        ", log='" + log +
        ", datetime=" + datetime +
        ", date=" + new Date(datetime) +
        '}';
  }
}
