/*
 * Process-wide application object that stores itself as a static instance in onCreate, then sets
 * up logging, the Huawei helper, the ad SDK and strongSwan. It registers itself for activity
 * lifecycle callbacks. It counts started minus stopped activities, and when that count falls to
 * zero it saves the current time in seconds under Content.APP_STOP_TIME. It also holds shared
 * state for other classes: static lists, a web view, a pay message and flags, plus two
 * per-instance fields, all read and written through plain getters and setters.
 */
package com.zenrifen.flashback.android.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.zenrifen.flashback.android.Contents.Content;
import com.zenrifen.flashback.android.sdk.FlashHuaWeiUtil;
import com.zenrifen.flashback.dsbridge.DWebView;
import com.zenrifen.flashback.toponad.application.TopOnAdApplication;

import java.util.List;

import org.strongswan.android.bean.AppInfoBean;
import org.strongswan.android.logic.StrongSwanApplication;
import org.strongswan.android.utils.SPUtils;

public class FlashBackApplication extends Application implements Application.ActivityLifecycleCallbacks{

    private static final String TAG = "FlashBackApplication";
    private static FlashBackApplication flashBackApplication;
    private static String googlePayMsg;
    private static List<AppInfoBean> appInfoBeans;
    private static List<String> systemInfo;
    private static List<AppInfoBean> removeAppInfoBeans;
    private static boolean isNoData;//是否需要重新获取数据
    private boolean isNeedReload;//是否需要重新请求拿到的数据
    /**
     * Public and static, so it can be read or replaced either directly or through the accessors
     * below.
     */
    public static DWebView dWebView;
    public String mCurrentUserAgent;

    public static DWebView getdWebView() {
        return dWebView;
    }

    public static void setdWebView(DWebView dWebView) {
        FlashBackApplication.dWebView = dWebView;
    }

    /**
     * Returns the instance assigned in onCreate. If called before onCreate has run, it constructs
     * a new object with new, and that object is not the one the system created and initialized.
     */
    public static FlashBackApplication getInstance() {

        if (flashBackApplication == null) {
            flashBackApplication = new FlashBackApplication();
        }

        return flashBackApplication;
    }

    public static String getGooglePayMsg() {
        return googlePayMsg;
    }

    public static void setGooglePayMsg(String googlePayMsg) {
        FlashBackApplication.googlePayMsg = googlePayMsg;
    }

    public static List<AppInfoBean> getAppInfoBeans() {
        return appInfoBeans;
    }

    public static void setAppInfoBeans(List<AppInfoBean> appInfoBeans) {
        FlashBackApplication.appInfoBeans = appInfoBeans;
    }

    public static List<String> getSystemInfo() {
        return systemInfo;
    }

    public static void setSystemInfo(List<String> systemInfo) {
        FlashBackApplication.systemInfo = systemInfo;
    }

    public static List<AppInfoBean> getRemoveAppInfoBeans() {
        return removeAppInfoBeans;
    }

    public static void setRemoveAppInfoBeans(List<AppInfoBean> removeAppInfoBeans) {
        FlashBackApplication.removeAppInfoBeans = removeAppInfoBeans;
    }

    public static boolean isIsNoData() {
        return isNoData;
    }

    public static void setIsNoData(boolean isNoData) {
        FlashBackApplication.isNoData = isNoData;
    }

    public boolean isIsNeedReload() {
        return isNeedReload;
    }

    public void setIsNeedReload(boolean isNeedReload) {
        this.isNeedReload = isNeedReload;
    }

    public String getCurrentUserAgent() {
        return mCurrentUserAgent;
    }

    public void setCurrentUserAgent(String mCurrentUserAgent) {
        this.mCurrentUserAgent = mCurrentUserAgent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that getInstance, and the stop-time save below, use the system-created
        // instance.
        flashBackApplication = this;
        Logger.addLogAdapter(new AndroidLogAdapter());
        // 初始化HuaWei
        FlashHuaWeiUtil.getInStance().init(this);
        // Without this registration the counting callbacks below never fire.
        registerActivityLifecycleCallbacks(this);
        TopOnAdApplication.topOnInit(this);
        StrongSwanApplication.strongInit(this);
    }

    /**
     * Started minus stopped activities. When switching screens, Android starts the new activity
     * before stopping the old one, so the count stays above zero. Example: A starts (1), B starts
     * (2), A stops (1), B stops (0), and only the last step saves the time.
     */
    private int activityCount = 0;

    @Override
    public void onActivityStarted(Activity activity) {
        activityCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
        Log.d(TAG, "onActivityStopped" + activityCount);
        if (activityCount == 0) {
            // 存储最后时间戳
            long time = System.currentTimeMillis() / 1000;
            SPUtils.put(Content.APP_STOP_TIME, time, flashBackApplication);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
