// Stand-in for the Facebook SDK's LoginManager (a sign-in service, not rebuilt here): a Facebook login
// cannot complete here, so logInWithReadPermissions answers the registered callback with onError on
// the main looper, never with a user.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public final class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    /** Replaces the callback registered before. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, final Collection<String> permissions) {
        final FacebookCallback<LoginResult> loginCallback = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loginCallback != null)
                    loginCallback.onError(new FacebookException("Facebook login is not available here " + permissions));
            }
        });
    }

    /** No one is ever logged in through the stand-in, so there is nothing to end. */
    public void logOut() {
    }
}
