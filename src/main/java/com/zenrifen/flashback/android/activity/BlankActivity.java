/*
 * Chooses the first screen at launch and then closes itself. A missing or "true" FIRST preference
 * sends the user to WelcomeActivity. Otherwise TopOnAd is initialised, and the saved USERINFO time
 * decides between SplashAdActivity and IndexActivity.
 */
package com.zenrifen.flashback.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.zenrifen.flashback.android.Contents.Content;
import com.zenrifen.flashback.toponad.application.TopOnAdApplication;

import org.strongswan.android.utils.SPUtils;

/**
 * 空白页面
 */
public class BlankActivity extends Activity {
    private Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        goActivity();
    }

    /**
     * topAd广告和闪屏广告转向
     */
    private void goActivity() {
        // The "true" default means a fresh install with nothing stored counts as a first launch.
        String cacheFlag = (String) SPUtils.get(Content.FIRST,"true",this);
        if (TextUtils.isEmpty(cacheFlag) || "true".equals(cacheFlag)) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            startActivity(intent);
        } else {
            // TopOnAd is initialised only on the non-first-launch path, before either the splash
            // or the index screen is started.
            TopOnAdApplication.initTopOnAd();
            //获取当前时间戳（秒）
            long lastTwoHours = System.currentTimeMillis() / 1000;
            //获取服务器返回的有效时间
            long lastTime = (long) SPUtils.get(Content.USERINFO, 0L,mContext);
            Log.d("时间戳", "当前用户时间" + lastTwoHours + "服务器返回的有效时间" + lastTime);
            // The current time in seconds is compared with the stored time. For example, a current
            // time of 1000 against a stored 900 opens the splash ad. With nothing stored, the
            // default 0 always leads to the splash.
            if (lastTwoHours > lastTime) {
                Log.d("lastTime", (lastTwoHours - (Long) SPUtils.get(Content.APP_STOP_TIME, Long.valueOf(0),mContext)) + "=====");
                //已过有效时间，进入开屏广告页面
                Intent intent = new Intent(this, SplashAdActivity.class);
                startActivity(intent);
            } else {
                //仍在有效时间内，直接进入首页
                Intent intent = new Intent(BlankActivity.this, IndexActivity.class);
                startActivity(intent);
            }
        }
        // Runs after every branch, so Back does not return to this blank screen.
        finish();
    }
}
