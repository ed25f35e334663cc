// Stand-in for the TopOn (AnyThink) ad SDK, which is not served here: remembers whether the app has initialised the SDK.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {
    private static boolean inited;

    public static void init(Context context) {
        inited = true;
        Log.d("ATSDK", "init (stand-in SDK)");
    }

    public static boolean isInited() {
        return inited;
    }
}
