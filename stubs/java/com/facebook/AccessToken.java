// Stand-in for the Facebook SDK's AccessToken (a sign-in service, not rebuilt here): the stand-in
// login never completes, so no token is ever made.
package com.facebook;

public final class AccessToken {
    private AccessToken() {
    }
}
