// Stand-in for the Facebook SDK, which needs the Facebook app and servers: starts the Facebook app's login for a result and reads the login out of the result Intent.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

// Result Intent (request code 64206): RESULT_CANCELED or no data -> cancel; String extra "error" -> error ("error_type" "OAuthException"
// makes it an authorization error); RESULT_OK with String extra "access_token" -> success, with the "user_id" and optional "email" extras.
public class LoginManager {
    static final int LOGIN_REQUEST_CODE = 64206;

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * This sends an intent only to the Facebook app, with no web login to fall back on as the real
     * LoginManager has; without that app, startActivityForResult throws ActivityNotFoundException.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.katana.ProxyAuth");
        intent.setPackage("com.facebook.katana");
        intent.putExtra("scope", TextUtils.join(",", permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE,
                (resultCode, data) -> onLoginResult(resultCode, data, callback));
    }

    /**
     * This clears only the current access token, while the real logOut also clears the current
     * profile and authentication token.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private boolean onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            handler.post(callback::onCancel);
            return true;
        }
        String error = data.getStringExtra("error");
        if (error != null) {
            FacebookException exception = "OAuthException".equals(data.getStringExtra("error_type"))
                    ? new FacebookAuthorizationException(error)
                    : new FacebookException(error);
            handler.post(() -> callback.onError(exception));
            return true;
        }
        String token = data.getStringExtra("access_token");
        if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(token)) {
            handler.post(() -> callback.onError(new FacebookException("The login result has no access token.")));
            return true;
        }
        AccessToken accessToken = new AccessToken(token, data.getStringExtra("user_id"), data.getStringExtra("email"));
        AccessToken.setCurrentAccessToken(accessToken);
        handler.post(() -> callback.onSuccess(new LoginResult(accessToken)));
        return true;
    }
}
