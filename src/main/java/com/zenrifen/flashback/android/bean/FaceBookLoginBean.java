/*
 * Holds the outcome of a Facebook sign-in, an email and a token, next to two app identifiers. All
 * are plain strings that stay null until set. Nothing here checks or derives them.
 */
package com.zenrifen.flashback.android.bean;

import java.io.Serializable;

/**
 * Facebook 登录结果，以 JSON 交给页面
 */
public class FaceBookLoginBean implements Serializable {
    private String faceBookEmail;
    private String faceBookToken;
    private String appId;
    private String appSecret;

    public String getFaceBookEmail() {
        return faceBookEmail;
    }

    public void setFaceBookEmail(String faceBookEmail) {
        this.faceBookEmail = faceBookEmail;
    }

    public String getFaceBookToken() {
        return faceBookToken;
    }

    public void setFaceBookToken(String faceBookToken) {
        this.faceBookToken = faceBookToken;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }
}
