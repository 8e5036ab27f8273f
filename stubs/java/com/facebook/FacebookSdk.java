// Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): there is nothing to set up,
// since no Facebook server is reached.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
