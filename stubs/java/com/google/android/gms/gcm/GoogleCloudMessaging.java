// Stand-in for Google Play services' GoogleCloudMessaging (play-services-gcm is not served): register
// answers the stand-in InstanceID's GCM token for the sender.
package com.google.android.gms.gcm;

import android.content.Context;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public final class GoogleCloudMessaging {
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String senderId) throws IOException {
        return InstanceID.getInstance(context).getToken(senderId, "GCM", null);
    }
}
