/*
 * Pairs the signed-in Google account's email with its ID token. Both are plain strings left null
 * until set and are never checked here.
 */
package com.zenrifen.flashback.android.bean;

import java.io.Serializable;

/**
 * Google 登录结果，以 JSON 交给页面
 */
public class GoogleLoginBean implements Serializable {
    private String googleEmail;
    private String idToken;

    public String getGoogleEmail() {
        return googleEmail;
    }

    public void setGoogleEmail(String googleEmail) {
        this.googleEmail = googleEmail;
    }

    public String getIdToken() {
        return idToken;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }
}
