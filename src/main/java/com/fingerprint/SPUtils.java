package com.fingerprint;

import android.content.Context;

import com.braneren.utils.SharedPreferencesUtils;

/**
 * 指纹设置存储, kept with the app settings of SharedPreferencesUtils (the type follows the value
 * or the default, as there).
 */
public class SPUtils {

    public static void put(Context context, String key, Object value) {
        SharedPreferencesUtils.set(key, value);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        return SharedPreferencesUtils.get(key, defaultValue);
    }
}
