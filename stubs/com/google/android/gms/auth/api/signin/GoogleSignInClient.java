// Stand-in for Google Sign-In, which needs Google Play services: builds the sign-in Intent that the Play services app answers with a result.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignInClient {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String GMS_PACKAGE = "com.google.android.gms";
    static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    static final String EXTRA_REQUEST_EMAIL = "requestEmail";

    private final GoogleSignInOptions options;

    /**
     * The context is dropped here, unlike the real client, which keeps it to reach Play services.
     */
    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        GoogleSignIn.rememberRequest(options);
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.setPackage(GMS_PACKAGE);
        intent.putExtra(EXTRA_SERVER_CLIENT_ID, options.getServerClientId());
        intent.putExtra(EXTRA_REQUEST_EMAIL, options.isEmailRequested());
        return intent;
    }
}
