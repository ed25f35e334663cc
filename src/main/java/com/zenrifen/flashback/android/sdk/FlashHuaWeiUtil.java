/*
 * Wraps one Huawei HiAnalytics instance for events, the user id and user profile values. init must
 * run before any other method, because the others call straight into the stored instance.
 */
package com.zenrifen.flashback.android.sdk;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;

public class FlashHuaWeiUtil {

    private static FlashHuaWeiUtil huaweiUtil;
    /**
     * Null until init runs; every reporting method dereferences it.
     */
    private HiAnalyticsInstance instance;

    public static FlashHuaWeiUtil getInStance() {
        if (huaweiUtil == null) {
            synchronized (FlashHuaWeiUtil.class) {
                huaweiUtil = new FlashHuaWeiUtil();
            }
        }
        return huaweiUtil;
    }

    /**
     * Binds the analytics instance to the given context; a later call replaces it.
     */
    public void init(Context context) {
        instance = HiAnalytics.getInstance(context);
    }


    public void onEvent(String eventId, Bundle bundle) {
        instance.onEvent(eventId, bundle);
    }


    public void setUserId(String id) {
        instance.setUserId(id);
    }


    public void setUserProfile(String propertyName, String propertyValue) {
        instance.setUserProfile(propertyName, propertyValue);
    }


}
