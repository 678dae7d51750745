/*
 * Stores and reads values in the preferences file share_data, choosing the typed SharedPreferences
 * call from the runtime type of the value or the default. set writes through apply, and get reads
 * back with the matching getter. A key should therefore be read with a default of the same type it
 * was written with.
 */
package com.braneren.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.braneren.base.BaseApplication;

/**
 * App settings in SharedPreferences. The type of a value follows the value given to set, or the
 * default given to get: String, Integer, Boolean, Long or Float.
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "share_data";

    private static SharedPreferences getSp() {
        return BaseApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void set(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as its toString text, so a Double 1.5 reads back as the
            // String "1.5". A null value is passed to putString, which removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values at once and writes the file in the background.
        editor.apply();
    }

    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = getSp();
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A null or String default lands here; a default of another type, such as Double, fails
        // the cast with ClassCastException.
        return sp.getString(key, (String) defaultValue);
    }
}
