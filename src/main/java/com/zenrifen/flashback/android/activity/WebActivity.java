/*
 * Shows a server web page inside an AdvancedWebView for a shop, invite or customer service screen,
 * driven by a serialized WebviewDataBean passed under the "webviewData" extra. onCreate reads that
 * bean, sets up the web view (user agent, accept-language header, language cookie, JavaScript
 * bridge) and loads its URL. Page listener callbacks then adjust the top margin, hide a page
 * element and hand certain URLs back to the app or to an external app. Purchase results arrive
 * through googlePayListener from the WebGooglePay2 singleton, and a successful purchase is
 * verified by a POST to the server before the activity reports back and closes. The static
 * webViewH5CallBack is the only channel back to the launching code, and most exits and
 * notifications happen only when it is non-null.
 */
package com.zenrifen.flashback.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenrifen.flashback.android.Contents.Content;
import com.zenrifen.flashback.android.R;
import com.zenrifen.flashback.android.application.FlashBackApplication;
import com.zenrifen.flashback.android.bean.GooglePayLogData;
import com.zenrifen.flashback.android.bean.GooglePayMessageBean;
import com.zenrifen.flashback.android.bean.WebviewDataBean;
import com.zenrifen.flashback.android.googlepay.GoogleJsObject;
import com.zenrifen.flashback.android.googlepay.GooglePayCallBack;
import com.zenrifen.flashback.android.googlepay.WebGooglePay2;
import com.zenrifen.flashback.android.http.HttpContent;
import com.zenrifen.flashback.android.sdk.FireBaseUtil;
import com.zenrifen.flashback.android.sdk.FlashHuaWeiUtil;
import com.zenrifen.flashback.android.util.GetDeviceInfoUtil;
import com.zenrifen.flashback.android.util.LanguageUtil;
import com.zenrifen.flashback.android.util.WebViewH5CallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.strongswan.android.ui.AdvancedWebView;
import org.strongswan.android.utils.OkHttpManager;
import org.strongswan.android.utils.SPUtils;

/**
 * Acts as its own page listener (AdvancedWebView.Listener) and purchase receiver
 * (GooglePayCallBack). The page listener is attached only in loadUrl and only for a non-empty URL,
 * while the purchase receiver is registered unconditionally in initListener.
 */
public class WebActivity extends AppCompatActivity implements View.OnClickListener, AdvancedWebView.Listener, GooglePayCallBack {
    private static final String TAG = "WebActivity";
    private AdvancedWebView advancedWebView;
    /**
     * Static, so it refers to whichever instance ran onCreate last. onFinishAd finishes that
     * instance, and the helpers here use it as their Context for preferences, toasts and
     * resources.
     */
    private static Activity mActivity = null;
    /**
     * Every report back to the launching code goes through this callback: goShop, goKeFu,
     * paySuccess, googlePayMsg, LOGIN_BACK and INDEX_BACK. It is also handed to GoogleJsObject
     * when the page is loaded.
     */
    private static WebViewH5CallBack webViewH5CallBack = null;
    /**
     * Language tag copied from the launch bean. It feeds the accept-language header, the think_var
     * cookie, the message set and the verification request.
     */
    private String mLanguage;
    /**
     * Instance id copied from the launch bean and sent as instance_id when a purchase is verified.
     */
    private int instanceId;
    private TextView mTitle;
    private RelativeLayout goBack;
    private ProgressBar progressBar;
    /**
     * Localized payment texts built in loadUrl. The field stays null when the activity starts
     * without a bean, and googlePayListener then ignores every result.
     */
    private GooglePayMessageBean googlePayMessageBean;

    /**
     * Must be called before the activity starts, because onCreate already reads the callback in
     * logEventWeb and when installing the JavaScript bridge.
     */
    public static void setWebViewH5CallBack(WebViewH5CallBack webViewH5CallBack) {
        WebActivity.webViewH5CallBack = webViewH5CallBack;
    }

    /**
     * Name from the launch bean. A value of "shop" makes the on-screen back button also send
     * goKeFu.
     */
    private String webName;
    private String lastUrl = "";
    private String lastLanguage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_show);
        // Assigned before initView, because loadUrl uses mActivity to read the version code and as
        // the activity passed to the page listener.
        mActivity = this;
        initView();
        initListener();
    }

    private void initView() {
        mTitle = findViewById(R.id.title);
        goBack = findViewById(R.id.goBack);

        progressBar = findViewById(R.id.progress_bar);

        // The progress bar stays visible until onPageFinished hides it for a page whose URL does
        // not contain "alipay".
        progressBar.setVisibility(View.VISIBLE);

        advancedWebView = findViewById(R.id.advance_index);

        // Starts with the web view shifted up by 45 dp; onPageStarted recomputes the shift for
        // each page.
        setMarginTop(advancedWebView,true);

        // A missing "webviewData" extra leaves the title empty and skips both loading and
        // analytics, so the progress bar never goes away.
        WebviewDataBean webviewDataBean = (WebviewDataBean) getIntent().getSerializableExtra("webviewData");
        if (webviewDataBean != null) {
            mTitle.setText(webviewDataBean.getTittle());
            webName = webviewDataBean.getName();
            loadUrl(webviewDataBean);
            logEventWeb(webviewDataBean);
        }

    }

    /**
     * Sends an analytics event chosen by the bean's name. The name must be non-null, because
     * switching on a null String throws NullPointerException. Names other than the listed cases do
     * nothing.
     */
    private void logEventWeb(WebviewDataBean webviewDataBean){
        String category = webviewDataBean.getName();
        Bundle bundle = null;
        switch (category){
            case "shop":
                bundle = new Bundle();
                bundle.putString("item_id", "shop");
                bundle.putString("item_name", "购买");
                bundle.putString("content_type", "text");
                FireBaseUtil.getInStance().logEvent("购买",bundle);
                // The extra event goes out only on the "huawei" build channel. Putting the literal
                // first means a null channel simply skips the call.
                if("huawei".equals(Content.CHANNEL)) {
                    FlashHuaWeiUtil.getInStance().onEvent("AccessShop",bundle);
                }
                // Tells the launcher the shop was opened; this is skipped silently when no
                // callback is set.
                if(webViewH5CallBack!=null){
                    webViewH5CallBack.callBackListener("goShop");
                }
                break;
            case "invite":
                bundle = new Bundle();
                bundle.putString("item_id", "invite");
                bundle.putString("item_name", "邀请");
                bundle.putString("content_type", "text");

                FireBaseUtil.getInStance().logEvent("邀请",bundle);
                if("huawei".equals(Content.CHANNEL)) {
                    FlashHuaWeiUtil.getInStance().onEvent("AccessInvite",bundle);
                }
                break;
            case "service":
                bundle = new Bundle();
                bundle.putString("item_id", "service");
                bundle.putString("item_name", "客服");
                bundle.putString("content_type", "text");
                break;

            default:
                break;
        }
    }

    private void initListener() {
        goBack.setOnClickListener(this);
        // Registers this instance with the WebGooglePay2 singleton, so purchase results go to the
        // most recently created WebActivity.
        WebGooglePay2.getInStance().setGooglePayCallBack(this);
    }

    /**
     * Configures the web view from the bean and then loads its URL. Every setup step comes before
     * the loadUrl call at the end, so the very first request already carries the user agent,
     * language header and cookie.
     */
    private void loadUrl(WebviewDataBean webviewDataBean) {
        if (advancedWebView != null) {

            WebSettings webSetting = advancedWebView.getSettings();
            // Cookies are enabled on the web view so the think_var cookie written below is sent
            // with page requests.
            advancedWebView.setCookiesEnabled(true);

            StringBuffer userAgent = new StringBuffer();

            // The user agent is the system http.agent value followed by ";
            // APP_NAME;channel;VPN_FLAG;version N", where N is the app version code. For example,
            // with version code 12 the string ends in ";version 12".
            userAgent.append(System.getProperty("http.agent")).append("; ");
            userAgent.append(Content.APP_NAME).append(";")
                    .append(webviewDataBean.getChannel()).append(";")
                    .append(Content.VPN_FLAG).append(";")
                    .append("version ")
                    .append(GetDeviceInfoUtil.getVersionCode(mActivity));

            Log.d("userAgent","userAgent===="+userAgent.toString());

            webSetting.setUserAgentString(userAgent.toString());

            // Lets page audio and video start without a user tap.
            webSetting.setMediaPlaybackRequiresUserGesture(false);

            mLanguage = webviewDataBean.getLanguage();
            instanceId = webviewDataBean.getInstanceId();

            // Built here, before any page loads, so the texts are ready when a purchase result
            // arrives.
            googlePayMessageBean = showPlayMessage(mLanguage);

            String url = webviewDataBean.getUrl();
            String phpSessionId = webviewDataBean.getPhpsessid();

            Log.d("语言", mLanguage);

            // Sends the bean's language tag as accept-language on requests the web view makes.
            advancedWebView.addHttpHeader("accept-language", mLanguage);

            advancedWebView.setDesktopMode(false);

            webSetting.setJavaScriptEnabled(true);

            // Writes the language cookie for the page URL before loading, so the first request
            // already includes it.
            setAppInfoCookies(mLanguage, url, phpSessionId);

            // The listener and JavaScript bridge are installed only for a non-empty URL. With an
            // empty URL no page callback ever fires, and the progress bar remains visible.
            if (!TextUtils.isEmpty(url)) {
                advancedWebView.setListener(mActivity, this);
                // Exposes a GoogleJsObject to page scripts under the name
                // Content.JS_INTERFACE_KEY, giving it this activity, the web view and the launch
                // callback.
                advancedWebView.addJavascriptInterface(new GoogleJsObject(mActivity, advancedWebView,webViewH5CallBack), Content.JS_INTERFACE_KEY);
                advancedWebView.loadUrl(url);
            }

        }

    }

    /**
     * Stores each cookie string for the given URL in the process-wide CookieManager, then flushes
     * the store so the cookies persist.
     */
    private void syncCookie(String url, ArrayList<String> cookies) {
        CookieSyncManager.createInstance(mActivity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // A null or empty list stores nothing, but the store is still flushed.
        if (cookies != null && cookies.size() > 0) {
            for (String cookie : cookies) {
                cookieManager.setCookie(url, cookie);
            }
        }

        cookieManager.flush();
    }

    /**
     * Builds the cookie list for the page. Only think_var=<language> is added, so language "en-us"
     * yields "think_var=en-us".
     */
    private void setAppInfoCookies(String language, String url, String phpsessionid) {
        ArrayList<String> cookies = new ArrayList<>();
        cookies.add("think_var=" + language);

        syncCookie(url, cookies);

    }

    /**
     * The on-screen back button clears the stored shopData result, sends goKeFu when the page is
     * the shop, then finishes. If no callback is set, the tap does nothing at all, and the
     * activity stays open.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.goBack && webViewH5CallBack!=null) {
            // Clears the purchase outcome code that googlePayListener writes under "shopData".
            SPUtils.put("shopData","",mActivity);
            if("shop".equals(webName)){
                webViewH5CallBack.callBackListener("goKeFu");
            }
            finish();
        }
    }

    /**
     * Uses the default back handling, then clears shopData like the on-screen button; unlike that
     * button, it never sends goKeFu.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SPUtils.put("shopData","",mActivity);
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        // Matching is by substring, so a URL such as ".../wap/member/kefu?id=1" gets no top
        // margin. The two path checks and the payment-site prefix share this rule; every other
        // page is shifted up by 45 dp.
        if(url.contains("/wap/pay/payPalCallBack") || url.contains("https://www.paypal.com/") || url.contains("/wap/member/kefu")){
            setMarginTop(advancedWebView,false);
        }else{
            setMarginTop(advancedWebView,true);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        // Pages whose URL contains "alipay" anywhere are skipped entirely, so for them the
        // progress bar is not hidden and no script is injected.
        if (!url.contains("alipay")) {

            Log.e("onPageFinished==", url);

            // Swaps the progress bar for the web view once any other page finishes loading.
            if (progressBar != null && advancedWebView != null) {
                progressBar.setVisibility(View.GONE);
                advancedWebView.setVisibility(View.VISIBLE);
            }

            Log.d("onPageFinished", "onPageFinished" + url);

            // Injects a script that hides the first element with class member_list. The script's
            // result is only logged; nothing else depends on it.
            view.evaluateJavascript("var tabbar = document.getElementsByClassName('member_list');" +
                    "tabbar[0].style = 'display: none;';", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    Log.d("value",s);
                }
            });
        }

    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public boolean onFileUploadHandle(String url) {
        return false;
    }

    @Override
    public void onExternalPageRequest(String url) {

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    /**
     * Returning true stops the web view from loading the URL itself, while false lets it load
     * normally.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d("should","shouldOverrideUrlLoading="+url);
        if(!TextUtils.isEmpty(url)){
            if (url.startsWith("alipays://")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mActivity, "未安装支付宝应用,请点击下载或者使用网页支付", Toast.LENGTH_LONG)
                            .show();
                }
                return true;
            }
            // Any URL containing "login" anywhere, including in a query string, reports LOGIN_BACK
            // and closes the activity, but only when a callback is set. The method still returns
            // false.
            if(url.contains("login")){
                if(webViewH5CallBack!=null){
                    webViewH5CallBack.callBackListener(Content.LOGIN_BACK);
                    finish();
                }
            }
            // A URL can match both checks. For example, ".../index.php?s=/wap/member/login" sends
            // LOGIN_BACK and then INDEX_BACK, and calls finish twice.
            if(url.contains("/index.php?s=/wap/member")){
                if(webViewH5CallBack!=null){
                    webViewH5CallBack.callBackListener(Content.INDEX_BACK);
                    finish();
                }
            }
        }
        return false;
    }

    @Override
    public void onPageTitle(WebView view, String title) {

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

    }

    @Override
    public boolean onJsPromptHandle(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (advancedWebView != null) {
            // Forwards results to the web view so requests it started itself can complete.
            advancedWebView.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("onActivityPause", "onActivityPause");
        if (advancedWebView != null) {
            // Pause and resume are forwarded so the web view follows the activity's lifecycle.
            advancedWebView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("onActivityPause", "onResume");
        if (advancedWebView != null) {
            advancedWebView.onResume();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the application's need-reload flag every time this screen is destroyed, before
        // the web view is torn down.
        FlashBackApplication.getInstance().setIsNeedReload(false);
        Log.d("onActivityPause", "onDestroy");
        if (advancedWebView != null) {
            advancedWebView.onDestroy();
        }
    }

    /**
     * Lets other code close the web screen without holding a reference. It acts on the static
     * instance, so it finishes whichever instance was created last, and does nothing if none has
     * been.
     */
    public static void onFinishAd() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * 弹窗显示的文字
     */
    private GooglePayMessageBean showPlayMessage(String language) {
        // Matches exact lowercase tags only: "es-es", "en-us" and "zh-tw" get their own texts. Any
        // other value, such as "en-US", "pt-br" or null, falls through to the simplified Chinese
        // texts, and the literal-first equals keeps null from throwing.
        GooglePayMessageBean googlePayMessageBean = new GooglePayMessageBean();

        if ("es-es".equals(language)) {
            googlePayMessageBean.setNotWorkMsg("Vaya, el servidor no funciona,\nlos desarrolladores están trabajando en ello.");
            googlePayMessageBean.setPaySuccess("Compra exitosa");
            googlePayMessageBean.setPayFail("La compra falló, por favor contacte con el servicio de atención al cliente");
            googlePayMessageBean.setPayCancel("Cancelar el pago");
        } else if ("en-us".equals(language)) {
            googlePayMessageBean.setNotWorkMsg("Oops, the server is being down,\n the devs are working on it. ");
            googlePayMessageBean.setPaySuccess("Successful purchase");
            googlePayMessageBean.setPayFail("Purchase failed, please contact customer service");
            googlePayMessageBean.setPayCancel("Cancel payment");
        } else if ("zh-tw".equals(language)) {
            googlePayMessageBean.setNotWorkMsg("啊哦，目前伺服器出現問題，\n攻城獅正在努力搶修當中。");
            googlePayMessageBean.setPaySuccess("購買成功");
            googlePayMessageBean.setPayFail("購買失敗，請聯繫客服");
            googlePayMessageBean.setPayCancel("取消付款");
        } else {
            googlePayMessageBean.setNotWorkMsg("啊哦，目前服务器出现问题，\n攻城狮正在努力抢修当中。");
            googlePayMessageBean.setPaySuccess("购买成功");
            googlePayMessageBean.setPayFail("购买失败,请联系客服");
            googlePayMessageBean.setPayCancel("取消付款");
        }

        return googlePayMessageBean;
    }

    /**
     * Receives a purchase result from WebGooglePay2. callBack must be non-null and hold its values
     * as Strings under "code" and, on success, under "trade_no", "out_trade_no" and
     * "purchaseToken"; a value of any other type throws ClassCastException at the cast.
     */
    @Override
    public void googlePayListener(String method, Map callBack) {
        String code = "";
        Log.d("method","method=="+method+"=====code=="+callBack.get("code"));
        code = (String) callBack.get("code");

        String language = (String) SPUtils.get(Content.LANGUAGE, "", mActivity);

        if(TextUtils.isEmpty(language)){
            language = LanguageUtil.getLanguage(mActivity);
        }

        // Results are ignored when code is empty, and also when loadUrl never ran, because
        // googlePayMessageBean is then null.
        if (!TextUtils.isEmpty(code) && googlePayMessageBean!=null) {

            switch (code) {
                case "PAY_SUCCESS":
                    String trade_no = (String) callBack.get("trade_no");
                    String out_trade_no = (String) callBack.get("out_trade_no");
                    String purchaseToken = (String) callBack.get("purchaseToken");
                    // A success here is not final: paySuccess first asks the server to verify the
                    // purchase. It uses the language and instance id from the launch bean, not the
                    // stored language.
                    paySuccess(mLanguage,instanceId,trade_no,out_trade_no,purchaseToken);
                    break;
                case "USER_CANCELED":
                    // Each failure stores its code under "shopData" and then sends goKeFu and
                    // finishes, but only when a callback is set. Codes not listed below are stored
                    // as COMMON_INFO.
                    SPUtils.put("shopData","USER_CANCELED",mActivity);
                    if(webViewH5CallBack!=null){
                        webViewH5CallBack.callBackListener("goKeFu");
                        finish();
                    }
                    break;
                case "SKU_NOT_EXIST":
                    SPUtils.put("shopData","SKU_NOT_EXIST",mActivity);
                    if(webViewH5CallBack!=null){
                        webViewH5CallBack.callBackListener("goKeFu");
                        finish();
                    }
                    break;
                case "SKU_ERROR":
                    SPUtils.put("shopData","SKU_ERROR",mActivity);
                    if(webViewH5CallBack!=null){
                        webViewH5CallBack.callBackListener("goKeFu");
                        finish();
                    }
                    break;
                default:
                    SPUtils.put("shopData","COMMON_INFO",mActivity);
                    if(webViewH5CallBack!=null){
                        webViewH5CallBack.callBackListener("goKeFu");
                        finish();
                    }
                    break;
            }

            // finish does not end this method, so every non-success result also sends googlePayMsg
            // after goKeFu. For example, USER_CANCELED stores its code, sends goKeFu, calls
            // finish, then sends googlePayMsg.
            if(!code.equals("PAY_SUCCESS")){
                if(webViewH5CallBack!=null){
                    webViewH5CallBack.callBackListener("googlePayMsg");
                }
            }

        }
    }

    /**
     * 错误弹窗
     */
    private void showDialog(String type){
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.dialog_pay_error, null);
        TextView hintMessage = inflate.findViewById(R.id.hint_message);
        TextView content = inflate.findViewById(R.id.content);
        TextView close = inflate.findViewById(R.id.close);
        TextView kefu = inflate.findViewById(R.id.kefu);
        String tempLanguage = (String) SPUtils.get(Content.LANGUAGE, "", mActivity);

        String language = "";

        if(TextUtils.isEmpty(tempLanguage)){
            language = LanguageUtil.getLanguage(mActivity);
        }else{
            language = tempLanguage;
        }

        if(TextUtils.isEmpty(type)){
            return;
        }

        applyLanguageSettings(language, type, close, kefu, hintMessage, content);

        final Dialog dialog = new Dialog(mActivity, org.strongswan.android.R.style.ActionSheetDialogStyle);
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // 去掉Dialog的padding
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.getAttributes().width = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialogWindow.getAttributes().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(false);
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.9); //设置宽度
        int length = content.getText().toString().length();

        if(length>40 && length<80){
            lp.height = (int) (display.getHeight() * 0.3);
        }else if(length<=40){
            lp.height = (int) (display.getHeight() * 0.25);
        }else{

            if(length<=400){
                lp.height = (int) (display.getHeight() * 0.4);
            }else{
                lp.height = (int) (display.getHeight() * 0.5);
            }

        }

        dialogWindow.setAttributes(lp);
        dialog.show();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(webViewH5CallBack!=null){
                    dialog.dismiss();
                    webViewH5CallBack.callBackListener("goKeFu");
                    finish();
                }
            }
        });

    }

    private void applyLanguageSettings(String language, String type, TextView close, TextView kefu, TextView hintMessage, TextView content) {
        switch (language) {
            case "es-es":
                close.setText(R.string.es_close);
                kefu.setText(R.string.es_kefu);
                if("cancel".equals(type)){
                    hintMessage.setText(R.string.es_pay_cancel_hint);
                    content.setText(R.string.es_pay_cancel_content);
                }else if("bug".equals(type)){
                    hintMessage.setText(R.string.es_pay_bug_hint);
                    content.setText(R.string.es_pay_bug_content);
                }  else if("error".equals(type)){
                    hintMessage.setText(R.string.es_pay_error_hint);
                    content.setText(R.string.es_pay_error_content);
                }else{
                    hintMessage.setText(R.string.es_pay_normal_hint);
                    content.setText(R.string.es_pay_normal_content);
                }
                break;
            case "pt-br":
                close.setText(R.string.br_close);
                kefu.setText(R.string.br_kefu);
                if("cancel".equals(type)){
                    hintMessage.setText(R.string.br_pay_cancel_hint);
                    content.setText(R.string.br_pay_cancel_content);
                }else if("bug".equals(type)){
                    hintMessage.setText(R.string.br_pay_bug_hint);
                    content.setText(R.string.br_pay_bug_content);
                } else if("error".equals(type)){
                    hintMessage.setText(R.string.br_pay_error_hint);
                    content.setText(R.string.br_pay_error_content);
                }else{
                    hintMessage.setText(R.string.br_pay_normal_hint);
                    content.setText(R.string.br_pay_normal_content);
                }
                break;
            case "id-id":
                close.setText(R.string.id_close);
                kefu.setText(R.string.id_kefu);
                if("cancel".equals(type)){
                    hintMessage.setText(R.string.id_pay_cancel_hint);
                    content.setText(R.string.id_pay_cancel_content);
                }else if("bug".equals(type)){
                    hintMessage.setText(R.string.id_pay_bug_hint);
                    content.setText(R.string.id_pay_bug_content);
                }  else if("error".equals(type)){
                    hintMessage.setText(R.string.id_pay_error_hint);
                    content.setText(R.string.id_pay_error_content);
                }else{
                    hintMessage.setText(R.string.id_pay_normal_hint);
                    content.setText(R.string.id_pay_normal_content);
                }
                break;
            case "ar-ae":
                close.setText(R.string.ae_close);
                kefu.setText(R.string.ae_kefu);
                if("cancel".equals(type)){
                    hintMessage.setText(R.string.ae_pay_cancel_hint);
                    content.setText(R.string.ae_pay_cancel_content);
                }else if("bug".equals(type)){
                    hintMessage.setText(R.string.ae_pay_bug_hint);
                    content.setText(R.string.ae_pay_bug_content);
                }  else if("error".equals(type)){
                    hintMessage.setText(R.string.ae_pay_error_hint);
                    content.setText(R.string.ae_pay_error_content);
                }else{
                    hintMessage.setText(R.string.ae_pay_normal_hint);
                    content.setText(R.string.ae_pay_normal_content);
                }
                break;
            case "ru-ru":
                close.setText(R.string.ru_close);
                kefu.setText(R.string.ru_kefu);
                if("cancel".equals(type)){
                    hintMessage.setText(R.string.ru_pay_cancel_hint);
                    content.setText(R.string.ru_pay_cancel_content);
                }else if("bug".equals(type)){
                    hintMessage.setText(R.string.ru_pay_bug_hint);
                    content.setText(R.string.ru_pay_bug_content);
                } else if("error".equals(type)){
                    hintMessage.setText(R.string.ru_pay_error_hint);
                    content.setText(R.string.ru_pay_error_content);
                }else{
                    hintMessage.setText(R.string.ru_pay_normal_hint);
                    content.setText(R.string.ru_pay_normal_content);
                }
                break;
            case "ja-jp":
                close.setText(R.string.jp_close);
                kefu.setText(R.string.jp_kefu);
                if("cancel".equals(type)){
                    hintMessage.setText(R.string.jp_pay_cancel_hint);
                    content.setText(R.string.jp_pay_cancel_content);
                }else if("bug".equals(type)){
                    hintMessage.setText(R.string.jp_pay_bug_hint);
                    content.setText(R.string.jp_pay_bug_content);
                }  else if("error".equals(type)){
                    hintMessage.setText(R.string.jp_pay_error_hint);
                    content.setText(R.string.jp_pay_error_content);
                }else{
                    hintMessage.setText(R.string.jp_pay_normal_hint);
                    content.setText(R.string.jp_pay_normal_content);
                }
                break;
            case "vi-vn":
                close.setText(R.string.vn_close);
                kefu.setText(R.string.vn_kefu);
                if("cancel".equals(type)){
                    hintMessage.setText(R.string.vn_pay_cancel_hint);
                    content.setText(R.string.vn_pay_cancel_content);
                }else if("bug".equals(type)){
                    hintMessage.setText(R.string.vn_pay_bug_hint);
                    content.setText(R.string.vn_pay_bug_content);
                }  else if("error".equals(type)){
                    hintMessage.setText(R.string.vn_pay_error_hint);
                    content.setText(R.string.vn_pay_error_content);
                }else{
                    hintMessage.setText(R.string.vn_pay_normal_hint);
                    content.setText(R.string.vn_pay_normal_content);
                }
                break;
            case "th-th":
                close.setText(R.string.th_close);
                kefu.setText(R.string.th_kefu);
                if("cancel".equals(type)){
                    hintMessage.setText(R.string.th_pay_cancel_hint);
                    content.setText(R.string.th_pay_cancel_content);
                }else if("bug".equals(type)){
                    hintMessage.setText(R.string.th_pay_bug_hint);
                    content.setText(R.string.th_pay_bug_content);
                }  else if("error".equals(type)){
                    hintMessage.setText(R.string.th_pay_error_hint);
                    content.setText(R.string.th_pay_error_content);
                }else{
                    hintMessage.setText(R.string.th_pay_normal_hint);
                    content.setText(R.string.th_pay_normal_content);
                }
                break;
            case "ms-my":
                close.setText(R.string.my_close);
                kefu.setText(R.string.my_kefu);
                if("cancel".equals(type)){
                    hintMessage.setText(R.string.my_pay_cancel_hint);
                    content.setText(R.string.my_pay_cancel_content);
                }else if("bug".equals(type)){
                    hintMessage.setText(R.string.my_pay_bug_hint);
                    content.setText(R.string.my_pay_bug_content);
                }  else if("error".equals(type)){
                    hintMessage.setText(R.string.my_pay_error_hint);
                    content.setText(R.string.my_pay_error_content);
                }else{
                    hintMessage.setText(R.string.my_pay_normal_hint);
                    content.setText(R.string.my_pay_normal_content);
                }
                break;
            case "zh-tw":
                close.setText(R.string.tw_close);
                kefu.setText(R.string.tw_kefu);
                if("cancel".equals(type)){
                    hintMessage.setText(R.string.tw_pay_cancel_hint);
                    content.setText(R.string.tw_pay_cancel_content);
                }else if("bug".equals(type)){
                    hintMessage.setText(R.string.tw_pay_bug_hint);
                    content.setText(R.string.tw_pay_bug_content);
                }  else if("error".equals(type)){
                    hintMessage.setText(R.string.tw_pay_error_hint);
                    content.setText(R.string.tw_pay_error_content);
                }else{
                    hintMessage.setText(R.string.tw_pay_normal_hint);
                    content.setText(R.string.tw_pay_normal_content);
                }
                break;
            case "zh-cn":
                close.setText(R.string.cn_close);
                kefu.setText(R.string.cn_kefu);
                if("cancel".equals(type)){
                    hintMessage.setText(R.string.cn_pay_cancel_hint);
                    content.setText(R.string.cn_pay_cancel_content);
                }else if("bug".equals(type)){
                    hintMessage.setText(R.string.cn_pay_bug_hint);
                    content.setText(R.string.cn_pay_bug_content);
                }  else if("error".equals(type)){
                    hintMessage.setText(R.string.cn_pay_error_hint);
                    content.setText(R.string.cn_pay_error_content);
                }else{
                    hintMessage.setText(R.string.cn_pay_normal_hint);
                    content.setText(R.string.cn_pay_normal_content);
                }
                break;
            default:
                close.setText(R.string.en_close);
                kefu.setText(R.string.en_kefu);
                if("cancel".equals(type)){
                    hintMessage.setText(R.string.en_pay_cancel_hint);
                    content.setText(R.string.en_pay_cancel_content);
                }else if("bug".equals(type)){
                    hintMessage.setText(R.string.en_pay_bug_hint);
                    content.setText(R.string.en_pay_bug_content);
                } else if("error".equals(type)){
                    hintMessage.setText(R.string.en_pay_error_hint);
                    content.setText(R.string.en_pay_error_content);
                }else{
                    hintMessage.setText(R.string.en_pay_normal_hint);
                    content.setText(R.string.en_pay_normal_content);
                }
                break;
        }
    }

    /**
     * Verifies a purchase by POSTing its ids to the server. The outcome is recorded through
     * googlePayMsg and shown as a toast, and only a response code of 200 reports paySuccess and
     * closes the activity.
     */
    private void paySuccess(String language,int instanceId,String trade_no,String out_trade_no,String purchaseToken) {
        // The base URL comes from preferences and defaults to HttpContent.BASE_URL when none is
        // stored. The verify path is appended by plain concatenation, so the two values must join
        // with exactly one slash between them.
        String baseUrl = (String) SPUtils.get(Content.BASE_URL, HttpContent.BASE_URL, mActivity);
        String googleUrl = HttpContent.VERIFY_GOOGLE_PAY;
        final String url = baseUrl + googleUrl;

        final Map<String, String> basicHeader = new HashMap<>();

        // This request's user agent differs from the web view's: it is "flashback:<channel>;
        // oversea vpn; version N".
        String userAgent = "flashback:"+Content.CHANNEL+ "; oversea"+" vpn; version " + GetDeviceInfoUtil.getVersionCode(mActivity);
        basicHeader.put("accept-language", language);
        basicHeader.put("user-agent", userAgent);

        Map<String, String> params = new HashMap<>();
        params.put("lang",language);
        // instance_id is sent as decimal text, so 7 becomes "7". The token is sent under the key
        // purchases_token.
        params.put("instance_id",instanceId+"");
        params.put("trade_no", trade_no);
        params.put("out_trade_no", out_trade_no);
        params.put("purchases_token",purchaseToken);

        // Request type 1 tags this call, and onResponse acts only when it sees that tag.
        OkHttpManager.getInstance().postAsynHttp(1, new OkHttpManager.HttpCallBack() {
                @Override
                public void onResponse(int requestType, final String result) {
                    Log.d("respone", "json=" + result+"->"+baseUrl);

                    if (requestType == 1) {

                        // The response must be a JSON object whose "code" is an integer. The value
                        // is read on the HTTP callback thread and captured as final for the UI
                        // runnable.
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        final int code = (int) jsonObject.get("code");

                        // Toasts, the callback and finish run through runOnUiThread, because the
                        // HTTP response may arrive on a background thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Only 200 counts as verified. Any other code keeps the activity
                                // open, adds a log entry naming both order numbers and shows the
                                // failure toast.
                                if(code == 200){
                                    googlePayMsg("服务器验证成功","服务器验证成功","1");

                                    Toast.makeText(mActivity,googlePayMessageBean.getPaySuccess(),Toast.LENGTH_LONG).show();

                                    if(webViewH5CallBack!=null){
                                        webViewH5CallBack.callBackListener("paySuccess");
                                    }

                                    finish();
                                }else{

                                    googlePayMsg("服务器验证失败->"+googlePayMessageBean.getPayFail(),"服务器验证失败","服务器验证失败:订单号->"+out_trade_no+";google订单号->"+trade_no);
                                    Toast.makeText(mActivity,googlePayMessageBean.getPayFail(),Toast.LENGTH_LONG).show();
                                }

                            }
                        });
                    }

                }

                @Override
                public void onFailure(int requestType, String result) {

                    // A failed request adds its own log entry with both order numbers and shows
                    // the failure toast; the activity stays open.
                    googlePayMsg("请求超时没办法验证->"+googlePayMessageBean.getPayFail(),"请求超时没办法验证","请求超时没办法验证:订单号->"+out_trade_no+";google订单号->"+trade_no);
                    Toast.makeText(mActivity,googlePayMessageBean.getPayFail(),Toast.LENGTH_LONG).show();
                }
            }, url, params, basicHeader);

    }

    /**
     * isExist true shifts the web view up by 45 dp with a negative top margin, and false removes
     * the shift. New LinearLayout.LayoutParams are built from the current ones, so the web view's
     * parent must accept LinearLayout parameters.
     */
    private void setMarginTop(WebView webView,boolean isExist){
        if(webView!=null){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(webView.getLayoutParams());
            if(isExist){
                // On a screen with density 3.0, dp2px returns 135, giving a top margin of -135 px.
                layoutParams.setMargins(0,-dp2px(mActivity,45),0,0);
            }else{
                layoutParams.setMargins(0,0,0,0);
            }

            webView.setLayoutParams(layoutParams);
        }

    }

    /**
     * Converts dp to pixels by scaling with the screen density and adding 0.5 before the int cast,
     * which rounds positive values to the nearest pixel. For example, 45 dp at density 2.75 is
     * 123.75 + 0.5 = 124.25, which gives 124.
     */
    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        int dp = (int) (dpValue * scale + 0.5f);
        Log.d("dp2px",dp+"====");
        return dp;
    }

    /**
     * Appends one payment log entry to the JSON array kept by FlashBackApplication, then tells the
     * launcher through googlePayMsg.
     */
    private void googlePayMsg(String payMsg,String errorType,String context){
        String googlePayMsg = FlashBackApplication.getGooglePayMsg();
        // Nothing is recorded or announced unless the stored string is non-empty, so an entry made
        // while the store is empty is dropped.
        if(!TextUtils.isEmpty(googlePayMsg)){
            // The stored string must parse as a JSON array of GooglePayLogData. The whole list is
            // rebuilt with the new entry at the end and written back.
            List<GooglePayLogData> googlePayLogData = JSON.parseArray(googlePayMsg, GooglePayLogData.class);
            GooglePayLogData logData = new GooglePayLogData();
            logData.setPayMsg(payMsg);
            logData.setError_type(errorType);
            logData.setContext(context);
            // The timestamp is in whole seconds; integer division drops the milliseconds, so
            // 1234567 ms becomes 1234.
            logData.setTimeStamp(System.currentTimeMillis()/1000L);
            googlePayLogData.add(logData);

            FlashBackApplication.setGooglePayMsg(JSON.toJSONString(googlePayLogData));

            if(webViewH5CallBack!=null){
                webViewH5CallBack.callBackListener("googlePayMsg");
            }

        }
    }

    private String getTypeString(String language,String type){
        String msg = null;

        switch (language){
            case "es-es":

                if("cancel".equals(type)){
                    msg = getString(R.string.es_pay_cancel_content);
                }else if("bug".equals(type)){
                    msg = getString(R.string.es_pay_bug_content);
                }  else if("error".equals(type)){
                    msg = getString(R.string.es_pay_error_content);
                }else{
                    msg = getString(R.string.es_pay_normal_content);
                }
                break;
            case "pt-br":
                if("cancel".equals(type)){
                    msg = getString(R.string.br_pay_cancel_content);
                }else if("bug".equals(type)){
                    msg = getString(R.string.br_pay_bug_content);
                } else if("error".equals(type)){
                    msg = getString(R.string.br_pay_error_content);
                }else{
                    msg = getString(R.string.br_pay_normal_content);
                }
                break;
            case "id-id":
                if("cancel".equals(type)){
                    msg = getString(R.string.id_pay_cancel_content);
                }else if("bug".equals(type)){
                    msg = getString(R.string.id_pay_bug_content);
                }  else if("error".equals(type)){
                    msg = getString(R.string.id_pay_error_content);
                }else{
                    msg = getString(R.string.id_pay_normal_content);
                }
                break;
            case "ar-ae":
                if("cancel".equals(type)){
                    msg = getString(R.string.ae_pay_cancel_content);
                }else if("bug".equals(type)){
                    msg = getString(R.string.ae_pay_bug_content);
                }  else if("error".equals(type)){
                    msg = getString(R.string.ae_pay_error_content);
                }else{
                    msg = getString(R.string.ae_pay_normal_content);
                }
                break;
            case "ru-ru":
                if("cancel".equals(type)){
                    msg = getString(R.string.ru_pay_cancel_content);
                }else if("bug".equals(type)){
                    msg = getString(R.string.ru_pay_bug_content);
                } else if("error".equals(type)){
                    msg = getString(R.string.ru_pay_error_content);
                }else{
                    msg = getString(R.string.ru_pay_normal_content);
                }
                break;
            case "ja-jp":
                if("cancel".equals(type)){
                    msg = getString(R.string.jp_pay_cancel_content);
                }else if("bug".equals(type)){
                    msg = getString(R.string.jp_pay_bug_content);
                }  else if("error".equals(type)){
                    msg = getString(R.string.jp_pay_error_content);
                }else{
                    msg = getString(R.string.jp_pay_normal_content);
                }
                break;
            case "vi-vn":
                if("cancel".equals(type)){
                    msg = getString(R.string.vn_pay_cancel_content);
                }else if("bug".equals(type)){
                    msg = getString(R.string.vn_pay_bug_content);
                }  else if("error".equals(type)){
                    msg = getString(R.string.vn_pay_error_content);
                }else{
                    msg = getString(R.string.vn_pay_normal_content);
                }
                break;
            case "th-th":
                if("cancel".equals(type)){
                    msg = getString(R.string.th_pay_cancel_content);
                }else if("bug".equals(type)){
                    msg = getString(R.string.th_pay_bug_content);
                }  else if("error".equals(type)){
                    msg = getString(R.string.th_pay_error_content);
                }else{
                    msg = getString(R.string.th_pay_normal_content);
                }
                break;
            case "ms-my":
                if("cancel".equals(type)){
                    msg = getString(R.string.my_pay_cancel_content);
                }else if("bug".equals(type)){
                    msg = getString(R.string.my_pay_bug_content);
                }  else if("error".equals(type)){
                    msg = getString(R.string.my_pay_error_content);
                }else{
                    msg = getString(R.string.my_pay_normal_content);
                }
                break;
            case "zh-tw":
                if("cancel".equals(type)){
                    msg = getString(R.string.tw_pay_cancel_content);
                }else if("bug".equals(type)){
                    msg = getString(R.string.tw_pay_bug_content);
                }  else if("error".equals(type)){
                    msg = getString(R.string.tw_pay_error_content);
                }else{
                    msg = getString(R.string.tw_pay_normal_content);
                }
                break;
            case "zh-cn":
                if("cancel".equals(type)){
                    msg = getString(R.string.cn_pay_cancel_content);
                }else if("bug".equals(type)){
                    msg = getString(R.string.cn_pay_bug_content);
                }  else if("error".equals(type)){
                    msg = getString(R.string.cn_pay_error_content);
                }else{
                    msg = getString(R.string.cn_pay_normal_content);
                }
                break;
            default:
                if("cancel".equals(type)){
                    msg = getString(R.string.en_pay_cancel_content);
                }else if("bug".equals(type)){
                    msg = getString(R.string.en_pay_bug_content);
                } else if("error".equals(type)){
                    msg = getString(R.string.en_pay_error_content);
                }else{
                    msg = getString(R.string.en_pay_normal_content);
                }
                break;
        }

        return msg;
    }

}
