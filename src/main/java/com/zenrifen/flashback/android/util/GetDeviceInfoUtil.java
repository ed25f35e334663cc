/*
 * Reads single device and app facts: model, Android ID, build version, OS release, a screen-size
 * class and the last known coordinates. Each getter stands alone and keeps no state. Latitude and
 * longitude each query the location service separately, so the two values can come from different
 * fixes.
 */
package com.zenrifen.flashback.android.util;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import com.zenrifen.flashback.android.BuildConfig;

public class GetDeviceInfoUtil {

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The version is fixed at build time from BuildConfig; it is not read from the package
     * manager.
     */
    public static String getVerName(Context context) {
        return BuildConfig.VERSION_NAME;
    }

    public static int getVersionCode(Context context) {
        return BuildConfig.VERSION_CODE;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsName() {
        return "Android";
    }

    /**
     * "pad" on a large screen, else "phone".
     */
    public static String getTerminaltype(Context context) {
        // screenLayout packs several fields, and the mask keeps only the size bits. Sizes rise
        // SMALL < NORMAL < LARGE < XLARGE, so both LARGE and XLARGE yield pad.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "pad" : "phone";
    }

    public static double getLatitude(Context context) {
        Location location = getLastLocation(context);
        // 0 stands in for "no fix", so a caller can't tell it apart from a real position at 0.
        return location == null ? 0 : location.getLatitude();
    }

    public static double getLongitude(Context context) {
        Location location = getLastLocation(context);
        return location == null ? 0 : location.getLongitude();
    }

    /**
     * The last known location of any enabled provider; null without the location permission.
     */
    private static Location getLastLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // getProviders(true) lists only enabled providers. The first one with a cached fix
            // wins, whatever that fix's age or accuracy.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            // Mapping the exception to null lets the coordinate getters fall back to 0 instead of
            // throwing.
            return null;
        }
        return null;
    }
}
