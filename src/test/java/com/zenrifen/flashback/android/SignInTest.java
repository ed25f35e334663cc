/*
 * Exercises Google and Facebook sign-in as called from the page. The bridge call makes the app
 * start a sign-in activity for a result. answer() then delivers a chosen result code and Intent
 * back to IndexActivity, and the test reads the callback's reply, toasts, stored token and current
 * Firebase or Facebook session. Failure cases check that the page always gets an empty answer and
 * which toast is shown. The Google tests also vary whether the Play services package is installed
 * and which language is saved.
 */
package com.zenrifen.flashback.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.AccessToken;
import com.google.firebase.auth.FirebaseAuth;
import com.zenrifen.flashback.android.Contents.Content;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.strongswan.android.utils.SPUtils;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J22 Google sign-in, J23 Facebook sign-in and signOut. */
public class SignInTest extends RobolectricCase {

    private static final String GMS = "com.google.android.gms";

    /**
     * Needs startIndex first because it uses index's package manager. Without this package,
     * googleLogin answers at once without starting a sign-in screen.
     */
    private void installPlayServices() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = GMS;
        shadowOf(index.getPackageManager()).installPackage(gms);
    }

    /** Answers the sign-in screen the app started for requestCode; returns the page's answers. */
    private List<Object> answer(String callback, int requestCode, int resultCode, Intent data) {
        // Consumes the next activity started for a result, checks its request code, then delivers
        // the result and idles so the reply is sent. It returns every answer the callback has had
        // so far.
        ShadowActivity.IntentForResult started = shadowOf(index).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        shadowOf(index).receiveResult(started.intent, resultCode, data);
        idle();
        return answers(callback);
    }

    /**
     * Takes key, value pairs in turn, so it expects an even number of strings.
     */
    private static Intent facebook(String... extras) {
        Intent data = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            data.putExtra(extras[i], extras[i + 1]);
        }
        return data;
    }

    private String toast(int id) {
        return index.getString(id);
    }

    @Test
    public void googleLoginAnswersEmailAndIdToken() {
        startIndex();
        installPlayServices();
        String payload = "{\"sub\":\"u1\",\"email\":\"a@example.com\",\"name\":\"A\"}";
        // Builds a three-part dot-separated token whose middle part is the payload encoded as
        // URL-safe Base64 without padding or line breaks.
        String idToken = "eyJhbGciOiJSUzI1NiJ9." + Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP) + ".sig";
        String cb = callAsync("googleLogin", null);
        Intent started = shadowOf(index).peekNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", started.getAction());
        Intent data = new Intent().putExtra("email", "a@example.com").putExtra("idToken", idToken);

        // The answer includes the email and the full token, and the token is also saved under
        // Content.GOOGLE_TOKEN.
        List<Object> got = answer(cb, 9001, Activity.RESULT_OK, data);
        assertEquals(1, got.size());
        JSONObject json = JSON.parseObject((String) got.get(0));
        assertEquals("a@example.com", json.getString("googleEmail"));
        assertEquals(idToken, json.getString("idToken"));
        assertEquals(idToken, SPUtils.get(Content.GOOGLE_TOKEN, "", index));
    }

    @Test
    public void googleLoginFailuresAnswerEmptyWithToast() {
        startIndex();
        String cb = callAsync("googleLogin", null);
        // Without Play services, the answer is empty at once and the toast uses the English
        // string, since no language is saved yet.
        assertEquals(List.of(""), answers(cb));
        assertEquals(toast(R.string.en_device_info), ShadowToast.getTextOfLatestToast());

        // Saving zh-cn switches the same failure's toast to the cn string.
        SPUtils.put(Content.LANGUAGE, "zh-cn", index);
        cb = callAsync("googleLogin", null);
        assertEquals(List.of(""), answers(cb));
        assertEquals(toast(R.string.cn_device_info), ShadowToast.getTextOfLatestToast());

        installPlayServices();
        cb = callAsync("googleLogin", null);
        // With Play services present, a cancelled sign-in screen still answers empty, with a fixed
        // toast.
        assertEquals(List.of(""), answer(cb, 9001, Activity.RESULT_CANCELED, null));
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void faceBookLoginAnswersTokenAndAppKeysThenSignOut() {
        startIndex();
        String cb = callAsync("faceBookLogin", null);
        Intent started = shadowOf(index).peekNextStartedActivityForResult().intent;
        assertEquals("com.facebook.katana", started.getPackage());

        // A successful result answers the email and token, plus the app id and secret read from
        // the app's own string resources.
        List<Object> got = answer(cb, 64206, Activity.RESULT_OK,
                facebook("access_token", "fb-token", "user_id", "9", "email", "f@example.com"));
        assertEquals(1, got.size());
        JSONObject json = JSON.parseObject((String) got.get(0));
        assertEquals("f@example.com", json.getString("faceBookEmail"));
        assertEquals("fb-token", json.getString("faceBookToken"));
        assertEquals(index.getString(R.string.facebook_app_id), json.getString("appId"));
        assertEquals(index.getString(R.string.facebook_app_secret), json.getString("appSecret"));
        // Login also leaves a Firebase user, which signOut clears.
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());

        call("signOut", null);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void faceBookLoginCancelAndErrorsAnswerEmptyWithToast() {
        startIndex();
        String cb = callAsync("faceBookLogin", null);
        // Each failure answers empty; a cancel shows the cancel toast.
        assertEquals(List.of(""), answer(cb, 64206, Activity.RESULT_CANCELED, null));
        assertEquals(toast(R.string.en_cancel_login), ShadowToast.getTextOfLatestToast());

        cb = callAsync("faceBookLogin", null);
        // An error extra with a RESULT_OK code shows the generic login-failure toast.
        assertEquals(List.of(""), answer(cb, 64206, Activity.RESULT_OK, facebook("error", "network")));
        assertEquals(toast(R.string.en_login_fail), ShadowToast.getTextOfLatestToast());

        cb = callAsync("faceBookLogin", null);
        // A successful login first, so a current access token exists before the OAuthException
        // case.
        answer(cb, 64206, Activity.RESULT_OK, facebook("access_token", "fb-token", "user_id", "9"));
        assertNotNull(AccessToken.getCurrentAccessToken());
        cb = callAsync("faceBookLogin", null);
        assertEquals(List.of(""), answer(cb, 64206, Activity.RESULT_OK,
                facebook("error", "expired", "error_type", "OAuthException")));
        // An OAuthException error shows its own toast and clears the current access token.
        assertEquals(toast(R.string.en_click_facebook), ShadowToast.getTextOfLatestToast());
        assertNull(AccessToken.getCurrentAccessToken());
    }
}
