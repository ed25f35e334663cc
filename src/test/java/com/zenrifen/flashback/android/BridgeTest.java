/*
 * Robolectric tests for the page bridge calls other than the app picker. Each test starts the
 * index screen through RobolectricCase and invokes a named call with a JSON or plain-string
 * argument. The checks cover the answers handed back, the activities recorded as started by the
 * shadow of index, values saved through SPUtils, log output, and what the analytics objects
 * recorded. install and a local MockWebServer provide the packages and the file server that some
 * calls need.
 */
package com.zenrifen.flashback.android;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.zenrifen.flashback.android.Contents.Content;
import com.zenrifen.flashback.android.activity.BlankActivity;
import com.zenrifen.flashback.android.activity.IndexActivity;
import com.zenrifen.flashback.android.activity.SplashAdActivity;
import com.zenrifen.flashback.android.activity.WebActivity;
import com.zenrifen.flashback.android.bean.WebviewDataBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.strongswan.android.utils.SPUtils;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13 getDeviceInfo, J14 swithTabbar, J15-J16 logs and analytics, J18 apps and links, J19 settings, J21 back and download, J25 shop message. */
public class BridgeTest extends RobolectricCase {
    private static final String APK = "https://dl.example.com/flashback.apk";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * new JSONObject(true) keeps insertion order, so the keys come out in the order the pairs were
     * given; an odd number of arguments throws ArrayIndexOutOfBoundsException.
     */
    private static String json(Object... pairs) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) {
            o.put((String) pairs[i], pairs[i + 1]);
        }
        return o.toJSONString();
    }

    /**
     * Each call removes one recorded start, so two calls in a row return two different intents,
     * and null once none are left.
     */
    private Intent started() {
        return shadowOf(index).getNextStartedActivity();
    }

    /**
     * A null filter installs only the package, with no activity, which is enough for a
     * package-name lookup but not for resolving an intent.
     */
    private void install(String pkg, String activity, IntentFilter filter) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        if (filter != null) {
            ComponentName component = new ComponentName(pkg, activity);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
        }
    }

    @Test
    public void deviceInfoDescribesThePhoneAndItsLocation() {
        // ANDROID_ID must come back as udid, and the location must be the last simulated GPS fix,
        // which the location permissions granted before each test allow to be read.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        shadowOf(locations).simulateLocation(here);
        startIndex();
        JSONObject info = JSON.parseObject((String) call("getDeviceInfo", null));
        assertEquals(31.2304, info.getDoubleValue("latitude"), 1e-9);
        assertEquals(121.4737, info.getDoubleValue("longitude"), 1e-9);
        assertEquals(Build.MODEL, info.getString("deviceModel"));
        assertEquals("a1b2c3d4", info.getString("udid"));
        // version 3.2.18 and buildVersion 3218 must agree, and the same 3218 ends the user agent.
        assertEquals("3.2.18", info.getString("version"));
        assertEquals(3218, info.getIntValue("buildVersion"));
        assertEquals("Android", info.getString("osName"));
        assertEquals(Build.VERSION.RELEASE, info.getString("osVersion"));
        assertEquals("phone", info.getString("terminaltype"));
        assertEquals(21, info.getIntValue("instanceId"));
        assertEquals("android", info.getString("platform"));
        assertEquals("en-us", info.getString("lang"));
        assertEquals("huawei", info.getString("channel"));
        assertEquals(page.getSettings().getUserAgentString(), info.getString("userAgent"));
        assertTrue(info.getString("userAgent").endsWith("flashback:huawei; oversea vpn; version 3218"));
        assertFalse(info.getBooleanValue("debug"));
    }

    @Test
    public void switchTabbarOpensTheWebScreenAndSendsThePageBack() {
        startIndex();
        String tab = json("url", "https://m.example.com/shop", "title", "Shop", "channel", "huawei", "lang", "en-us",
                "name", "shop", "instance_id", 21, "cookies", Map.of("PHPSESSID", "abc"));
        // The start is deferred: nothing is recorded until the looper runs, and then the web
        // screen's intent carries a WebviewDataBean built from the JSON, with PHPSESSID taken from
        // cookies.
        call("swithTabbar", tab);
        assertNull(started());
        idle();
        Intent web = started();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebviewDataBean data = (WebviewDataBean) web.getSerializableExtra("webviewData");
        assertEquals("https://m.example.com/shop", data.getUrl());
        assertEquals("Shop", data.getTittle());
        assertEquals("huawei", data.getChannel());
        assertEquals("en-us", data.getLanguage());
        assertEquals("shop", data.getName());
        assertEquals(21, data.getInstanceId());
        assertEquals("abc", data.getPhpsessid());
        // Opening the web screen calls the page's back handler once with an empty argument.
        assertEquals(List.of(""), handlerCalls("back"));

        // A second call with the same url and name starts nothing and does not call back again.
        call("swithTabbar", json("url", "https://m.example.com/shop", "name", "shop", "instance_id", 21));
        idle();
        assertNull(started());
        assertEquals(1, handlerCalls("back").size());
    }

    @Test
    public void logsAndAnalyticsReachTheirServices() {
        startIndex();
        call("logDataD", "vpn button tapped");
        call("logDataJson", json("server", "tokyo-02"));
        call("logEvent", json("name", "vpn_connect", "param", Map.of("server", "tokyo")));
        call("setUserId", "u-42");
        call("setUserProperty", json("key", "vip", "value", "gold"));
        call("huaWeiOnEvent", json("name", "AccessShop", "param", Map.of("from", "index")));

        // PRETTY_LOGGER shows logDataD text unchanged and logDataJson pretty-printed with a space
        // after each colon.
        List<String> pretty = ShadowLog.getLogsForTag("PRETTY_LOGGER").stream().map(l -> l.msg).toList();
        assertTrue(pretty.stream().anyMatch(m -> m.contains("vpn button tapped")));
        assertTrue(pretty.stream().anyMatch(m -> m.contains("\"server\": \"tokyo-02\"")));
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(app);
        HiAnalyticsInstance huawei = HiAnalytics.getInstance(app);
        // Events are recorded as the name followed by the param map; logEvent reaches only
        // Firebase and huaWeiOnEvent only HiAnalytics, while setUserId and setUserProperty reach
        // both.
        assertEquals(List.of("vpn_connect {server=tokyo}"), firebase.events);
        assertEquals(List.of("AccessShop {from=index}"), huawei.events);
        assertEquals("u-42", firebase.userId);
        assertEquals("u-42", huawei.userId);
        assertEquals(Map.of("vip", "gold"), firebase.userProperties);
        assertEquals(Map.of("vip", "gold"), huawei.userProfiles);
    }

    @Test
    public void linksOpenInTheDefaultBrowserOrChrome() throws Exception {
        startIndex();
        call("downLoadApp", APK);
        call("openURL", APK);
        // With no http handler installed, both calls send ACTION_VIEW with no package, leaving the
        // choice to the system.
        for (int i = 0; i < 2; i++) {
            Intent any = started();
            assertEquals(Intent.ACTION_VIEW, any.getAction());
            assertEquals(APK, any.getDataString());
            assertNull(any.getPackage());
        }

        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        // Once an http handler exists, downLoadApp targets it and adds CATEGORY_BROWSABLE, whereas
        // openURL targets com.android.chrome, which only needs to be installed, with no activity.
        install("com.example.browser", "com.example.browser.Main", web);
        install("com.android.chrome", null, null);
        call("downLoadApp", APK);
        Intent browser = started();
        assertEquals("com.example.browser", browser.getPackage());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(APK, browser.getDataString());
        call("openURL", APK);
        assertEquals("com.android.chrome", started().getPackage());
    }

    @Test
    public void installedAppsAreFoundAndLaunched() throws Exception {
        startIndex();
        assertEquals("0", call("isInstall", "com.example.game"));
        // Called through bridge() directly, the answer is a JSON envelope whose code is 0 for a
        // missing package, and nothing is started.
        assertEquals(0, JSON.parseObject(bridge().call("intentApp", "{\"data\":\"com.example.game\"}")).getIntValue("code"));
        assertNull(started());

        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        install("com.example.game", "com.example.game.Main", launcher);
        assertEquals("1", call("isInstall", "com.example.game"));
        // The launch goes to the activity registered with MAIN and LAUNCHER.
        call("intentApp", "com.example.game");
        assertEquals(new ComponentName("com.example.game", "com.example.game.Main"), started().getComponent());
    }

    @Test
    public void appRatingOpensTheStoreOrSaysThereIsNone() {
        startIndex();
        call("appRating", null);
        assertEquals("market://details?id=com.zenrifen.flashback.android", started().getDataString());

        // checkActivities(true) makes starting an unresolvable intent throw, so the second call
        // must start nothing and show the expected toast text instead.
        shadowOf(app).checkActivities(true);
        call("appRating", null);
        assertNull(started());
        assertEquals("找不到应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void languageIsStoredForThePageElseDetected() {
        startIndex();
        call("putLanguage", "zh-cn");
        assertEquals("zh-cn", SPUtils.get(Content.LANGUAGE, "", app));
        // getLanguage answers a JSON string, hence the quotes.
        assertEquals("\"zh-cn\"", call("getLanguage", null));
        call("putLanguage", "");
        assertEquals("\"ja-jp\"", call("getLanguage", null));
    }

    private String launch() {
        // Builds a new BlankActivity and returns the class name of the activity it starts, which
        // shows where the next app launch goes.
        return nextStarted(Robolectric.buildActivity(BlankActivity.class).setup().get());
    }

    @Test
    public void userInfoExpirySetsWhereTheNextLaunchGoes() {
        startIndex();
        long expiry = System.currentTimeMillis() / 1000 + 3600;
        // For a non-anonymous user, service_expire_time is stored under USERINFO as a long, and
        // the launch then goes to IndexActivity.
        call("saveUserInfo", json("service_expire_time", expiry, "isAnonymousUser", 0));
        assertEquals(expiry, SPUtils.get(Content.USERINFO, 0L, app));
        assertEquals(IndexActivity.class.getName(), launch());

        call("saveUserInfo", json("service_expire_time", expiry, "isAnonymousUser", 1));
        // Reading with default -1L shows that 0 was actually written for an anonymous user, not
        // that the key is missing.
        assertEquals(0L, SPUtils.get(Content.USERINFO, -1L, app));
        assertEquals(SplashAdActivity.class.getName(), launch());

        call("saveUserInfo", json("service_expire_time", expiry, "isAnonymousUser", 0));
        // Malformed JSON also resets USERINFO to 0, even though a valid expiry was saved just
        // before.
        call("saveUserInfo", "{not json");
        assertEquals(0L, SPUtils.get(Content.USERINFO, -1L, app));
    }

    @Test
    public void baseUrlAndAndroidAdPlacementsAreStored() {
        startIndex();
        call("switchUrl", "http://127.0.0.1:8080");
        assertEquals("http://127.0.0.1:8080", SPUtils.get(Content.BASE_URL, "", app));

        JSONArray ads = JSON.parseArray("[{\"type\":\"android\",\"rewardedVideo\":\"b1\",\"splash\":\"b2\"},"
                + "{\"type\":\"ios\",\"rewardedVideo\":\"i1\",\"splash\":\"i2\"}]");
        // Only the entry whose type is android is kept: its rewardedVideo goes to adVideo and its
        // splash to adSplash.
        call("advConfig", ads.toJSONString());
        assertEquals("b1", SPUtils.get("adVideo", "", app));
        assertEquals("b2", SPUtils.get("adSplash", "", app));
    }

    @Test
    public void canBackRegisterTellsWhetherThePageHasHistory() {
        startIndex();
        // Each callAsync gets its own callback id and its answers are read per id, so the second
        // call reflects the history set by setCanGoBack.
        String first = callAsync("canBackRegister", null);
        shadowOf(page).setCanGoBack(true);
        String second = callAsync("canBackRegister", null);
        assertEquals(List.of("false"), answers(first));
        assertEquals(List.of("true"), answers(second));
    }

    @Test
    public void downLoadFileSavesTheFileAndReportsProgress() throws Exception {
        // A seeded Random gives the same 20000 bytes on every run.
        byte[] apk = new byte[20_000];
        new Random(7).nextBytes(apk);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        // Port 0 lets the system pick a free port, and server.url builds the matching address.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            startIndex();
            String callback = callAsync("downLoadFile", server.url("/flashback.apk").toString());
            // Progress arrives as percent strings; the test waits for 100, then checks that it is
            // the last answer and that the values never fall.
            waitUntil(() -> answers(callback).contains("100"));
            List<Object> progress = answers(callback);
            assertEquals("100", progress.get(progress.size() - 1));
            for (int i = 1; i < progress.size(); i++) {
                assertTrue(Integer.parseInt((String) progress.get(i - 1)) <= Integer.parseInt((String) progress.get(i)));
            }
            // The file must be saved in filesDir under the URL's last path segment, byte for byte.
            assertArrayEquals(apk, Files.readAllBytes(new File(app.getFilesDir(), "flashback.apk").toPath()));

            server.enqueue(new MockResponse().setResponseCode(404));
            String failed = callAsync("downLoadFile", server.url("/missing.apk").toString());
            waitUntil(() -> !answers(failed).isEmpty());
            // A 404 gives a single empty-string answer and no progress.
            assertEquals(List.of(""), answers(failed));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void shopMessageIsReadThenCleared() {
        startIndex();
        SPUtils.put("shopData", "USER_CANCELED", app);
        // getShopMsg answers the stored shopData as a JSON string, and an empty one after
        // clearShopMsg.
        assertEquals("\"USER_CANCELED\"", call("getShopMsg", null));
        call("clearShopMsg", null);
        assertEquals("\"\"", call("getShopMsg", null));
    }
}
