// Stand-in for Google Play services' ResultCallback (the served play-services-base 17 needs AndroidX).
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
