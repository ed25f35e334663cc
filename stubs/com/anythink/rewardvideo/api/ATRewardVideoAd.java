// Stand-in for the TopOn (AnyThink) ad SDK, which is not served here: a rewarded video that "loads" after a short delay and "plays" for one second, then rewards.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.HashMap;
import java.util.Map;

public class ATRewardVideoAd {
    private static final String TAG = "ATRewardVideoAd";
    private static final long LOAD_DELAY_MS = 300;
    private static final long VIDEO_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final Map<String, Object> localExtra = new HashMap<>();
    private ATRewardVideoExListener listener;
    private boolean loading;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setLocalExtra(Map<String, Object> extra) {
        localExtra.clear();
        if (extra != null) {
            localExtra.putAll(extra);
        }
    }

    public void setAdListener(ATRewardVideoExListener listener) {
        this.listener = listener;
    }

    public void load(Context context) {
        if (loading) {
            return;
        }
        loading = true;
        // After 300 ms the ad fills whenever init ran and the placement id is non-empty. No
        // request goes out, and localExtra is never read.
        handler.postDelayed(() -> {
            loading = false;
            String reason = ATSDK.noFillReason(placementId);
            if (reason != null) {
                Log.d(TAG, "no fill for " + placementId + ": " + reason);
                if (listener != null) {
                    listener.onRewardedVideoAdFailed(new AdError("4001", "no fill, " + reason));
                }
                return;
            }
            ready = true;
            Log.d(TAG, "loaded " + placementId);
            if (listener != null) {
                listener.onRewardedVideoAdLoaded();
            }
        }, LOAD_DELAY_MS);
    }

    public boolean isAdReady() {
        return ready;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading);
    }

    public void show(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        ATAdInfo info = new ATAdInfo(placementId);
        Log.d(TAG, "playing " + placementId);
        handler.post(() -> {
            if (listener != null) {
                listener.onRewardedVideoAdPlayStart(info);
            }
        });
        // Play end, reward and close always fire together, one second after show; play failures
        // and clicks are never reported.
        handler.postDelayed(() -> {
            if (listener != null) {
                listener.onRewardedVideoAdPlayEnd(info);
                listener.onReward(info);
                listener.onRewardedVideoAdClosed(info);
            }
        }, VIDEO_MS);
    }
}
