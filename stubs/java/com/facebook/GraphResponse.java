// Stand-in for the Facebook SDK's GraphResponse (a sign-in service, not rebuilt here): the answer to
// a graph request, which here is always the error that Facebook cannot be reached.
package com.facebook;

public final class GraphResponse {
    private final FacebookException error;

    GraphResponse(FacebookException error) {
        this.error = error;
    }

    public FacebookException getError() {
        return error;
    }
}
