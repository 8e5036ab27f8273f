/*
 * Queues log messages for one stream and tag in a SQLite-backed store and delivers them one at a
 * time through a LogSender. All store work and every write to the sending flag run on a
 * single-thread executor, so saves, reads and deletes happen in submission order. flush starts
 * delivery with the oldest cached record. The sender then calls back: onSendSuccess deletes that
 * record and sends the next one, onSendFailed stops, and resend sends again only if the record is
 * still the oldest. When nothing is left, or a store call throws, sending is cleared and
 * stopSending is called. A LogSender must be set before flush, resend or the callbacks run.
 */
package com.vm5.GuruLogger.LogCacher;

import android.content.Context;

import com.vm5.utilities.VM5Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogCacher {

    private static final String LOG_TAG = "LogCacher";

    /**
     * Interface for sending record in LogCacher
     */
    public interface LogSender {
        /**
         * Receives the log text of the oldest cached record for this stream and tag, on the
         * executor thread; the chain goes on only when onSendSuccess, onSendFailed or resend is
         * called back.
         */
        void send(String message);
        /**
         * Called when no record is left to send, after a failure report, or when a store call
         * threw.
         */
        void stopSending();
    }

    /**
     * Flag to check if store is available
     */
    private static boolean storageAvailable = true;

    /**
     * RecordStore instance
     */
    private LogCacherRecordStore recordStore;

    /**
     *  Executor instance
     */
    private ExecutorService executor;

    /**
     * Sender used to deliver cached records
     */
    private LogSender sender;

    /**
     * Flag to check if log is enabled or not
     */
    private boolean enabled;

    /**
     * Sending status
     */
    private boolean sending = false;

    /**
     * Context instance
     */
    private Context context;

    /**
     * Deliver Stream ID
     */
    private String stream;

    /**
     * Deliver Stream Tag
     */
    private String tag;

    /**
     * Constructor
     */
    public LogCacher(Context context, String logDir, String stream, String tag) {
        this.context = context;
        this.stream = stream;
        this.tag = tag;

        // One worker thread means tasks run in the order they were submitted, so a save queued
        // before flush is stored before flush reads the oldest record.
        this.executor = Executors.newSingleThreadExecutor();
        try {
            recordStore = new LogCacherRecordStore(context);
        } catch (Exception e) {
            VM5Log.e(LOG_TAG, "Can not create FileRecordStore, using sync mode: " + e.toString());
            // The flag is static, so after this it stays off for every LogCacher in the process;
            // saveLog, flush, onSendSuccess and onSendFailed then do nothing.
            storageAvailable = false;
        }

        this.enabled = true;
    }

    /**
     * Set LogSender instance
     * @param sender LogSender
     */
    public void setLogSender(LogSender sender) {
        this.sender = sender;
    }

    /**
     * Save a log to the database: it is run in executor
     * @param message string
     */
    public void saveLog(String message) {
        // With storage off or the cacher disabled, the message is dropped rather than sent
        // directly.
        if (storageAvailable) {
            if (!enabled) return;
            this.executor.submit(new SaveLogTask(message));
        }
    }

    /**
     * Start flushing logs from the database
     */
    public void flush() {
        if (storageAvailable) {
            if (!enabled) return;
            this.executor.submit(new Runnable() {
                @Override
                public void run() {
                    // While a chain is active, flush does nothing, so repeated calls do not send
                    // the same oldest record twice.
                    if (!sending) {
                        try {
                            LogRecord firstRecord = recordStore.getFirstByStreamAndTag(stream, tag);
                            if (firstRecord == null) {
                                sender.stopSending();
                            } else {
                                String record = firstRecord.getLog();
                                sending = true;
                                sender.send(record);
                            }
                        } catch (Exception e) {
                            VM5Log.e(LOG_TAG, "Can not remove the first record: " + e.toString());
                            sending = false;
                            sender.stopSending();
                        }
                    }
                }
            });
        }
    }

    public void resend(final String recordString) {
        if (enabled) {
            this.executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        LogRecord firstRecord = recordStore.getFirstByStreamAndTag(stream, tag);
                        // A missing record becomes an empty string, so the check stops the chain
                        // instead of throwing, unless recordString is also empty.
                        String log = firstRecord != null ? firstRecord.getLog() : "";
                        if (log.equals(recordString)) {
                            sender.send(recordString);
                        } else {
                            sending = false;
                            sender.stopSending();
                        }
                    } catch (Exception e) {
                        VM5Log.e(LOG_TAG, "Can not read the first record: " + e.toString());
                        sending = false;
                        sender.stopSending();
                    }
                }
            });
        }
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void onSendSuccess() {
        if (storageAvailable) {
            this.executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Removes only the oldest record of this stream and tag, the one just
                        // delivered, before reading the next one.
                        recordStore.deleteByStreamAndTag(stream, tag);

                        LogRecord firstRecord = recordStore.getFirstByStreamAndTag(stream, tag);
                        if (firstRecord == null) {
                            sending = false;
                            sender.stopSending();
                        } else {
                            String record = firstRecord.getLog();
                            sender.send(record);
                        }
                    } catch (Exception e) {
                        VM5Log.e(LOG_TAG, "Can not remove the first record: " + e.toString());
                        sending = false;
                        sender.stopSending();
                    }

                }
            });
        }
    }

    public void onSendFailed() {
        if (storageAvailable) {
            this.executor.submit(new Runnable() {
                @Override
                public void run() {
                    // The undelivered record stays stored, so a later flush starts again from it.
                    sending = false;
                    sender.stopSending();
                }
            });
        }
    }

    public void release() {
        if (this.executor != null) {
            // shutdown lets queued tasks finish but takes no new ones, and the field is nulled, so
            // release must be the last call on this cacher.
            this.executor.shutdown();
            this.executor = null;
        }
    }

    private class SaveLogTask implements Runnable {

        private String message;

        public SaveLogTask(String message) {
            this.message = message;
        }

        @Override
        public void run() {
            // The three-argument constructor stamps the current time as the record's datetime.
            LogRecord record = new LogRecord(stream, tag, this.message);
            recordStore.insert(record);
        }

    }
}
