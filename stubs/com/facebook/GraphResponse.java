// Stand-in for the Facebook SDK, which needs the Facebook app and servers: the outcome of a Graph request, an error or none.
package com.facebook;

public class GraphResponse {
    private final FacebookException error;

    GraphResponse(FacebookException error) {
        this.error = error;
    }

    public FacebookException getError() {
        return error;
    }
}
