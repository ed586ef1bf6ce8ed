/*
 * Stores and reads values in one private preferences file. The typed setter or getter is chosen by
 * the runtime class of the value or default.
 */
package com.eldero.android.platform.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取，值的类型由默认值或存入的值决定
 */
public class SpUtils {

    private static final String NAME = "sp_config";

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, Float and null included, is stored as its String.valueOf text, so
            // null is saved as "null".
            editor.putString(key, String.valueOf(value));
        }
        // commit writes synchronously before returning.
        editor.commit();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // A default that is not one of the three boxed types must be a String or null for this
        // cast. SharedPreferences throws ClassCastException if the key was stored under a
        // different type.
        return sp.getString(key, (String) defaultValue);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
