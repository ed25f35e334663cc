package com.zenrifen.flashback.android.sdk;

import android.content.Context;
import android.os.Bundle;

public class FlashHuaWeiUtil {

    private static FlashHuaWeiUtil huaweiUtil;

    public static FlashHuaWeiUtil getInStance() {
        if (huaweiUtil == null) {
            synchronized (FlashHuaWeiUtil.class) {
                huaweiUtil = new FlashHuaWeiUtil();
            }
        }
        return huaweiUtil;
    }

    public void init(Context context) {
    }


    public void onEvent(String eventId, Bundle bundle) {
    }


    public void setUserId(String id) {
    }


    public void setUserProfile(String propertyName, String propertyValue) {
    }


}
