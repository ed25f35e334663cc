/*
 * Runs a one-time in-app purchase with the Play Billing library for a web page. googlePay parses
 * the page's JSON and records the order number; pay then builds a new BillingClient, queries the
 * SKU list and launches the purchase flow for the product id. The shared purchasesUpdatedListener
 * receives the outcome: successful purchases are consumed and only then reported as PAY_SUCCESS,
 * while cancel and error outcomes are reported at once. Every result reaches GooglePayCallBack on
 * the UI thread as a googlePayResult event, and each step appends a progress note to a message
 * string kept by FlashBackApplication. Because the instance and client are shared, starting a new
 * purchase ends the previous purchase's connection.
 */
package com.zenrifen.flashback.android.googlepay;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zenrifen.flashback.android.application.FlashBackApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.strongswan.android.ui.AdvancedWebView;

public class WebGooglePay {

    private static WebGooglePay mWebGooglePay;
    /**
     * Static so that each pay call can end the connection left by the previous one. reqConsume
     * always uses whichever client is current.
     */
    private static BillingClient mBillingClient;
    private GooglePayCallBack googlePayCallBack;
    private Activity activity;
    private AdvancedWebView advancedWebView;
    /**
     * Read back when a purchase completes, so it holds whatever the most recent googlePay call
     * stored.
     */
    private String orderNo;

    public void setGooglePayCallBack(GooglePayCallBack googlePayCallBack) {
        this.googlePayCallBack = googlePayCallBack;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Returns the same shared instance after the first call, so the callback and order number set
     * on it apply to every caller.
     */
    public static WebGooglePay getInStance() {
        if (mWebGooglePay == null) {
            synchronized (WebGooglePay.class) {
                mWebGooglePay = new WebGooglePay();
            }
        }

        return mWebGooglePay;
    }

    /**
     * Expects product_id, order_no and a std_list array of SKU strings. For example,
     * {"product_id":"a","order_no":"n1","std_list":["a","b"]} gives skuList [a, b], productId a
     * and stored order n1.
     */
    public void googlePay(String value, Activity activity, AdvancedWebView advancedWebView) {
        // Stored so that later asynchronous billing callbacks can post results on this activity's
        // UI thread through fireEventData.
        this.activity = activity;
        this.advancedWebView = advancedWebView;
        JSONObject jsonObject = JSONObject.parseObject(value);
        String productId = jsonObject.getString("product_id");
        JSONArray stdJsonArray = jsonObject.getJSONArray("std_list");
        String orderNo = jsonObject.getString("order_no");
        Log.d("googlePay","orderNo"+orderNo);
        Log.d("product_id","product_id"+productId);
        googlePayMsg("提交订单：订单号是"+orderNo);
        // Stored before the billing flow starts, so googlePaySuccess can pair it with the Play
        // order id.
        setOrderNo(orderNo);
        ArrayList<String> skuLIst = new ArrayList<>();
        for (int i = 0; i < stdJsonArray.size(); i++) {
            String item = stdJsonArray.getString(i);
            Log.e("item",  item+ "SKU");
            skuLIst.add(item);
        }
        pay(skuLIst, activity, productId);
    }

    private void pay(ArrayList<String> skuList, Activity context, String productId) {
        googlePayMsg(";进入支付流程:产品ID"+productId);
        //1.初始化查询类型INAPP(一次性) SUBS(可以认为是订阅 周期)
        if (mBillingClient != null) {
            // Any client from an earlier call is closed and dropped first, so only one client and
            // one listener are live at a time.
            mBillingClient.endConnection();
            mBillingClient = null;
        }
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // Queries one-time INAPP products only. The builder is built later, inside the setup
        // callback.
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        //2.初始化BillingClient
        mBillingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener).enablePendingPurchases()
                .build();
        //初始化完成 做查询
        if (!mBillingClient.isReady()) {
            // A freshly built client is not yet connected, so this is the normal path. Querying
            // and purchasing happen only after setup reports OK.
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    Log.e("fjh", "onBillingSetupFinished" + billingResult.toString());
                    if (billingResult != null) {
                        //产品查询
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Log.d("googlePay","BillingClient.BillingResponseCode.OK");
                            // Details are requested for every SKU in std_list, not only for the
                            // product being bought.
                            mBillingClient.querySkuDetailsAsync(params.build(),
                                    new SkuDetailsResponseListener() {
                                        @Override
                                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                            Log.d("googlePay","onSkuDetailsResponse"+skuDetailsList);
                                            // If productId is not in std_list, the response is
                                            // ignored and the page receives no googlePayResult at
                                            // all.
                                            if (skuList.contains(productId)) {
                                                //产品查询后，获取产品详情
                                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && skuDetailsList.size() > 0) {
                                                    Log.d("googlePay"," BillingClient.BillingResponseCode.OK" + skuDetailsList.size());
                                                    googlePayMsg(";BillingClient.BillingResponseCode.OK"+skuDetailsList);
                                                    for (SkuDetails skuDetails : skuDetailsList) {
                                                        //获取目前需要购买的产品详情
                                                        String sku = skuDetails.getSku();
                                                        // Only the detail whose SKU equals productId
                                                        // launches the flow. With std_list [a, b] and
                                                        // product a, the entry for b is skipped. If no
                                                        // returned detail matches, nothing is launched and
                                                        // no event is sent.
                                                        if (productId.equals(sku)) {
                                                            Log.e("fjh", productId + "当前产品ID");
                                                            BillingFlowParams purchaseParams =
                                                                    BillingFlowParams.newBuilder()
                                                                            .setSkuDetails(skuDetails)
                                                                            .build();
                                                            //发起购买，查看UI提示
                                                            mBillingClient.launchBillingFlow(context, purchaseParams);
                                                            Log.d("googlePay"," launchBillingFlow");
                                                        }
                                                    }

                                                } else {
                                                    // Reached when the query failed or returned no
                                                    // details. Both cases are reported to the page as
                                                    // SKU_NOT_EXIST.
                                                    HashMap hashMap = new HashMap<String, String>();
                                                    hashMap.put("code", "SKU_NOT_EXIST");
                                                    hashMap.put("msg","购买的商品未配置");
                                                    fireEventData("googlePayResult",hashMap);
                                                    googlePayMsg(";购买的商品未配置:"+billingResult.getResponseCode());
                                                }
                                            }
                                        }
                                    });
                        } else {
                            // Billing setup failed. The response code and debug message are passed
                            // to the page inside the msg text.
                            int code = billingResult.getResponseCode();
                            String msg = billingResult.getDebugMessage();
                            HashMap hashMap = new HashMap<String, String>();
                            hashMap.put("code", "SKU_ERROR");
                            hashMap.put("msg", "购买错误：" + code + " " + msg);
                            fireEventData("googlePayResult",hashMap);
                            googlePayMsg(";购买出错:错误信息code="+code+"msg:"+msg);
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Only a note is recorded. There is no reconnect, and the page receives no
                    // event.
                    Log.d("googlePay","onBillingServiceDisconnected");
                    googlePayMsg(";onBillingServiceDisconnected");
                }
            });
        } else {
            // Not expected for a client built just above. If it is reached, only a note is
            // recorded and no purchase starts.
            Log.d("googlePay","googlePay isReady");
            googlePayMsg(";googlePay isReady");
        }

    }

    /**
     * Registered on every client that pay builds, so it receives the outcome of launchBillingFlow.
     * With OK and a non-null list, each purchase is consumed before success is reported; OK with a
     * null list falls through to the generic USER_ERROR branch.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            Log.e("onPurchasesUpdated", billingResult.getResponseCode() + "====");
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                Log.d("googlePay","购买成功");
                googlePayMsg("购买成功");
                for (Purchase purchase : list) {
                    googlePaySuccess(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                Log.d("googlePay","用户取消支付");
                googlePayMsg("用户取消支付");
                HashMap hashMap = new HashMap<String, String>();
                hashMap.put("code", "USER_CANCELED");
                hashMap.put("msg", "用户取消付款");
                fireEventData("googlePayResult",hashMap);
                //取消支付
            } else {
                //其他情况
                HashMap hashMap = new HashMap<String, String>();
                hashMap.put("code", "USER_ERROR");
                hashMap.put("msg", "付款错误");
                fireEventData("googlePayResult",hashMap);
                googlePayMsg("付款错误");
            }
        }
    };

    /**
     * Pairs the store's order id with the page's order number. Success is reported to the page
     * only after consumption succeeds.
     */
    private void googlePaySuccess(Purchase purchase) {
        String orderId = purchase.getOrderId();
        String orderNo = getOrderNo();
        reqConsume(purchase.getPurchaseToken(), orderId, orderNo);
    }


    /**
     * Drops the event silently when no activity or callback is set, so setGooglePayCallBack must
     * be called before paying for the page to hear any result. The listener is run on the UI
     * thread because billing callbacks may arrive on other threads.
     */
    private void fireEventData(final String method, final HashMap params) {
        if (activity != null && googlePayCallBack != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("fireEvent",method+"======"+params.get("code"));
                    googlePayCallBack.googlePayListener(method, params);
                }
            });
        }
    }

    /**
     * trade_no is the Play order id and out_trade_no is the page's order number. Consuming the
     * purchase lets the same INAPP product be bought again.
     */
    private void reqConsume(String token, String trade_no, String out_trade_no) {
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                // On OK the page gets PAY_SUCCESS with both order ids. On any other code only a
                // log line is written and no event is sent.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    Log.d("googlePay","消耗产品");

                    HashMap hashMap = new HashMap<String, Object>();
                    hashMap.put("code", "PAY_SUCCESS");
                    hashMap.put("msg", "付款成功");
                    hashMap.put("trade_no", trade_no);
                    hashMap.put("out_trade_no", out_trade_no);
                    fireEventData("googlePayResult",hashMap);

                } else {
                    //消耗失败
                    Log.d("googlePay","产品未消耗");

                }
            }
        };
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(token)//订单 token
                .build();
        // Uses the current static client, which a newer pay call may have replaced. With no client
        // the consume is skipped and no event is sent.
        if (mBillingClient != null) {
            mBillingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * Appends directly to the application's stored string with no separator. Callers add their own
     * leading ; where they want one.
     */
    private void googlePayMsg(String msg){
        FlashBackApplication.setGooglePayMsg(FlashBackApplication.getGooglePayMsg()+msg);
    }

}
