// Stand-in for the MiaoZhen MZMonitor tracking SDK (not served by any registry): adTrack sends the
// tracking URL as an HTTP GET off the main thread; a request that fails is kept (in
// SharedPreferences "mzmonitor") and sent again by retryCachedRequests.
package com.miaozhen.mzmonitor;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class MZMonitor {
    private static final String KEY_CACHED = "cached_requests";
    /** One thread, so the requests and the cache are handled one at a time, in order. */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "MZMonitor");
            thread.setDaemon(true);
            return thread;
        }
    });

    private MZMonitor() {
    }

    public static void adTrack(Context context, final String url) {
        final SharedPreferences preferences = preferences(context);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!send(url))
                    cache(preferences, url);
            }
        });
    }

    public static void retryCachedRequests(Context context) {
        final SharedPreferences preferences = preferences(context);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONArray cached = cached(preferences);
                preferences.edit().remove(KEY_CACHED).commit();
                for (int i = 0; i < cached.length(); i++) {
                    String url = cached.optString(i);
                    if (!send(url))
                        cache(preferences, url);
                }
            }
        });
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences("mzmonitor", Context.MODE_PRIVATE);
    }

    /** True when the server answered with a status below 400. */
    private static boolean send(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                int status = connection.getResponseCode();
                if (status < 400) {
                    InputStream in = connection.getInputStream();
                    while (in.read() != -1) {
                    }
                }
                return status < 400;
            } finally {
                connection.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private static JSONArray cached(SharedPreferences preferences) {
        try {
            return new JSONArray(preferences.getString(KEY_CACHED, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static void cache(SharedPreferences preferences, String url) {
        preferences.edit().putString(KEY_CACHED, cached(preferences).put(url).toString()).commit();
    }
}
