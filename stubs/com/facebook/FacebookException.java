// Stand-in for the Facebook SDK, which needs the Facebook app and servers: an error reported by Facebook.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
