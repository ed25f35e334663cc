// Stand-in for Firebase Auth, which needs Google's Firebase servers: signs in any credential that carries a token, reading the user from the token when it is a JWT.
package com.google.firebase.auth;

import android.text.TextUtils;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * Firebase Auth checks the credential with its servers, but this stub accepts any non-empty
     * token; a token that is not a readable JWT still signs in, giving a user whose uid, email and
     * name are all null.
     */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (TextUtils.isEmpty(credential.getToken())) {
            currentUser = null;
            return Tasks.forException(new Exception(credential.getProvider() + " credential has no token"));
        }
        FirebaseUser user = userFromToken(credential.getToken());
        currentUser = user;
        AuthResult result = () -> user;
        return Tasks.forResult(result);
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    private static FirebaseUser userFromToken(String token) {
        String[] parts = token.split("\\.", -1);
        if (parts.length == 3) {
            try {
                byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                JSONObject claims = new JSONObject(new String(payload, StandardCharsets.UTF_8));
                return new FirebaseUser(claim(claims, "sub"), claim(claims, "email"), claim(claims, "name"));
            } catch (IllegalArgumentException | JSONException e) {
                // Not a readable JWT: the user has no known details.
            }
        }
        return new FirebaseUser(null, null, null);
    }

    private static String claim(JSONObject claims, String name) {
        return claims.isNull(name) ? null : claims.optString(name);
    }
}
