/*
 * Runs a Facebook sign-in for a JavaScript bridge caller and passes the result on to Firebase
 * Authentication. facebookLogin resets the per-login state, starts the Facebook login and
 * registers callbacks. The host activity must forward onActivityResult so the callback manager can
 * deliver them. On success, a Graph request fills fbEmail in the background, and the access token
 * is saved and exchanged for a Firebase credential. uploadServer then completes the stored handler
 * with a JSON FaceBookLoginBean, or with an empty string when Firebase fails. Cancel and error
 * paths complete the handler with an empty string and show a toast in the stored or device
 * language.
 */
package com.zenrifen.flashback.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.zenrifen.flashback.android.Contents.Content;
import com.zenrifen.flashback.android.R;
import com.zenrifen.flashback.android.bean.FaceBookLoginBean;
import com.zenrifen.flashback.dsbridge.CompletionHandler;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONObject;
import org.strongswan.android.utils.SPUtils;

public class FaceBookLoginUtil {

    private final static String TAG = "FaceBookLoginUtil";

    /**
     * Created anew for each login. It stays null before the first login, so onActivityResult
     * ignores results that arrive before then.
     */
    private CallbackManager fbCallbackManager;


    private static FaceBookLoginUtil faceBookLoginUtil;

    /**
     * Assigned in facebookLogin and read inside the Firebase completion listener, so
     * firebaseAuthWithFacebook relies on a login having started first.
     */
    private FirebaseAuth mAuth;

    /**
     * Handler from the latest facebookLogin call; uploadServer reports the Firebase outcome
     * through this field, not through the method parameter.
     */
    private CompletionHandler<String> jsCallBack;


    /**
     * Cleared at the start of each login and filled only by the Graph request's callback.
     * uploadServer uses it as the fallback email.
     */
    private String fbEmail;

    /**
     * Lazily builds the single instance, so state from one login stays until the next
     * facebookLogin call resets it.
     */
    public static FaceBookLoginUtil getInStance() {
        if (faceBookLoginUtil == null) {
            synchronized (FaceBookLoginUtil.class) {
                faceBookLoginUtil = new FaceBookLoginUtil();
            }
        }
        return faceBookLoginUtil;
    }


    /**
     * facebook登录
     *
     * @param activity
     */
    public void facebookLogin(Activity activity, CompletionHandler<String> handler) {
        //先退出上一次的 Firebase 登录
        signOut();

        // The Firebase sign-out just above ensures the user found after the new credential sign-in
        // belongs to this login.
        mAuth = FirebaseAuth.getInstance();
        fbCallbackManager = CallbackManager.Factory.create();
        jsCallBack = handler;
        fbEmail = null;
        // Launches the Facebook login screen asking for email and public profile. Its result comes
        // back later through onActivityResult, so registering the callback after this call still
        // receives it.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email", "public_profile"));


        LoginManager.getInstance().registerCallback(fbCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                // This request runs independently of the Firebase sign-in below, and its callback
                // only writes fbEmail. Which of the two finishes first is not fixed.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if (response.getError() != null) {
                            // 错误处理
                            Log.d("error", "error");
                        } else {
                            // optString returns an empty string when the response has no email
                            // field. A Graph error leaves fbEmail null.
                            fbEmail = object.optString("email");
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // Limits the Graph response to the email field.
                parameters.putString("fields", "email");
                request.setParameters(parameters);
                request.executeAsync();

                if (loginResult != null) {
                    AccessToken accessToken = loginResult.getAccessToken();
                    if (accessToken != null) {
                        String token = accessToken.getToken();
                        // The token is saved before the Firebase exchange starts, because
                        // uploadServer reads it back from SPUtils rather than taking it as an
                        // argument.
                        SPUtils.put(Content.FACEBOOK_TOKEN, token, activity);
                        firebaseAuthWithFacebook(token, activity);
                    }
                }
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "取消授权");
                // A cancelled login completes the caller with an empty string, the same value that
                // signals a failed Firebase sign-in.
                if (handler != null) {
                    handler.complete("");
                }
                String language = (String) SPUtils.get(Content.LANGUAGE, "", activity);
                if (TextUtils.isEmpty(language)) {
                    language = LanguageUtil.getLanguage(activity);
                }
                cancelLogin(language, activity);
            }

            @Override
            public void onError(FacebookException exception) {
                Log.d(TAG, "登录失败" + exception.getMessage());

                if (handler != null) {
                    handler.complete("");
                }

                // An authorization error while a Facebook token is still present logs that session
                // out and tells the user to tap the Facebook button again. With no current token,
                // this branch shows nothing. Every other exception shows the generic failure
                // toast.
                if (exception instanceof FacebookAuthorizationException) {
                    //如果用户已经认证，退出该认证
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                        String language = (String) SPUtils.get(Content.LANGUAGE, "", activity);
                        if (TextUtils.isEmpty(language)) {
                            language = LanguageUtil.getLanguage(activity);
                        }
                        clickFacebook(language, activity);
                    }
                } else {
                    String language = (String) SPUtils.get(Content.LANGUAGE, "", activity);
                    if (TextUtils.isEmpty(language)) {
                        language = LanguageUtil.getLanguage(activity);
                    }
                    loginFail(language, activity);
                }

            }
        });
    }

    /**
     * Shows the cancellation toast for the language code; unlisted codes use the English default
     * case.
     */
    private void cancelLogin(String language, Activity activity) {
        switch (language) {
            default:
                Toast.makeText(activity, R.string.en_cancel_login, Toast.LENGTH_SHORT).show();
                break;
            case "ja-jp":
                Toast.makeText(activity, R.string.jp_cancel_login, Toast.LENGTH_SHORT).show();
                break;
            case "zh-cn":
                Toast.makeText(activity, R.string.cn_cancel_login, Toast.LENGTH_SHORT).show();
                break;
            case "zh-tw":
                Toast.makeText(activity, R.string.tw_cancel_login, Toast.LENGTH_SHORT).show();
                break;
            case "th-th":
                Toast.makeText(activity, R.string.th_cancel_login, Toast.LENGTH_SHORT).show();
                break;
            case "vi-vn":
                Toast.makeText(activity, R.string.vn_cancel_login, Toast.LENGTH_SHORT).show();
                break;
            case "id-id":
                Toast.makeText(activity, R.string.id_cancel_login, Toast.LENGTH_SHORT).show();
                break;
            case "ru-ru":
                Toast.makeText(activity, R.string.ru_cancel_login, Toast.LENGTH_SHORT).show();
                break;
            case "ar-ae":
                Toast.makeText(activity, R.string.ae_cancel_login, Toast.LENGTH_SHORT).show();
                break;
            case "pt-br":
                Toast.makeText(activity, R.string.br_cancel_login, Toast.LENGTH_SHORT).show();
                break;
            case "es-es":
                Toast.makeText(activity, R.string.es_cancel_login, Toast.LENGTH_SHORT).show();
                break;
            case "ms-my":
                Toast.makeText(activity, R.string.my_cancel_login, Toast.LENGTH_SHORT).show();
                break;
        }
    }


    /**
     * Shows the prompt to tap the Facebook button again after the stale session is logged out;
     * unlisted codes use English.
     */
    private void clickFacebook(String language, Activity activity) {
        switch (language) {
            default:
                Toast.makeText(activity, R.string.en_click_facebook, Toast.LENGTH_SHORT).show();
                break;
            case "ja-jp":
                Toast.makeText(activity, R.string.jp_click_facebook, Toast.LENGTH_SHORT).show();
                break;
            case "zh-cn":
                Toast.makeText(activity, R.string.cn_click_facebook, Toast.LENGTH_SHORT).show();
                break;
            case "zh-tw":
                Toast.makeText(activity, R.string.tw_click_facebook, Toast.LENGTH_SHORT).show();
                break;
            case "th-th":
                Toast.makeText(activity, R.string.th_click_facebook, Toast.LENGTH_SHORT).show();
                break;
            case "vi-vn":
                Toast.makeText(activity, R.string.vn_click_facebook, Toast.LENGTH_SHORT).show();
                break;
            case "id-id":
                Toast.makeText(activity, R.string.id_click_facebook, Toast.LENGTH_SHORT).show();
                break;
            case "ru-ru":
                Toast.makeText(activity, R.string.ru_click_facebook, Toast.LENGTH_SHORT).show();
                break;
            case "ar-ae":
                Toast.makeText(activity, R.string.ae_click_facebook, Toast.LENGTH_SHORT).show();
                break;
            case "pt-br":
                Toast.makeText(activity, R.string.br_click_facebook, Toast.LENGTH_SHORT).show();
                break;
            case "es-es":
                Toast.makeText(activity, R.string.es_click_facebook, Toast.LENGTH_SHORT).show();
                break;
            case "ms-my":
                Toast.makeText(activity, R.string.my_click_facebook, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Shows the generic login failure toast; unlisted codes use English.
     */
    private void loginFail(String language, Activity activity) {
        switch (language) {
            default:
                Toast.makeText(activity, R.string.en_login_fail, Toast.LENGTH_SHORT).show();
                break;
            case "ja-jp":
                Toast.makeText(activity, R.string.jp_login_fail, Toast.LENGTH_SHORT).show();
                break;
            case "zh-cn":
                Toast.makeText(activity, R.string.cn_login_fail, Toast.LENGTH_SHORT).show();
                break;
            case "zh-tw":
                Toast.makeText(activity, R.string.tw_login_fail, Toast.LENGTH_SHORT).show();
                break;
            case "th-th":
                Toast.makeText(activity, R.string.th_login_fail, Toast.LENGTH_SHORT).show();
                break;
            case "vi-vn":
                Toast.makeText(activity, R.string.vn_login_fail, Toast.LENGTH_SHORT).show();
                break;
            case "id-id":
                Toast.makeText(activity, R.string.id_login_fail, Toast.LENGTH_SHORT).show();
                break;
            case "ru-ru":
                Toast.makeText(activity, R.string.ru_login_fail, Toast.LENGTH_SHORT).show();
                break;
            case "ar-ae":
                Toast.makeText(activity, R.string.ae_login_fail, Toast.LENGTH_SHORT).show();
                break;
            case "pt-br":
                Toast.makeText(activity, R.string.br_login_fail, Toast.LENGTH_SHORT).show();
                break;
            case "es-es":
                Toast.makeText(activity, R.string.es_login_fail, Toast.LENGTH_SHORT).show();
                break;
            case "ms-my":
                Toast.makeText(activity, R.string.my_login_fail, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * firebase认证登录
     *
     * @param token
     * @param activity
     */
    private void firebaseAuthWithFacebook(String token, Activity activity) {
        // Turns the Facebook access token into a Firebase credential. The completion listener is
        // tied to the activity, so it is removed if that activity stops before sign-in ends.
        AuthCredential credential = FacebookAuthProvider.getCredential(token);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        // A failed Firebase sign-in passes null, which makes uploadServer complete
                        // the handler with an empty string.
                        if (task.isSuccessful()) {
                            FirebaseUser user = mAuth.getCurrentUser();
                            uploadServer(user, activity);
                        } else {
                            uploadServer(null, activity);
                        }
                    }
                });
    }

    //回调
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (fbCallbackManager != null) {
            fbCallbackManager.onActivityResult(requestCode, resultCode, data);
        }


    }


    /**
     * Does nothing when no handler is stored. With a user, it completes the handler with JSON
     * built from the saved token, the chosen email, and the Facebook app id and secret string
     * resources. Without a user, it completes the handler with an empty string.
     */
    private void uploadServer(FirebaseUser firebaseUser, Activity activity) {

        if (jsCallBack != null) {
            if (firebaseUser != null) {
                FaceBookLoginBean faceBookLoginBean = new FaceBookLoginBean();
                String facebookToken = (String) SPUtils.get(Content.FACEBOOK_TOKEN, "", activity);
                if (!TextUtils.isEmpty(firebaseUser.getEmail())) {
                    faceBookLoginBean.setFaceBookEmail(firebaseUser.getEmail());
                } else {
                    faceBookLoginBean.setFaceBookEmail(fbEmail);
                }
                faceBookLoginBean.setFaceBookToken(facebookToken);
                faceBookLoginBean.setAppId(activity.getString(R.string.facebook_app_id));
                faceBookLoginBean.setAppSecret(activity.getString(R.string.facebook_app_secret));
                // fastjson serializes the bean through its getters into the string returned to the
                // JavaScript side.
                String jsonString = JSON.toJSONString(faceBookLoginBean);
                jsCallBack.complete(jsonString);
            } else {
                jsCallBack.complete("");
            }
        }


    }


    /**
     * Signs out of Firebase only; the Facebook LoginManager session is left as it is.
     */
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }


    /**
     * 获取登录签名
     *
     * @param context
     */
    private void getLoginHash(Context context) {
        try {
            // Reads the signing certificates of the named package; any failure is swallowed by the
            // outer catch.
            PackageInfo info = context.getPackageManager().getPackageInfo("com.zenrifen.flashback.android", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = null;
                try {
                    md = MessageDigest.getInstance("SHA");
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                // Hashes each certificate's bytes with the "SHA" digest, which is SHA-1 in Java,
                // and logs the Base64 text of the hash.
                md.update(signature.toByteArray());

                String facebookHashKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("KeyHash:", facebookHashKey);
            }
        } catch (Exception ignored) {}
    }




}
