/*
 * Stores and reads single values in the private preferences file named by FILE_NAME, choosing the
 * typed SharedPreferences call by the value's runtime class. put saves with apply, which updates
 * the in-memory preferences at once, so a get that follows in this process sees the new value.
 */
package org.strongswan.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences helper: the stored type follows the value's class (String, Integer, Long,
 * Boolean, Float), and get reads with the type of the default value.
 */
public class SPUtils {
    private static final String FILE_NAME = "share_data";

    public static void put(String key, Object object, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            // a null value removes the key
            editor.putString(key, object == null ? null : object.toString());
        }
        editor.apply();
    }

    public static Object get(String key, Object defaultObject, Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        // A default that is not an Integer, Long, Boolean or Float is cast to String, so a default
        // of another class throws ClassCastException, and a null default gives null for a missing
        // key; reading a key with a default of a different type than was stored also throws
        // ClassCastException.
        return sp.getString(key, (String) defaultObject);
    }
}
