/*
 * Process-wide singleton that registers one broadcast receiver for Wi-Fi state and connectivity
 * change broadcasts and relays them to registered ConnectivityListener objects. getInstance
 * creates the monitor and registers the receiver. requireInstance serves callers that expect the
 * monitor to exist already and throws if it does not. Listeners sit in a plain list and are called
 * from onReceive, which runs on the main thread for a receiver registered this way. Wi-Fi
 * connection is reported through onStateChanged, and every connectivity change is reported through
 * onNetworkChanged.
 */
package com.core.adnsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

class ConnectivityMonitor {
  /**
   * volatile so the double-checked creation in getInstance gives other threads a fully built
   * instance.
   */
  private static volatile ConnectivityMonitor instance = null;
  private static final String TAG = "ConnectivityManager";
  private Context context;

  /**
   * Only the context from the first successful call is kept and used for registration. Later calls
   * ignore their argument.
   */
  public static ConnectivityMonitor getInstance(Context context) {
    if (instance == null) {
      synchronized (ResourceManager.class) {
        if (instance == null) {
          instance = new ConnectivityMonitor(context);
        }
      }
    }
    return instance;
  }

  /**
   * Throws IllegalStateException until getInstance has run once.
   */
  static ConnectivityMonitor requireInstance() {
    checkInitialized();
    return instance;
  }

  private static void checkInitialized() {
    if (instance == null) {
      throw new IllegalStateException("ConnectivityManager hasn't been initialized");
    }
  }

  private ConnectivityMonitor(Context context) {
    this.context = context;
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.net.wifi.STATE_CHANGE");
    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    context.registerReceiver(new ConnectivityReceiver(), filter);
  }

  interface ConnectivityListener {
    void onStateChanged(boolean connected);
    void onNetworkChanged(boolean connected, int networkType);
  }

  /**
   * A listener added twice is called twice per event, and removeListener drops only one
   * occurrence.
   */
  private List<ConnectivityListener> listeners = new ArrayList<ConnectivityListener>();
  public void clearListeners() {
    listeners.clear();
  }

  protected void addListener(ConnectivityListener listener) {
    listeners.add(listener);
  }
  protected void removeListener(ConnectivityListener listener) {
    listeners.remove(listener);
  }

  class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // This branch only reports connection. Loss of Wi-Fi is reported from the connectivity
      // branch below.
      if (intent.getAction().equals("android.net.wifi.STATE_CHANGE")) {
        NetworkInfo info = intent.getParcelableExtra (WifiManager.EXTRA_NETWORK_INFO);
        if (info != null && info.isConnected()) {
          AdLog.debug(TAG, "Wifi: connected to wifi");
          for (ConnectivityListener l: listeners) {
            boolean connected = true;
            l.onStateChanged(connected);
          }
        }
      } else if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
        ConnectivityManager connectivityMngr = (ConnectivityManager) context.getSystemService (Context.CONNECTIVITY_SERVICE);
        // Reads the active network at delivery time instead of the broadcast extras.
        NetworkInfo info = connectivityMngr.getActiveNetworkInfo();
        // If there are any active network, fire the listeners
        if (info != null && info.isConnected()) {
          for (ConnectivityListener l: listeners) {
            l.onNetworkChanged(true, info.getType());
          }
        } else {
          for (ConnectivityListener l: listeners) {
            l.onNetworkChanged(false, -1);
          }
        }
        // Fires whenever there is no active network or it is not Wi-Fi. For example, switching to
        // mobile data gives onNetworkChanged(true, TYPE_MOBILE) and then onStateChanged(false).
        if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI) {
          AdLog.debug(TAG, "Wifi: disconnected from wifi");
          for (ConnectivityListener l: listeners) {
            boolean connected = false;
            l.onStateChanged(connected);
          }
        }
      }
    }
  }
}
