package com.jalridex.olislibrary_v3.json;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A JsonHttpResponseHandler whose failures, whatever body came with them (a JSON object, a JSON
 * array or plain text), all end in the one onFailure() of JsonTool.OnFailureListener.
 */
public abstract class JsonFailureHandler extends JsonHttpResponseHandler implements JsonTool.OnFailureListener
{
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
    {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        onFailure();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse)
    {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        onFailure();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
    {
        super.onFailure(statusCode, headers, responseString, throwable);
        onFailure();
    }
}
