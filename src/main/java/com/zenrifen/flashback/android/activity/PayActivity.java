package com.zenrifen.flashback.android.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrifen.flashback.android.Contents.Content;
import com.zenrifen.flashback.android.R;
import com.zenrifen.flashback.android.util.GetDeviceInfoUtil;
import com.zenrifen.flashback.android.util.WebViewH5CallBack;
import com.orhanobut.logger.Logger;

import java.util.List;

import org.strongswan.android.ui.AdvancedWebView;

public class PayActivity extends AppCompatActivity implements AdvancedWebView.Listener {
    private Activity mActivity;
    private AdvancedWebView advancedWebView;
    private ProgressBar progressBar;
    private LinearLayout advanceWeb;
    private RelativeLayout goBack;
    private LinearLayout titleBar;
    /**
     * Path fragments matched with contains() against each navigated URL; any URL holding one ends
     * the activity with the matching result.
     */
    private String payFail ="/pages/pay_fail/pay_fail";
    private String paySuccess = "/pages/pay_success/pay_success";
    /**
     * Static, so it is shared by every instance of this activity and outlives them; the last value
     * set wins and stays until replaced.
     */
    private static WebViewH5CallBack webViewH5CallBack;
    /**
     * Register before starting the activity; passing null turns off result reporting, because
     * every call site checks for null first.
     */
    public static void setWebViewH5CallBack(WebViewH5CallBack webViewH5CallBack) {
         PayActivity.webViewH5CallBack = webViewH5CallBack;
    }

    @Override
     protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_webview_show);
        // Must be assigned before initView, which passes it to the listener setup and later uses
        // it for toasts and install checks.
        mActivity = this;
        initView();

    }
    private void initView() {
        // The "payType" extra must be present, since equals is called on it directly below.
        String payUrl =  getIntent().getStringExtra("payUrl");
        String payType = getIntent().getStringExtra("payType");
        advancedWebView = findViewById(R.id.advance_index);
        // Registers this activity for page, progress and navigation events, so the Listener
        // overrides below receive them.
        advancedWebView.setListener(mActivity,this);
        advanceWeb = findViewById(R.id.advanceWeb);
        titleBar = findViewById(R.id.title_bar);
        // The title bar with its back button is shown only for "paypal"; other pay types keep the
        // layout's default visibility.
        if(payType.equals( "paypal")){
            titleBar.setVisibility(View.VISIBLE);

        }
        goBack = findViewById(R.id.goBack);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressBar = findViewById(R.id.progress_bar);
        // Loading comes last so the progress bar and web view are already looked up when the first
        // progress callbacks arrive.
        loadUrl(payUrl);
    }
    private void loadUrl(String payUrl) {
        if(advancedWebView!=null){
            String userAgent = advancedWebView.getSettings().getUserAgentString();
            // Appends a tag built from Content.CHANNEL and the app's version code, e.g. "
            // flashback:<channel>; oversea vpn; version 12" for version code 12, so every request
            // from this page carries both.
            String mUserAgentAppendix = " flashback:"+ Content.CHANNEL+"; oversea vpn; version "+ GetDeviceInfoUtil.getVersionCode(mActivity);
            userAgent = userAgent+mUserAgentAppendix;
            Log.d("userAgent",userAgent);
            // Set before loadUrl so the very first request already sends the extended user agent.
            advancedWebView.getSettings().setUserAgentString(userAgent);
            advancedWebView.loadUrl(payUrl);
        }
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d("onPageFinished","加载完成");

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        Log.d("onPageError","加载失败");
        // Any error that reports a failing URL closes the screen without calling the callback, so
        // the caller receives neither result.
        if(!TextUtils.isEmpty(failingUrl)){
             finish();
        }

    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }

    @Override
    public void onPageTitle(WebView view, String title) {

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        Log.d("onProgressChanged","加载进度"+newProgress);

        // Only a value of exactly 100 swaps the spinner for the web view; partial progress leaves
        // both views as they are, and later loads never bring the spinner back.
        if(progressBar!=null&&newProgress==100){
            progressBar.setVisibility(View.GONE);
            advancedWebView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler holder, SslError error) {

    }

    @Override
    public boolean onFileUploadHandle(String msg) {
        return false;
    }

    @Override
    public boolean onJsPromptHandle(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Checks run in a fixed order and the first match wins: app pay schemes, then the pay_fail
        // and pay_success pages, then the return URL, cancel and notify paths. Returning true
        // stops the web view from loading that URL; a URL matching none returns false so the web
        // view loads it itself.
        Logger.d(url);
        if(!TextUtils.isEmpty(url)){
            // Scheme links are always consumed, whether or not a handling app is found, so the web
            // view never loads these itself.
            if (url.startsWith("weixin://wap/pay?")||url.startsWith("alipays://")) {
                if (url.startsWith("alipays://")) {
                    //如果是支付宝协议
                    if (isAliPayInstalled(mActivity)) {
                        //判断是否安装了支付宝
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        // NEW_TASK starts the pay app in its own task while the payment page stays
                        // loaded here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        Toast.makeText(mActivity, "未安装支付宝应用,请点击下载或者使用网页支付", Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
                if (url.startsWith("weixin://wap/pay?")) {
                    //如果是微信协议
                    if (isWeixinAvilible(mActivity)) {
                        //判断是否安装了微信
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        Toast.makeText(mActivity, "未安装微信应用,请及时安装", Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
            }
            if (url.contains(payFail)) {
                //支付失败的回调逻辑 失败页面 pay_fail
                 if(webViewH5CallBack!=null){
                     webViewH5CallBack.callBackListener("payFail");
                 }
                // finish runs after the callback, so the listener hears the result while this
                // activity is still alive.
                finish();
                return true;
            }
            if (url.contains(paySuccess)) {
                //支付成功的回调
                if(webViewH5CallBack!=null){
                    webViewH5CallBack.callBackListener("paySuccess");
                }
                finish();
                return true;
            }

            // A return URL with msg=1 counts as success, and any other value or no msg counts as
            // failure. E.g. "index.php?s=/wap/pay/aliPayReturnNew&msg=1" gives paySuccess, while
            // "...&msg=0" gives payFail.
            if (url.contains("index.php?s=/wap/pay/aliPayReturnNew")) {
                //支付宝支付返回,按 msg 参数判断结果
                Uri uri = Uri.parse(url);
                String msg = uri.getQueryParameter("msg");
                Log.e("fjh msg 当前状态",msg + "");
                // Comparing from the literal side copes with a null msg and sends it to the
                // failure branch.
                if("1".equals(msg)){
                    //支付成功
                    if(webViewH5CallBack!=null){
                        webViewH5CallBack.callBackListener("paySuccess");
                    }
                }else{
                    if(webViewH5CallBack!=null){
                        webViewH5CallBack.callBackListener("payFail");
                    }
                }
                finish();
                return true;
            }

            // A cancelled flow is always reported as payFail, with no query parameter checked.
            if (url.contains("/pay/paypal/cancel")) {
                //支付失败的回调逻辑 失败页面
                if(webViewH5CallBack!=null){
                    webViewH5CallBack.callBackListener("payFail");
                }
                finish();
                return true;
            }

            // Matched without a leading slash, unlike the cancel path; the result is read from msg
            // exactly as for the return URL above.
            if (url.contains("pay/paypal/notify")) {
                //PayPal 支付通知,按 msg 参数判断结果
                Uri uri = Uri.parse(url);
                String msg = uri.getQueryParameter("msg");
                Log.e("fjh msg 当前状态",msg + "");
                if("1".equals(msg)){
                    //支付成功
                    if(webViewH5CallBack!=null){
                        webViewH5CallBack.callBackListener("paySuccess");
                    }
                }else{
                    if(webViewH5CallBack!=null){
                        webViewH5CallBack.callBackListener("payFail");
                    }
                }
                finish();
                return true;
            }

        }
        // Null or empty URLs also fall through to false, leaving the load to the web view.
        return false;
    }
    /**
     * 判断支付宝客户端是否已安装，建议调用转账前先检查是否安装
     *
     * @return 支付宝客户端是否安装
     */
    private boolean isAliPayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * 判断微信是否安装
     */
    private boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Scans the full installed package list for "com.tencent.mm"; flag 0 asks only for basic
        // info, and a null list counts as not installed.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("requestCode==" + requestCode + "resultCode===" + resultCode + "===data===" + (data != null ? data.getDataString() : null));
        if(advancedWebView!=null){
            // Passes results on to the web view, which may have started the request.
            advancedWebView.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back steps through the web view's history first; only when none is left does the
            // default handling close the activity, without any callback.
            if(advancedWebView!=null && advancedWebView.canGoBack()){
                advancedWebView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onPause() {
        super.onPause();
        Log.d("onActivityPause", "onActivityPause");
        if(advancedWebView!=null){
            // Pause, resume and destroy are passed on so the web view follows the activity's
            // lifecycle.
            advancedWebView.onPause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if(advancedWebView!=null){
            advancedWebView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(advancedWebView!=null){
            advancedWebView.onDestroy();
        }
    }
}
