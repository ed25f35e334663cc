/*
 * Shows a full-screen splash advertisement sized to the current screen orientation. onCreate
 * removes the title and status bars, calls the static onFinishAd hooks of IndexActivity and
 * WebActivity, and measures the ad container. It then registers itself as the InterfaceAd listener
 * and asks the SplashAdUtil singleton to initialise, then load and show the ad, in that order.
 * onResume asks the utility to show an ad that is already loaded, and onDestroy releases it. The
 * onAdShow and onAdDismiss callbacks do nothing here.
 */
package com.zenrifen.flashback.android.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenrifen.flashback.toponad.R;
import com.zenrifen.flashback.toponad.call.InterfaceAd;
import com.zenrifen.flashback.toponad.util.SplashAdUtil;

public class SplashAdActivity extends Activity implements InterfaceAd {
    private static final String TAG = "SplashAdActivity";
    LinearLayout container;
    private Activity mActivity;
   RelativeLayout splashBg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"onCreate");
        // Window features must be requested before setContentView, which is why the window is set
        // up first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity = this;
        IndexActivity.onFinishAd();
        WebActivity.onFinishAd();
        setContentView(R.layout.layout_splash_ad);
         splashBg = findViewById(R.id.splash_bg);
        container = findViewById(R.id.splash_ad);
        ViewGroup.LayoutParams params = container.getLayoutParams();
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        // Landscape uses 90% of the width and full height; portrait and any other value use full
        // width and 85% of the height, e.g. 1080×2400 portrait gives 1080×2040. Locking to the
        // sensor variant of the current orientation keeps the computed size valid while the ad
        // shows.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            params.width = (int) (mActivity.getResources().getDisplayMetrics().widthPixels * 0.9);
            params.height = mActivity.getResources().getDisplayMetrics().heightPixels;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT );
            params.width = mActivity.getResources().getDisplayMetrics().widthPixels;
            params.height = (int) (mActivity.getResources().getDisplayMetrics().heightPixels *0.85);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT );
            params.width = mActivity.getResources().getDisplayMetrics().widthPixels;
            params.height = (int) (mActivity.getResources().getDisplayMetrics().heightPixels *0.85);
        }
        // The listener is set before initAd and loading, so callbacks raised during them reach
        // this activity.
        SplashAdUtil.getInStance().setInterfaceAd(this);
        SplashAdUtil.getInStance().initAd(this,params.width,params.height,splashBg,container);
        SplashAdUtil.getInStance().loadShowSplashAd(this,container);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG,"onResume");
        // Runs on every resume, including the first right after onCreate's load.
        SplashAdUtil.getInStance().showReadyAd(this,container);

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG,"onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG,"onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"onDestroy");
        // Releases the singleton's ad when this screen is destroyed.
        SplashAdUtil.getInStance().destroyAd();
    }

    @Override
    public void onAdShow() {

    }

    @Override
    public void onAdDismiss() {

    }
}
