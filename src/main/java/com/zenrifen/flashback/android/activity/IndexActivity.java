/*
 * Hosts the app's main web page, loaded from bundled assets into a DWebView, and relays native
 * events into it by calling named JavaScript handlers. onCreate runs setup in a fixed order:
 * layout, language, Firebase, then view lookup, WebView setup, listener registration, Google
 * sign-in setup and a permission check. The activity registers itself with the other pay and web
 * screens, the reward-video helper and the Google Pay helper, and each of their callbacks becomes
 * one or more callHandler calls. A Google purchase success is verified with the server over
 * OkHttp, and every outcome is appended to a shared JSON pay log kept by the application object
 * and pushed to the page. The static activity and WebView references are shared with the static
 * onFinishAd and with the callbacks, which all skip work once the WebView is null.
 */
package com.zenrifen.flashback.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.firebase.FirebaseApp;
import com.zenrifen.flashback.android.BuildConfig;
import com.zenrifen.flashback.android.Communicate.JsApi;
import com.zenrifen.flashback.android.Contents.Content;
import com.zenrifen.flashback.android.R;
import com.zenrifen.flashback.android.application.FlashBackApplication;
import com.zenrifen.flashback.android.bean.GooglePayLogData;
import com.zenrifen.flashback.android.bean.LogBean;
import com.zenrifen.flashback.android.googlepay.GooglePayCallBack;
import com.zenrifen.flashback.android.googlepay.WebGooglePay2;
import com.zenrifen.flashback.android.http.HttpContent;
import com.zenrifen.flashback.android.util.CheckPermission;
import com.zenrifen.flashback.android.util.FaceBookLoginUtil;
import com.zenrifen.flashback.android.util.GetDeviceInfoUtil;
import com.zenrifen.flashback.android.util.GoogleLoginUtil;
import com.zenrifen.flashback.android.util.LanguageUtil;
import com.zenrifen.flashback.android.util.WebViewH5CallBack;
import com.zenrifen.flashback.dsbridge.DWebView;
import com.zenrifen.flashback.dsbridge.OnReturnValue;
import com.zenrifen.flashback.toponad.infad.AdMessage;
import com.zenrifen.flashback.toponad.util.RewardVideoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.strongswan.android.utils.OkHttpManager;
import org.strongswan.android.utils.SPUtils;

/**
 * Implements three callback interfaces so that other screens and helpers can push page-return,
 * ad-log and Google Pay events into this activity, which forwards them to the page.
 */
public class IndexActivity extends AppCompatActivity implements WebViewH5CallBack, AdMessage, GooglePayCallBack {
    private static final String TAG = "IndexActivity";
    /**
     * Set in onCreate and never cleared; used as the Context for preferences, toasts and helpers,
     * and read by the static onFinishAd.
     */
    private static Activity mActivity;
    /**
     * Null until initView runs and set back to null in onDestroy, which is why every use below
     * checks it first.
     */
    private static DWebView dWebView;
    /**
     * Holds the user agent built in initData and is sent as the user-agent header in paySuccess;
     * it stays empty if the WebView was not found.
     */
    private String mHeader = "";

    //退出程序时间
    private long exitTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // Must come before initView, because findViewById only finds views once the layout is set.
        setContentView(R.layout.activity_index);

        // 国际化语言
        LanguageUtil.getLanguage(this);
        FirebaseApp.initializeApp(this);
        // Stores the string "false" under Content.FIRST on every creation, not just the first one.
        SPUtils.put(Content.FIRST, "false", this);

        // Assigned before the init calls because initData reads the version code through it and
        // the Google and permission helpers receive it.
        mActivity = IndexActivity.this;
        initView();
        initData();
        initListener();
        //初始化Google登录
        googleInitData();
        CheckPermission.getInStance().checkWithPermissionCheck(mActivity);
    }

    private void googleInitData() {
        GoogleLoginUtil.getInStance().initData(mActivity);
    }

    /**
     * 添加监听事件
     */
    private void initListener() {
        // Hands this activity to each event producer, so their later events arrive in
        // callBackListener, logMessage and googlePayListener.
        WebActivity.setWebViewH5CallBack(this);
        RewardVideoUtil.setAdMessage(this);
        PayActivity.setWebViewH5CallBack(this);
        PayWebActivity.setWebViewH5CallBack(this);
        WebGooglePay2.getInStance().setGooglePayCallBack(this);
    }

    /**
     * 必须在setContentView之后调用
     */
    private void initView() {
        dWebView = findViewById(R.id.index_advance);
    }

    /**
     * initData
     */
    private void initData() {
        // Remote debugging of page content is enabled only in debug builds.
        DWebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);
        if (dWebView != null) {
            //Android 调取网页端 网页端调取android
            JsApi jsApi = new JsApi(this, dWebView);
            dWebView.addJavascriptObject(jsApi, null);

            String currentUserAgent = dWebView.getSettings().getUserAgentString();
            // Appends the app marker directly to the existing agent with no separator, e.g.
            // version code 12 gives "<agent>flashback:<channel>; oversea vpn; version 12".
            String mLastHeader = currentUserAgent + "flashback:" + Content.CHANNEL + "; oversea vpn; version " + GetDeviceInfoUtil.getVersionCode(mActivity);

            mHeader = mLastHeader;
            // Stored on the application as well, so other components can send the same user agent.
            FlashBackApplication.getInstance().setCurrentUserAgent(mLastHeader);
            dWebView.getSettings().setUserAgentString(mLastHeader);

            // Loaded only after the user agent is set, so the first page request already carries
            // it.
            dWebView.loadUrl("file:///android_asset/h5/index.html");
            FlashBackApplication.setdWebView(dWebView);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Resumes both the view and the WebView timers; pauseTimers and resumeTimers act on every
        // WebView in the process, not only this one.
        if (null != dWebView) {
            dWebView.onResume();
            dWebView.resumeTimers();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        // The WebView is paused only when the application's reload flag is set; otherwise the page
        // keeps running while the activity is in the background.
        boolean needReload = FlashBackApplication.getInstance().isIsNeedReload();
        if (null != dWebView && needReload) {
            dWebView.onPause();
            dWebView.pauseTimers();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != dWebView) {
            dWebView.onResume();
            dWebView.resumeTimers();
            // Clearing the static reference makes any callback that arrives after destruction skip
            // its WebView work through the null checks.
            dWebView = null;
        }
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission helper receives the request code and grant results, with the stored
        // activity as its context.
        CheckPermission.getInStance().onRequestPermissionsResult(requestCode, grantResults, mActivity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("onActivityResult===", "requestCode===" + requestCode + "====resultCode" + resultCode);
        // Results for RC_SIGN_IN go to Google sign-in; every other request code is handed to the
        // Facebook login helper.
        if (requestCode == GoogleLoginUtil.RC_SIGN_IN) {
            GoogleLoginUtil.getInStance().onActivityResult(requestCode, resultCode, data, mActivity);
        } else {
            //*************************Facebook onActivityResult****************************
            FaceBookLoginUtil.getInStance().onActivityResult(requestCode, resultCode, data);

        }
    }

    /**
     * 返回到这个页面
     *
     * @param backType 返回的页面类型
     */
    @Override
    public void callBackListener(String backType) {
        Log.d("callBackListener", "返回那个页面" + backType);
        // Each known backType maps to one page handler, and unknown values do nothing; a null
        // backType would throw, since a switch on a null String raises NullPointerException.
        switch (backType) {
            case "goShop":
                if (dWebView != null) {
                    // Builds a one-entry LogBean list stamped with the current time in seconds and
                    // passes it to clickShop as a single JSON array string.
                    List<LogBean> logBeans = new ArrayList<>();
                    LogBean logBean = new LogBean();
                    logBean.setPayMsg("点击购买页面");
                    logBean.setTimeStamp(System.currentTimeMillis() / 1000);
                    logBean.setContext("1");
                    logBean.setError_type("点击购买页面");
                    logBeans.add(logBean);
                    String string = JSON.toJSONString(logBeans);
                    Log.e("fjh", "购买页面" + string);
                    // Handler return values are not used here or in any other callHandler call in
                    // this class, so each OnReturnValue is empty.
                    dWebView.callHandler("clickShop", new Object[]{string}, new OnReturnValue() {
                        @Override
                        public void onValue(Object value) {

                        }
                    });
                }
                break;
            case "goKeFu":
                if (dWebView != null) {
                    Log.e("fjh", "callBackListener goKeFu");
                    dWebView.callHandler("goKeFu", new OnReturnValue() {
                        @Override
                        public void onValue(Object value) {

                        }
                    });
                }
                break;
            case "indexBack":
                if (dWebView != null) {
                    dWebView.callHandler(Content.INDEX_BACK, new OnReturnValue() {
                        @Override
                        public void onValue(Object value) {

                        }
                    });
                }
                break;
            case "loginBack":
                if (dWebView != null) {
                    dWebView.callHandler(Content.LOGIN_BACK, new OnReturnValue() {
                        @Override
                        public void onValue(Object value) {

                        }
                    });
                }
                break;
            case "paySuccess":
                if (dWebView != null) {
                    dWebView.callHandler("paySuccess", new OnReturnValue() {
                        @Override
                        public void onValue(Object value) {

                        }
                    });
                }
                break;
            case "payFail":
                if (dWebView != null) {
                    dWebView.callHandler("payFail", new OnReturnValue() {
                        @Override
                        public void onValue(Object value) {

                        }
                    });
                }
                break;
            case "googlePayMsg":
                if (dWebView != null) {
                    // Sends the whole accumulated pay log held by the application, not just a new
                    // entry.
                    String googlePayMsg = FlashBackApplication.getGooglePayMsg();
                    Log.e("Fjh", googlePayMsg);
                    dWebView.callHandler("googlePayMsg", new Object[]{googlePayMsg}, new OnReturnValue() {
                        @Override
                        public void onValue(Object value) {

                        }
                    });
                }
                break;
        }
    }

    /**
     * 结束广告
     */
    public static void onFinishAd() {
        // Static so code without an instance can close the screen; it finishes the activity stored
        // by the latest onCreate.
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e("onKeyDown", keyCode + "======");
        if (dWebView != null && keyCode == KeyEvent.KEYCODE_BACK) {
            // Back with web history goes back in the page; back at the first page finishes and
            // ends the whole process. Other keys are left to the system.
            if (dWebView.canGoBack()) {
                dWebView.goBack();
                return true;
            }
            finish();
            //直接杀掉进程
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void logMessage(String log) {
        // Ad log lines reach the page through adLogMsg only while the WebView exists; otherwise
        // they are dropped without being logged.
        if (dWebView != null) {
            Log.e("广告日志", log);
            dWebView.callHandler("adLogMsg", new Object[]{log}, new OnReturnValue<Object>() {
                @Override
                public void onValue(Object value) {

                }
            });
        }
    }

    @Override
    public void googlePayListener(String method, Map googleInstanceIdMap) {
        Log.d("method", "method==" + method + "=====code==" + googleInstanceIdMap.get("code"));
        // An empty or missing code makes the whole method a no-op; a null map would already throw
        // in the log call above.
        String code = (String) googleInstanceIdMap.get("code");
        if (!TextUtils.isEmpty(code)) {
            // Every code other than PAY_SUCCESS stores a value under "shopData" and opens the
            // page's goKeFu handler; codes not listed are stored as COMMON_INFO.
            switch (code) {
                case "SKU_NOT_EXIST":
                    SPUtils.put("shopData","SKU_NOT_EXIST" , mActivity);
                    if (dWebView != null) {
                        dWebView.callHandler("goKeFu", new OnReturnValue() {
                            @Override
                            public void onValue(Object value) {

                            }
                        });
                    }
                    break;
                case "SKU_ERROR":
                    SPUtils.put("shopData","SKU_ERROR" , mActivity);
                    if (dWebView != null) {
                        dWebView.callHandler("goKeFu", new OnReturnValue() {
                            @Override
                            public void onValue(Object value) {

                            }
                        });
                    }
                    break;
                case "USER_CANCELED":
                    SPUtils.put("shopData","USER_CANCELED" , mActivity);
                    if (dWebView != null) {
                        dWebView.callHandler("goKeFu", new OnReturnValue() {
                            @Override
                            public void onValue(Object value) {

                            }
                        });
                    }
                    break;
                case "PAY_SUCCESS":
                    // The order numbers and purchase token come from the helper's map, the
                    // language falls back to "en-us", and the instance id is fixed at 21.
                    String tradeNo = (String) googleInstanceIdMap.get("trade_no");
                    String outTradeNo = (String) googleInstanceIdMap.get("out_trade_no");
                    String purchaseToken = (String) googleInstanceIdMap.get("purchaseToken");
                    String lang = (String) SPUtils.get(Content.LANGUAGE, "en-us", mActivity);
                    int instanceId = 21;
                    paySuccess(lang, instanceId, tradeNo, outTradeNo, purchaseToken);
                    break;
                default:
                    SPUtils.put("shopData","COMMON_INFO" , mActivity);
                    if (dWebView != null) {
                        dWebView.callHandler("goKeFu", new OnReturnValue() {
                            @Override
                            public void onValue(Object value) {

                            }
                        });
                    }
                    break;
            }
            // Failure codes push the current pay log right away; the success path pushes it later,
            // through googlePayMsg, once the server answers.
            if (!code.equals("PAY_SUCCESS")) {
                if (dWebView != null) {
                    String googlePayMsg = FlashBackApplication.getGooglePayMsg();
                    Log.e("Fjh", googlePayMsg);
                    dWebView.callHandler("googlePayMsg", new Object[]{googlePayMsg}, new OnReturnValue() {
                        @Override
                        public void onValue(Object value) {

                        }
                    });
                }
            }
        }
    }


    /**
     * 向服务器验证Google支付订单
     */
    private void paySuccess(String lang, int instance_id, String trade_no, String out_trade_no, String tokenId) {
        // A base URL saved in preferences takes precedence over the built-in HttpContent default.
        String baseUrl = (String) SPUtils.get(Content.BASE_URL, HttpContent.BASE_URL, mActivity);
        String url = baseUrl + HttpContent.VERIFY_GOOGLE_PAY;

        // The language goes out both as the accept-language header and as the lang parameter, and
        // the purchase token is sent under the key purchases_token.
        Map<String, String> header = new HashMap<>();
        header.put("accept-language", lang);
        header.put("user-agent", mHeader);
        Map<String, String> param = new HashMap<>();
        param.put("lang", lang);
        param.put("instance_id", instance_id + "");
        param.put("trade_no", trade_no);
        param.put("out_trade_no", out_trade_no);
        param.put("purchases_token", tokenId);

        // Request key 1 tags this call, and onResponse only handles responses that carry that key.
        OkHttpManager.getInstance().postAsynHttp(1, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(int key, String json) {
                Log.d("respone", "json=" + json + "->" + baseUrl);
                if (key == 1) {
                    try {
                        JSONObject jsonobject = JSONObject.parseObject(json);
                        // A missing code, or one that is not an Integer, throws here and is
                        // handled by the catch below as an order verification failure.
                        int code = (int) jsonobject.get("code");
                        // The toast and the WebView calls are posted to the main thread, which
                        // WebView requires.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only code 200 counts as verified; it logs an entry with context
                                // "1", shows a toast and calls paySuccess, while any other code
                                // logs both order numbers and calls payFail.
                                if (code == 200) {
                                    googlePayMsg("服务器验证成功", "服务器验证成功", "1");
                                    //验证成功
                                    Toast.makeText(mActivity, "购买成功", Toast.LENGTH_LONG).show();

                                    if (dWebView != null) {
                                        dWebView.callHandler("paySuccess", new OnReturnValue() {
                                            @Override
                                            public void onValue(Object value) {

                                            }
                                        });
                                    }
                                } else {
                                    googlePayMsg("服务器验证失败->购买失败,请联系客服", "服务器验证失败", "服务器验证失败:订单号->" + out_trade_no + ";google订单号->" + trade_no);
                                    if (dWebView != null) {
                                        dWebView.callHandler("payFail", new OnReturnValue() {
                                            @Override
                                            public void onValue(Object value) {

                                            }
                                        });
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Parse errors log both order numbers and report payFail; unlike the
                        // success branch, this call is not posted through runOnUiThread.
                        googlePayMsg("订单验证失败->订单验证失败,请联系客服", "订单验证失败", "订单验证失败:订单号->" + out_trade_no + ";google订单号->" + trade_no);
                        if (dWebView != null) {
                            dWebView.callHandler("payFail", new OnReturnValue() {
                                @Override
                                public void onValue(Object value) {

                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onFailure(int key, String json) {
                // A failed request is logged and toasted but triggers no paySuccess or payFail
                // call; the page only receives the updated log through googlePayMsg.
                googlePayMsg("请求超时没办法验证->购买失败,请联系客服", "请求超时没办法验证", "请求超时没办法验证:订单号->" + out_trade_no + ";google订单号->" + trade_no);
                Toast.makeText(mActivity, "购买失败,请联系客服", Toast.LENGTH_LONG).show();
            }
        }, url, param, header);
    }


    /**
     * Parses the stored pay log as a JSON array, appends one entry stamped in seconds, writes the
     * array back and pushes it to the page; if the stored log is empty, nothing is recorded or
     * sent.
     */
    private void googlePayMsg(String payMsg, String error_type, String context) {
        String googlePayMsg = FlashBackApplication.getGooglePayMsg();
        if (!TextUtils.isEmpty(googlePayMsg)) {
            List<GooglePayLogData> googlePayLogData = JSON.parseArray(googlePayMsg, GooglePayLogData.class);
            GooglePayLogData data = new GooglePayLogData();
            data.setPayMsg(payMsg);
            data.setError_type(error_type);
            data.setContext(context);
            data.setTimeStamp(System.currentTimeMillis() / 1000);
            googlePayLogData.add(data);
            FlashBackApplication.setGooglePayMsg(JSON.toJSONString(googlePayLogData));
            if (dWebView != null) {
                String payData = FlashBackApplication.getGooglePayMsg();
                Log.e("Fjh", payData);
                dWebView.callHandler("googlePayMsg", new Object[]{payData}, new OnReturnValue() {
                    @Override
                    public void onValue(Object value) {

                    }
                });
            }
        }

    }
}
