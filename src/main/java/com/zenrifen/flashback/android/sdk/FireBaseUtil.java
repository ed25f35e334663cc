/*
 * Forwards analytics events, user properties and the user id to Firebase Analytics. Each method
 * looks up the FirebaseAnalytics instance from the application object on every call, so the class
 * keeps no state besides its own singleton.
 */
package com.zenrifen.flashback.android.sdk;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenrifen.flashback.android.application.FlashBackApplication;

public class FireBaseUtil {

    private static FireBaseUtil fireBaseUtil;

    /**
     * Lazily creates the shared instance on first call and returns the same object afterwards.
     */
    public static FireBaseUtil getInStance() {
        if (fireBaseUtil == null) {
            synchronized (FireBaseUtil.class) {
                fireBaseUtil = new FireBaseUtil();
            }
        }
        return fireBaseUtil;
    }


    /**
     * 上传事件
     *
     * @param event
     * @param bundle
     */
    public void logEvent(String event, Bundle bundle) {
        // Logs only the event name before sending the bundle to Firebase.
        Log.d("item_id====", event);
        FirebaseAnalytics mfirebaseAnalytics = FirebaseAnalytics.getInstance(FlashBackApplication.getInstance());
        mfirebaseAnalytics.logEvent(event, bundle);
    }


    /**
     * 上传用户属性
     *
     * @param userPropName
     * @param userPropValue
     */
    public void setUserProperty(String userPropName, String userPropValue) {
        FirebaseAnalytics mfirebaseAnalytics = FirebaseAnalytics.getInstance(FlashBackApplication.getInstance());
        mfirebaseAnalytics.setUserProperty(userPropName, userPropValue);
    }

    public void setUserId(String userId) {
        FirebaseAnalytics mfirebaseAnalytics = FirebaseAnalytics.getInstance(FlashBackApplication.getInstance());
        mfirebaseAnalytics.setUserId(userId);
    }
}
