// Stand-in for Google Play services' ConnectionResult (the served play-services-base 17 needs
// AndroidX): the result code of a (stand-in) services connection.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
