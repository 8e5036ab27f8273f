/*
 * Wraps three Play services features behind static state: an Analytics tracker for screen views
 * and events, GCM registration run on a background task, and a location client that caches the
 * last known latitude and longitude. InitGATool must run before sendView or sendEvent do anything;
 * while tracker is null they return false. buildGoogleApiClient creates the location client once
 * and connects it. After that, onPause and onResume disconnect and reconnect it with the activity
 * lifecycle, and getLat and getLng return whatever onConnected last stored.
 */
package com.jalridex.olislibrary_v3.tool;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;

public class GoogleTool {
    /**
     * Null until InitGATool runs; each later InitGATool call replaces it with a new tracker.
     */
    public static Tracker tracker;
    private static GoogleApiClient mGoogleApiClient;
    /**
     * Both stay 0.0 until a connection returns a non-null last location, so 0.0 means either that
     * no location has been read yet or that the position really is 0,0.
     */
    private static Double lat = 0.0;
    private static Double lng = 0.0;

    public static void InitGATool(Context context, String Google_ID) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        tracker = analytics.newTracker(Google_ID);
        tracker.enableAdvertisingIdCollection(true);
    }

    public static void easyStart(Activity activity) {
        GoogleAnalytics.getInstance(activity).reportActivityStart(activity);
    }

    public static void easyStop(Activity activity) {
        GoogleAnalytics.getInstance(activity).reportActivityStop(activity);
    }

    public static boolean sendView(String SCREEN_NAME) {
        if (tracker != null) {
            tracker.setScreenName(SCREEN_NAME);
            tracker.send(new HitBuilders.AppViewBuilder().build());
            return true;
        } else {
            return false;
        }
    }

    public static boolean sendEvent(String category, String action, String label) {
        if (tracker != null) {
            tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. For a status the user can recover from, it
     * also shows the Play services error dialog over the activity with request code 9000; any
     * non-success status returns false.
     */
    public static boolean checkPlayServices(Activity activity) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 9000).show();
            }
            return false;
        }
        return true;
    }

    public interface OnRegisterGCMListener {
        void OnRegisterGCM(String Old_RegID);
    }

    /**
     * Registers with GCM in doInBackground, off the main thread, and hands the result to the
     * listener in onPostExecute, which runs on the main thread.
     */
    private static class registerGCMTask extends AsyncTask<Void, Void, String> {
        private Activity activity;
        private String SENDER_ID;
        private OnRegisterGCMListener listener;

        public registerGCMTask(Activity activity, String SENDER_ID, OnRegisterGCMListener listener) {
            this.activity = activity;
            this.SENDER_ID = SENDER_ID;
            this.listener = listener;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays "-1" when register throws IOException, so in that case the listener receives
            // "-1" instead of a registration ID.
            String msg = "-1";
            try {
                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(activity);
                msg = gcm.register(SENDER_ID);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);
            if (listener != null)
                listener.OnRegisterGCM(msg);
        }
    }

    /**
     * When checkPlayServices fails, no task starts and the listener is never called.
     */
    public static void registerGCM(Activity activity, String SENDER_ID, OnRegisterGCMListener listener) {
        if (checkPlayServices(activity)) {
            new registerGCMTask(activity, SENDER_ID, listener).execute();
        }
    }

    /**
     * Synchronized so two concurrent callers cannot both build a client. Later calls reuse the
     * first client, along with the Context it was built with, and only reconnect it.
     */
    public synchronized static void buildGoogleApiClient(Context context) {
        if (mGoogleApiClient == null) {
            // 使用 addApi() 方法來指定新增 LocationServices API
            mGoogleApiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        // 連線成功後取得最後已知的位置
                        @Override
                        public void onConnected(Bundle bundle) {

                            // Reads the static field from inside the callback; it is already
                            // assigned, because connect is called only after build returns.
                            Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

                            if (mLastLocation != null) {
                                lat = mLastLocation.getLatitude();
                                lng = mLastLocation.getLongitude();
                            }
                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                        }
                    })
                    .addApi(LocationServices.API)
                    .build();
        }
        // Runs on every call, including calls where the client already existed.
        if (!mGoogleApiClient.isConnected())
            mGoogleApiClient.connect();
    }

    /**
     * Does nothing before buildGoogleApiClient has run or while the client is not connected;
     * onResume checks for the same two cases.
     */
    public static void onPause() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
            mGoogleApiClient.disconnect();
    }

    public static void onResume() {
        if (mGoogleApiClient != null && !mGoogleApiClient.isConnected())
            mGoogleApiClient.connect();
    }

    public static Double getLat() {
        return lat;
    }

    public static Double getLng() {
        return lng;
    }
}
