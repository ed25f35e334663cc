/*
 * Activity that only runs the platform onCreate and stores itself in mActivity; it sets no layout
 * and shows no ad.
 */
package com.zenrifen.flashback.toponad.activity;

import android.app.Activity;
import android.os.Bundle;

public class RewardVideoAdActivity extends Activity {
    private static final String TAG = "RewardVideoAdActivity";
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;
    }


}
