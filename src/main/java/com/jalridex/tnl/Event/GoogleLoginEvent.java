/*
 * Wraps a Google sign-in result in a public field so it can be passed around as a single object.
 */
package com.jalridex.tnl.Event;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public class GoogleLoginEvent {
    public GoogleSignInResult result;

    public GoogleLoginEvent(GoogleSignInResult result) {
        this.result = result;
    }
}
