// Stand-in for Google Play services' GooglePlayServicesRepairableException (the served
// play-services-basement 17 needs AndroidX).
package com.google.android.gms.common;

public final class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(int errorCode, String message) {
        super(message + " (" + errorCode + ")");
    }
}
