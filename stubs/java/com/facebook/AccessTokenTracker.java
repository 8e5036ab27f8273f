// Stand-in for the Facebook SDK's AccessTokenTracker (a sign-in service, not rebuilt here): the
// stand-in login never yields a token, so the current token never changes and the tracker is never
// called.
package com.facebook;

public abstract class AccessTokenTracker {
    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
    }

    public void stopTracking() {
    }
}
