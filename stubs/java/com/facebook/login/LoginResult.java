// Stand-in for the Facebook SDK's LoginResult (a sign-in service, not rebuilt here): never made,
// since the stand-in login never succeeds.
package com.facebook.login;

import com.facebook.AccessToken;

public final class LoginResult {
    private final AccessToken accessToken;

    private LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
