/*
 * Receives connectivity broadcasts, records the current network kind in the static TYPE and, once
 * the intro flag is false, offers to restart MainActivity when the connection state disagrees with
 * MainFragment's isMy() state. Regaining wifi or mobile while isMy() is true brings up a reload
 * prompt, and losing the connection while it is false brings up an offline-reading notice. Both
 * confirm actions finish the running MainActivity and start a new one.
 */
package com.jalridex.tnl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.olislibrary_v3.view.OnSingleClickListener;
import com.jalridex.tnl.Dialog.TNLDialog;
import com.jalridex.tnl.Fragment.MainFragment;

public class OlisInternetStateListener extends BroadcastReceiver {

    /**
     * These are this class's own codes, separate from ConnectivityManager's network type
     * constants.
     */
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;
    public static final int TYPE_NOT_CONNECTED = 0;

    /**
     * Last status seen by onReceive; it starts as not connected and is set before any dialog logic
     * runs.
     */
    public static int TYPE = TYPE_NOT_CONNECTED;

    @Override
    public void onReceive(Context context, Intent intent) {
        // While MainActivity.isOfflineRead is set, broadcasts are ignored and TYPE keeps its
        // previous value.
        if (MainActivity.isOfflineRead) return;
        if (null == context) return;

        // Any exception from the fragment lookup or the dialog is printed and swallowed, so the
        // broadcast itself never fails.
        try {
            TYPE = getConnectivityStatus(context);
            switch (TYPE) {
            case TYPE_MOBILE:
            case TYPE_WIFI:
                final Fragment fragment1 = MainActivity.mMainActivity.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
                // The "intro" flag defaults to true, so no prompt appears until it has been stored
                // as false.
                if (!JAVATool.getRecord(context).getBoolean("intro", true)
                        && null != fragment1 && ((MainFragment) fragment1).isMy()) {
                    TNLDialog.showInstance(MainActivity.mMainActivity, "提示", "重新偵測到您的網路連線！是否重新連線已抓取最新訊息？", new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            MainActivity.mMainActivity.finish();
                            MainActivity.mMainActivity.startActivity(new Intent(MainActivity.mMainActivity, MainActivity.class));
                        }
                    });
                }

                break;
            case TYPE_NOT_CONNECTED:
                final Fragment fragment2 = MainActivity.mMainActivity.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
                // This is the reverse of the connected case: the notice shows only when isMy() is
                // false.
                if (!JAVATool.getRecord(context).getBoolean("intro", true)
                        && null != fragment2 && !((MainFragment) fragment2).isMy()) {
                    TNLDialog.showInstance(MainActivity.mMainActivity, "提示",
                            "離線閱讀文章時，除文章本文外\n文內若有外部嵌入的元件或影片將無法正常顯示",
                            new OnSingleClickListener() {
                                @Override
                                public void onSingleClick(View view) {
                                    MainActivity.mMainActivity.finish();
                                    MainActivity.mMainActivity.startActivity(new Intent(MainActivity.mMainActivity, MainActivity.class));
                                }
                            });
                }
                break;
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a connected wifi or mobile network counts; any other connected type, a network that is
     * not connected, or no active network gives TYPE_NOT_CONNECTED.
     */
    public static int getConnectivityStatus(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if(activeNetwork.isConnected()) {
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) return TYPE_WIFI;
                else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) return TYPE_MOBILE;
            }
        }

        return TYPE_NOT_CONNECTED;
    }
}
