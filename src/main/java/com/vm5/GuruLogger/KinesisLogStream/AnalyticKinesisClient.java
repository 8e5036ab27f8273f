package com.vm5.GuruLogger.KinesisLogStream;

import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import java.util.Map;

import cz.msebera.android.httpclient.entity.InputStreamEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

/**
 * Posts to the Kinesis endpoint using static clients. Headers added to a client stay on it for
 * later requests, so each thread without a Looper (each stream's sender) has a sync client of its
 * own: with one for all, a post went out with another stream's Content-Length and signature.
 */
public class AnalyticKinesisClient {

    private final static String TAG = "AnalyticKinesisClient";

    private final static String ENDPOINT = System.getProperty("guru.kinesis.endpoint", "https://kinesis.ap-northeast-1.amazonaws.com");

    /**
     * In loopj these arguments are the fixNoHttpResponseException flag, the HTTP port and the
     * HTTPS port.
     */
    private static AsyncHttpClient asyncClient = new AsyncHttpClient(false, 80, 443);
    private static ThreadLocal<AsyncHttpClient> syncClient = new ThreadLocal<AsyncHttpClient>() {
        @Override
        protected AsyncHttpClient initialValue() {
            return new SyncHttpClient(false, 80, 443);
        }
    };

    public static void post(Context ctx, InputStreamEntity entity, Map<String, String> headers, AsyncHttpResponseHandler responseHandler) {

        addHeaders(headers);

        // Set timeout & retries
        getClient().setConnectTimeout(3000); // 3 seconds
        getClient().setMaxRetriesAndTimeout(3, 1000); // 3 retries, 1 second timeout

        entity.setContentType(new BasicHeader("Content-Type", "application/x-amz-json-1.1"));
        getClient().post(ctx, ENDPOINT, entity, "application/x-amz-json-1.1", responseHandler);
    }

    private static void addHeaders(Map<String, String> headers) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            getClient().addHeader(entry.getKey(), entry.getValue());
        }
    }

    /**
     * The async client needs a Looper to deliver callbacks. Threads without one get the sync
     * client, which blocks the calling thread.
     */
    private static AsyncHttpClient getClient() {

        // Return the synchronous HTTP client when the thread
        // is not prepared
        return Looper.myLooper() == null ? syncClient.get() : asyncClient;
    }
}
