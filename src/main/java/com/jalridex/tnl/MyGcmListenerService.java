/*
 * Receives GCM push messages and turns each one into a notification that opens MainActivity with
 * the message payload as extras. The payload's "t" field picks which stored preference can
 * suppress it. Each notification gets its own id and request code from a shared static counter.
 */
package com.jalridex.tnl;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.jalridex.olislibrary_v3.tool.JAVATool;

public class MyGcmListenerService extends GcmListenerService {
    /**
     * Used both as the PendingIntent request code and as the notification id, then incremented.
     * Each notification therefore keeps its own extras and does not replace an earlier one. The
     * value resets to 2 when the process restarts.
     */
    private static int counter = 2;

    @Override
    public void onMessageReceived(String from, Bundle data) {
        Log.e("JsonTool", "m " + data.toString());

        // A missing type counts as "1". For example, t="3" with isLazyPush false shows nothing,
        // and t="5" always shows.
        String t = data.getString("t", "1");
        // types 1 and 2 follow the push setting, type 3 the lazy-pack setting, others always show
        if ((t.equals("1") || t.equals("2")) ? JAVATool.getRecord(this).getBoolean("isPush", true) : (!t.equals("3") || JAVATool.getRecord(this).getBoolean("isLazyPush", true))) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity at the top of the stack
            // instead of stacking a new one.
            Intent notificationIntent = new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Copies the whole push payload into the intent so MainActivity can read it.
            notificationIntent.putExtras(data);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, counter,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.app_icon_noti)
                    .setColor(getResources().getColor(R.color.TNLColor))
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(data.getString("message"))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(data.getString("message")))
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);

            Notification notification = mBuilder.build();
            // Adds the default sound and vibration on top of the builder's settings after build().
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;

            mNotificationManager.notify(counter++, notification);
        }
    }
}
