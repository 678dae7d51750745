/*
 * Keeps the logged-in user's state in the private preferences file user_data. This covers a login
 * flag, ids, mobile, password, type, points and a JSON copy of the user data. Each setter commits
 * its own edit with apply, so values change one at a time. String getters default to an empty
 * string and int getters to 0, and the user data passes through Gson in both directions.
 */
package com.braneren.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.braneren.base.BaseApplication;
import com.braneren.bean.UserBean;
import com.google.gson.Gson;

/**
 * 登录用户的信息, kept in SharedPreferences. The user info is stored as JSON.
 */
public class UserUtils {

    private static final String FILE_NAME = "user_data";
    private static final String IS_LOGIN = "is_login";
    private static final String USER_ID = "user_id";
    private static final String BACKUPS_USER_ID = "backups_user_id";
    private static final String MOBILE = "mobile";
    private static final String USER_NUMBER = "user_number";
    private static final String USER_TYPE = "user_type";
    private static final String USER_ACCOUNT = "user_account";
    private static final String USER_INFO = "user_info";

    private static SharedPreferences getSp() {
        return BaseApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isLogin() {
        return getSp().getBoolean(IS_LOGIN, false);
    }

    public static void setUserLogin(boolean isLogin) {
        getSp().edit().putBoolean(IS_LOGIN, isLogin).apply();
    }

    public static String getUserId() {
        // Returns "" rather than null when no id was stored, so callers can test it with isEmpty.
        return getSp().getString(USER_ID, "");
    }

    public static void setUserId(String userId) {
        getSp().edit().putString(USER_ID, userId).apply();
    }

    public static void setBackupsUserId(String userId) {
        // Stored under its own key, separate from the current user id.
        getSp().edit().putString(BACKUPS_USER_ID, userId).apply();
    }

    public static String getMobile() {
        return getSp().getString(MOBILE, "");
    }

    public static void setMobile(String mobile) {
        getSp().edit().putString(MOBILE, mobile).apply();
    }

    /** 登录密码, 指纹登录时使用 */
    public static String getUserPassword() {
        // Read from the key user_number, which setUserPassword writes.
        return getSp().getString(USER_NUMBER, "");
    }

    public static void setUserPassword(String password) {
        getSp().edit().putString(USER_NUMBER, password).apply();
    }

    /** 1 为店主 */
    public static int getUserType() {
        // Returns 0 when no type has been stored.
        return getSp().getInt(USER_TYPE, 0);
    }

    public static void setUserType(int type) {
        getSp().edit().putInt(USER_TYPE, type).apply();
    }

    /** 积分 */
    public static int getUserAccount() {
        return getSp().getInt(USER_ACCOUNT, 0);
    }

    public static void setUserAccount(int account) {
        getSp().edit().putInt(USER_ACCOUNT, account).apply();
    }

    /** null until user info has been stored */
    public static UserBean.Data getUserInfo() {
        String json = getSp().getString(USER_INFO, null);
        // fromJson throws JsonSyntaxException if the stored text is not valid JSON.
        return json == null ? null : new Gson().fromJson(json, UserBean.Data.class);
    }

    public static void setUserInfo(UserBean.Data data) {
        // setUserInfo(null) stores the JSON text null, which getUserInfo later reads back as a
        // null object.
        getSp().edit().putString(USER_INFO, new Gson().toJson(data)).apply();
    }
}
