// Stand-in for Google Play services' Status (the served play-services-base 17 needs AndroidX): the
// status of a finished call; the stand-in's calls always succeed and no caller reads it.
package com.google.android.gms.common.api;

public final class Status {
}
