// Stand-in for Huawei HMS Analytics, which is not served here: records and logs the events, user id and user profiles it is given.
package com.huawei.hms.analytics;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HiAnalyticsInstance {
    private static final String TAG = "HiAnalyticsInstance";

    public final List<String> events = new ArrayList<>();
    public String userId;
    public final Map<String, String> userProfiles = new HashMap<>();

    HiAnalyticsInstance() {
    }

    /**
     * The real onEvent sends the event to Huawei's analytics service, while here nothing leaves
     * the device.
     */
    public void onEvent(String eventId, Bundle params) {
        Map<String, Object> sorted = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                sorted.put(key, params.get(key));
            }
        }
        String event = eventId + " " + sorted;
        events.add(event);
        Log.d(TAG, "onEvent " + event);
    }

    public void setUserId(String id) {
        userId = id;
        Log.d(TAG, "setUserId " + id);
    }

    public void setUserProfile(String name, String value) {
        userProfiles.put(name, value);
        Log.d(TAG, "setUserProfile " + name + "=" + value);
    }
}
