// Stand-in for Firebase Auth, which needs Google's Firebase servers: wraps a Google id token (or else the access token) as a credential.
package com.google.firebase.auth;

import android.text.TextUtils;

public class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        // This keeps only one token, where the real credential carries both.
        return new AuthCredential(PROVIDER_ID, TextUtils.isEmpty(idToken) ? accessToken : idToken);
    }
}
