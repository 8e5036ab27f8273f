// Stand-in for the Facebook SDK's GraphResponse (a sign-in service, not rebuilt here): the answer to
// a graph request, which here carries nothing, since Facebook cannot be reached.
package com.facebook;

public final class GraphResponse {
    GraphResponse() {
    }

    /** No Graph API server answers here, so each response carries this error. */
    public FacebookException getError() {
        return new FacebookException("no Graph API server is reached");
    }
}
