/*
 * Connects JavaScript running in a DWebView to native Android features. Each @JavascriptInterface
 * method takes one argument from the page, usually a JSON string parsed with fastjson. It then
 * does one of four things: starts an activity, hands off to a singleton helper (VPN, analytics,
 * reward ads, login, payment), reads or writes SharedPreferences through SPUtils, or returns a
 * string straight to the page. Methods that also take a CompletionHandler answer later through
 * that handler instead of returning a value. All methods share the activity and web view given to
 * the constructor, and use them as the context for intents, preferences and helpers.
 */
package com.zenrifen.flashback.android.Communicate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.zenrifen.flashback.android.Contents.Content;
import com.zenrifen.flashback.android.R;
import com.zenrifen.flashback.android.activity.AppInfoActivity;
import com.zenrifen.flashback.android.activity.PayActivity;
import com.zenrifen.flashback.android.activity.PayWebActivity;
import com.zenrifen.flashback.android.activity.WebActivity;
import com.zenrifen.flashback.android.application.FlashBackApplication;
import com.zenrifen.flashback.android.bean.DeviceInfoBean;
import com.zenrifen.flashback.android.bean.SetUserAppConfig;
import com.zenrifen.flashback.android.bean.WebviewDataBean;
import com.zenrifen.flashback.android.googlepay.WebGooglePay2;
import com.zenrifen.flashback.android.sdk.FireBaseUtil;
import com.zenrifen.flashback.android.sdk.FlashHuaWeiUtil;
import com.zenrifen.flashback.android.util.BitmapUtil;
import com.zenrifen.flashback.android.util.FaceBookLoginUtil;
import com.zenrifen.flashback.android.util.GetDeviceInfoUtil;
import com.zenrifen.flashback.android.util.GetSystemInstallBrowser;
import com.zenrifen.flashback.android.util.GoogleLoginUtil;
import com.zenrifen.flashback.android.util.LanguageUtil;
import com.zenrifen.flashback.android.util.VpnUtl;
import com.zenrifen.flashback.dsbridge.CompletionHandler;
import com.zenrifen.flashback.dsbridge.DWebView;
import com.zenrifen.flashback.dsbridge.OnReturnValue;
import com.zenrifen.flashback.toponad.util.RewardVideoUtil;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.strongswan.android.bean.AppInfoBean;
import org.strongswan.android.logic.StrongSwanApplication;
import org.strongswan.android.ui.AdvancedWebView;
import org.strongswan.android.ui.VpnProfileControlActivity;
import org.strongswan.android.utils.OkHttpManager;
import org.strongswan.android.utils.SPUtils;

/**
 * JavaScript 本地接口交互处理 ds_bridge
 */
public class JsApi {
    /**
     * The web view whose page calls these methods. It is also used to invoke the page's "back"
     * handler and to check navigation history. When it is null, goToWebview and canBackRegister do
     * nothing.
     */
    private DWebView dWebView;
    /**
     * The hosting activity, set once in the constructor. It is the context for every intent,
     * preference read or write, helper singleton and toast in this class.
     */
    private AppCompatActivity mActivity;

    public JsApi(AppCompatActivity context, DWebView dWebView) {
        this.mActivity = context;
        this.dWebView = dWebView;
    }

    /**
     * The argument is cast to String, so the page must send a string; any other type throws
     * ClassCastException before VpnUtl is reached. The web view is passed along so VpnUtl can
     * report back to the page.
     */
    @JavascriptInterface
    public void connectVpn(Object params) {
        Log.e("fjh", params + "");
        VpnUtl.getInstance(mActivity).connectVpn((String) params, dWebView);
    }

    @JavascriptInterface
    public void connectVpnVmess(Object params) {
        Log.e("fjh====", params + "===" + mActivity);
    }

    @JavascriptInterface
    public void disConnectVpnVmess(Object params) {
        Log.e("fjh", params + "");
    }

    /**
     * The argument is ignored. VpnUtl receives only the web view, through which it can notify the
     * page.
     */
    @JavascriptInterface
    public void disConnectVpn(Object params) {
        VpnUtl.getInstance(mActivity).disConnectVpn(dWebView);
    }

    /**
     * Returns nothing directly; VpnUtl answers the page later through jsCallBack.
     */
    @JavascriptInterface
    public void connectStatus(Object params, CompletionHandler<String> jsCallBack) {
        Log.d("connectStatus", "params====");
        VpnUtl.getInstance(mActivity).connectStatus(jsCallBack);
    }

    /**
     * Builds the bean with getDevice and serializes it with fastjson. A serialization failure
     * returns "", so the page should treat an empty string as failure. Exceptions thrown inside
     * getDevice are not caught here, because that call sits outside the try.
     */
    @JavascriptInterface
    public String getDeviceInfo(Object params) {
        Log.d("getDeviceInfo", "getDeviceInfo");
        DeviceInfoBean deviceInfoBean = getDevice(mActivity);
        try {
            String json = JSON.toJSONString(deviceInfoBean);
            Log.d("getDeviceInfo", json);
            return json;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Expects a JSON object with url, title, channel, lang, name, instance_id and a nested cookies
     * object, for example {"url":"u","instance_id":3,"cookies":{"PHPSESSID":"abc"}}. instance_id
     * is cast to Integer, so a number that fastjson parses as Long throws. A missing cookies
     * object throws NullPointerException when PHPSESSID is read.
     */
    @JavascriptInterface
    public void swithTabbar(Object params) {
        Log.d("swithTabbar", params + "");
        JSONObject jsonObject = JSONObject.parseObject(params.toString());
        WebviewDataBean webviewDataBean = new WebviewDataBean();
        webviewDataBean.setUrl((String) jsonObject.get("url"));
        webviewDataBean.setTittle((String) jsonObject.get("title"));
        webviewDataBean.setChannel((String) jsonObject.get("channel"));
        webviewDataBean.setLanguage((String) jsonObject.get("lang"));
        webviewDataBean.setName(jsonObject.getString("name"));
        webviewDataBean.setInstanceId((Integer) jsonObject.get("instance_id"));
        JSONObject cookie = (JSONObject) jsonObject.get("cookies");
        webviewDataBean.setPhpsessid((String) cookie.get("PHPSESSID"));
        goToWebview(webviewDataBean);
    }

    /**
     * Posts the launch through a Handler, so it runs after the current message rather than inside
     * the bridge call. The Runnable re-checks both fields, and any exception during the launch is
     * swallowed, so a failure is silent to the page.
     */
    private void goToWebview(WebviewDataBean webviewDataBean) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (mActivity != null && dWebView != null) {
                    try {
                        Intent intent = new Intent(mActivity, WebActivity.class);
                        intent.putExtra("webviewData", webviewDataBean);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Sets the application-wide reload flag before leaving this screen;
                        // getAppInfo sets the same flag before opening its screen.
                        FlashBackApplication.getInstance().setIsNeedReload(true);
                        mActivity.startActivity(intent);
                        // Once WebActivity has started, asks the page to run its "back" handler.
                        // The value the page returns is ignored.
                        dWebView.callHandler("back", new OnReturnValue<Object>() {
                            @Override
                            public void onValue(Object o) {

                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }
        });

    }

    @JavascriptInterface
    public void logDataD(Object value) {
        Logger.d(value);
    }

    @JavascriptInterface
    public void logDataJson(Object values) {
        Logger.json(values + "");
    }

    /**
     * Expects {"name": event, "param": {...}}. Every param value is copied into the Bundle as a
     * string via getString, so {"count":3} becomes count="3". When param is absent, nothing is
     * sent to Firebase, not even the event name.
     */
    @JavascriptInterface
    public void logEvent(Object values) {
        Logger.json(values + "");
        JSONObject jsonObject = JSONObject.parseObject(values.toString());
        String event = jsonObject.getString("name");
        JSONObject param = (JSONObject) jsonObject.get("param");
        if (param != null) {
            Bundle bundle = new Bundle();
            for (String key : param.keySet()) {
                Log.d("logEvent", "params_key===" + key + "=====value" + param.get(key));
                bundle.putString(key, param.getString(key));
            }
            FireBaseUtil.getInStance().logEvent(event, bundle);
        }
    }

    /**
     * Same parsing as logEvent, but only when Content.CHANNEL equals "huawei". For any other
     * channel the input is not even parsed.
     */
    @JavascriptInterface
    public void huaWeiOnEvent(Object values) {
        if ("huawei".equals(Content.CHANNEL)) {

            Logger.json(values + "");
            JSONObject jsonObject = JSONObject.parseObject(values.toString());
            String event = jsonObject.getString("name");
            JSONObject param = (JSONObject) jsonObject.get("param");
            if (param != null) {
                Bundle bundle = new Bundle();
                for (String key : param.keySet()) {
                    Log.d("logEvent", "params_key===" + key + "=====value" + param.get(key));
                    bundle.putString(key, param.getString(key));
                }
                FlashHuaWeiUtil.getInStance().onEvent(event, bundle);
            }
        }
    }

    /**
     * The whole argument, as a string, becomes the Firebase user ID. On the "huawei" channel it is
     * also given to FlashHuaWeiUtil.
     */
    @JavascriptInterface
    public void setUserId(Object values) {
        Logger.json(values + "");
        FireBaseUtil.getInStance().setUserId(values.toString());
        if ("huawei".equals(Content.CHANNEL)) {
            FlashHuaWeiUtil.getInStance().setUserId(values.toString());
        }
    }

    /**
     * Expects {"key": k, "value": v}. A missing field reaches the helpers as null.
     */
    @JavascriptInterface
    public void setUserProperty(Object values) {
        Logger.json(values + "");
        JSONObject jsonObject = JSONObject.parseObject(values.toString());
        String key = jsonObject.getString("key");
        String value = jsonObject.getString("value");
        FireBaseUtil.getInStance().setUserProperty(key, value);
        if ("huawei".equals(Content.CHANNEL)) {
            FlashHuaWeiUtil.getInStance().setUserProfile(key, value);
        }
    }

    /**
     * Copies six page fields into AppInfoActivity extras unchanged. Missing keys become null
     * extras rather than errors. The reload flag is set first, as in goToWebview.
     */
    @JavascriptInterface
    public void getAppInfo(Object params) {
        Logger.json(params + "getAppInfo");
        JSONObject jsonObject = JSONObject.parseObject(params.toString());
        Intent intent = new Intent(mActivity, AppInfoActivity.class);
        String lang = jsonObject.getString("lang");
        String sid = jsonObject.getString("sid");
        Integer instance_id = jsonObject.getInteger("instance_id");
        String devid = jsonObject.getString("devid");
        String device_info = jsonObject.getString("device_info");
        String app_info = jsonObject.getString("app_info");
        intent.putExtra("lang", lang);
        intent.putExtra("sid", sid);
        intent.putExtra("instance_id", instance_id);
        intent.putExtra("devid", devid);
        intent.putExtra("device_info", device_info);
        intent.putExtra("app_info", app_info);
        FlashBackApplication.getInstance().setIsNeedReload(true);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public String getSelectAppInfo(Object values) {
        // The argument is only logged. The "diversion" preference, default "0", picks the branch.
        // "false" serializes the removed-app list and caches it under APP_DATA_NO. "true"
        // serializes the app list and caches it under APP_DATA. Any other value returns "0". In
        // both list branches, "1" means there are no apps to report.
        String value = String.valueOf(values);
        Log.d("getSelectAppInfo", value + "");
        String appString = "";
        String mAppConfig;
        List<SetUserAppConfig> setUserAppConfigs = new ArrayList<>();
        String diversion = (String) SPUtils.get("diversion", "0", mActivity);
        if ("false".equals(diversion)) {
            // When the in-memory list exists, the result is always rebuilt from it and the cache
            // is overwritten, even if the list is empty.
            List<AppInfoBean> removeAppInfoBeans = FlashBackApplication.getRemoveAppInfoBeans();
            if (removeAppInfoBeans != null) {
                if (removeAppInfoBeans.size() > 0) {
                    for (AppInfoBean appInfoBean : removeAppInfoBeans) {
                        SetUserAppConfig setUserAppConfig = new SetUserAppConfig();
                        setUserAppConfig.setApp_name(appInfoBean.getAppInfoName());
                        setUserAppConfig.setApp_pkg_name(appInfoBean.getPackageName());
                        // Each icon drawable is turned into a bitmap and then into a base64 string
                        // on every call, so the cost grows with the number of apps.
                        String base64Img = BitmapUtil.bitmaptoString(BitmapUtil.drawableToBitamp(appInfoBean.getAppInfoImg()));
                        setUserAppConfig.setBase64Image(base64Img);
                        setUserAppConfigs.add(setUserAppConfig);
                    }
                }
                if (setUserAppConfigs.size() > 0) {
                    appString = JSON.toJSONString(setUserAppConfigs);
                }
                // Worked case: two apps give a JSON array of two entries; zero apps leave
                // appString as "", which becomes "1".
                if (TextUtils.isEmpty(appString)) {
                    mAppConfig = "1";
                } else {
                    mAppConfig = appString;
                }
                // 缓存数据
                SPUtils.put(Content.APP_DATA_NO, mAppConfig, mActivity);
                Log.e("mAppConfig", mAppConfig);
                return mAppConfig;
            } else {
                // With no in-memory list, the isIsNoData flag forces "1" and overwrites the cache,
                // so a stale list is not served.
                if (FlashBackApplication.isIsNoData()) {
                    SPUtils.put(Content.APP_DATA_NO, "1", mActivity);
                    return "1";
                }
                // Otherwise falls back to the last cached list. A missing cache or a cached "1"
                // both yield "1".
                String mApp = (String) SPUtils.get(Content.APP_DATA_NO, "", mActivity);
                if (!TextUtils.isEmpty(mApp) && !"1".equals(mApp)) {
                    return mApp;
                } else {
                    return "1";
                }
            }
        } else if ("true".equals(diversion)) {
            // Mirrors the "false" branch with the other list and its own cache key, so the two
            // lists never overwrite each other. This branch has no isIsNoData check.
            List<AppInfoBean> hasAppInfoBeans = FlashBackApplication.getAppInfoBeans();
            if (hasAppInfoBeans != null) {
                if (hasAppInfoBeans.size() > 0) {
                    for (AppInfoBean appInfoBean : hasAppInfoBeans) {
                        SetUserAppConfig setUserAppConfig = new SetUserAppConfig();
                        setUserAppConfig.setApp_name(appInfoBean.getAppInfoName());
                        setUserAppConfig.setApp_pkg_name(appInfoBean.getPackageName());
                        String base64Img = BitmapUtil.bitmaptoString(BitmapUtil.drawableToBitamp(appInfoBean.getAppInfoImg()));
                        setUserAppConfig.setBase64Image(base64Img);
                        setUserAppConfigs.add(setUserAppConfig);
                    }
                }
                if (setUserAppConfigs.size() > 0) {
                    appString = JSON.toJSONString(setUserAppConfigs);
                }
                if (TextUtils.isEmpty(appString)) {
                    mAppConfig = "1";
                } else {
                    mAppConfig = appString;
                }
                // 缓存数据
                SPUtils.put(Content.APP_DATA, mAppConfig, mActivity);
                Log.e("mAppConfig", mAppConfig);
                return mAppConfig;
            } else {
                String mApp = (String) SPUtils.get(Content.APP_DATA, "", mActivity);
                if (!TextUtils.isEmpty(mApp) && !"1".equals(mApp)) {
                    return mApp;
                } else {
                    return "1";
                }
            }
        } else {
            // Reached for the default "0" or any value other than "true" and "false".
            return "0";
        }
    }

    @JavascriptInterface
    public void downLoadApp(Object value) {
        Logger.d(value);
        // When GetSystemInstallBrowser returns a browser package, the intent is pinned to that
        // package. Otherwise a plain ACTION_VIEW lets the system choose a handler. Both paths cast
        // value to a String URL.
        String packageName = GetSystemInstallBrowser.getInStance().getSystemDefaultBrowser(mActivity);
        if (!TextUtils.isEmpty(packageName)) {
            Intent intent = new Intent();
            intent.setPackage(packageName);
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            Uri uri = Uri.parse((String) value);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse((String) value);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void intentApp(Object value) {
        Logger.d(value);
        // value is a package name. The launch intent is null when that package is not installed or
        // has no launcher entry, and then nothing happens and the page gets no signal.
        Intent resolveIntent = mActivity.getPackageManager().getLaunchIntentForPackage((String) value);
        if (resolveIntent != null) {
            mActivity.startActivity(resolveIntent);
        }
    }

    @JavascriptInterface
    public void putLanguage(Object params) {
        // getLanguage reads this key back as a String, so the page is expected to pass a string.
        SPUtils.put(Content.LANGUAGE, params, mActivity);
    }

    @JavascriptInterface
    public String getLanguage(Object params) {
        Log.d("getLanguage", "getLanguage");
        // A stored language takes precedence; otherwise the system language from LanguageUtil is
        // used. googleLogin and getDevice use the same fallback.
        String lang = (String) SPUtils.get(Content.LANGUAGE, "", mActivity);
        if (TextUtils.isEmpty(lang)) {
            lang = LanguageUtil.getLanguage(mActivity);
        }
        Log.d("getLanguage", lang);
        // The result is JSON-encoded, so the page receives a quoted string; zh-cn arrives as
        // "\"zh-cn\"".
        return JSON.toJSONString(lang);
    }
    /**
     * 保存用户信息
     * @param jsonData
     */
    @JavascriptInterface
    public void saveUserInfo(Object jsonData) {
        // USERINFO keeps service_expire_time only for a non-anonymous user (isAnonymousUser 0)
        // with a positive time. For example, {"service_expire_time":12345,"isAnonymousUser":0}
        // stores 12345. Every other case stores 0L. This includes a missing service_expire_time,
        // whose null unboxing throws and is caught.
        Log.d("saveUserInfo", jsonData + "");
        try {
            JSONObject jsonObject = JSONObject.parseObject(jsonData + "");
            long service_expire_time = jsonObject.getLong("service_expire_time");
            int isAnonymousUser = jsonObject.getIntValue("isAnonymousUser");
            if (isAnonymousUser==0){
                if (service_expire_time>0){
                    SPUtils.put(Content.USERINFO, service_expire_time, mActivity);
                }else {
                    SPUtils.put(Content.USERINFO, 0L, mActivity);
                }
            }else {
                SPUtils.put(Content.USERINFO, 0L, mActivity);
            }
        } catch (Exception e) {
            SPUtils.put(Content.USERINFO, 0L,mActivity);
        }
    }

    @JavascriptInterface
    public void showAd(Object jsonData) {
        Log.d("showAd", jsonData + "");
        // Expects userName and userId. showAd passes them to initData, while preloadAd passes the
        // same fields to initLoadData.
        JSONObject jsonObject = JSONObject.parseObject(jsonData + "");
        String userName = jsonObject.getString("userName");
        String userId = jsonObject.getString("userId");
        RewardVideoUtil.getInStance(mActivity).initData(userName, userId, mActivity);
    }

    @JavascriptInterface
    public void preloadAd(Object jsonData) {
        Log.d("preloadAd", jsonData + "");
        JSONObject jsonObject = JSONObject.parseObject(jsonData + "");
        String userName = jsonObject.getString("userName");
        String userId = jsonObject.getString("userId");
        RewardVideoUtil.getInStance(mActivity).initLoadData(userName, userId, mActivity);
    }

    /**
     * 通过url切换环境
     */
    @JavascriptInterface
    public void switchUrl(Object url) {
        // The page-supplied base URL is only persisted here; the cast requires a string. Code that
        // reads BASE_URL decides when the new environment takes effect.
        String baseUrl = (String) url;
        Log.d("switchUrl", url + "======url");
        SPUtils.put(Content.BASE_URL, baseUrl, mActivity);
    }

    @JavascriptInterface
    public void closeAd(Object params, CompletionHandler<String> jsCallBack) {
        // closeAd, signInSuccess and signInFail only hand jsCallBack to RewardVideoUtil, which
        // completes it when the matching ad event happens.
        RewardVideoUtil.getInStance(mActivity).closeAdCallBack(jsCallBack);
    }

    @JavascriptInterface
    public void signInSuccess(Object params, CompletionHandler<String> jsCallBack) {
        RewardVideoUtil.getInStance(mActivity).signInCallBackSuccess(jsCallBack);
    }

    @JavascriptInterface
    public void signInFail(Object params, CompletionHandler<String> jsCallBack) {
        RewardVideoUtil.getInStance(mActivity).signInCallBackFail(jsCallBack);
    }

    @JavascriptInterface
    public void openURL(Object url) {
        Log.e("openURL", url + "====");
        String mUrl = url + "";
        // Opens the URL with the "com.android.chrome" package when it is installed. Otherwise it
        // passes null, leaving the choice of app to AdvancedWebView.Browsers.
        if (AdvancedWebView.Browsers.checkAppInstalled(mActivity, "com.android.chrome")) {
            AdvancedWebView.Browsers.openUrl(mActivity, mUrl, "com.android.chrome");
        } else {
            AdvancedWebView.Browsers.openUrl(mActivity, mUrl, null);
        }
    }

    @JavascriptInterface
    public void appRating(Object nothing) {
        Log.e("appRating", nothing + "====");
        // Builds a market URI for this app's own package name, so the store opens on this app's
        // page.
        Uri uri = Uri.parse("market://details?id=" + mActivity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store out of this app's back stack. NEW_DOCUMENT together with
        // MULTIPLE_TASK opens it as a separate task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, "找不到应用", Toast.LENGTH_LONG).show();
        }
    }

    @JavascriptInterface
    public void canBackRegister(Object val, final CompletionHandler<String> jsCallBack) {
        // Web view history must be read on the UI thread, hence runOnUiThread. The page receives
        // the string "true" or "false". With a null web view, the callback is never completed.
        if (dWebView != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dWebView.canGoBack()) {
                        jsCallBack.complete("true");
                    } else {
                        jsCallBack.complete("false");
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void downLoadFile(Object url, final CompletionHandler<String> jsCallBack) {
        String mUrl = (String) url;
        // The download always goes to the same flashback.apk in the app files directory, so each
        // download replaces the previous file.
        String filePath = StrongSwanApplication.getContext().getFilesDir().getAbsolutePath() + "/flashback.apk";
        Log.d("downLoadFile", mUrl + "=====" + filePath);
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                // A failure to create the file is only printed; the download is still started.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Request id 30 tags this download, and progress is forwarded only for responses carrying
        // that id.
        OkHttpManager.getInstance().downAsynFile(30, new OkHttpManager.HttpProgressCallBack() {
            @Override
            public void onResponse(int requestId, long progress, long total) {
                if (requestId == 30) {
                    if (jsCallBack != null) {
                        // Percentage by long division; for example, 512 of 2048 bytes gives 25.
                        // total must be positive, because a zero total makes the division throw.
                        int prog = (int) (progress * 100 / total);
                        Log.d("downLoadFile", prog + "=======");
                        jsCallBack.setProgressData(prog + "");
                    }
                }
            }

            @Override
            public void onFailure(int requestId, String error) {
                Log.d("downLoadFile", error);
                if (jsCallBack != null) {
                    // A failure completes the callback with "", which the page must treat as an
                    // error.
                    jsCallBack.complete("");
                }
            }
        }, mUrl, filePath);
    }

    @JavascriptInterface
    public void advConfig(Object json) {
        Log.d("advConfig", json + "");
        // Expects a JSON array. Only entries whose type is "android" are used. Each such entry
        // overwrites adVideo and adSplash, so the last matching entry wins.
        JSONArray jsonArray = JSONArray.parseArray(json + "");
        for (int i = 0; i < jsonArray.size(); i++) {
            String type = jsonArray.getJSONObject(i).getString("type");
            if ("android".equals(type)) {
                // 激励视频广告
                String rewardedVideo = jsonArray.getJSONObject(i).getString("rewardedVideo");
                // 开屏广告
                String splash = jsonArray.getJSONObject(i).getString("splash");
                SPUtils.put("adVideo", rewardedVideo, mActivity);
                SPUtils.put("adSplash", splash, mActivity);
            }
        }
    }

    @JavascriptInterface
    public String isInstall(Object params) {
        Log.d("isInstallApk", params + "");
        String packageName = params + "";
        // Answers with the string "1" or "0" rather than a boolean, matching the other string
        // results of this bridge.
        if (isApplicationAvilible(mActivity, packageName)) {
            return "1";
        } else {
            return "0";
        }
    }

    @JavascriptInterface
    public void googleLogin(Object params, CompletionHandler<String> jsCallBack) {
        Log.d("connectStatus", "params====");
        // 判断 Google Play Services 是否可用
        if (onCheckGooglePlayServices(mActivity)) {
            GoogleLoginUtil.getInStance().signIn(mActivity, jsCallBack);
        } else {
            jsCallBack.complete("");
            String lang = (String) SPUtils.get(Content.LANGUAGE, "", mActivity);
            if (TextUtils.isEmpty(lang)) {
                lang = LanguageUtil.getLanguage(mActivity);
            }
            // The language code chosen above selects the string resource; any code not listed,
            // including an unexpected format, falls through to the English default.
            switch(lang){
                //根据不同语言选择进行资源查找
                case "ar-ae": //阿拉伯语
                    Toast.makeText(mActivity, R.string.ae_device_info, Toast.LENGTH_LONG).show();
                    break;
                case "ru-ru": //俄语
                    Toast.makeText(mActivity, R.string.ru_device_info, Toast.LENGTH_LONG).show();
                    break;
                case "es-es": //西班牙语
                    Toast.makeText(mActivity, R.string.es_device_info, Toast.LENGTH_LONG).show();
                    break;
                case "pt-br": //巴西葡萄牙语
                    Toast.makeText(mActivity, R.string.br_device_info, Toast.LENGTH_LONG).show();
                    break;
                case "zh-cn": //简体中文
                    Toast.makeText(mActivity, R.string.cn_device_info, Toast.LENGTH_LONG).show();
                    break;
                case "zh-tw": //繁体中文
                    Toast.makeText(mActivity, R.string.tw_device_info, Toast.LENGTH_LONG).show();
                    break;
                case "vi-vn": //越南
                    Toast.makeText(mActivity, R.string.vn_device_info, Toast.LENGTH_LONG).show();
                    break;
                case "ja-jp": //日文
                    Toast.makeText(mActivity, R.string.jp_device_info, Toast.LENGTH_LONG).show();
                    break;
                case "th-th": //泰语
                    Toast.makeText(mActivity, R.string.th_device_info, Toast.LENGTH_LONG).show();
                    break;
                case "id-id": //印尼语
                    Toast.makeText(mActivity, R.string.id_device_info, Toast.LENGTH_LONG).show();
                    break;
                case "ms-my": //马来西亚语
                    Toast.makeText(mActivity, R.string.my_device_info, Toast.LENGTH_LONG).show();
                    break;
                default: //英语
                    Toast.makeText(mActivity, R.string.en_device_info, Toast.LENGTH_LONG).show();
                    break;
            }
        }

    }

    @JavascriptInterface
    public void faceBookLogin(Object params, final CompletionHandler<String> jsCallBack) {
        Log.d("faceBookLogin", "params====");
        isApplicationAvilible(mActivity, "com.facebook.katana");
        // FaceBookLoginUtil completes jsCallBack with the login result.
        FaceBookLoginUtil.getInStance().facebookLogin(mActivity, jsCallBack);
    }

    @JavascriptInterface
    public void signOut(Object param) {
        Logger.d("退出第三方登录");
        // Only the FaceBookLoginUtil session is signed out; no other login helper is called.
        FaceBookLoginUtil.getInStance().signOut();
    }


    @JavascriptInterface
    public void alipay(Object jsonData) {
        Log.e("alipay", "alipay");
        Logger.d(jsonData);
        try {
            // Expects payInfo as a nested object holding mweb_url. A missing object or any parse
            // error lands in the catch and shows the retry toast.
            JSONObject jsonObject = JSONObject.parseObject(jsonData.toString());
            String data = jsonObject.getJSONObject("payInfo").getString("mweb_url");
            Log.e("alipay", "alipay=" + data);
            Intent intent = new Intent(mActivity, PayActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("payUrl", data);
            // The payType extra tells PayActivity which provider's URL it has received.
            intent.putExtra("payType", "alipay");
            mActivity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(mActivity, "支付失败，请重新支付", Toast.LENGTH_LONG).show();
        }
    }

    @JavascriptInterface
    public void paypal(Object jsonData) {
        Log.e("paypal", "paypal");
        Logger.d(jsonData);
        try {
            JSONObject jsonObject = JSONObject.parseObject(jsonData.toString());
            // Unlike alipay, payInfo is read directly as a string and becomes the payment URL
            // itself.
            String data = jsonObject.getString("payInfo");
            Log.e("paypal", "paypal=" + data);
            Intent intent = new Intent(mActivity, PayActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("payUrl", data);
            intent.putExtra("payType", "paypal");
            mActivity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(mActivity, "支付失败，请重新支付", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 获取本地设备信息
     *
     * @param activity
     * @return
     */
    private DeviceInfoBean getDevice(Activity activity) {
        // Most fields come from GetDeviceInfoUtil. The instance id is fixed at 21, isIOS is always
        // false, and the language uses the stored-then-system fallback. The debug flag reflects
        // the installed build's debuggable bit.
        DeviceInfoBean deviceInfoBean = new DeviceInfoBean();
        deviceInfoBean.setDeviceModel(GetDeviceInfoUtil.getDeviceModel());
        deviceInfoBean.setIsIOS(false);
        deviceInfoBean.setUdid(GetDeviceInfoUtil.getAndroidId(activity));
        deviceInfoBean.setVersion(GetDeviceInfoUtil.getVerName(activity));
        deviceInfoBean.setBuildVersion(GetDeviceInfoUtil.getVersionCode(activity));
        deviceInfoBean.setOsVersion(GetDeviceInfoUtil.getOsVersion());
        deviceInfoBean.setOsName(GetDeviceInfoUtil.getOsName());
        deviceInfoBean.setTerminaltype(GetDeviceInfoUtil.getTerminaltype(activity));
        deviceInfoBean.setLatitude(GetDeviceInfoUtil.getLatitude(activity));
        deviceInfoBean.setLongitude(GetDeviceInfoUtil.getLongitude(activity));
        deviceInfoBean.setInstanceId(21);
        deviceInfoBean.setPlatform("android");
        String lang =  (String)SPUtils.get(Content.LANGUAGE, "", mActivity);
        if (TextUtils.isEmpty(lang)) {
            lang = LanguageUtil.getLanguage(mActivity);
        }
        deviceInfoBean.setLang(lang);
        deviceInfoBean.setChannel(Content.CHANNEL);
        deviceInfoBean.setUserAgent(FlashBackApplication.getInstance().getCurrentUserAgent());
        deviceInfoBean.setDebug(isApkInDebug(mActivity));
        Log.d("deviceInfo", deviceInfoBean.toString());
        return deviceInfoBean;
    }

    /**
     * 判断某个应用程序是否安装
     *
     * @param context
     * @param packageName
     * @return
     */

    public static boolean isApplicationAvilible(Context context, String packageName) {
        // A linear scan of installed packages for an exact name match. Only packages visible to
        // this app under platform package-visibility rules are listed.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (packageName.equals(pinfo.get(i).packageName))
                    return true;
            }
        }
        return false;
    }


    /**
     * 判断应用是否为可调试版本
     *
     * @param context 上下文
     * @return
     */
    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Tests the FLAG_DEBUGGABLE bit; any flags value with that bit set gives true.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean onCheckGooglePlayServices(Activity context) {
        // Google Play Services 是否可用
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        // Only SUCCESS counts as available; states such as an update being required are treated as
        // unavailable.
        final int code = api.isGooglePlayServicesAvailable(context);
        return code == ConnectionResult.SUCCESS;
    }

    /**
     * 获取 shop data
     * @param s
     * @return
     */
    @JavascriptInterface
    public String getShopMsg(Object s){
        // Reads "shopData" with "" as the default and JSON-encodes it. After clearShopMsg, the
        // page therefore receives "\"\"".
        String shopData = (String) SPUtils.get("shopData", "", mActivity);
        Log.e("shopData", shopData+"");
        return JSON.toJSONString(shopData);
    }

    /**
     * 清除 shop data
     * @param s
     */
    @JavascriptInterface
    public void clearShopMsg(Object s){
        Log.e("shopData", "clearShopMsg");
        // Writes an empty string rather than removing the key, so getShopMsg sees "" afterwards.
        SPUtils.put("shopData", "", mActivity);
    }


    /**
     * 谷歌支付
     * @param params
     */
    @JavascriptInterface
    public void googlePay(Object params) {
        Log.d("googlePay", "googlePay");
        // A VPN state of 1 triggers a disconnect first. The disconnect is launched as an activity
        // and not awaited, so the billing flow starts right after.
        if (StrongSwanApplication.getVpnState() == 1){
            startDisConnect();
        }
        // params must be a string; WebGooglePay2 gets it unparsed along with the activity.
        WebGooglePay2.getInStance().googlePay((String)params, mActivity);
    }

    @JavascriptInterface
    public void intentPayActivity(Object params) {
        Log.e("intentPayActivity", params+"");
        JSONObject jsonObject = JSONObject.parseObject(params + "");
        // The url value is passed unchanged as payUrl; decoding, if any, is left to
        // PayWebActivity.
        String urlBase64 = jsonObject.getString("url");
        String referer = jsonObject.getString("referer");
        Intent intent = new Intent(mActivity, PayWebActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("payUrl", urlBase64);
        intent.putExtra("referer", referer);
        mActivity.startActivity(intent);
    }

    private void startDisConnect() {
        // Launches VpnProfileControlActivity with the NO_DIALOG_DISCONNECT action, which that
        // activity handles to stop the VPN.
        Intent intent = new Intent(mActivity, VpnProfileControlActivity.class);
        intent.setAction("org.strongswan.android.action.NO_DIALOG_DISCONNECT");
        mActivity.startActivity(intent);
    }
}
