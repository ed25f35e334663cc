// Stand-in for the Facebook SDK, which needs the Facebook app and servers: the access token from a login, with the account details that came with it.
package com.facebook;

public final class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final String email;

    public AccessToken(String token, String userId, String email) {
        this.token = token;
        this.userId = userId;
        this.email = email;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The real Facebook AccessToken holds no email and has a longer constructor; this stub keeps
     * an email so that me requests can return one.
     */
    String getEmail() {
        return email;
    }
}
