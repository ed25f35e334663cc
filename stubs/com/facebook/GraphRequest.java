// Stand-in for the Facebook SDK, which needs the Facebook app and servers: answers "me" requests from the account details kept with the current access token.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = new Bundle(parameters);
    }

    /**
     * The real request queries the Graph API over the network and can return any requested field;
     * here only id and email are ever filled, and a token that is not the current one gets an
     * error.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken()) {
                callback.onCompleted(null, new GraphResponse(
                        new FacebookException("The access token is not the current one.")));
                return;
            }
            JSONObject object = meObject(parameters.getString("fields"));
            callback.onCompleted(object, new GraphResponse(null));
        });
    }

    private JSONObject meObject(String fields) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", accessToken.getUserId());
            if (fields != null) {
                for (String field : fields.split(",")) {
                    if (field.trim().equals("email") && accessToken.getEmail() != null) {
                        object.put("email", accessToken.getEmail());
                    }
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object;
    }
}
