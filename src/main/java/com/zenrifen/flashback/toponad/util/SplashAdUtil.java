/*
 * Wraps one splash ad from the ad SDK in a process-wide instance: initAd builds the ad and its
 * listener, loadShowSplashAd shows it if ready or else requests it, showReadyAd shows a loaded ad
 * later, and destroyAd releases it. The ad object is shared state, so initAd must run first; until
 * then, and after destroyAd, the other three methods do nothing. A load timeout, a no-ad error and
 * a dismissal all leave through jumpToMainActivity, which opens the index screen and finishes the
 * current activity.
 */
package com.zenrifen.flashback.toponad.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.zenrifen.flashback.toponad.call.InterfaceAd;
import com.zenrifen.flashback.toponad.content.AdConstant;

import java.util.HashMap;
import java.util.Map;

import org.strongswan.android.utils.SPUtils;

public class SplashAdUtil {
    private final static String TAG = "SplashAdUtil";
    /**
     * Created lazily by getInStance and kept for the life of the process.
     */
    private static SplashAdUtil splashAdInstance;
    /**
     * Null until initAd runs and again after destroyAd; every method checks it before use.
     */
    ATSplashAd splashAd;
    /**
     * Optional receiver of show and dismiss events; each call on it is null-checked, so it can be
     * set before or after initAd.
     */
    private InterfaceAd interfaceAd;

    public void setInterfaceAd(InterfaceAd interfaceAd) {
        this.interfaceAd = interfaceAd;
    }


    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static SplashAdUtil getInStance() {
        if (splashAdInstance == null) {
            synchronized (RewardVideoUtil.class) {
                splashAdInstance = new SplashAdUtil();
            }
        }
        return splashAdInstance;
    }

    /**
     * Reads the placement id from preferences under "adSplash", falling back to
     * AdConstant.ADMOB_REWARD_SPLASH, then builds the ad with its listener and attaches width and
     * height as local extras; loading starts only in loadShowSplashAd. The listener captures the
     * activity, background view and container given here, so a show triggered by onAdLoaded uses
     * these rather than the ones passed to loadShowSplashAd.
     */
    public void initAd(Activity mCurrentActivity, Object width, Object height, View splashBg, LinearLayout container) {
        String splashAdID = (String) SPUtils.get("adSplash", AdConstant.ADMOB_REWARD_SPLASH, mCurrentActivity);
        Log.d("initAdSplash", splashAdID);
        splashAd = new ATSplashAd(mCurrentActivity, splashAdID
                , null, new ATSplashAdListener() {
            @Override
            public void onAdLoaded(boolean isTimeOut) {
                // A load reported as timed out is ignored here: the background stays visible and
                // this callback does not navigate.
                if (!isTimeOut) {
                    // The background is hidden as soon as the ad loads, even when the activity is
                    // not in the foreground.
                    splashBg.setVisibility(View.GONE);
                    if (splashAd != null) {
                        Log.d(TAG, "是否是前台显示" + ActivityForeground.isForeground(mCurrentActivity));
                        // The ad is shown only while the activity is in the foreground. Otherwise
                        // this callback neither shows it nor navigates away; showReadyAd shows it
                        // when the activity resumes.
                        if (ActivityForeground.isForeground(mCurrentActivity)) {
                            splashAd.show(mCurrentActivity, container);
                        }
                    }
                }
            }

            @Override
            public void onAdLoadTimeout() {
                Log.i(TAG, "onAdLoadTimeout---------");
                jumpToMainActivity(mCurrentActivity);
            }

            @Override
            public void onNoAdError(AdError adError) {
                Log.i(TAG, "onNoAdError---------:" + adError.getFullErrorInfo());
                jumpToMainActivity(mCurrentActivity);
            }

            @Override
            public void onAdShow(ATAdInfo entity) {
                Log.i(TAG, "onAdShow:\n" + entity.toString());
                if (interfaceAd != null) {
                    interfaceAd.onAdShow();
                }
            }

            @Override
            public void onAdClick(ATAdInfo entity) {
                Log.i(TAG, "onAdClick:\n" + entity.toString());
            }

            @Override
            public void onAdDismiss(ATAdInfo entity, ATSplashAdExtraInfo splashAdExtraInfo) {
                Log.i(TAG, "onAdDismiss:\n" + entity.toString());
                if (interfaceAd != null) {
                    interfaceAd.onAdDismiss();
                }
                // After any dismissal the splash activity moves on to the index screen.
                jumpToMainActivity(mCurrentActivity);
            }
        }, 5000);
        // Width and height are stored under "key_width" and "key_height" exactly as passed, with
        // no conversion.
        Map<String, Object> localParams = new HashMap<>();
        localParams.put("key_width", width);
        localParams.put("key_height", height);
        splashAd.setLocalExtra(localParams);
    }


    /**
     * Shows the ad at once if it is already loaded; otherwise starts a load, and the listener's
     * onAdLoaded shows it when ready, using the activity and container captured by initAd.
     */
    public void loadShowSplashAd(Activity activity, ViewGroup container) {
        if (splashAd != null) {
            if (splashAd.isAdReady()) {
                Log.i(TAG, "SplashAd is ready to show.");
                splashAd.show(activity, container);
            } else {
                Log.i(TAG, "SplashAd isn't ready to show, start to request.");
                splashAd.loadAd();
            }
        }
    }


    /**
     * Shows an ad that finished loading while the activity was in the background.
     */
    public void showReadyAd(Activity activity, ViewGroup container) {
        // Does nothing if no ad was created or it has not finished loading.
        if (splashAd != null && splashAd.isAdReady()) {
            splashAd.show(activity, container);
        }
    }

    /**
     * Releases the ad and clears the field, so initAd must run again before another load.
     */
    public void destroyAd() {
        if (splashAd != null) {
            splashAd.onDestory();
            splashAd = null;
        }
    }

    /**
     * Opens the index screen by explicit package and class name, then finishes the current
     * activity so it is not left beneath the new screen.
     */
    private void jumpToMainActivity(Activity activity) {
        Log.d(TAG, "jumpToMainActivity");
        Intent intent = new Intent();
        intent.setClassName("com.zenrifen.flashback.android", "com.zenrifen.flashback.android.activity.IndexActivity");
        activity.startActivity(intent);
        activity.finish();
    }
}
