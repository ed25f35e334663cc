// Stand-in for the TopOn (AnyThink) ad SDK, which is not served here: a splash ad that "loads" after a short delay and shows a 3-second placeholder countdown.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.HashMap;
import java.util.Map;

public class ATSplashAd {
    private static final String TAG = "ATSplashAd";
    private static final long LOAD_DELAY_MS = 300;
    private static final int SHOW_SECONDS = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final ATSplashAdListener listener;
    private final Map<String, Object> localExtra = new HashMap<>();
    private boolean loading;
    private boolean ready;
    private boolean destroyed;
    private TextView adView;

    /**
     * requestInfo and fetchAdTimeout are ignored, so a load never times out.
     */
    public ATSplashAd(Context context, String placementId, Object requestInfo, ATSplashAdListener listener, int fetchAdTimeout) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> extra) {
        localExtra.clear();
        if (extra != null) {
            localExtra.putAll(extra);
        }
    }

    public boolean isAdReady() {
        return ready && !destroyed;
    }

    public void loadAd() {
        if (destroyed || loading) {
            return;
        }
        loading = true;
        handler.postDelayed(() -> {
            loading = false;
            String reason = ATSDK.noFillReason(placementId);
            if (reason != null) {
                Log.d(TAG, "no fill for " + placementId + ": " + reason);
                if (listener != null) {
                    listener.onNoAdError(new AdError("4001", "no fill, " + reason));
                }
                return;
            }
            ready = true;
            Log.d(TAG, "loaded " + placementId);
            if (listener != null) {
                listener.onAdLoaded(false);
            }
        }, LOAD_DELAY_MS);
    }

    public void show(Activity activity, ViewGroup container) {
        if (!isAdReady() || activity == null || container == null) {
            return;
        }
        ready = false;
        ATAdInfo info = new ATAdInfo(placementId);
        // A dark TextView replaces a served ad. It counts "Ad 3", then "Ad 2" and "Ad 1" a second
        // apart, and countDown(0) removes it and calls onAdDismiss three seconds after show.
        adView = new TextView(activity);
        adView.setBackgroundColor(Color.rgb(0x20, 0x20, 0x20));
        adView.setTextColor(Color.rgb(0xEE, 0xEE, 0xEE));
        adView.setGravity(Gravity.CENTER);
        adView.setText("Ad " + SHOW_SECONDS);
        container.addView(adView, new ViewGroup.LayoutParams(size("key_width"), size("key_height")));
        handler.post(() -> {
            if (listener != null) {
                listener.onAdShow(info);
            }
        });
        countDown(adView, SHOW_SECONDS - 1, info);
    }

    public void onDestory() {
        destroyed = true;
        loading = false;
        ready = false;
        handler.removeCallbacksAndMessages(null);
        removeAdView();
    }

    private void countDown(TextView view, int secondsLeft, ATAdInfo info) {
        handler.postDelayed(() -> {
            if (secondsLeft > 0) {
                view.setText("Ad " + secondsLeft);
                countDown(view, secondsLeft - 1, info);
                return;
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (adView == view) {
                adView = null;
            }
            if (listener != null) {
                listener.onAdDismiss(info, new ATSplashAdExtraInfo());
            }
        }, 1000);
    }

    private void removeAdView() {
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }

    /**
     * The view's size comes from the key_width and key_height extras, or MATCH_PARENT when either
     * is absent or not a Number.
     */
    private int size(String key) {
        Object value = localExtra.get(key);
        return value instanceof Number ? ((Number) value).intValue() : ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
