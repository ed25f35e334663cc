/*
 * Full-screen splash screen that sizes its ad container to the current orientation, then shows an
 * AnyThink splash ad if one is cached or requests one. The activity is its own ad listener. A
 * timely load hides the background view and shows the ad, or leaves it for onResume when the
 * activity is not in the foreground. Timeout, no-fill and dismissal all call jumpToMainActivity,
 * which finishes this screen and starts the index activity. onDestroy releases the ad and clears
 * the field.
 */
package com.zenrifen.flashback.toponad.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashExListener;
import com.zenrifen.flashback.toponad.R;
import com.zenrifen.flashback.toponad.content.AdConstant;
import com.zenrifen.flashback.toponad.util.ActivityForeground;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 开屏广告
 */

public class SplashTestAdActivity extends Activity implements ATSplashExListener {
    private static final String TAG = "SplashAdActivity";
    /**
     * Ad host view; its layout params get the computed size, which is also handed to the SDK.
     */
    LinearLayout container;

    /**
     * Background view that stays visible until a timely load hides it.
     */
    RelativeLayout splashBg;

    ATSplashAd splashAd;
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("onCreate");

        //Full Screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature and fullscreen flag come before setContentView, since requesting a
        // window feature after content is set throws.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity = this;
        setContentView(R.layout.layout_splash_ad);
        splashBg = findViewById(R.id.splash_bg);
        container = findViewById(R.id.splash_ad);

        // The params object is edited in place below, and its width and height are then passed to
        // the SDK as local extras.
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        int orientation = getResources().getConfiguration().orientation;
        // Landscape locks to sensor landscape and uses 90% of the width with full height; a
        // 2340x1080 display gives width (int)(2340*0.9)=2106 and height 1080.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
            layoutParams.height = getResources().getDisplayMetrics().heightPixels;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait uses full width and 85% of the height; 1080x2340 gives 1080 and
            // (int)(2340*0.85)=1989, the cast dropping the fraction.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.85);
        } else {
            // Any other orientation value, such as undefined, is handled exactly like portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.85);
        }

        // This activity receives every ad callback; 5000 is the fetch timeout, and reaching it
        // ends in onAdLoadTimeout.
        splashAd = new ATSplashAd(this, AdConstant.ADMOB_REWARD_SPLASH, null, this, 5000);
        Map<String, Object> localSettingMap = new HashMap<>();
        localSettingMap.put("key_width", layoutParams.width);
        localSettingMap.put("key_height", layoutParams.height);
        // The size extras are set before the ready check, so a load started below already carries
        // them.
        splashAd.setLocalExtra(localSettingMap);

        // A cached ad shows at once; otherwise loadAd starts a request whose result arrives in
        // onAdLoaded, onAdLoadTimeout or onNoAdError.
        if (splashAd.isAdReady()) {
            Log.i(TAG, "SplashAd is ready to show.");
            splashAd.show(this, container);
        } else {
            Log.i(TAG, "SplashAd isn't ready to show, start to request.");
            splashAd.loadAd();
        }
    }

    @Override
    public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean isSuccess) {
        Log.i(TAG, "onDeeplinkCallback:" + atAdInfo.toString() + "--status:" + isSuccess);
    }

    @Override
    public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {
        Log.i(TAG, "onDownloadConfirm");
    }

    @Override
    public void onAdLoaded(boolean isTimeOut) {
        Log.i(TAG, "onAdLoaded---------" + isTimeOut);
        // Shows only when the load did not time out and the activity is in the foreground;
        // otherwise the loaded ad waits for onResume.
        if (!isTimeOut) {

            // The background is hidden for any timely load, even when showing is deferred to
            // onResume.
            splashBg.setVisibility(View.GONE);
            if (splashAd != null) {
                Log.d(TAG, "是否是前台显示" + ActivityForeground.isForeground(mActivity));
                // When isForeground returns false nothing is shown here; onResume shows the ad
                // once isAdReady holds.
                if (ActivityForeground.isForeground(mActivity)) {
                    splashAd.show(this, container);
                }
            }
        }
    }

    @Override
    public void onAdLoadTimeout() {
        Log.i(TAG, "onAdLoadTimeout---------");

        // The splash is left at the timeout instead of waiting for a late ad.
        jumpToMainActivity();
    }

    @Override
    public void onNoAdError(AdError adError) {
        Log.i(TAG, "onNoAdError---------:" + adError.getFullErrorInfo());

        jumpToMainActivity();
    }

    @Override
    public void onAdShow(ATAdInfo atAdInfo) {
        Log.i(TAG, "onAdShow:\n" + atAdInfo.toString());
    }

    @Override
    public void onAdClick(ATAdInfo atAdInfo) {
        Log.i(TAG, "onAdClick:\n" + atAdInfo.toString());
    }

    @Override
    public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo atSplashAdExtraInfo) {
        // Closing the ad leaves the splash the same way as a failed load.
        jumpToMainActivity();
    }

    /**
     * Shared exit for timeout, no-fill and dismissal.
     */
    public void jumpToMainActivity() {

        Log.d(TAG, "jumpToMainActivity");
        // finish only schedules the close, so the startActivity call below still runs from this
        // instance.
        finish();
        Intent intent = new Intent();
        // The target is named by package and class strings, so a wrong name fails only when
        // startActivity runs.
        intent.setClassName("com.zenrifen.flashback.android", "com.zenrifen.flashback.android.activity.IndexActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // An ad that finished loading while in the background is shown on return.
        if (splashAd != null && splashAd.isAdReady()) {
            splashAd.show(this, container);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");


        // Nulling the field after release makes the null check in onAdLoaded skip any late
        // callback.
        if (splashAd != null) {
            splashAd.onDestory();
            splashAd = null;
        }
    }
}
