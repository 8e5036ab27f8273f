/*
 * Queues log records for one Kinesis stream in SQLite and sends them one at a time from a
 * background thread. submit checks the record's stream, turns it into JSON, inserts it as a row
 * keyed by this instance's stream and tag, and notifies the worker. The worker waits while no rows
 * are pending, then takes a row, gzips it, signs it and posts it. Each outcome goes to the
 * optional ResponseHandler. The worker and the insert path share the TrackThread monitor for
 * waking, and release closes the store and stops the worker.
 */
package com.vm5.GuruLogger.KinesisLogStream;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.vm5.utilities.Utils;
import com.vm5.utilities.VM5Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.InputStreamEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class KinesisLogStream {

    private static final String TAG = "KinesisLogStream";
    /**
     * Stream and tag go with every count, read and insert this instance makes on the store.
     */
    private final String streamName;
    private final String tagName;

    private Context context;
    private TrackThread trackThread;
    private KinesisLogRecordStore logStore;
    private final BasicAWSCredentials credentials;
    private ResponseHandler responseHandler;
    /**
     * Gates only new submissions; rows already stored are still sent while it is false.
     */
    private boolean enabled;

    public interface ResponseHandler {
        void onSuccess(String log);
        void onFailed(String log, String responseMessage);
    }

    /**
     * Rejects null or empty names and keys, then starts the worker at once, so each instance
     * should end with release.
     */
    public KinesisLogStream(Context context, String streamName, String tagName, String accessKey, String privateKey) {
        if (streamName == null || streamName.length() == 0) {
            throw new IllegalArgumentException("Stream name cannot be null or empty.");
        }
        if (tagName == null || tagName.length() == 0) {
            throw new IllegalArgumentException("Tag name cannot be null or empty.");
        }
        if (accessKey == null || accessKey.length() == 0) {
            throw new IllegalArgumentException("Access key cannot be null or empty.");
        }
        if (privateKey == null || privateKey.length() == 0) {
            throw new IllegalArgumentException("Secret key cannot be null or empty.");
        }
        this.context = context;
        this.streamName = streamName;
        this.tagName = tagName;
        this.credentials = new BasicAWSCredentials(accessKey, privateKey);
        this.logStore = new KinesisLogRecordStore(context);
        this.trackThread = new TrackThread(logStore);
        this.trackThread.start();
        this.enabled = true;
    }

    public void setResponseHandler(ResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    public void submit(KinesisRecord kinesisRecord) {
        // Null records and records submitted while disabled are dropped without any log line.
        if (kinesisRecord == null || !enabled) {
            return;
        }

        // A record addressed to another stream is logged and dropped, not stored.
        if (!kinesisRecord.getStreamName().equals(streamName)) {
            VM5Log.e(TAG, "The kinesisRecord is not belong this stream.");
            VM5Log.e(TAG, "kinesisRecord: " + kinesisRecord);
            VM5Log.e(TAG, "stream: " + streamName);
            return;
        }

        /* Convert to json string before store in sqlite */
        String jsonString = kinesisRecord.toJSONString();
        enqueue(jsonString);
    }

    private void enqueue(String jsonString) {
        if (enabled) {
            TrackingItem trackingItem = new TrackingItem(streamName, tagName, jsonString);
            // The row is inserted before the notify, and the worker counts again under this same
            // monitor before it waits. A notify therefore either wakes a waiting worker or comes
            // before its recount, which then sees the row.
            logStore.insert(trackingItem);
            synchronized (trackThread) {
                trackThread.notify();
            }
        }
    }

    /**
     * Gzips the JSON as UTF-8 and sets the compressed bytes as the body, with Content-Length set
     * to their size. If any step throws, the error is logged and the request comes back with
     * neither body nor Content-Length.
     */
    private KinesisRequest buildRequest(String jsonString) {
        KinesisRequest kinesisRequest = new KinesisRequest();

        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream, 8192);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(gzipOutputStream, Charset.forName("UTF-8"));
            outputStreamWriter.write(jsonString);
            outputStreamWriter.flush();
            // finish writes the gzip trailer before the stream is closed, so the bytes read below
            // form a complete gzip stream.
            gzipOutputStream.finish();
            outputStreamWriter.close();

            byte[] byteData = byteArrayOutputStream.toByteArray();
            kinesisRequest.setContent(new ByteArrayInputStream(byteData));
            kinesisRequest.addHeader("Content-Length", Integer.toString(byteData.length));
        } catch (Throwable e) {
            VM5Log.e(TAG, "generateKinesisRequest failed: " + e.getMessage());
        }

        return kinesisRequest;
    }

    /**
     * Each field is nulled after use, so a second call does nothing. The worker keeps its own
     * reference to the closed store, and the isOpen checks make countPending and sendNext stop
     * early.
     */
    public void release() {
        if (logStore != null) {
            logStore.close();
            logStore = null;
        }
        if (trackThread != null) {
            trackThread.requestStop();
            trackThread = null;
        }
    }

    private void notifySuccess(String log) {
        if (responseHandler != null) {
            responseHandler.onSuccess(log);
        }
    }

    private void notifyFailure(String log, String responseMessage) {
        if (responseHandler != null) {
            responseHandler.onFailed(log, responseMessage);
        }
    }

    private boolean isRetryableError(String errorCode) {
        if (!errorCode.equalsIgnoreCase("ValidationError")
                && !errorCode.equalsIgnoreCase("MissingParameter")
                && !errorCode.equalsIgnoreCase("MissingAction")
                && !errorCode.equalsIgnoreCase("MalformedQueryString")
                && !errorCode.equalsIgnoreCase("InvalidQueryParameter")
                && !errorCode.equalsIgnoreCase("InvalidParameterValue")
                && !errorCode.equalsIgnoreCase("InvalidParameterCombination")
                && !errorCode.equalsIgnoreCase("InvalidAction")
                && !errorCode.equalsIgnoreCase("InvalidArgumentException")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Affects only submit and enqueue; the worker keeps draining stored rows.
     */
    public void setEnabled(boolean isEnable) {
        this.enabled = isEnable;
    }

    public boolean isEnabled() {
        return  this.enabled;
    }

    /**
     * One worker per stream instance; each pass sends at most one row.
     */
    class TrackThread extends Thread {

        private KinesisLogRecordStore logStore;
        /**
         * Back-off of 3 seconds after a failed count or send.
         */
        private final int retryDelayMs = 3 * 1000;
        private volatile boolean stopped = false;
        private Object lock = new Object();

        TrackThread(KinesisLogRecordStore logStore) {
            this.logStore = logStore;
        }

        /** Also wakes the thread from its wait for new rows or its back-off, so it ends. */
        public void requestStop() {
            // Set before the interrupt, so the woken loop sees it at its next check and ends.
            stopped = true;
            interrupt();
        }

        public boolean isStopped() {
            return stopped;
        }

        @Override
        public void run () {
            while (!isStopped()) {
                boolean error = false;
                int countLog = 0;
                try {
                    countLog = countPending();
                    if (countLog == 0) {
                        synchronized(this) {
                            // recounted under the monitor, so a record enqueued since the count
                            // above is not missed: its notify waits for this wait
                            if (countPending() == 0) wait();
                        }
                    } else {
                        // While rows are pending, each pass pauses 100 ms before sending, so a
                        // backlog of 50 rows takes at least 5 seconds to drain.
                        sleep(100);
                    }
                } catch (InterruptedException e) {
                    // An interrupt skips this pass's send and goes back to the stopped check;
                    // after requestStop the loop ends here.
                    continue;
                } catch (Exception e) {
                    Log.e(TAG, "TrackThread: error = " + Utils.getExceptionCallStack(e));
                    error = true;
                }

                // countLog is set before any wait, so a pass that waited never sends; the next
                // pass counts again.
                if (countLog > 0) {
                    try {
                        sendNext();
                    } catch (Exception e) {
                        Log.e(TAG, "TrackThread: error = " + Utils.getExceptionCallStack(e));
                        error = true;
                    }
                }

                // Set by a failure in either the count or the send, so both cases wait 3 s before
                // the store is polled again.
                if (error) {
                    // Back off before polling the store again
                    try {
                        sleep(retryDelayMs);
                    } catch (InterruptedException e) {
                        // Interrupted while backing off; resume the loop
                    }
                }
            }
        }

        private int countPending() {
            // A closed or missing store counts as zero, which leaves the worker in wait until it
            // is notified or interrupted.
            if (logStore == null || !logStore.isOpen()) {
                return 0;
            }
            return logStore.countByStreamAndTag(streamName, tagName);
        }

        private void sendNext() {
            if (logStore == null || !logStore.isOpen()) {
                return;
            }

            if (logStore.countByStreamAndTag(streamName, tagName) == 0) {
                return;
            }

            // Only the row returned by getFirstByStreamAndTag is sent on this pass.
            TrackingItem trackingItem = logStore.getFirstByStreamAndTag(streamName, tagName);
            if (trackingItem != null) {
                String jsonString = trackingItem.getLog();
                SendTask sendTask = new SendTask(jsonString);
                sendTask.run();
                // The row is deleted as soon as run returns, whatever the response turns out to
                // be; failures reach only the handler. If run throws, this line is skipped, and
                // the row is sent again after the back-off.
                logStore.deleteById(trackingItem.getId());
            }
        }
    }

    private class SendTask implements Runnable {

        private String payload;

        public SendTask(String payload) {
            this.payload = payload;
        }

        @Override
        public void run() {
            KinesisRequest kinesisRequest = buildRequest(payload);
            if (kinesisRequest == null || credentials == null) {
                notifyFailure(payload, "Can't send to kinesis: request or credentials is null");
                return;
            }
            // Signed after the body and Content-Length are set. The headers are then read back
            // from the same request, so the post carries whatever sign adds.
            KinesisAWS4Signer.sign(kinesisRequest, credentials);
            Map<String, String> headers = kinesisRequest.getHeaders();
            String contentLength = headers.get("Content-Length");
            // After a failed build the header is absent, so Long.parseLong throws; the row stays
            // queued and is retried after the back-off.
            InputStreamEntity kinesisEntity = new InputStreamEntity(kinesisRequest.getContent(), Long.parseLong(contentLength));
            // The three success overloads cover a JSON object, a JSON array or a plain string
            // body, and each one reports the original payload.
            AnalyticKinesisClient.post(context, kinesisEntity, headers, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    notifySuccess(payload);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    notifySuccess(payload);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    notifySuccess(payload);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // Each failure message gives the status code and the error body in whichever
                    // form it was parsed.
                    notifyFailure(payload, "statusCode:" + statusCode + ", responseObject:" + errorResponse);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    notifyFailure(payload, "statusCode:" + statusCode + ", responseArray:" + errorResponse);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    notifyFailure(payload, "statusCode:" + statusCode + ", responseString:" + responseString);
                }
            });
        }
    }
}
