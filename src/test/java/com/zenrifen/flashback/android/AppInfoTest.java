/*
 * Robolectric tests, built on RobolectricCase's helpers, for the app picker screen and the
 * getAppInfo and getSelectAppInfo bridge calls. installApps fills the shadow package manager with
 * seven packages that differ in system flag, INTERNET grant and label kind, and registers
 * com.browser.x as an http viewer. openPicker drives the page's getAppInfo call into
 * AppInfoActivity. The tests then read the shown rows and tap them, and check what SPUtils has
 * saved and what the page and the backend receive.
 */
package com.zenrifen.flashback.android;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.View;
import android.widget.Filter;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrifen.flashback.android.Contents.Content;
import com.zenrifen.flashback.android.activity.AppInfoActivity;
import com.zenrifen.flashback.android.application.FlashBackApplication;
import com.zenrifen.flashback.android.http.BackendStandIn;
import com.zenrifen.flashback.android.http.HttpContent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.strongswan.android.ui.AppInfoAdapter;
import org.strongswan.android.utils.SPUtils;

import java.lang.reflect.Method;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6 split-tunnel app picker (AppInfoActivity), J17 getAppInfo / getSelectAppInfo. */
public class AppInfoTest extends RobolectricCase {
    /**
     * Labels in the order every test expects the rows to take, which is not install order; NoNet
     * (no INTERNET grant) and Sys (recorded under systemApp instead) never appear, while the
     * system package labelled Kuai does.
     */
    private static final List<String> LISTED = List.of("Kuai", "Browser", "微信", "Short", "Longer name");
    private AppInfoActivity picker;

    /**
     * The label goes in nonLocalizedLabel, so no string resources are needed; internet true gives
     * a requested and granted INTERNET permission, while false leaves requestedPermissions null.
     */
    private static void install(String pkg, CharSequence label, boolean system, boolean internet) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        if (internet) {
            info.requestedPermissions = new String[]{Manifest.permission.INTERNET};
            info.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Before
    public void installApps() {
        install("com.a.long", "Longer name", false, true);
        install("com.android.sys", "Sys", true, true);
        install("com.cn.app", "微信", false, true);
        install("com.no.net", "NoNet", false, false);
        SpannableString styled = new SpannableString("Short");
        // The label is a SpannableString rather than a String, so the app must accept any
        // CharSequence label; the row text still reads Short.
        styled.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, 0);
        install("com.a.short", styled, false, true);
        install("com.kuai500.android", "Kuai", true, true);
        install("com.browser.x", "Browser", false, true);
        // Registers an activity in com.browser.x that handles VIEW http links with BROWSABLE and
        // DEFAULT, making it resolvable as an http handler.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName browser = new ComponentName("com.browser.x", "com.browser.x.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        pm.addActivityIfNotPresent(browser);
        pm.addIntentFilterForActivity(browser, filter);
    }

    /** The page asks for the picker; the app's scan has run when this returns. */
    private void openPicker() {
        // lang, sid and instance_id given here reappear in the form posted to the backend,
        // instance_id there as the string 21.
        JSONObject data = new JSONObject().fluentPut("lang", "en-us").fluentPut("sid", "s1").fluentPut("instance_id", 21)
                .fluentPut("devid", "d1").fluentPut("device_info", "{}").fluentPut("app_info", "{}");
        call("getAppInfo", data.toJSONString());
        // The bridge call only records the start; the test builds the activity from that intent
        // itself, because Robolectric does not launch started activities.
        Intent intent = shadowOf(index).getNextStartedActivity();
        assertEquals(AppInfoActivity.class.getName(), intent.getComponent().getClassName());
        picker = Robolectric.buildActivity(AppInfoActivity.class, intent).setup().get();
        // The picker's scan is expected to have finished within these 300 ms of main-looper time,
        // which the assertions after openPicker rely on.
        idleFor(300);
    }

    /**
     * Only attached child views are read, so this gives the rows the RecyclerView has laid out,
     * not every adapter item; the short idle lets pending layout run first.
     */
    private List<View> rows() {
        idleFor(50);
        RecyclerView list = picker.findViewById(R.id.app_recyclerview);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private List<String> labels() {
        List<String> labels = new ArrayList<>();
        for (View row : rows()) {
            labels.add(((TextView) row.findViewById(org.strongswan.android.R.id.app_info_name)).getText().toString());
        }
        return labels;
    }

    /**
     * indexOf returns -1 for a label not shown, so tapping a missing label throws instead of
     * silently passing.
     */
    private void tap(String label) {
        rows().get(labels().indexOf(label)).performClick();
    }

    /**
     * Reads with a String default, so it only suits keys saved as strings, and gives "" when the
     * key is missing.
     */
    private static Object saved(String key) {
        return SPUtils.get(key, "", RuntimeEnvironment.getApplication());
    }

    @Test
    public void pickerListsInternetAppsByTierAndPostsThemToTheBackend() throws Exception {
        BackendStandIn backend = new BackendStandIn();
        try {
            startIndex();
            call("switchUrl", backend.baseUrl());
            // Preselects com.browser.x before opening, which is why the posted config later marks
            // only Browser with selected 1.
            SPUtils.put("spinner_item", "[\"com.browser.x\"]", index);
            openPicker();
            assertEquals(LISTED, labels());
            // The system package left out of the list is recorded under systemApp as a JSON array
            // of package names.
            assertEquals("[\"com.android.sys\"]", saved("systemApp"));

            // The post is asynchronous after the scan, so the test waits until lastPosts holds
            // SET_USER_APP_CONFIG rather than asserting straight away.
            waitUntil(() -> backend.lastPosts.containsKey(HttpContent.SET_USER_APP_CONFIG));
            Map<String, String> form = backend.lastPosts.get(HttpContent.SET_USER_APP_CONFIG);
            assertEquals("en-us", form.get("lang"));
            assertEquals("21", form.get("instance_id"));
            assertEquals("s1", form.get("sid"));
            JSONArray apps = JSON.parseArray(form.get("app_config_list"));
            List<String> posted = new ArrayList<>();
            for (int i = 0; i < apps.size(); i++) {
                JSONObject app = apps.getJSONObject(i);
                posted.add(app.getString("app_name") + ":" + app.getString("app_pkg_name") + ":" + app.getIntValue("selected"));
            }
            // One entry per listed app, in row order, each written as name:package:selected.
            assertEquals(List.of("Kuai:com.kuai500.android:0", "Browser:com.browser.x:1", "微信:com.cn.app:0",
                    "Short:com.a.short:0", "Longer name:com.a.long:0"), posted);
        } finally {
            backend.stop();
        }
    }

    @Test
    public void searchFiltersRowsAndTappingTogglesTheSavedSelection() throws Exception {
        startIndex();
        openPicker();
        AppInfoAdapter adapter = (AppInfoAdapter) ((RecyclerView) picker.findViewById(R.id.app_recyclerview)).getAdapter();
        Filter filter = adapter.getFilter();
        // performFiltering is protected, so it is reached by reflection and run on its own thread,
        // the way Filter runs it off the main thread.
        Method perform = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        perform.setAccessible(true);
        Thread worker = new Thread(() -> {
            try {
                perform.invoke(filter, "ON");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        worker.start();
        worker.join();
        // Only computing the filtered result must leave the adapter unchanged; the shown list may
        // change only when results are published, which this direct call never does.
        assertEquals("the filter's worker leaves the shown list alone", LISTED.size(), adapter.getItemCount());

        SearchView search = picker.findViewById(R.id.searchView);
        // Among the listed labels only Longer name contains on, so the match must ignore case for
        // the upper-case query to find it.
        search.setQuery("ON", false);
        waitUntil(() -> labels().equals(List.of("Longer name")));
        tap("Longer name");
        // spinner_item holds selected package names as a JSON array: a tap adds the row's package,
        // a second tap removes it, and the order is the order of the taps.
        assertEquals("[\"com.a.long\"]", saved("spinner_item"));
        search.setQuery("", false);
        waitUntil(() -> labels().equals(LISTED));
        tap("Short");
        assertEquals("[\"com.a.long\",\"com.a.short\"]", saved("spinner_item"));
        tap("Longer name");
        assertEquals("[\"com.a.short\"]", saved("spinner_item"));
    }

    @Test
    public void modeButtonsSaveTheModeAndShowOneSelected() {
        startIndex();
        openPicker();
        // buttons[b] pairs with expected[b] = {diversion, select_flag, spinner_item} read after
        // that click; all_not_select clears the selection, and the other three leave all five
        // packages selected.
        int[] buttons = {R.id.mind_setting, R.id.all_diversion, R.id.all_not_select, R.id.all_no_diversion};
        String all = "[\"com.kuai500.android\",\"com.browser.x\",\"com.cn.app\",\"com.a.short\",\"com.a.long\"]";
        String[][] expected = {{"0", "-1", all}, {"true", "1", all}, {"true", "0", "[]"}, {"false", "0", all}};
        for (int b = 0; b < buttons.length; b++) {
            picker.findViewById(buttons[b]).performClick();
            // diversion and select_flag are read with String defaults, so the picker must save
            // them as strings such as "true" and "1".
            assertEquals(expected[b][0], SPUtils.get("diversion", "0", picker));
            assertEquals(expected[b][1], SPUtils.get("select_flag", "-1", picker));
            assertEquals(expected[b][2], saved("spinner_item"));
            // After each click exactly one mode button is selected, the one just pressed.
            for (int other : buttons) {
                assertEquals(other == buttons[b], picker.findViewById(other).isSelected());
            }
        }
    }

    @Test
    public void selectedAppsReachThePageWithIconsAndAreCached() throws Exception {
        startIndex();
        // getSelectAppInfo answers "0" before any selection exists, "1" after all_not_select with
        // nothing chosen, and a JSON array once apps are tapped.
        assertEquals("0", call("getSelectAppInfo", null));
        openPicker();
        picker.findViewById(R.id.all_not_select).performClick();
        assertEquals("1", call("getSelectAppInfo", null));
        tap("Browser");
        tap("Short");
        String selected = (String) call("getSelectAppInfo", null);
        JSONArray apps = JSON.parseArray(selected);
        assertEquals(2, apps.size());
        assertEquals("Browser", apps.getJSONObject(0).getString("app_name"));
        assertEquals("com.a.short", apps.getJSONObject(1).getString("app_pkg_name"));
        for (int i = 0; i < 2; i++) {
            byte[] png = Base64.decode(apps.getJSONObject(i).getString("base64Image"), Base64.DEFAULT);
            // A PNG file starts with one signature byte followed by the letters PNG, so this
            // checks that each icon was encoded as PNG before Base64.
            assertEquals("PNG", new String(png, 1, 3));
        }
        assertEquals(selected, saved(Content.APP_DATA));
        // With the in-memory list cleared, the same answer must come from the copy saved under
        // Content.APP_DATA.
        FlashBackApplication.setAppInfoBeans(null);
        assertEquals(selected, call("getSelectAppInfo", null));

        // In all_no_diversion mode, the answer lists only the tapped app, it is saved under
        // Content.APP_DATA_NO instead of APP_DATA, and the mode button stays selected.
        picker.findViewById(R.id.all_no_diversion).performClick();
        tap("微信");
        String removed = (String) call("getSelectAppInfo", null);
        assertEquals("com.cn.app", JSON.parseArray(removed).getJSONObject(0).getString("app_pkg_name"));
        assertEquals(1, JSON.parseArray(removed).size());
        assertEquals(removed, saved(Content.APP_DATA_NO));
        assertTrue(picker.findViewById(R.id.all_no_diversion).isSelected());
    }
}
