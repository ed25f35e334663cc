// Stand-in for Google Sign-In, which needs Google Play services: makes sign-in clients and reads the account out of the sign-in result Intent.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

// Result Intent: null -> cancelled (12501); int extra "googleSignInStatus" != 0 -> failed with that code; no String extra "email" -> cancelled;
// otherwise the account's email is the "email" extra and its id token the String extra "idToken", kept only when the request asked for one.
public final class GoogleSignIn {
    private static final int SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInOptions lastRequest;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    static synchronized void rememberRequest(GoogleSignInOptions options) {
        lastRequest = options;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        int status = data.getIntExtra("googleSignInStatus", 0);
        if (status != 0) {
            return Tasks.forException(new ApiException(new Status(status)));
        }
        if (data.getStringExtra("email") == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        GoogleSignInOptions request;
        synchronized (GoogleSignIn.class) {
            request = lastRequest;
        }
        // Unlike the real call, which reads the whole account from the result, this stub decides
        // on the id token from the options of the last getSignInIntent call in the process.
        boolean idTokenRequested = request != null && request.getServerClientId() != null;
        String idToken = idTokenRequested ? data.getStringExtra("idToken") : null;
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra("email"), idToken));
    }
}
