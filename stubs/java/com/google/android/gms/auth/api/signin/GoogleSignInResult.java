// Stand-in for Google Play services' GoogleSignInResult (the served play-services-auth 17 needs
// AndroidX): the outcome of a sign-in; the account is null when the sign-in did not succeed.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInResult {
    private final GoogleSignInAccount signInAccount;

    GoogleSignInResult(GoogleSignInAccount signInAccount) {
        this.signInAccount = signInAccount;
    }

    public GoogleSignInAccount getSignInAccount() {
        return signInAccount;
    }
}
