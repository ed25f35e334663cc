/*
 * Exposes methods to JavaScript in the AdvancedWebView. A payment request first asks
 * VpnProfileControlActivity to disconnect when the application reports VPN state 1. It then passes
 * the page's JSON string and the held activity to WebGooglePay2. A shop load failure sends
 * Content.LOGIN_BACK through the callback and closes the activity. The activity, web view and
 * callback are fixed by the constructor and shared by these calls.
 */
package com.zenrifen.flashback.android.googlepay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.zenrifen.flashback.android.Contents.Content;
import com.zenrifen.flashback.android.util.WebViewH5CallBack;

import java.util.List;

import org.strongswan.android.logic.StrongSwanApplication;
import org.strongswan.android.ui.AdvancedWebView;
import org.strongswan.android.ui.VpnProfileControlActivity;

public class GoogleJsObject {
    private Activity activity;

    private AdvancedWebView advancedWebView;

    private WebViewH5CallBack webViewH5CallBack;

    public GoogleJsObject(Activity activity, AdvancedWebView advancedWebView, WebViewH5CallBack webViewH5CallBack) {
        this.activity = activity;
        this.advancedWebView = advancedWebView;
        this.webViewH5CallBack = webViewH5CallBack;
    }

    /**
     * Runs on the WebView's JavaScript bridge thread, not the UI thread. The disconnect intent is
     * started before the payment call in the same invocation, so the VPN teardown is only
     * requested, not awaited, when payment begins.
     */
    @JavascriptInterface
    public void googlePay(String value) {
        Log.d("googlePay123", "googlePay" + value);
        if (StrongSwanApplication.getVpnState() == 1) {
            startDisConnect();
        }
        WebGooglePay2.getInStance().googlePay(value,activity);
    }

    private boolean isGooglePayAvilible(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        String google_play_service = "com.google.android.gms";
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageName = packageInfos.get(i).packageName;
                if (packageName.equals(google_play_service)) {
                    return true;
                }
            }
        }
        return false;
    }

    @JavascriptInterface
    public void shopLoadFail() {
        Log.d("shopLoadFail", "shopLoadFail返回首页");
        // The activity is finished only when both it and the callback are non-null. If either is
        // missing the call does nothing, so the page stays open and no back event is sent.
        if (activity != null) {
            if (webViewH5CallBack != null) {
                webViewH5CallBack.callBackListener(Content.LOGIN_BACK);
                activity.finish();
            }
        }

    }

    /**
     * 停止VPN
     */
    private void startDisConnect() {
        // The explicit intent with the no-dialog disconnect action is started from the held
        // activity, so that activity must be set before googlePay runs.
        Intent intent = new Intent(activity, VpnProfileControlActivity.class);
        intent.setAction("org.strongswan.android.action.NO_DIALOG_DISCONNECT");
        activity.startActivity(intent);
    }
}
