/*
 * Sends form POSTs whose replies are parsed as JSON, and raw GETs, through the loopj HTTP library,
 * with a 10-second timeout on every call. getClient picks the blocking SyncHttpClient on a thread
 * with no Looper and the AsyncHttpClient otherwise, because the asynchronous client delivers its
 * callbacks through a Looper. Every Post overload funnels into the five-argument Post, which hands
 * a JSON object reply to the per-call JSON listener, the static success listener and the string
 * listener. A failure goes to the per-call failure listener or, when there is none, to the static
 * one. The two static listeners are process-wide state, set through their setters and read by
 * every request.
 */
package com.jalridex.olislibrary_v3.json;

import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;
import com.jalridex.olislibrary_v3.tool.JJLog;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonTool
{
    // each request gets a context of its own over the client's: in the one shared context, requests running at
    // the same time read each other's connection, and one released meanwhile failed the other ("Connection has been shut down")
    private static final AsyncHttpClient syncHttpClient = new SyncHttpClient()
    {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context)
        {
            // A BasicHttpContext built over the client's context reads any attribute it lacks from
            // that parent, while attributes set during this request stay in the child, so
            // concurrent requests share the client's settings but not each other's connection
            // state.
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };
    /**
     * Used on threads that have a Looper; its request gets the same per-request child context as
     * the sync client.
     */
    private static final AsyncHttpClient asyncHttpClient = new AsyncHttpClient()
    {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context)
        {
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };

    /**
     * Looper.myLooper() is null on a plain worker Thread that never called Looper.prepare; there
     * the sync client runs the request on the calling thread and calls the handler before post
     * returns.
     */
    private static AsyncHttpClient getClient()
    {
        return Looper.myLooper() == null ? syncHttpClient : asyncHttpClient;
    }

    public static void Post(String Url, final RequestParams params)
    {
        Post(Url, params, null, null, null);
    }

    public static void Post(String Url, final RequestParams params, OnJsonSuccessListener onJsonSuccessListener)
    {
        Post(Url, params, null, onJsonSuccessListener, null);
    }

    public static void Post(String Url, final RequestParams params, OnJsonSuccessListener onJsonSuccessListener, OnFailureListener onFailureListener)
    {
        Post(Url, params, null, onJsonSuccessListener, onFailureListener);
    }

    public static void Post(String Url, final RequestParams params, OnSuccessListener successListener)
    {
        Post(Url, params, successListener, null);
    }

    public static void Post(String Url, final RequestParams params, OnSuccessListener onSuccessListener, OnFailureListener onFailureListener)
    {
        Post(Url, params, onSuccessListener, null, onFailureListener);
    }

    /**
     * Any of the three listeners may be null. The timeout is set on the shared static client, so
     * it also applies to every later request on that client.
     */
    public static void Post(final String Url, final RequestParams params, final OnSuccessListener onSuccessListener, final OnJsonSuccessListener onJsonSuccessListener, final OnFailureListener onFailureListener)
    {

        getClient().setTimeout(10 * 1000);
        getClient().post(Url, params, new JsonHttpResponseHandler()
        {
            // Reached for a reply that did not parse as a JSON object; only the string listener is
            // told, and the JSON and static success listeners are not called.
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString)
            {
                super.onSuccess(statusCode, headers, responseString);
                if (responseString != null)
                {
                    JJLog.e("String : " + responseString);
                    if (onSuccessListener != null)
                        try
                        {
                            onSuccessListener.onSuccess(responseString);
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                super.onSuccess(statusCode, headers, response);
                if (response != null)
                {
                    JJLog.e(Url + "\n" + (params != null ? params.toString() : "") + "\nJSONObject : " + response.toString());
                    // The listeners run in the order JSON, static, string, all inside one try, so
                    // a JSONException from an earlier one skips the ones after it.
                    try
                    {
                        if (onJsonSuccessListener != null)
                            onJsonSuccessListener.onSuccess(response);
                        if (StaticSuccessListener != null)
                            StaticSuccessListener.onSuccess(response);
                        // The string listener gets the object serialized again by toString, not
                        // the raw body text.
                        if (onSuccessListener != null)
                            onSuccessListener.onSuccess(response.toString());
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            // Text error body: the per-call listener takes the place of the static one, and the
            // static one runs only when no per-call listener was given.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                super.onFailure(statusCode, headers, responseString, throwable);
                JJLog.e("onFailure : " + Url + "\n" + (params != null ? params.toString() : "") + "\n" + responseString);
                if (onFailureListener != null)
                    onFailureListener.onFailure();
                else if (StaticFailureListener != null)
                    StaticFailureListener.onFailure();
            }

            // JSON error body: same routing as the text case, through the shared helper below.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
            {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                JJLog.e("onFailure : " + Url + "\n" + (params != null ? params.toString() : ""));
                JsonTool.onFailure(onFailureListener);
            }
        });
    }

    /**
     * At most one failure listener runs: the per-call one, or the static one only when the
     * per-call one is null.
     */
    private static void onFailure(OnFailureListener onFailureListener)
    {
        if (onFailureListener != null)
            onFailureListener.onFailure();
        else if (StaticFailureListener != null)
            StaticFailureListener.onFailure();
    }

    /**
     * The caller's handler is called without a null check, so it must not be null. On failure the
     * static listener runs first and the caller's handler runs after it, unlike Post, where the
     * per-call listener replaces the static one.
     */
    public static void Get(final String Url, final RequestParams params, final AsyncHttpResponseHandler listener)
    {
        JJLog.e("Get " + Url);
        JJLog.e("Get " + params);
        getClient().setTimeout(10 * 1000);
        getClient().get(Url, params, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                listener.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                if (StaticFailureListener != null)
                    StaticFailureListener.onFailure();
                listener.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * Same as the overload with params, except that here a 404 does not trigger the static failure
     * listener; the caller's handler is still told.
     */
    public static void Get(final String Url, final AsyncHttpResponseHandler listener)
    {
        JJLog.e("Get " + Url);
        getClient().setTimeout(10 * 1000);
        getClient().get(Url, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                listener.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                if (StaticFailureListener != null && statusCode != 404)
                    StaticFailureListener.onFailure();
                listener.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * Read by every request's callbacks; each setter replaces the single listener rather than
     * adding one, and null means none.
     */
    private static OnJsonSuccessListener StaticSuccessListener = null;
    private static OnFailureListener StaticFailureListener = null;

    public static void setStaticSuccessListener(OnJsonSuccessListener listener)
    {
        StaticSuccessListener = listener;
    }

    public static void setStaticFailureListener(OnFailureListener listener)
    {
        StaticFailureListener = listener;
    }

    /**
     * The listener may throw JSONException; JsonTool catches it and prints it.
     */
    public interface OnSuccessListener
    {
        public void onSuccess(String msg) throws JSONException;
    }

    public interface OnJsonSuccessListener
    {
        public void onSuccess(JSONObject msg) throws JSONException;
    }

    public interface OnFailureListener
    {
        public void onFailure();
    }
}
