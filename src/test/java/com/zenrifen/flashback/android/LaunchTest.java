/*
 * Drives the launch path under Robolectric. A blank entry activity finishes at once and forwards
 * to the welcome, main or splash screen, chosen by the stored first-open flag and expiry
 * timestamp. The welcome screen shows a privacy dialog whose agree button starts the ad SDK and
 * opens the main screen. Other tests check the language code stored from the system locale, the
 * splash ad container's sizing and its timed hand-off to the main screen, and that the stop time
 * is written only when the last started activity stops. Each test expects a fresh state: the first
 * launch sees no first-open flag and an uninitialised ad SDK.
 */
package com.zenrifen.flashback.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anythink.core.api.ATSDK;
import com.zenrifen.flashback.android.Contents.Content;
import com.zenrifen.flashback.android.activity.BlankActivity;
import com.zenrifen.flashback.android.activity.IndexActivity;
import com.zenrifen.flashback.android.activity.SplashAdActivity;
import com.zenrifen.flashback.android.activity.WelcomeActivity;
import com.zenrifen.flashback.android.util.LanguageUtil;
import com.zenrifen.flashback.toponad.activity.SplashTestAdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.strongswan.android.ui.AdvancedWebView;
import org.strongswan.android.utils.SPUtils;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 launch routing, J2 privacy dialog, J3 splash ad, J8 app stop time; language mapping. */
public class LaunchTest extends RobolectricCase {

    /**
     * Builds the blank entry activity through its full lifecycle, checks that it finished itself
     * and returns the class name of the activity it started. Each call therefore shows one routing
     * decision, made from whatever preferences are stored at that moment.
     */
    private String launch() {
        BlankActivity blank = Robolectric.buildActivity(BlankActivity.class).setup().get();
        assertTrue(blank.isFinishing());
        return nextStarted(blank);
    }

    @Test
    public void launchRoutesByFirstOpenAndStoredExpiry() {
        // With nothing stored, the first open goes to the welcome screen, and the ad SDK is not
        // started on this route.
        assertEquals(WelcomeActivity.class.getName(), launch());
        assertFalse(ATSDK.isInited());

        SPUtils.put(Content.FIRST, "false", RuntimeEnvironment.getApplication());
        // Timestamps are in seconds. An expiry one hour ahead (now + 3600) sends a returning user
        // straight to the main screen with no splash.
        long now = System.currentTimeMillis() / 1000;
        SPUtils.put(Content.USERINFO, now + 3600, RuntimeEnvironment.getApplication());
        assertEquals(IndexActivity.class.getName(), launch());

        // An expiry 60 seconds in the past routes through the splash ad instead, and only that
        // route starts the ad SDK here.
        SPUtils.put(Content.USERINFO, now - 60, RuntimeEnvironment.getApplication());
        assertEquals(SplashAdActivity.class.getName(), launch());
        assertTrue(ATSDK.isInited());
    }

    @Test
    public void privacyDialogInStoredLanguageAgreeOpensMainScreen() {
        // The dialog title and the page path follow the stored language code. The base URL points
        // at port 1 on the local machine, so the page load contacts nothing outside it.
        SPUtils.put(Content.LANGUAGE, "zh-cn", RuntimeEnvironment.getApplication());
        SPUtils.put(Content.BASE_URL, "http://127.0.0.1:1", RuntimeEnvironment.getApplication());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(welcome.getString(R.string.cn_privacy_title), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        AdvancedWebView web = dialog.findViewById(R.id.dialog_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The loaded URL is the base URL, a fixed template path, the language code and
        // private.html, with a t= parameter whose value is not pinned.
        assertTrue(url, url.startsWith("http://127.0.0.1:1/template/wap/default_oversea/public/html/zh-cn/private.html?t="));

        TextView agree = dialog.findViewById(R.id.agree);
        // Agree stays hidden until onPageFinished fires, so the test calls the client by hand to
        // reveal it.
        assertEquals(View.GONE, agree.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.VISIBLE, agree.getVisibility());
        assertEquals("同意并继续", agree.getText().toString());

        // One click starts the ad SDK, opens the main screen, finishes the welcome screen and
        // dismisses the dialog.
        agree.performClick();
        assertTrue(ATSDK.isInited());
        assertEquals(IndexActivity.class.getName(), nextStarted(welcome));
        assertTrue(welcome.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void disagreeEndsTheProcess() {
        // No language is stored here, so the dialog shows the English button text.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Disagree", ((TextView) dialog.findViewById(R.id.no_agree)).getText().toString());
        // exitStatus runs the action and returns the status passed to process exit, or null when
        // nothing exited. Disagreeing exits with 0 and leaves the ad SDK uninitialised.
        assertEquals(Integer.valueOf(0), exitStatus(() -> dialog.findViewById(R.id.no_agree).performClick()));
        assertFalse(dialog.isShowing());
        assertFalse(ATSDK.isInited());
    }

    @Test
    public void languageIsMappedFromTheSystemLocale() {
        // Each pair is a resource qualifier and the expected code. Hong Kong Chinese maps to
        // zh-tw, Portugal Portuguese to pt-br and Egyptian Arabic to ar-ae. A bare zh or an
        // unlisted locale such as de-rDE falls back to en-us.
        String[][] cases = {{"zh-rCN", "zh-cn"}, {"zh-rHK", "zh-tw"}, {"ja-rJP", "ja-jp"}, {"pt-rPT", "pt-br"},
                {"ar-rEG", "ar-ae"}, {"in-rID", "id-id"}, {"ms-rMY", "ms-my"}, {"zh", "en-us"}, {"de-rDE", "en-us"}};
        for (String[] c : cases) {
            RuntimeEnvironment.setQualifiers(c[0]);
            // Running only create() is enough for the welcome screen to work out and persist the
            // language. The mapping is checked both from LanguageUtil and from the stored
            // preference.
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).create().get();
            assertEquals(c[0], c[1], LanguageUtil.getLanguage(welcome));
            assertEquals(c[1], SPUtils.get(Content.LANGUAGE, "", welcome));
        }
    }

    @Test
    public void splashShowsTheAdThenOpensMainScreen() {
        // The SDK is started by hand because the splash screen is opened directly, not through the
        // launch route that starts it.
        ATSDK.init(RuntimeEnvironment.getApplication());
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        LinearLayout container = splash.findViewById(com.zenrifen.flashback.toponad.R.id.splash_ad);
        int height = splash.getResources().getDisplayMetrics().heightPixels;
        // The ad container takes 85% of the screen height, truncated to int. For example, an 800
        // px high screen gives 680.
        assertEquals((int) (height * 0.85), container.getLayoutParams().height);
        // After 400 ms the ad is the container's single child and the background placeholder is
        // hidden, but no screen has been started yet.
        idleFor(400);
        assertEquals(1, container.getChildCount());
        assertEquals(View.GONE, splash.findViewById(com.zenrifen.flashback.toponad.R.id.splash_bg).getVisibility());
        assertNull(nextStarted(splash));
        // A further 3000 ms ends the ad display, and the splash opens the main screen and
        // finishes.
        idleFor(3000);
        assertEquals(IndexActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashAdLoadedInTheBackgroundIsShownOnReturn() {
        ATSDK.init(RuntimeEnvironment.getApplication());
        // Both splash screens use the same container id and must treat an ad that arrives while
        // stopped the same way.
        for (Class<? extends Activity> type : List.of(SplashAdActivity.class, SplashTestAdActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
            LinearLayout container = controller.get().findViewById(com.zenrifen.flashback.toponad.R.id.splash_ad);
            // The screen is stopped before the 400 ms load completes, so the loaded ad must not be
            // attached or acted on in the background.
            controller.pause().stop();
            idleFor(400);
            assertEquals(0, container.getChildCount());
            assertNull(nextStarted(controller.get()));
            // Restarting and resuming attaches the held ad at once, and the 3000 ms countdown runs
            // from there.
            controller.restart().resume();
            assertEquals(type.getName(), 1, container.getChildCount());
            idleFor(3000);
            assertEquals(IndexActivity.class.getName(), nextStarted(controller.get()));
        }
    }

    @Test
    public void splashWithoutFillOpensMainScreen() {
        // The SDK is not started, so no ad fills. After 400 ms the container is still empty and
        // the splash has already moved on to the main screen.
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        idleFor(400);
        assertEquals(0, ((LinearLayout) splash.findViewById(com.zenrifen.flashback.toponad.R.id.splash_ad)).getChildCount());
        assertEquals(IndexActivity.class.getName(), nextStarted(splash));
    }

    @Test
    @Config(qualifiers = "land")
    public void splashTestActivitySizesForLandscapeAndOpensMainScreen() {
        ATSDK.init(RuntimeEnvironment.getApplication());
        SplashTestAdActivity splash = Robolectric.buildActivity(SplashTestAdActivity.class).setup().get();
        LinearLayout container = splash.findViewById(com.zenrifen.flashback.toponad.R.id.splash_ad);
        // In landscape the test screen sizes its container by width at 90%, truncated. For
        // example, an 800 px wide screen gives 720. It also requests sensor-landscape orientation.
        assertEquals((int) (splash.getResources().getDisplayMetrics().widthPixels * 0.9), container.getLayoutParams().width);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, splash.getRequestedOrientation());
        idleFor(400);
        assertEquals(1, container.getChildCount());
        idleFor(3000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void stopTimeIsStoredWhenTheLastActivityStops() {
        // Two activities are started, so stopping the first still leaves one started. The stop
        // time is written only when the second, last one stops.
        ActivityController<WelcomeActivity> first = Robolectric.buildActivity(WelcomeActivity.class).setup();
        ActivityController<IndexActivity> second = Robolectric.buildActivity(IndexActivity.class).setup();
        first.pause().stop();
        assertEquals(0L, SPUtils.get(Content.APP_STOP_TIME, 0L, RuntimeEnvironment.getApplication()));
        long before = System.currentTimeMillis() / 1000;
        second.pause().stop();
        // The stored value is in seconds and must lie between the time read just before the last
        // stop and the time now.
        long stored = (Long) SPUtils.get(Content.APP_STOP_TIME, 0L, RuntimeEnvironment.getApplication());
        assertTrue(stored >= before && stored <= System.currentTimeMillis() / 1000);
    }
}
