/*
 * Exercises the connectivity receiver that MainActivity registers. The networkChangesTo helper
 * sets the shadow ConnectivityManager's active network, broadcasts CONNECTIVITY_ACTION, waits
 * until the static TNLDialog.dialog has a view and returns that view. The single test first goes
 * offline and picks offline reading, then comes back on Wi-Fi and accepts the restart.
 */
package com.jalridex.tnl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalridex.tnl.Dialog.TNLDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The connectivity receiver MainActivity registers asks to read offline on a disconnect and to reconnect on the My page. */
@RunWith(RobolectricTestRunner.class)
public class OlisInternetStateListenerTest {
    /** The network changes to the given one (null: none) and the system tells the registered receivers. */
    private static View networkChangesTo(NetworkInfo network) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // TNLDialog.dialog is a static field, so the helper polls it instead of holding a
        // reference to the dialog the receiver shows.
        AppLauncher.waitFor(() -> TNLDialog.dialog != null && TNLDialog.dialog.getView() != null);
        return TNLDialog.dialog.getView();
    }

    @Test
    public void aDisconnectOffersOfflineReadingAndAReconnectOnTheMyPageOffersARestart() {
        MainActivity activity = AppLauncher.launchAfterIntro();

        View dialog = networkChangesTo(null);
        assertEquals("離線閱讀文章時，除文章本文外\n文內若有外部嵌入的元件或影片將無法正常顯示", ((TextView) dialog.findViewById(R.id.Content)).getText().toString());
        dialog.findViewById(R.id.OfflineRead).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing offline reading switches the main flipper to child 8.
        assertEquals(8, ((ViewFlipper) activity.findViewById(R.id.MainViewFlipper)).getDisplayedChild());

        // The restored network is a connected Wi-Fi one, and the dialog it raises offers to
        // reconnect.
        dialog = networkChangesTo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("重新偵測到您的網路連線！是否重新連線已抓取最新訊息？", ((TextView) dialog.findViewById(R.id.Content)).getText().toString());
        dialog.findViewById(R.id.OK).performClick();
        // Accepting finishes this activity and starts a fresh MainActivity, which together make up
        // the restart.
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
