/*
 * Provides permission checks built on the androidx compat helpers. One asks whether permissions
 * are held now, one reads a request's result array, and one asks whether the system would still
 * show its prompt. All take varargs and stop at the first item that decides the answer.
 */
package com.zenrifen.flashback.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {

    /**
     * True when every one of the permissions is granted.
     */
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        // With no permissions given the loop never runs, so the answer is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when there are results and all of them are grants.
     */
    public static boolean verifyPermissions(int... grantResults) {
        // An empty result array gives false, so a request that returned nothing is never read as a
        // grant. This differs from hasSelfPermissions, which gives true for an empty list.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the system would still show the request for one of the permissions, false once
     * the user has chosen "don't ask again" for all of them.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        for (String permission : permissions) {
            // A false answer here covers both a permission never requested and one refused for
            // good. Callers have to track whether they asked before to tell those cases apart.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }
}
