/*
 * Starts in two steps. topOnInit stores the application and starts foreground tracking.
 * initTopOnAd later initialises the SDK with that stored application, so it relies on topOnInit
 * having run first.
 */
package com.zenrifen.flashback.toponad.application;

import android.app.Application;

import com.anythink.core.api.ATSDK;
import com.zenrifen.flashback.toponad.util.ActivityForeground;

/**
 * Keeps the application for the ad SDK, which is initialised only once the user has agreed to the
 * privacy terms.
 */
public class TopOnAdApplication {
    private static Application mApplication;

    public static void topOnInit(Application application) {
        mApplication = application;
        ActivityForeground.register(application);
    }

    public static void initTopOnAd() {
        ATSDK.init(mApplication);
    }
}
