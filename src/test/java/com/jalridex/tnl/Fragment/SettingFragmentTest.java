/*
 * Runs the settings page of a launched app through one test. Push switches are sent to the test
 * server under the device id and kept in the record. A click made while offline is refused with a
 * dialog. The night reading mode is stored, a visitor's login button opens the login dialog, and
 * the international edition stores its domain and language and finishes the activity with a
 * restart intent.
 */
package com.jalridex.tnl.Fragment;

import static com.jalridex.tnl.AppScreen.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.tnl.API;
import com.jalridex.tnl.AppLauncher;
import com.jalridex.tnl.Dialog.LoginDialog;
import com.jalridex.tnl.Dialog.TNLDialog;
import com.jalridex.tnl.MainActivity;
import com.jalridex.tnl.NewAPI;
import com.jalridex.tnl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings page sends the push switches to the backend, keeps the reading mode and changes the edition. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    @Test
    public void pushSwitchesReachTheBackendOnlineAndTheEditionRestartsTheApp() {
        MainActivity activity = AppLauncher.launchAfterIntro();
        // The device id must exist before anything else, because the server's device record is
        // looked up by it.
        AppLauncher.waitFor(() -> JAVATool.isHaveDid(activity));
        String device = JAVATool.getDid(activity);
        View screen = activity.getWindow().getDecorView();
        click(screen, R.id.Setting);

        CheckBox push = activity.findViewById(R.id.IsPush);
        assertTrue(push.isChecked());
        click(screen, R.id.IsPush);
        click(screen, R.id.IsLazyPush);
        // Unchecking both switches makes the server report "0" for notify_enable and
        // notify_lazypack. The wait lasts until both have arrived.
        AppLauncher.waitFor(() -> "0".equals(AppLauncher.server().device(device).get("notify_lazypack"))
                && "0".equals(AppLauncher.server().device(device).get("notify_enable")));
        assertFalse(JAVATool.getRecord(activity).getBoolean("isPush", true));
        assertFalse(JAVATool.getRecord(activity).getBoolean("isLazyPush", true));

        // Offline the switch flips back and the no-connection dialog shows.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be put back later. Setting it to null makes the
        // app see no connection.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(screen, R.id.IsPush);
        // The click tried to check the switch, but offline it is flipped back, so the switch stays
        // unchecked.
        assertFalse(push.isChecked());
        assertNotNull(TNLDialog.dialog);
        // Putting the saved network back lets the rest of the test run online.
        shadowOf(connectivity).setActiveNetworkInfo(network);

        click(screen, R.id.TextSizeNight);
        // Night is style 2, the same value the article page stores, and selecting it unchecks
        // auto.
        assertEquals(2, API.getTextSizeStyle(activity));
        assertTrue(((CheckBox) activity.findViewById(R.id.TextSizeNight)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.TextSizeAuto)).isChecked());

        // A visitor's button logs in: it takes the My page's way, through the login dialog.
        assertEquals("登入", ((TextView) activity.findViewById(R.id.FBLoginText)).getText().toString());
        click(screen, R.id.FBLogin);
        AppLauncher.waitFor(() -> activity.getFragmentManager().findFragmentByTag(LoginDialog.class.getName()) != null);

        // Choosing international stores the domain international and the language en. The activity
        // then finishes and starts an intent with the action Domain.
        click(screen, R.id.Domain_international);
        assertEquals("international", NewAPI.getDomain(activity));
        assertEquals("en", NewAPI.getLanguage(activity));
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals("Domain", restart.getAction());
    }
}
