/*
 * Sends HTTP GET and JSON POST requests with the loopj async-http library. The client is chosen by
 * calling thread: the main thread uses a shared AsyncHttpClient, and other threads use a
 * SyncHttpClient that runs the request on the calling thread. Each request sets a 10000 ms connect
 * timeout and up to 3 retries with a 3000 ms timeout. An exception thrown while preparing a
 * request reaches the handler as a failure with status 0.
 */
package com.core.adnsdk;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;
import org.json.JSONObject;

class RequestClient {

	private static final String TAG = "RequestClient";

	/**
	 * Both clients are shared by every caller, so settings made on them by one request stay for
	 * the next.
	 */
	private static final AsyncHttpClient asyncClient = new AsyncHttpClient(false, 80, 443);
	private static final AsyncHttpClient syncClient = new SyncHttpClient(false, 80, 443);

	public static void postJson(Context ctx, String url, JSONObject data, AsyncHttpResponseHandler responseHandler) {
		// Any exception, such as from a null data, is reported to the handler as a failure.
		try {
			// Parsing and rebuilding passes the url string through Uri before it is used.
			url = Uri.parse(url).buildUpon().build().toString();

			final StringEntity e = new StringEntity(data.toString(), "UTF-8");
			e.setContentType(new BasicHeader("Content-Type", "application/json"));

            AsyncHttpClient client = getClient();
            client.setConnectTimeout(10000);
            client.setMaxRetriesAndTimeout(3,3000);
			client.post(ctx, url, e, "application/json", responseHandler);
		} catch (Exception ex) {
			reportFailure(responseHandler, ex);
		}
	}
	
	public static void get(Context ctx, String url, AsyncHttpResponseHandler responseHandler) {
		try {
            AsyncHttpClient client = getClient();
            // This user agent stays set on the shared client, so a later postJson on the same
            // thread sends it too.
            client.setUserAgent("DemoAdClient");
            client.setConnectTimeout(10000);
            client.setMaxRetriesAndTimeout(3,3000);
            client.get(ctx, url, responseHandler);
		} catch (Exception ex) {
			reportFailure(responseHandler, ex);
		}
	}

    public static void getWithUserAgent(Context ctx, String url, String userAgent, AsyncHttpResponseHandler responseHandler){
        try {
            // Off the main thread each call builds its own sync client, so the custom user agent
            // stays off the shared one; on the main thread the shared async client keeps it.
            AsyncHttpClient client = Looper.myLooper() != Looper.getMainLooper() ? new SyncHttpClient(false, 80, 443) : asyncClient;
            client.setUserAgent(userAgent);
            client.setConnectTimeout(10000);
            client.setMaxRetriesAndTimeout(3, 3000);
            client.get(ctx, url, responseHandler);
        } catch (Exception ex) {
            reportFailure(responseHandler, ex);
        }
    }

    // Off the main thread requests run synchronously on the calling thread
    private static AsyncHttpClient getClient() {	
	    return Looper.myLooper() != Looper.getMainLooper()? syncClient : asyncClient;
	}

	static void reportFailure(AsyncHttpResponseHandler responseHandler, Throwable error) {
		if (responseHandler != null) {
			// Status 0 with no headers or body marks a failure that happened before any response.
			responseHandler.sendFailureMessage(0, null, null, error);
		}
	}
}
