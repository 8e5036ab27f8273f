/*
 * Drives a push end to end under Robolectric. The push helper broadcasts a GCM receive intent,
 * checks that the receiver started MyGcmListenerService, runs that service by hand and returns
 * every notification the shadow NotificationManager holds. The open helper fires a notification's
 * content intent and hands the resulting intent to the running MainActivity. Notifications pile up
 * across pushes within a test, so the counts asserted are cumulative. The first test checks what
 * each kind of push opens, and the second checks which push types the "isPush" and "isLazyPush"
 * records suppress.
 */
package com.jalridex.tnl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.tnl.Fragment.NewsDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A push travels broadcast → GcmReceiver → MyGcmListenerService → notification, and opening it shows its page. */
@RunWith(RobolectricTestRunner.class)
public class MyGcmListenerServiceTest {
    /** Sends the push broadcast, runs the service the receiver started (as the system would), returns all notifications. */
    private static List<Notification> push(String t, String id) {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "YOUR_GCM_SENDER_ID")
                .putExtra("t", t).putExtra("id", id).putExtra("message", "訊息 " + t));
        // Idling the main looper delivers the broadcast, so the receiver has already asked for the
        // service when the next started service is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyGcmListenerService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run started services by itself, so create and startCommand run the
        // service with the receiver's intent, extras included.
        Robolectric.buildService(MyGcmListenerService.class, started).create().startCommand(0, 1);
        // getAllNotifications holds everything posted so far in the test, not only this push's
        // notification, which is why the sizes grow from push to push.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Taps the notification: its intent reaches the running MainActivity (CLEAR_TOP|SINGLE_TOP). */
    private static void open(MainActivity activity, Notification notification) throws Exception {
        notification.contentIntent.send();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Masking keeps just the two flags, so any other flags on the intent do not affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        // With SINGLE_TOP the intent goes to the existing activity rather than a new one, and the
        // test delivers it there itself.
        activity.onNewIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPushPostsItsNotificationThatOpensTheLazyPackOrTheArticle() throws Exception {
        MainActivity activity = AppLauncher.launchAfterIntro();

        // Type "3" with id "7" is expected to switch the main flipper to child 1 once opened.
        List<Notification> posted = push("3", "7");
        assertEquals(1, posted.size());
        assertEquals("訊息 3", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        open(activity, posted.get(0));
        assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.MainViewFlipper)).getDisplayedChild());

        // The list now holds both notifications, and the newer one is at index 1.
        posted = push("2", "1001");
        assertEquals(2, posted.size());
        assertEquals("訊息 2", posted.get(1).extras.getString(Notification.EXTRA_TEXT));
        // the newer push leaves the older notification opening its own push
        assertEquals("7", shadowOf(posted.get(0).contentIntent).getSavedIntent().getStringExtra("id"));
        open(activity, posted.get(1));
        // The article page for type "2", id "1001" fills in later, so the check polls until
        // NewsDetailFragment shows that article's title.
        AppLauncher.waitFor(() -> {
            Fragment page = activity.getSupportFragmentManager().findFragmentByTag(NewsDetailFragment.class.getName());
            return page != null && page.getView() != null
                    && "市議會通過新年度預算".equals(((TextView) page.getView().findViewById(R.id.Title)).getText().toString());
        });
    }

    @Test
    public void articlePushesFollowThePushSettingAndLazyPackPushesTheirOwn() {
        // With "isPush" off, types "1" and "2" post nothing, while "3" posts one and "9" with an
        // empty id posts one, giving cumulative sizes 0, 0, 1, 2.
        JAVATool.getRecordEditor(RuntimeEnvironment.getApplication()).putBoolean("isPush", false).commit();
        assertEquals(0, push("1", "1001").size());
        assertEquals(0, push("2", "1001").size());
        assertEquals(1, push("3", "7").size());
        assertEquals(2, push("9", "").size());

        // With "isPush" back on and "isLazyPush" off, type "3" posts nothing (the size stays 2)
        // and type "2" posts again (3).
        JAVATool.getRecordEditor(RuntimeEnvironment.getApplication()).putBoolean("isPush", true).putBoolean("isLazyPush", false).commit();
        assertEquals(2, push("3", "7").size());
        assertEquals(3, push("2", "1001").size());
    }
}
