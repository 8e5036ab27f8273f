// Stand-in for Google Play services' GcmReceiver (play-services-gcm is not served): the receiver of
// the push broadcast (com.google.android.c2dm.intent.RECEIVE) hands the message to the app's
// GcmListenerService by starting it with the message extras (the data, with "from", the sender), as
// the GcmListenerService stand-in expects.
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

public class GcmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The app's own service that handles the same action.
        Intent service = new Intent(intent.getAction()).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveService(service, 0);
        if (info == null || intent.getExtras() == null)
            return;
        service.setComponent(new ComponentName(context, info.serviceInfo.name));
        service.putExtras(intent.getExtras());
        context.startService(service);
    }
}
