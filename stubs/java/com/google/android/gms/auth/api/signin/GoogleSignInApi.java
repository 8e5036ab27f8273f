// Stand-in for Google Play services' GoogleSignInApi (the served play-services-auth 17 needs
// AndroidX). Sign-in here picks the device's first Google account (android.accounts.AccountManager,
// type "com.google"): the sign-in intent opens the stand-in internal.SignInHubActivity and carries
// that account, built from the client's GoogleSignInOptions (the e-mail only when requested), as
// extras; the activity answers RESULT_OK with them, or RESULT_CANCELED when the device has no Google
// account. getSignInResultFromIntent reads the account back from those extras.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.UUID;

public final class GoogleSignInApi {
    private static final String EXTRA_ID = "googleSignInAccount.id";
    private static final String EXTRA_DISPLAY_NAME = "googleSignInAccount.displayName";
    private static final String EXTRA_EMAIL = "googleSignInAccount.email";

    public Intent getSignInIntent(GoogleApiClient client) {
        Context context = client.getContext();
        Intent intent = new Intent(context, SignInHubActivity.class);
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        if (accounts.length > 0) {
            GoogleSignInOptions options = client.getOptions(Auth.GOOGLE_SIGN_IN_API);
            String name = accounts[0].name;
            intent.putExtra(EXTRA_ID, UUID.nameUUIDFromBytes(name.getBytes()).toString());
            intent.putExtra(EXTRA_DISPLAY_NAME, name);
            if (options != null && options.requestEmail)
                intent.putExtra(EXTRA_EMAIL, name);
        }
        return intent;
    }

    /** A result without an account when data is null or carries none. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_ID))
            return new GoogleSignInResult(null);
        return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_EMAIL)));
    }

    /** The stand-in keeps no session, so signing out always succeeds. */
    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(new Status());
    }

    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        return new PendingResult<>(new Status());
    }
}
