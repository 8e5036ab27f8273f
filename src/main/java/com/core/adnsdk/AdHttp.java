/*
 * Sends GET and POST requests through one of two shared clients picked by the calling thread: the
 * blocking SyncHttpClient off the main thread, the callback-based AsyncHttpClient on it. Timeout
 * and retry settings go onto that shared client before each request, and any thrown exception is
 * passed to RequestClient.reportFailure instead of escaping.
 */
package com.core.adnsdk;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

class AdHttp {

    private static final String TASK_TAG = "TrackedTask";
    /**
     * Both clients use ports 80 and 443; being static, settings made for one request carry over to
     * every later request on the same client.
     */
    private static final AsyncHttpClient ASYNC_CLIENT = new AsyncHttpClient(false, 80, 443);
    private static final AsyncHttpClient SYNC_CLIENT = new SyncHttpClient(false, 80, 443);

    public static void get(String url, AsyncHttpResponseHandler responseHandler) {
        try {
            // 3 s connect timeout and up to 3 retries, 1000 ms apart. Any exception is reported
            // to responseHandler as a failure.
            pickClient().setConnectTimeout(3000);
            pickClient().setMaxRetriesAndTimeout(3, 1000);
            pickClient().get(url, responseHandler);
        } catch (Exception e) {
            RequestClient.reportFailure(responseHandler, e);
        }
    }

    public static void post(String url, AsyncHttpResponseHandler responseHandler) {
        try {
            pickClient().setConnectTimeout(3000);
            pickClient().setMaxRetriesAndTimeout(3, 1000);
            pickClient().post(url, responseHandler);
        } catch (Exception e) {
            RequestClient.reportFailure(responseHandler, e);
        }
    }

    private static AsyncHttpClient pickClient() {
        return Looper.myLooper() != Looper.getMainLooper() ? SYNC_CLIENT : ASYNC_CLIENT;
    }

}
