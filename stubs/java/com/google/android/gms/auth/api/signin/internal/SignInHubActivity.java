// Stand-in for Google Play services' sign-in activity (play-services-auth is not usable here): it
// answers the sign-in intent of the stand-in GoogleSignInApi at once, RESULT_OK with the account the
// intent carries, or RESULT_CANCELED when it carries none. Declared in src/main/AndroidManifest.xml.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInHubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null && !extras.isEmpty())
            setResult(RESULT_OK, new Intent().putExtras(extras));
        else
            setResult(RESULT_CANCELED);
        finish();
    }
}
