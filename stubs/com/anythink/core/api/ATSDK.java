// Stand-in for the TopOn (AnyThink) ad SDK, which is not served here: remembers whether the app has initialised the SDK.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {
    private static boolean inited;

    /**
     * Only sets a flag; the SDK's init also takes an app id and key.
     */
    public static void init(Context context) {
        inited = true;
        Log.d("ATSDK", "init (stand-in SDK)");
    }

    public static boolean isInited() {
        return inited;
    }

    /** why a load for this placement gets no fill, or null when it is filled */
    public static String noFillReason(String placementId) {
        if (!inited) {
            return "SDK not initialised";
        }
        if (placementId == null || placementId.isEmpty()) {
            return "placement id is empty";
        }
        return null;
    }
}
