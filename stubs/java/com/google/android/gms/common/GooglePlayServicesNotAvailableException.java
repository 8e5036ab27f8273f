// Stand-in for Google Play services' GooglePlayServicesNotAvailableException (the served
// play-services-basement 17 needs AndroidX).
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play services not available: " + errorCode);
    }
}
