/*
 * Runs a Google sign-in, exchanges the resulting ID token for a Firebase session, and reports the
 * outcome to a web-bridge callback. signIn stores the callback and launches the Google sign-in
 * activity. The host activity must forward its result to onActivityResult, which saves the token
 * and email and calls firebaseAuthWithGoogle, whose completion listener ends in updateUI. The
 * callback receives either a JSON object with the email and ID token or an empty string on
 * failure. initData must run first, since signIn and firebaseAuthWithGoogle use the client and
 * FirebaseAuth it creates.
 */
package com.zenrifen.flashback.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.zenrifen.flashback.android.Contents.Content;
import com.zenrifen.flashback.android.R;
import com.zenrifen.flashback.android.bean.GoogleLoginBean;
import com.zenrifen.flashback.dsbridge.CompletionHandler;

import org.strongswan.android.utils.SPUtils;

public class GoogleLoginUtil {

    private final static String TAG = "GoogleLoginUtil";
    /**
     * Request code passed to startActivityForResult in signIn; onActivityResult ignores results
     * that carry any other code.
     */
    public final static int RC_SIGN_IN = 9001;
    private static GoogleLoginUtil googleLoginInstance;
    private GoogleSignInClient mGoogleSignInClient;
    private FirebaseAuth mAuth;
    /**
     * Bridge callback from the most recent signIn call; each later call replaces it, and while it
     * is null outcomes are only logged or toasted.
     */
    private CompletionHandler<String> jsCallBack;
    /**
     * Email taken from the Google account, kept as a fallback in case the Firebase user has no
     * email.
     */
    private String googleEmail;

    public static GoogleLoginUtil getInStance() {
        if (googleLoginInstance == null) {
            synchronized (GoogleLoginUtil.class) {
                googleLoginInstance = new GoogleLoginUtil();
            }
        }
        return googleLoginInstance;
    }


    /**
     * Requesting the ID token with the web client id is what lets the token be exchanged for a
     * Firebase credential later; the email scope fills googleEmail.
     */
    public void initData(Context context) {
        //初始化Google登录
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getString(R.string.web_client_id))
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
        // Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when the user cancels or sign-in fails, which
                // sends control to the catch block instead of the Firebase step.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                String idToken = account.getIdToken();
                googleEmail = account.getEmail();
                // The token is persisted so updateUI can read it back into the result bean after
                // the asynchronous Firebase step finishes.
                SPUtils.put(Content.GOOGLE_TOKEN, idToken, activity);
                firebaseAuthWithGoogle(idToken, activity);
            } catch (ApiException e) {
                if (jsCallBack != null) {
                    jsCallBack.complete("");
                }
                //Google登录失败
                Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
                Log.w(TAG, "Google sign in failed", e);
            }
        }
    }

    public void signIn(Activity activity, CompletionHandler<String> jsCallBack) {
        // Only the Firebase session is cleared, so each attempt starts without a previous Firebase
        // user; the Google client itself is not signed out.
        signOut();
        this.jsCallBack = jsCallBack;
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    private void updateUI(FirebaseUser user, Activity activity) {
        if (jsCallBack != null) {
            if (user != null) {
                GoogleLoginBean googleLoginBean = new GoogleLoginBean();
                String googleToken = (String) SPUtils.get(Content.GOOGLE_TOKEN, "", activity);
                // Prefers the Firebase email and falls back to the one captured from the Google
                // account when the former is null or empty.
                if (!TextUtils.isEmpty(user.getEmail())) {
                    googleLoginBean.setGoogleEmail(user.getEmail());
                } else {
                    googleLoginBean.setGoogleEmail(googleEmail);
                }
                googleLoginBean.setIdToken(googleToken);
                String googleValue = JSON.toJSONString(googleLoginBean);
                jsCallBack.complete(googleValue);
                Log.d("updateUI", "email====" + user.getEmail() + "=====uid==" + user.getUid() + "=====name===" + user.getDisplayName());
            } else {
                jsCallBack.complete("");
            }
        }
    }

    private void firebaseAuthWithGoogle(String idToken, Activity activity) {
        // The null second argument means only the ID token is used, with no access token. Binding
        // the listener to the activity means it is removed when that activity stops, so a result
        // arriving after that never reaches updateUI.
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            //验证成功，得到登录的凭据
                            FirebaseUser currentUser = mAuth.getCurrentUser();
                            updateUI(currentUser, activity);
                        } else {
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            updateUI(null, activity);
                        }
                    }
                });
    }
}
