/*
 * Tests the VPN bridge methods: connectVpn, disConnectVpn and connectStatus. connect() sends the
 * page's parameters and the app builds a strongSwan VpnProfile. runControl plays the
 * VpnProfileControlActivity and its permission request, and runService starts CharonVpnService
 * with the intent the app sent. connectStatus callbacks collect the vpnState values the app
 * reports. vpnLog handler calls carry the step log of an attempt, which tests expect only on
 * failure.
 */
package com.zenrifen.flashback.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrifen.flashback.android.util.VpnUtl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnProfile.SelectedAppsHandling;
import org.strongswan.android.data.VpnType;
import org.strongswan.android.logic.CharonVpnService;
import org.strongswan.android.logic.StrongSwanApplication;
import org.strongswan.android.ui.VpnProfileControlActivity;
import org.strongswan.android.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10 connectVpn, J11 disConnectVpn, J12 connectStatus. */
public class VpnTest extends RobolectricCase {

    private static JSONObject params(String host, String password) {
        return new JSONObject().fluentPut("host", host).fluentPut("port", 500).fluentPut("username", "u1")
                .fluentPut("password", password).fluentPut("split_flow_mode", "exclude_route")
                .fluentPut("exclude_route", Base64.encodeToString("10.0.0.0/8".getBytes(), Base64.NO_WRAP));
    }

    /**
     * The page sends the whole request as a JSON string whose isSelectAccurate flag decides
     * whether saved app lists shape the profile.
     */
    private void connect(JSONObject params, boolean accurate) {
        call("connectVpn", new JSONObject().fluentPut("isSelectAccurate", accurate).fluentPut("params", params).toJSONString());
    }

    /** Runs the control activity the app started; the user answers the VPN permission request. */
    private void runControl(int answer) {
        // The app starts the control activity for request code 1000 with START_PROFILE. The
        // control activity asks for VPN permission by starting another activity for a result,
        // which gets the given answer. Either way it must finish.
        ShadowActivity.IntentForResult started = shadowOf(index).getNextStartedActivityForResult();
        assertEquals(1000, started.requestCode);
        assertEquals(VpnProfileControlActivity.START_PROFILE, started.intent.getAction());
        VpnProfileControlActivity control = Robolectric.buildActivity(VpnProfileControlActivity.class, started.intent).setup().get();
        shadowOf(control).receiveResult(shadowOf(control).getNextStartedActivityForResult().intent, answer, null);
        assertTrue(control.isFinishing());
    }

    /**
     * Grants the permission, then starts the service with no action, which is how a connection
     * begins.
     */
    private void runTunnel() {
        runControl(Activity.RESULT_OK);
        runService(null);
    }

    /**
     * Consumes the next started service and checks its class and action before creating it and
     * delivering a start command.
     */
    private static void runService(String action) {
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CharonVpnService.class.getName(), service.getComponent().getClassName());
        assertEquals(action, service.getAction());
        Robolectric.buildService(CharonVpnService.class, service).create().startCommand(0, 1);
    }

    /**
     * Each connectStatus answer is a JSON string with a vpnState number; this lists them in order.
     */
    private static List<Integer> states(String callback) {
        List<Integer> states = new ArrayList<>();
        for (Object answer : answers(callback)) {
            states.add(JSON.parseObject((String) answer).getIntValue("vpnState"));
        }
        return states;
    }

    /**
     * Every step log begins with the same fixed click step; the last step's error_type tells which
     * failure ended the attempt.
     */
    private static String lastStep(String log) {
        JSONArray steps = JSON.parseArray(log);
        assertEquals("点击连接", steps.getJSONObject(0).getString("error_type"));
        return steps.getJSONObject(steps.size() - 1).getString("error_type");
    }

    @Test
    public void connectVpnStartsTheTunnelAndTellsThePage() throws Exception {
        startIndex();
        // Registered before connecting so it receives every state change of the attempt.
        String status = callAsync("connectStatus", null);
        // In seconds, since the answered time is compared in seconds.
        long before = System.currentTimeMillis() / 1000;
        connect(params("127.0.0.1", "pw"), false);
        runTunnel();
        waitUntil(() -> answers(status).size() == 2);
        // A successful attempt answers state 2 and then 1. The second answer's time falls between
        // the connect call and now.
        assertEquals(List.of(2, 1), states(status));
        long time = JSON.parseObject((String) answers(status).get(1)).getLongValue("time");
        assertTrue(time >= before && time <= System.currentTimeMillis() / 1000);
        // A successful connection sends no step log.
        assertEquals(List.of(), handlerCalls("vpnLog"));
    }

    @Test
    public void profileFollowsThePageAndTheSavedSplitTunnelMode() {
        startIndex();
        // The saved app list is deliberately unsorted and diversion is saved as a string, for the
        // cases below.
        SPUtils.put("spinner_item", "[\"b.app\",\"a.app\"]", index);
        SPUtils.put("systemApp", "[\"com.android.sys\"]", index);
        SPUtils.put("diversion", "true", index);
        connect(params("127.0.0.1", "pw"), false);
        VpnProfile profile = StrongSwanApplication.getVpnProfile();
        // Without isSelectAccurate, split-app handling is disabled even though diversion is true.
        assertEquals(SelectedAppsHandling.SELECTED_APPS_DISABLE, profile.getSelectedAppsHandling());
        assertEquals("127.0.0.1", profile.getGateway());
        assertEquals(Integer.valueOf(500), profile.getPort());
        assertEquals("u1", profile.getUsername());
        assertEquals("pw", profile.getPassword());
        assertEquals(VpnType.IKEV2_EAP, profile.getVpnType());
        assertEquals("10.0.0.0/8", profile.getExcludedSubnets());
        assertNull(profile.getIncludedSubnets());

        SPUtils.put("diversion", "false", index);
        connect(params("127.0.0.1", "pw"), true);
        profile = StrongSwanApplication.getVpnProfile();
        assertEquals(SelectedAppsHandling.SELECTED_APPS_EXCLUDE, profile.getSelectedAppsHandling());
        // With isSelectAccurate and diversion false, the apps are excluded. The list is the saved
        // apps plus the system apps, returned sorted.
        assertEquals(List.of("a.app", "b.app", "com.android.sys"), new ArrayList<>(profile.getSelectedApps()));

        PackageInfo browser = new PackageInfo();
        browser.packageName = "com.browser";
        // Installs a package with a browsable http VIEW filter, so the app sees a browser.
        shadowOf(index.getPackageManager()).installPackage(browser);
        ComponentName activity = new ComponentName("com.browser", "com.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(index.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(index.getPackageManager()).addIntentFilterForActivity(activity, filter);
        SPUtils.put("diversion", "true", index);
        connect(params("127.0.0.1", "pw"), true);
        profile = StrongSwanApplication.getVpnProfile();
        // With diversion true, only the selected apps use the tunnel. The list is the saved apps
        // plus the browser found above, without the system app.
        assertEquals(SelectedAppsHandling.SELECTED_APPS_ONLY, profile.getSelectedAppsHandling());
        assertEquals(List.of("a.app", "b.app", "com.browser"), new ArrayList<>(profile.getSelectedApps()));

        // Any diversion value other than true or false here gives DISABLE. The include route is
        // encoded with DEFAULT flags, which add line breaks, yet decodes to the same route.
        SPUtils.put("diversion", "0", index);
        JSONObject include = params("10.1.1.1", "pw").fluentPut("split_flow_mode", "include_route")
                .fluentPut("include_route", Base64.encodeToString("192.168.0.0/16".getBytes(), Base64.DEFAULT));
        connect(include, true);
        profile = StrongSwanApplication.getVpnProfile();
        assertEquals(SelectedAppsHandling.SELECTED_APPS_DISABLE, profile.getSelectedAppsHandling());
        assertEquals("192.168.0.0/16", profile.getIncludedSubnets());
        // In include mode no excluded subnets are set, and the gateway follows the new host.
        assertNull(profile.getExcludedSubnets());
        assertEquals("10.1.1.1", profile.getGateway());
    }

    @Test
    public void failedAttemptsSendTheStepLogOncePerAttempt() throws Exception {
        startIndex();
        String status = callAsync("connectStatus", null);
        // A name under the reserved .invalid domain never resolves, so the attempt fails at
        // address lookup.
        connect(params("no-such-host.invalid", "pw"), false);
        runTunnel();
        waitUntil(() -> answers(status).size() == 2);
        // The failure answers state 8 after 2 and sends exactly one log, ending in the
        // address-lookup failure step.
        assertEquals(List.of(2, 8), states(status));
        assertEquals(1, handlerCalls("vpnLog").size());
        assertEquals("服务器地址查找失败", lastStep(handlerCalls("vpnLog").get(0)));

        // A further error for the same attempt answers state 9 but sends no second log, because
        // each attempt logs once.
        VpnUtl.getInstance(index).vpnStateChangeListener(org.strongswan.android.R.string.error_unreachable, 0);
        assertEquals(List.of(2, 8, 9), states(status));
        assertEquals(1, handlerCalls("vpnLog").size());

        // A null password makes the next attempt fail with state 10, and this new attempt sends
        // its own log.
        connect(params("127.0.0.1", null), false);
        runTunnel();
        waitUntil(() -> answers(status).size() == 5);
        assertEquals(List.of(2, 8, 9, 2, 10), states(status));
        assertEquals(2, handlerCalls("vpnLog").size());
        assertEquals("密码不正确", lastStep(handlerCalls("vpnLog").get(1)));
    }

    @Test
    public void refusedVpnPermissionSendsTheLogAndState4() {
        startIndex();
        String status = callAsync("connectStatus", null);
        connect(params("127.0.0.1", "pw"), false);
        // The permission is refused, so no service is started. Only state 4 is answered, with one
        // log ending in the refusal step.
        runControl(Activity.RESULT_CANCELED);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(1, handlerCalls("vpnLog").size());
        assertEquals("用户拒绝VPN权限", lastStep(handlerCalls("vpnLog").get(0)));
        assertEquals(List.of(4), states(status));
    }

    @Test
    public void disconnectAndStatusOfAConnectedTunnel() throws Exception {
        startIndex();
        String first = callAsync("connectStatus", null);
        connect(params("127.0.0.1", "pw"), false);
        runTunnel();
        waitUntil(() -> answers(first).size() == 2);
        // Saved after the tunnel is up, so the next connectStatus reports this time rather than
        // the connect time.
        SPUtils.put("saveTime", 1234L, index);

        String status = callAsync("connectStatus", null);
        // A new connectStatus answers the current state at once, with the saved time.
        assertEquals(List.of(1), states(status));
        assertEquals(1234L, JSON.parseObject((String) answers(status).get(0)).getLongValue("time"));

        // disConnectVpn starts the control activity with NO_DIALOG_DISCONNECT. It finishes
        // straight away after sending the service DISCONNECT_ACTION.
        call("disConnectVpn", null);
        Intent stop = shadowOf(index).getNextStartedActivity();
        assertEquals(VpnProfileControlActivity.NO_DIALOG_DISCONNECT, stop.getAction());
        assertTrue(Robolectric.buildActivity(VpnProfileControlActivity.class, stop).setup().get().isFinishing());
        runService(CharonVpnService.DISCONNECT_ACTION);
        idle();
        // Only the newest connectStatus callback gets the disconnect states 3 and 4; the earlier
        // callback keeps its two answers.
        assertEquals(List.of(1, 3, 4), states(status));
        assertEquals(List.of(2, 1), states(first));
        // A normal disconnect sends no step log.
        assertEquals(List.of(), handlerCalls("vpnLog"));
    }
}
