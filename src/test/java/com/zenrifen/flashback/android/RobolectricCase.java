/*
 * Gives app tests a running IndexActivity whose DWebView acts as the page, with helpers that call
 * the bridge as the page would and read what the app sends back. Every script the app evaluates on
 * a web view is recorded in SCRIPTS by the RecordingWebView shadow. answers and handlerCalls parse
 * those scripts to find callback replies and handler messages. The looper helpers advance the main
 * thread so posted work runs. After each test, SCRIPTS and the non-final statics of the listed
 * classes are reset, so no state carries over.
 */
package com.zenrifen.flashback.android;

import android.app.Activity;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrifen.flashback.android.activity.IndexActivity;
import com.zenrifen.flashback.dsbridge.DWebView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the page in IndexActivity as the bridge's caller, the scripts the app
 * runs on the page, and a clean slate of the app's static state for every test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RobolectricCase.RecordingWebView.class)
public abstract class RobolectricCase {
    /** every script the app ran on a web view, in order */
    static final List<String> SCRIPTS = new ArrayList<>();
    /**
     * Group 1 is the callback name and group 2 the JSON argument. For example,
     * window.dscb0&&window.dscb0({"data":""});delete window.dscb0 gives dscb0 and {"data":""}.
     * Only the first name is captured; the second is not checked against it.
     */
    private static final Pattern ANSWER = Pattern.compile("window\\.(\\w+)&&window\\.\\w+\\((.*)\\)(;delete.*)?$");

    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /** what the app last set for web contents debugging */
        static Boolean debugging;

        /**
         * Only records the flag so a test can read it; the real setting is not applied.
         */
        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Recorded before delegating, so scripts keep the order the app ran them in.
            SCRIPTS.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    protected IndexActivity index;
    protected DWebView page;
    /**
     * Per-instance counter behind callAsync's names; JUnit makes a new instance per test, so names
     * restart at dscb0.
     */
    private int callbacks;

    /** Starts the main screen as BlankActivity would, with the page loaded. */
    protected IndexActivity startIndex() {
        // setup() takes the activity through create, start and resume. idle() then runs posted
        // work so the page and its bridge are ready before the first call.
        index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        page = index.findViewById(R.id.index_advance);
        idle();
        return index;
    }

    /** The page's synchronous call through the bridge: what the page gets back as data. */
    protected Object call(String method, Object data) {
        JSONObject args = new JSONObject();
        args.put("data", data);
        // Arguments travel as {"data": ...}; the bridge's reply string is parsed and only its data
        // field is returned.
        return JSON.parseObject(bridge().call(method, args.toJSONString())).get("data");
    }

    /** The page's asynchronous call: returns the callback name whose answers answers() lists. */
    protected String callAsync(String method, Object data) {
        // The _dscbstub field names the window function the app answers through; the rising
        // counter keeps names unique within a test.
        String callback = "dscb" + callbacks++;
        JSONObject args = new JSONObject();
        args.put("data", data);
        args.put("_dscbstub", callback);
        bridge().call(method, args.toJSONString());
        return callback;
    }

    protected DWebView.JsBridge bridge() {
        // The bridge is the object the app registered with the web view under the name _dsbridge.
        return (DWebView.JsBridge) shadowOf(page).getJavascriptInterface("_dsbridge");
    }

    /** The values the app answered to the page's callback, in order. */
    protected static List<Object> answers(String callback) {
        // Scans every script since the last reset, so a callback answered twice yields two values,
        // oldest first.
        List<Object> values = new ArrayList<>();
        for (String script : SCRIPTS) {
            Matcher m = ANSWER.matcher(script);
            if (m.matches() && m.group(1).equals(callback)) {
                values.add(JSON.parseObject(m.group(2)).get("data"));
            }
        }
        return values;
    }

    /** The first argument of each call the app made to the page's handler name ("" for none). */
    protected static List<String> handlerCalls(String name) {
        List<String> values = new ArrayList<>();
        for (String script : SCRIPTS) {
            // The prefix is 32 characters long; substring(32, length - 1) removes it and the
            // closing parenthesis, leaving the message JSON. Its data field is itself a string
            // holding a JSON array.
            if (script.startsWith("window._handleMessageFromNative(")) {
                JSONObject info = JSON.parseObject(script.substring(32, script.length() - 1));
                if (name.equals(info.getString("method"))) {
                    JSONArray args = JSON.parseArray(info.getString("data"));
                    values.add(args.isEmpty() ? "" : String.valueOf(args.get(0)));
                }
            }
        }
        return values;
    }

    protected static void idle() {
        // idle runs only tasks already due; idleFor also moves the looper's clock forward so
        // delayed tasks run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Wall-clock limit of ten seconds. Each 20 ms sleep lets background threads progress, and
        // the idle then runs whatever they posted to the main looper.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    /** The status the action passed to System.exit, or null when it did not end the process. */
    @SuppressWarnings("removal")
    protected static Integer exitStatus(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        // One-element array so the anonymous manager can write the code it sees.
        Integer[] status = {null};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                // Throwing stops System.exit and unwinds the action; the catch below swallows it,
                // so the recorded code is returned.
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            // System.exit was stopped
        } finally {
            System.setSecurityManager(previous);
        }
        return status[0];
    }

    protected static String nextStarted(Activity activity) {
        // Consumes the next started activity, returning its class name, or null when none was
        // started or it has no component.
        android.content.Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    /** The app keeps its state in statics; each test starts from none. */
    @After
    public void resetStatics() throws Exception {
        // Cleared after each test, so answers and handlerCalls see only the current test's
        // scripts.
        SCRIPTS.clear();
        for (String name : new String[]{
                "com.zenrifen.flashback.android.util.VpnUtl", "com.zenrifen.flashback.android.activity.IndexActivity",
                "com.zenrifen.flashback.android.activity.WebActivity", "com.zenrifen.flashback.android.activity.PayActivity",
                "com.zenrifen.flashback.android.activity.PayWebActivity", "com.zenrifen.flashback.android.googlepay.WebGooglePay2",
                "com.zenrifen.flashback.toponad.util.RewardVideoUtil", "com.zenrifen.flashback.toponad.util.SplashAdUtil",
                "com.zenrifen.flashback.toponad.util.ActivityForeground", "com.zenrifen.flashback.android.util.GoogleLoginUtil",
                "com.zenrifen.flashback.android.util.FaceBookLoginUtil", "com.zenrifen.flashback.android.application.FlashBackApplication",
                "org.strongswan.android.logic.StrongSwanApplication", "org.strongswan.android.logic.CharonVpnService",
                "com.anythink.core.api.ATSDK", "com.android.billingclient.api.BillingClient",
                "com.facebook.AccessToken", "com.google.android.gms.auth.api.signin.GoogleSignIn",
                "com.google.firebase.analytics.FirebaseAnalytics", "com.huawei.hms.analytics.HiAnalytics"}) {
            // Class.forName also initialises a class not yet loaded. Final statics are skipped
            // because they cannot be set.
            for (Field field : Class.forName(name).getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    // booleans become false, ints 0, longs 0L, and every other type null.
                    Object none = type == boolean.class ? (Object) false : type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : null;
                    field.set(null, none);
                }
            }
        }
    }
}
