/*
 * Runs one Google Play in-app purchase for a caller that passes in a JSON body, and reports the
 * outcome as a "googlePayResult" event. googlePay parses product_id and order_no. pay then creates
 * or connects the shared BillingClient, and queryProductDetails looks up the product and launches
 * the billing flow. purchasesUpdatedListener receives the result, and purchased items go through
 * googlePaySuccess and reqConsume before a PAY_SUCCESS event is sent. Each step adds an entry to
 * payLogData through googlePayMsg, and fireEventData stores the serialized log in
 * FlashBackApplication before posting the event map to the registered GooglePayCallBack on the UI
 * thread.
 */
package com.zenrifen.flashback.android.googlepay;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.zenrifen.flashback.android.application.FlashBackApplication;
import com.zenrifen.flashback.android.bean.GooglePayLogData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Get the shared instance from getInStance and register a callback with setGooglePayCallBack
 * before calling googlePay, because fireEventData only posts events when a callback is set.
 */
public class WebGooglePay2 {
    /**
     * Set by googlePay and used in two places: as the window passed to launchBillingFlow, and as
     * the thread target for runOnUiThread when events are posted.
     */
    private Activity activity;
    /**
     * Order and product of the latest googlePay call. Later asynchronous callbacks read these for
     * log context, and googlePaySuccess reads the order as out_trade_no.
     */
    private String mOrderNo;
    private String mProductId;
    /**
     * The single instance that getInStance returns.
     */
    private static WebGooglePay2 mWebGooglePay;
    /**
     * Static, so one BillingClient serves the whole process. It stays bound to the
     * purchasesUpdatedListener of the instance that first built it in pay.
     */
    private static BillingClient mBillingClient;
    private GooglePayCallBack googlePayCallBack;

    /**
     * Step log for the current order. googlePay clears it at the start of each order, and
     * fireEventData serializes the whole list each time it runs.
     */
    List<GooglePayLogData> payLogData = new ArrayList<>();
    /**
     * Receives the result of every billing flow launched through mBillingClient and turns the
     * response code into one of three event outcomes.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            Log.e("onPurchasesUpdated", billingResult.getResponseCode() + "====" + JSON.toJSONString(list));
            // An OK result with a non-null list logs one success entry, and then only purchases in
            // PURCHASED state go on to consumption. Pending purchases are skipped and fire no
            // event here.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                Log.d("googlePay", "购买成功");
                googlePayMsg("购买商品成功", "购买商品成功", "1");
                for (Purchase purchase : list) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        googlePaySuccess(purchase);
                    }
                }
            } else if (billingResult.getResponseCode() == 1) {
                googlePayMsg("用户取消付款", "用户取消付款",
                        "用户取消付款:订单号->" + mOrderNo + ";产品ID->" + mProductId);
                Log.d("googlePay", "用户取消支付");
                HashMap<String, Object> map = new HashMap<>();
                map.put("code", "USER_CANCELED");
                map.put("msg", "用户取消付款");
                fireEventData("googlePayResult", map);

            } else {
                // Any other code ends up here, including OK with a null list. The order list is
                // added to the log text only when it is non-null.
                int responseCode = billingResult.getResponseCode();
                if (list != null) {
                    // 在回调中处理错误信息
                    googlePayMsg("付款错误->代码:" + responseCode + ",错误信息:" + getErrorMessage(responseCode) + "->订单信息:"
                            + JSON.toJSONString(list), "付款错误",
                            "付款错误:订单号->" + mOrderNo + ";产品ID->" + mProductId);

                } else {
                    googlePayMsg("付款错误->代码:" + responseCode + ",错误信息:" + getErrorMessage(responseCode), "付款错误",
                            "付款错误:订单号->" + mOrderNo + ";产品ID->" + mProductId);

                }
                HashMap<String, Object> map = new HashMap<>();
                map.put("code", "USER_ERROR");
                map.put("msg", "付款错误");
                fireEventData("googlePayResult", map);

            }

        }
    };

    public void setGooglePayCallBack(GooglePayCallBack googlePayCallBack) {
        this.googlePayCallBack = googlePayCallBack;

    }

    /**
     * Creates the instance on first use and returns the same object after that.
     */
    public static WebGooglePay2 getInStance() {
        if (mWebGooglePay == null) {
            synchronized (WebGooglePay2.class) {
                mWebGooglePay = new WebGooglePay2();
            }
        }
        return mWebGooglePay;
    }

    /**
     * Expects body to be a JSON object with product_id and order_no. fastjson's getString returns
     * null for a missing key, and that null is passed on into the query.
     */
    public void googlePay(String body, Activity activity) {
        this.activity = activity;
        JSONObject jsonObject = JSONObject.parseObject(body);
        String product_id = jsonObject.getString("product_id");
        String order_no = jsonObject.getString("order_no");
        Log.d("googlePay", ("orderNo" + order_no));
        Log.d("product_id", ("product_id" + product_id));
        // Clearing the log before the first entry keeps the log to one order's steps when it is
        // handed over later.
        payLogData.clear();
        googlePayMsg("提交订单：订单号是" + order_no, "提交订单", "1");

        // Stored before pay so that the listener callbacks, which run later, can report against
        // this order.
        mOrderNo = order_no;
        mProductId = product_id;
        pay(activity, product_id, order_no);

    }

    private void pay(Activity activity, String product_id, String order_no) {
        googlePayMsg("进入支付流程:产品ID->" + product_id, "进入支付流程", "1");

        // 创建用于查询的商品 ID 列表
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        // Each query holds one INAPP product, so the response is expected to contain at most the
        // requested product.
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(product_id)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());

        // 准备查询参数
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        // Built only once, from the application context. enablePendingPurchases lets the library
        // deliver purchases that are not yet completed, and the listener later skips them by
        // checking their state.
        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(activity.getApplicationContext()).setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();

        }
        // If the client is not connected, the product query waits until onBillingSetupFinished
        // reports OK. A ready client goes straight to the query.
        if (!mBillingClient.isReady()) {

            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // The BillingClient is ready.
                        googlePayMsg("支付系统初始化完成", "支付初始化完成", "1");
                        queryProductDetails(queryProductDetailsParams, product_id, order_no);

                    } else {
                        // 在回调中处理错误信息
                        int responseCode = billingResult.getResponseCode();
                        // The library's debug message goes only into the event msg. The log entry
                        // records only the response code.
                        String errorMessage = billingResult.getDebugMessage();
                        googlePayMsg("支付系统初始化失败->代码" + responseCode + ",错误信息:初始化失败", "支付系统初始化失败",
                                "支付系统初始化失败:订单号->" + order_no + ";产品ID->" + product_id);

                        HashMap<String, Object> map = new HashMap<>();
                        map.put("code", "SKU_ERROR");
                        map.put("msg", "购买错误：" + responseCode + " " + errorMessage);
                        fireEventData("googlePayResult", map);
                    }
                }

                // A disconnect is reported to the caller as SKU_ERROR. Nothing here reconnects;
                // the next pay call starts a connection again because isReady is false.
                @Override
                public void onBillingServiceDisconnected() {

                    Log.d("googlePay", "onBillingServiceDisconnected");
                    googlePayMsg("支付系统断开->onBillingServiceDisconnected", "支付系统断开",
                            "支付系统系统断开:订单号->" + order_no + ";产品ID->" + product_id);
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("code", "SKU_ERROR");
                    map.put("msg", "购买错误");
                    fireEventData("googlePayResult", map);

                }
            });
        } else {
            googlePayMsg("支付系统已初始化过", "支付系统已初始化过", "1");
            queryProductDetails(queryProductDetailsParams, product_id, order_no);
        }

    }

    /**
     * Asks Play for the product's details and, for the matching entry, opens the purchase screen
     * on the stored activity.
     */
    private void queryProductDetails(QueryProductDetailsParams queryProductDetailsParams, String product_id,
                                     String order_no) {

        mBillingClient.queryProductDetailsAsync(
                queryProductDetailsParams, new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {
                        // check billingResult
                        // process returned productDetailsList
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && !productDetailsList.isEmpty()) {
                            // Only the details entry whose id equals product_id launches a flow.
                            // On an OK response where no entry matches, no event is fired for this
                            // order.
                            for (ProductDetails productDetail : productDetailsList) {
                                if (productDetail.getProductId().equals(product_id)) {
                                    Log.e("googlepay", "订单号" + order_no);
                                    List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                                    productDetailsParamsList.add(
                                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                                    .setProductDetails(productDetail)

                                                    .build()

                                    );

                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                            .setObfuscatedAccountId(order_no)

                                            .setProductDetailsParamsList(
                                                    productDetailsParamsList)
                                            .build();

                                    Log.d("googlePay", "Launched billing flow for product: " + product_id);
                                    // launchBillingFlow only opens the purchase screen. The
                                    // purchase result arrives later in purchasesUpdatedListener,
                                    // not here.
                                    mBillingClient.launchBillingFlow(WebGooglePay2.this.activity, billingFlowParams);
                                    googlePayMsg(("拉取googlge支付->launchBillingFlow->" + product_id), "拉取google支付",
                                            "1");

                                }
                            }

                        } else {
                            // 当没有从 Google Play 获取结果时记录错误。请咨询
                            // billingResult.responseCode 了解有关错误的更多详细信息。
                            int responseCode = billingResult.getResponseCode();
                            googlePayMsg("商品未配置或查询失败 -> 代码:" + responseCode + "错误信息:" + getErrorMessage(responseCode),
                                    "商品未配置或查询失败",
                                    "商品未配置或查询失败:订单号->" + order_no + ";产品ID->" + product_id);
                            Log.e("googlePay", "Product details query failed, response code: " + responseCode);

                            // SKU_NOT_EXIST covers both a failed query and an OK response with an
                            // empty list.
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("code", "SKU_NOT_EXIST");
                            map.put("msg", "未找到配置的产品信息");
                            fireEventData("googlePayResult", map);
                        }
                    }
                });

    }

    /**
     * Checks the Google order id and starts consumption. out_trade_no is the order that googlePay
     * stored last, not a value read from the purchase.
     */
    private void googlePaySuccess(Purchase purchase) {
        String trade_no = purchase.getOrderId();
        String out_trade_no = mOrderNo;
        // A null order id, or one that does not contain "GPA", is logged and reported as
        // SKU_NOT_EXIST, and the purchase is not consumed.
        if (trade_no != null && trade_no.contains("GPA")) {

            String purchaseToken = purchase.getPurchaseToken();
            reqConsume(purchaseToken, trade_no, out_trade_no);
        } else {
            googlePayMsg("支付出现问题，订单号异常->google订单号：" + trade_no + ",本地订单号->" + out_trade_no, "支付出现问题，google订单号异常",
                    "支付出现问题，google订单号异常:订单号->" + mOrderNo + ";产品ID->" + mProductId + ";google订单号->" +
                            trade_no);

            HashMap<String, Object> map = new HashMap<>();
            map.put("code", "SKU_NOT_EXIST");
            map.put("msg", "支付出现问题");
            fireEventData("googlePayResult", map);
        }

    }

    /**
     * Saves the serialized log to FlashBackApplication first, so the log is stored even when the
     * event itself cannot be delivered.
     */
    private void fireEventData(String eventName, HashMap params) {

        FlashBackApplication.setGooglePayMsg(JSON.toJSONString(payLogData));

        // If there is no activity or no registered callback, the event is dropped; the log stored
        // above is kept.
        if (activity != null && googlePayCallBack != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    Log.d("fireEvent", eventName + "======" + params.get("code"));
                    googlePayCallBack.googlePayListener(eventName, params);

                }

            });
        }

    }

    /**
     * Consumes the purchase through its token, and only a successful consume produces PAY_SUCCESS.
     */
    private void reqConsume(String purchaseToken, String trade_no, String out_trade_no) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String token) {
                // On success, the event carries the Google order id as trade_no, the local order
                // as out_trade_no, and the purchase token, so the caller can tell them apart.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    googlePayMsg("消耗产品->google订单号：" + trade_no + ",本地订单号->" + out_trade_no + ",token->" +
                            purchaseToken, "消耗产品", "1");
                    Log.d("googlePay", "消耗产品");
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("code", "PAY_SUCCESS");
                    map.put("msg", "付款成功");
                    map.put("trade_no", trade_no);
                    map.put("out_trade_no", out_trade_no);
                    map.put("purchaseToken", purchaseToken);
                    fireEventData("googlePayResult", map);
                } else {
                    googlePayMsg(
                            "未消耗产品->google订单号：" + trade_no + ",本地订单号->" + out_trade_no + ",token->" +
                                    purchaseToken,
                            "未消耗产品",
                            "未消耗产品:订单号->" + mOrderNo + ";产品ID->" + mProductId + ";google订单号->" + trade_no);
                    // PAY_NO_CONSUME carries only code and msg. The ids and token appear only in
                    // the log entry.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("code", "PAY_NO_CONSUME");
                    map.put("msg", "产品未消耗");
                    fireEventData("googlePayResult", map);

                }

            }
        };
        // If no client exists, consumeAsync is not called and no event follows from this call.
        if (mBillingClient != null) {
            mBillingClient.consumeAsync(consumeParams, listener);
        }

    }

    /**
     * Adds one entry to payLogData. Normal steps pass "1" as context, while failure entries carry
     * the order and product ids.
     */
    private void googlePayMsg(String google_pay_msg, String error_type, String context) {
        GooglePayLogData googlePayLogData = new GooglePayLogData();
        googlePayLogData.setPayMsg(google_pay_msg);
        googlePayLogData.setError_type(error_type);
        googlePayLogData.setContext(context);
        // Integer division turns milliseconds into whole seconds, so 1234567 ms is stored as 1234.
        long timestamp = System.currentTimeMillis() / 1000;
        googlePayLogData.setTimeStamp(timestamp);
        payLogData.add(googlePayLogData);
    }

    /**
     * Turns a billing response code into the Chinese text used in log entries. Any code not
     * listed, including a code 1 passed as a plain int that matches USER_CANCELED, is handled by
     * the switch on value, and codes outside the list get the default text.
     */
    public String getErrorMessage(int responseCode) {
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                return "操作成功";
            case BillingClient.BillingResponseCode.USER_CANCELED:
                return "用户已取消";
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                return "服务不可用";
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                return "计费不可用";
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return "商品不可用";
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                return "开发者错误";
            case BillingClient.BillingResponseCode.ERROR:
                return "通用错误";
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return "商品已拥有";
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                return "商品未拥有";
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                return "服务已断开";
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                return "服务超时";
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return "功能不支持";
            case BillingClient.BillingResponseCode.NETWORK_ERROR:
                return "网络错误";
            default:
                return "未知错误";
        }
    }

}
