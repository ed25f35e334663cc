/*
 * Drives the shop web page end to end under Robolectric. openShop sends a swithTabbar call with a
 * JSON payload, captures the Intent that the index activity starts, and builds a WebActivity from
 * it. The tests then check three things: what the activity sets up on its AdvancedWebView, which
 * navigations and JavaScript calls close it, and the Google Pay path that runs through the
 * BillingClient stub to a local backend. The captured Intent is kept in a field, so later openShop
 * calls in the same test reuse it instead of sending swithTabbar again.
 */
package com.zenrifen.flashback.android;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.huawei.hms.analytics.HiAnalytics;
import com.zenrifen.flashback.android.activity.WebActivity;
import com.zenrifen.flashback.android.googlepay.GoogleJsObject;
import com.zenrifen.flashback.android.http.BackendStandIn;
import com.zenrifen.flashback.android.http.HttpContent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.strongswan.android.ui.AdvancedWebView;
import org.strongswan.android.utils.SPUtils;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5 in-app web page (WebActivity) opened by the page's swithTabbar, with Google Pay from the shop. */
public class WebPageTest extends RobolectricCase {
    /**
     * This is the URL sent in the swithTabbar payload, so it is also the URL the web view must
     * load and the one whose cookies are read.
     */
    private static final String SHOP = "https://shop.example/index.php?s=/wap/shop";
    /**
     * Holds the Intent captured on the first openShop call. JUnit makes a new test instance for
     * each method, so this cache lasts for one test only.
     */
    private Intent opened;

    /**
     * Sends swithTabbar only once per test. Later calls build a fresh WebActivity from the same
     * Intent, which lets one test open the page again after the previous activity has finished.
     */
    private WebActivity openShop() {
        if (opened == null) {
            startIndex();
            JSONObject data = new JSONObject();
            data.put("url", SHOP);
            data.put("title", "Shop");
            // channel, lang and instance_id come back later in the tests: channel as the huawei
            // part of the user agent, lang as the think_var cookie, the accept-language header and
            // the lang form field, and instance_id as "21" in the Google Pay form.
            data.put("channel", "huawei");
            data.put("lang", "en-us");
            data.put("name", "shop");
            data.put("instance_id", 21);
            data.put("cookies", JSONObject.parseObject("{\"PHPSESSID\":\"abc\"}"));
            call("swithTabbar", data.toJSONString());
            idle();
            opened = shadowOf(index).getNextStartedActivity();
            // Fails here if swithTabbar started any other activity, rather than later with an
            // unrelated error.
            assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        }
        // setup() takes the activity through create, start and resume, so the views, the web view
        // and its client all exist before the test reads them.
        return Robolectric.buildActivity(WebActivity.class, opened).setup().get();
    }

    private static AdvancedWebView view(WebActivity web) {
        return web.findViewById(R.id.advance_index);
    }

    @Test
    public void shopPageOpensWithTitleCookiesHeadersAndAnalytics() {
        WebActivity web = openShop();
        AdvancedWebView view = view(web);
        // Opening the page is expected to record exactly one "back" handler call, whose argument
        // is an empty string.
        assertEquals(List.of(""), handlerCalls("back"));
        assertEquals("Shop", ((TextView) web.findViewById(R.id.title)).getText().toString());
        assertEquals(SHOP, shadowOf(view).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(SHOP).contains("think_var=en-us"));
        assertEquals("en-us", shadowOf(view).getLastAdditionalHttpHeaders().get("accept-language"));
        String agent = view.getSettings().getUserAgentString();
        assertTrue(agent, agent.contains("flashBack;huawei;oversea vpn;version 3218"));
        assertTrue(shadowOf(view).getJavascriptInterface("AndroidNative") instanceof GoogleJsObject);

        // Opening the page also logs an event to both analytics instances and records a clickShop
        // handler call; only the start of each first entry is checked.
        assertTrue(FirebaseAnalytics.getInstance(web).events.get(0).startsWith("购买 "));
        assertTrue(HiAnalytics.getInstance(web).events.get(0).startsWith("AccessShop "));
        assertTrue(handlerCalls("clickShop").get(0).contains("点击购买页面"));

        View progress = web.findViewById(R.id.progress_bar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The progress bar stays visible until the client's onPageFinished runs; calling it
        // directly takes the place of a finished load.
        shadowOf(view).getWebViewClient().onPageFinished(view, SHOP);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void loginMemberLoadFailAndBackReturnToTheMainPage() {
        WebActivity web = openShop();
        // A navigation to the wap/login route closes the page with one loginBack call; the
        // wap/member route below does the same with one indexBack call.
        shadowOf(view(web)).getWebViewClient().shouldOverrideUrlLoading(view(web), "https://shop.example/index.php?s=/wap/login");
        assertEquals(1, handlerCalls("loginBack").size());
        assertTrue(web.isFinishing());

        web = openShop();
        shadowOf(view(web)).getWebViewClient().shouldOverrideUrlLoading(view(web), "https://shop.example/index.php?s=/wap/member");
        assertEquals(1, handlerCalls("indexBack").size());
        assertTrue(web.isFinishing());

        web = openShop();
        ((GoogleJsObject) shadowOf(view(web)).getJavascriptInterface("AndroidNative")).shopLoadFail();
        // The count is two, not one, because handler calls accumulate over the whole test and the
        // login navigation above already made the first loginBack.
        assertEquals(2, handlerCalls("loginBack").size());
        assertTrue(web.isFinishing());

        web = openShop();
        // Seeds shopData so the check below shows that going back leaves it holding "", neither
        // the seeded SKU_ERROR nor the "x" passed as the default.
        SPUtils.put("shopData", "SKU_ERROR", web);
        web.findViewById(R.id.goBack).performClick();
        assertEquals("", SPUtils.get("shopData", "x", web));
        assertEquals(1, handlerCalls("goKeFu").size());
        assertTrue(web.isFinishing());
    }

    @Test
    public void googlePayFromTheShopIsVerifiedWithTheBackend() throws Exception {
        WebActivity web = openShop();
        BackendStandIn backend = new BackendStandIn();
        try {
            // Points the app's HTTP calls at the local backend; this must happen before googlePay
            // so that the verify request reaches it.
            call("switchUrl", backend.baseUrl());
            // Arms the billing stub so the next flow returns a purchase with this order id and
            // token instead of USER_CANCELED.
            BillingClient.purchaseNextFlow("GPA.1234-5678", "token-1");
            ((GoogleJsObject) shadowOf(view(web)).getJavascriptInterface("AndroidNative"))
                    .googlePay("{\"product_id\":\"vip_1\",\"order_no\":\"o-1\"}");
            // Waiting for the activity to finish lets the asynchronous billing callbacks and the
            // verify request complete before the form is read.
            waitUntil(web::isFinishing);
            Map<String, String> form = backend.lastPosts.get(HttpContent.VERIFY_GOOGLE_PAY);
            // Trace of the form: trade_no is the armed order id and purchases_token the armed
            // token, out_trade_no is order_no from the googlePay JSON, and lang and instance_id
            // come from the swithTabbar payload.
            assertEquals("GPA.1234-5678", form.get("trade_no"));
            assertEquals("o-1", form.get("out_trade_no"));
            assertEquals("token-1", form.get("purchases_token"));
            assertEquals("en-us", form.get("lang"));
            assertEquals("21", form.get("instance_id"));
            assertEquals("Successful purchase", ShadowToast.getTextOfLatestToast());
            assertEquals(1, handlerCalls("paySuccess").size());
            assertFalse(handlerCalls("googlePayMsg").isEmpty());
        } finally {
            // Stopping the backend in finally frees it even when an assertion fails.
            backend.stop();
        }
    }
}
