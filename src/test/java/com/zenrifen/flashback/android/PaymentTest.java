package com.zenrifen.flashback.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.zenrifen.flashback.android.activity.PayActivity;
import com.zenrifen.flashback.android.activity.PayWebActivity;
import com.zenrifen.flashback.android.http.BackendStandIn;
import com.zenrifen.flashback.android.http.HttpContent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.strongswan.android.logic.StrongSwanApplication;
import org.strongswan.android.ui.VpnProfileControlActivity;
import org.strongswan.android.utils.SPUtils;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7 web payment screens, J24 alipay / paypal / intentPayActivity, J26 googlePay, all from the main page. */
public class PaymentTest extends RobolectricCase {
    /**
     * Bridge payloads: payInfo is a bare URL for paypal and an object with mweb_url for alipay,
     * while intentPayActivity takes url and referer fields.
     */
    private static final String PAYPAL = "{\"payInfo\":\"https://paypal.example/x\"}";
    private static final String ALIPAY = "{\"payInfo\":{\"mweb_url\":\"https://pay.example/a\"}}";
    private static final String INTENT_PAY = "{\"url\":\"https://pay.example/p\",\"referer\":\"https://shop.example/\"}";

    /**
     * Opens the main page and drops any activities its startup launched, so the next started
     * activity read is the one a bridge call caused.
     */
    private void startPage() {
        startIndex();
        shadowOf(index).clearNextStartedActivities();
    }

    /**
     * Calls a bridge method and returns the intent it started, or null when the call started
     * nothing.
     */
    private Intent opened(String method, String data) {
        call(method, data);
        return shadowOf(index).getNextStartedActivity();
    }

    /**
     * Builds the activity from the intent the bridge call started, so its extras reach the pay
     * screen just as in the app.
     */
    private <T extends Activity> T open(Class<T> type, String method, String data) {
        return Robolectric.buildActivity(type, opened(method, data)).setup().get();
    }

    private static WebView web(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Asks the web view's client whether it takes over navigation to url. On the way the client
     * may report to the main page, start another app or finish the screen.
     */
    private static boolean follow(Activity activity, int id, String url) {
        WebView view = web(activity, id);
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    /** Back pressed and released, as the window hands it to the screen. */
    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Builds the googlePay payload with a product id and the fixed order number o-1, which the
     * verify post carries as out_trade_no.
     */
    private static String googlePay(String product) {
        return new JSONObject().fluentPut("product_id", product).fluentPut("order_no", "o-1").toJSONString();
    }

    @Test
    public void paypalFromThePageOpensPayScreenThatReportsSuccess() {
        startPage();
        PayActivity pay = open(PayActivity.class, "paypal", PAYPAL);
        // The title bar is visible for the paypal type and hidden for alipay, which the result-URL
        // test checks.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.title_bar).getVisibility());
        WebView view = web(pay, R.id.advance_index);
        assertEquals("https://paypal.example/x", shadowOf(view).getLastLoadedUrl());
        // At 100% progress the progress bar hides and the web view shows.
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, pay.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.VISIBLE, view.getVisibility());

        // Reaching the success page path reports paySuccess once to the main page and finishes the
        // screen.
        assertTrue(follow(pay, R.id.advance_index, "https://shop.example/pages/pay_success/pay_success"));
        assertEquals(1, handlerCalls("paySuccess").size());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void bridgeStartsPaymentScreensOrToastsBadJson() {
        startPage();
        // The alipay payload's mweb_url becomes the payUrl extra, and the method name becomes the
        // payType extra.
        Intent intent = opened("alipay", ALIPAY);
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://pay.example/a", intent.getStringExtra("payUrl"));
        assertEquals("alipay", intent.getStringExtra("payType"));
        assertEquals("paypal", opened("paypal", PAYPAL).getStringExtra("payType"));
        intent = opened("intentPayActivity", INTENT_PAY);
        assertEquals(PayWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://pay.example/p", intent.getStringExtra("payUrl"));
        assertEquals("https://shop.example/", intent.getStringExtra("referer"));

        // Unparseable payloads start nothing and show a fixed failure toast. The toast is reset
        // between the two calls so the second check cannot pass on the first toast.
        assertNull(opened("alipay", "not json"));
        assertEquals("支付失败，请重新支付", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        assertNull(opened("paypal", "not json"));
        assertEquals("支付失败，请重新支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payScreenResultUrlsWalletLinksAndLoadErrors() {
        startPage();
        // Each row pairs a navigated URL with the handler it must trigger. aliPayReturnNew
        // succeeds only with msg=1, so msg=0 or no msg fails. The paypal notify path also needs
        // msg=1, and cancel always fails.
        String[][] cases = {{"https://a.example/pages/pay_fail/pay_fail", "payFail"},
                {"https://a.example/index.php?s=/wap/pay/aliPayReturnNew&msg=1", "paySuccess"},
                {"https://a.example/index.php?s=/wap/pay/aliPayReturnNew&msg=0", "payFail"},
                {"https://a.example/index.php?s=/wap/pay/aliPayReturnNew", "payFail"},
                {"https://a.example/pay/paypal/notify", "payFail"},
                {"https://a.example/pay/paypal/cancel", "payFail"},
                {"https://a.example/pay/paypal/notify?msg=1", "paySuccess"}};
        for (String[] c : cases) {
            // Handler records are cleared for each row, so a row counts only its own report, and
            // the opposite handler must stay silent.
            SCRIPTS.clear();
            PayActivity pay = open(PayActivity.class, "alipay", ALIPAY);
            assertEquals(View.GONE, pay.findViewById(R.id.title_bar).getVisibility());
            assertTrue(follow(pay, R.id.advance_index, c[0]));
            assertEquals(c[0], 1, handlerCalls(c[1]).size());
            assertEquals(c[0], 0, handlerCalls(c[1].equals("payFail") ? "paySuccess" : "payFail").size());
            assertTrue(pay.isFinishing());
        }

        PayActivity pay = open(PayActivity.class, "alipay", ALIPAY);
        // Wallet-scheme links are always taken over. With nothing to handle them, the screen shows
        // a toast and starts nothing.
        assertTrue(follow(pay, R.id.advance_index, "alipays://platformapi/startApp?x=1"));
        assertEquals("未安装支付宝应用,请点击下载或者使用网页支付", ShadowToast.getTextOfLatestToast());
        assertTrue(follow(pay, R.id.advance_index, "weixin://wap/pay?p=1"));
        assertEquals("未安装微信应用,请及时安装", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay).getNextStartedActivity());

        // Once an activity handles the alipays scheme and the second package is installed, both
        // links start ACTION_VIEW intents with the link as data, and the pay screen stays open.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName wallet = new ComponentName("com.eg.android.AlipayGphone", "Wallet");
        pm.addActivityIfNotPresent(wallet);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("alipays");
        pm.addIntentFilterForActivity(wallet, filter);
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        pm.installPackage(weixin);
        follow(pay, R.id.advance_index, "alipays://platformapi/startApp?x=1");
        Intent started = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("alipays://platformapi/startApp?x=1", started.getDataString());
        follow(pay, R.id.advance_index, "weixin://wap/pay?p=1");
        assertEquals("weixin://wap/pay?p=1", shadowOf(pay).getNextStartedActivity().getDataString());
        assertFalse(pay.isFinishing());

        WebView view = web(pay, R.id.advance_index);
        // A load error (-2, WebViewClient's host-lookup error) finishes the pay screen.
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "offline", "https://pay.example/a");
        assertTrue(pay.isFinishing());

        pay = open(PayActivity.class, "alipay", ALIPAY);
        // Back steps back in web history while possible and finishes the screen otherwise. back()
        // sends both key-down and key-up, as a real screen receives them.
        shadowOf(web(pay, R.id.advance_index)).setCanGoBack(true);
        back(pay);
        assertEquals(1, shadowOf(web(pay, R.id.advance_index)).getGoBackInvocations());
        assertFalse(pay.isFinishing());
        shadowOf(web(pay, R.id.advance_index)).setCanGoBack(false);
        back(pay);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void refererPayScreenLoadsWithRefererAndReportsToTheMainPage() {
        startPage();
        PayWebActivity pay = open(PayWebActivity.class, "intentPayActivity", INTENT_PAY);
        WebView view = web(pay, R.id.pay_advance);
        assertEquals("https://pay.example/p", shadowOf(view).getLastLoadedUrl());
        // The first load sends the intent's referer as the Referer header.
        assertEquals("https://shop.example/", shadowOf(view).getLastAdditionalHttpHeaders().get("Referer"));
        // Later navigations are loaded by the screen itself with the previous URL as Referer, so
        // step2 is sent with the first pay URL.
        assertTrue(follow(pay, R.id.pay_advance, "https://pay.example/step2"));
        assertEquals("https://pay.example/step2", shadowOf(view).getLastLoadedUrl());
        assertEquals("https://pay.example/p", shadowOf(view).getLastAdditionalHttpHeaders().get("Referer"));
        shadowOf(view).setCanGoBack(true);
        back(pay);
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(pay.isFinishing());
        // The buySuccess path reports paySuccess and finishes; the buyFailed path below reports
        // payFail.
        assertTrue(follow(pay, R.id.pay_advance, "https://pay.example/pages/buySuccess/buySuccess"));
        assertEquals(1, handlerCalls("paySuccess").size());
        assertTrue(pay.isFinishing());

        pay = open(PayWebActivity.class, "intentPayActivity", INTENT_PAY);
        follow(pay, R.id.pay_advance, "https://pay.example/pages/buyFailed/buyFailed");
        assertEquals(1, handlerCalls("payFail").size());
        assertTrue(pay.isFinishing());

        // Navigating back to the referer URL itself finishes the screen without reporting.
        pay = open(PayWebActivity.class, "intentPayActivity", INTENT_PAY);
        follow(pay, R.id.pay_advance, "https://shop.example/");
        assertTrue(pay.isFinishing());

        // Back with no history finishes without a report. Records are not cleared in this test, so
        // the counts stay at one each from the earlier screens.
        pay = open(PayWebActivity.class, "intentPayActivity", INTENT_PAY);
        back(pay);
        assertTrue(pay.isFinishing());
        assertEquals(1, handlerCalls("paySuccess").size());
        assertEquals(1, handlerCalls("payFail").size());
    }

    @Test
    public void googlePayIsConsumedVerifiedAndReported() throws Exception {
        startPage();
        BackendStandIn backend = new BackendStandIn();
        try {
            call("switchUrl", backend.baseUrl());
            // The queued purchase has a GPA.-style order id and a token. The flow consumes it,
            // then posts the token, the order id and the payload's order number for verification.
            BillingClient.purchaseNextFlow("GPA.1234-5678", "token-1");
            call("googlePay", googlePay("vip_1"));
            // Verification completes asynchronously, so the test waits until the paySuccess
            // handler has been called.
            waitUntil(() -> !handlerCalls("paySuccess").isEmpty());
            Map<String, String> form = backend.lastPosts.get(HttpContent.VERIFY_GOOGLE_PAY);
            assertEquals("token-1", form.get("purchases_token"));
            assertEquals("GPA.1234-5678", form.get("trade_no"));
            assertEquals("o-1", form.get("out_trade_no"));
            assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
            // The googlePayMsg log must record both the consume step and the server's success.
            String log = handlerCalls("googlePayMsg").get(0);
            assertTrue(log, log.contains("消耗产品") && log.contains("服务器验证成功"));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void googlePayOutcomesReachThePage() throws Exception {
        startPage();
        // With the VPN state at 1, the payment first starts the VPN control screen with the
        // no-dialog disconnect action.
        StrongSwanApplication.setVpnState(1);
        call("googlePay", googlePay("vip_1"));
        Intent disconnect = shadowOf(index).getNextStartedActivity();
        assertEquals(VpnProfileControlActivity.class.getName(), disconnect.getComponent().getClassName());
        assertEquals("org.strongswan.android.action.NO_DIALOG_DISCONNECT", disconnect.getAction());
        // With no purchase queued, the flow ends as user-cancelled. The reason is stored under
        // shopData, goKeFu is called and the log notes the cancel.
        idle();
        assertEquals("USER_CANCELED", SPUtils.get("shopData", "", index));
        assertEquals(1, handlerCalls("goKeFu").size());
        assertTrue(handlerCalls("googlePayMsg").get(0).contains("用户取消付款"));

        BackendStandIn backend = new BackendStandIn();
        try {
            call("switchUrl", backend.baseUrl());
            BillingClient.purchaseNextFlow("GPA.1", "token-2");
            // A payload without order_no still posts the token for verification, but this run ends
            // in payFail and never in paySuccess.
            call("googlePay", "{\"product_id\":\"vip_1\"}");
            waitUntil(() -> !handlerCalls("payFail").isEmpty());
            assertEquals("token-2", backend.lastPosts.get(HttpContent.VERIFY_GOOGLE_PAY).get("purchases_token"));
            assertTrue(handlerCalls("paySuccess").isEmpty());
        } finally {
            backend.stop();
        }

        SCRIPTS.clear();
        // Without product_id the product lookup fails: SKU_NOT_EXIST is stored and goKeFu is
        // called.
        call("googlePay", "{\"order_no\":\"o-2\"}");
        idle();
        assertEquals("SKU_NOT_EXIST", SPUtils.get("shopData", "", index));
        assertEquals(1, handlerCalls("goKeFu").size());

        SCRIPTS.clear();
        // shopData is cleared first, so the next assertion proves the value is written again.
        SPUtils.put("shopData", "", index);
        // An order id that is not in the GPA. form is logged as an abnormal order before any
        // consume step and also ends as SKU_NOT_EXIST.
        BillingClient.purchaseNextFlow("ORDER-9", "token-3");
        call("googlePay", googlePay("vip_1"));
        idle();
        assertEquals("SKU_NOT_EXIST", SPUtils.get("shopData", "", index));
        assertEquals(1, handlerCalls("goKeFu").size());
        String log = handlerCalls("googlePayMsg").get(0);
        assertTrue(log, log.contains("google订单号异常") && !log.contains("消耗产品"));
    }
}
