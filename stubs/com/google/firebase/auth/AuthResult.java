// Stand-in for Firebase Auth, which needs Google's Firebase servers: the outcome of a successful sign-in.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
