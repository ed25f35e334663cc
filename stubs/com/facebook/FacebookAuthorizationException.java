// Stand-in for the Facebook SDK, which needs the Facebook app and servers: an error in authorizing the login (an OAuthException).
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
