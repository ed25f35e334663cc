/*
 * Checks the main screen that hosts the bundled web page and its bridge. It covers the startup
 * work on preferences and the user agent, the app events forwarded to named page handlers,
 * back-key handling and the location permission request with its two refusal paths. Tests open the
 * screen with startIndex and read outcomes through index, page, call and handlerCalls. The
 * permission tests depend on the order of requests and results matching the LOCATION array.
 */
package com.zenrifen.flashback.android;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenrifen.flashback.android.Contents.Content;
import com.zenrifen.flashback.android.activity.IndexActivity;
import com.zenrifen.flashback.android.application.FlashBackApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.strongswan.android.utils.SPUtils;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4 main screen, J9 location permission. */
public class MainScreenTest extends RobolectricCase {
    /**
     * Both location permissions, in the order the main screen requests them and in the order
     * refuse() reports their results.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * A back key-down event, reused by every back-press check.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    @Test
    public void mainScreenTagsTheUserAgentAndLoadsThePageWithTheBridge() throws Exception {
        // Opening the main screen defaults the language to en-us, clears the first-open flag, tags
        // the user agent with channel and version, and loads the bundled index.html asset.
        startIndex();
        assertEquals("en-us", SPUtils.get(Content.LANGUAGE, "", index));
        assertEquals("false", SPUtils.get(Content.FIRST, "", index));
        assertTrue(page.getSettings().getUserAgentString().endsWith("flashback:huawei; oversea vpn; version 3218"));
        assertEquals("file:///android_asset/h5/index.html", shadowOf(page).getLastLoadedUrl());
        // Page debugging is on exactly when BuildConfig.DEBUG is true.
        assertEquals("no page debugging in a release build", BuildConfig.DEBUG, RecordingWebView.debugging);
        // The page registers with dsBridge. getLanguage returns the stored code as a JSON string,
        // which is why the expected value carries quotes.
        assertTrue(pageSource().contains("dsBridge.register"));
        assertEquals("\"en-us\"", call("getLanguage", null));
    }

    @Test
    public void appEventsReachThePageHandlers() throws Exception {
        startIndex();
        // Set before the events so that googlePayMsg has a stored message to forward.
        FlashBackApplication.setGooglePayMsg("[{\"payMsg\":\"paid\"}]");
        long before = System.currentTimeMillis() / 1000;
        for (String type : new String[]{"goShop", "goKeFu", "indexBack", "loginBack", "paySuccess", "payFail", "googlePayMsg"}) {
            // Each app event name reaches one page handler. goShop arrives as clickShop, and the
            // others keep their names.
            index.callBackListener(type);
        }
        // The clickShop argument is a JSON array whose first item holds a fixed message, context
        // "1" and a timestamp in seconds taken during the loop.
        JSONObject shop = JSON.parseArray(handlerCalls("clickShop").get(0)).getJSONObject(0);
        assertEquals("点击购买页面", shop.getString("payMsg"));
        assertEquals("1", shop.getString("context"));
        assertTrue(shop.getLongValue("timeStamp") >= before && shop.getLongValue("timeStamp") <= System.currentTimeMillis() / 1000);
        assertEquals(List.of("[{\"payMsg\":\"paid\"}]"), handlerCalls("googlePayMsg"));
        String source = pageSource();
        // Each handler must be named in the page source and be called exactly once, so renaming it
        // on either side fails here.
        for (String handler : new String[]{"clickShop", "goKeFu", "indexBack", "loginBack", "paySuccess", "payFail", "googlePayMsg"}) {
            assertTrue(handler, source.contains("'" + handler + "'"));
            assertEquals(handler, 1, handlerCalls(handler).size());
        }
        // payFail is called with an empty argument.
        assertEquals("", handlerCalls("payFail").get(0));
    }

    @Test
    public void backGoesBackInThePageOrEndsTheApp() {
        startIndex();
        // While the page can go back, the back key steps back in history without exiting. Other
        // keys neither exit nor finish the screen.
        shadowOf(page).setCanGoBack(true);
        assertNull(exitStatus(() -> assertTrue(index.onKeyDown(KeyEvent.KEYCODE_BACK, BACK))));
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertNull(exitStatus(() -> index.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, volume)));
        assertFalse(index.isFinishing());

        // With no history left, back finishes the screen and exits with status 0, with no further
        // goBack call.
        shadowOf(page).setCanGoBack(false);
        assertEquals(Integer.valueOf(0), exitStatus(() -> index.onKeyDown(KeyEvent.KEYCODE_BACK, BACK)));
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertTrue(index.isFinishing());
    }

    @Test
    public void mainScreenAsksForLocationUnlessGranted() {
        long before = System.currentTimeMillis() / 1000;
        startIndex();
        // On first open the main screen requests both location permissions and stores the request
        // time in seconds.
        ShadowActivity.PermissionsRequest request = shadowOf(index).getLastRequestedPermission();
        assertArrayEquals(LOCATION, request.requestedPermissions);
        long asked = (Long) SPUtils.get(Content.LOCATION_PERMISSION, 0L, index);
        assertTrue(asked >= before && asked <= System.currentTimeMillis() / 1000);

        // Once both permissions are granted, a freshly built main screen makes no request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        IndexActivity granted = Robolectric.buildActivity(IndexActivity.class).setup().get();
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    @Test
    public void refusalShowsTheLocalizedText() {
        startIndex();
        // When the rationale may be shown, a refusal only shows a toast in the language stored at
        // refusal time and opens no dialog.
        shadowOf(index.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION[0], true);
        refuse();
        assertEquals(index.getString(R.string.en_no_get_permission), ShadowToast.getTextOfLatestToast());

        SPUtils.put(Content.LANGUAGE, "zh-cn", index);
        refuse();
        assertEquals(index.getString(R.string.cn_no_get_permission), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void neverAskAgainOffersTheAppSettings() {
        startIndex();
        // When no rationale may be shown, the refusal opens an alert. Its positive button starts
        // the app-details settings screen for this package.
        refuse();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(index.getString(R.string.en_permission_info), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() lets the work posted by the click run before the started intent is read.
        idle();
        Intent settings = shadowOf(index).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.zenrifen.flashback.android", settings.getDataString());
    }

    /**
     * Reads the bundled page from assets as UTF-8, so tests can check which handler names and
     * bridge calls it contains.
     */
    private String pageSource() throws Exception {
        try (InputStream in = index.getAssets().open("h5/index.html")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Delivers a result that denies both location permissions, in LOCATION order, with request
     * code 0.
     */
    private void refuse() {
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        index.onRequestPermissionsResult(0, LOCATION, denied);
    }
}
