package com.dorleto.setting;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorleto.utils.GlobalContext;

/**
 * The signed-in account, as the server's responses leave it. Pro comes only from the pro expiry
 * time that the server's keep-alive, subscription and order responses store.
 */
public class AppSettings4 {

    private static final String KEY_TOKEN = "pref_account_token";
    private static final String KEY_USER_ID = "pref_account_user_id";
    private static final String KEY_PASSWORD = "pref_account_password";
    private static final String KEY_USERNAME = "pref_account_username";
    private static final String KEY_EMAIL = "pref_account_email";
    private static final String KEY_NAME = "pref_account_name";
    private static final String KEY_REGISTER_TIME = "pref_account_register_time";
    private static final String KEY_LOGIN_TYPE = "pref_account_login_type";
    private static final String KEY_LOGIN_PROVIDER = "pref_account_login_provider";
    private static final String KEY_PAYMENT_TYPE = "pref_account_payment_type";
    private static final String KEY_PAYMENT_PROVIDER = "pref_account_payment_provider";
    private static final String KEY_PRO_EXPIRES_TIME = "pref_account_pro_expires_time";

    private static final String[] ACCOUNT_KEYS = {KEY_TOKEN, KEY_USER_ID, KEY_PASSWORD, KEY_USERNAME,
            KEY_EMAIL, KEY_NAME, KEY_REGISTER_TIME, KEY_LOGIN_TYPE, KEY_LOGIN_PROVIDER, KEY_PAYMENT_TYPE,
            KEY_PAYMENT_PROVIDER, KEY_PRO_EXPIRES_TIME};

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(GlobalContext.getInstance());
    }

    private static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean isLoggedIn() {
        String token = getToken();
        return token != null && !token.isEmpty();
    }

    /** Forgets the account, its session and its pro status. */
    public static void signOut() {
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : ACCOUNT_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }

    /** True while the stored pro expiry time lies in the future. */
    public static boolean hasProAccess() {
        return com.f.a.a_2.c(prefs().getString(KEY_PRO_EXPIRES_TIME, null)) > System.currentTimeMillis();
    }

    /** Pro can be bought: the account has no pro access now. */
    public static boolean isProUpgradeAvailable() {
        return !hasProAccess();
    }

    public static void setProExpiresTime(String proExpiresTime) {
        put(KEY_PRO_EXPIRES_TIME, proExpiresTime);
    }

    public static String getToken() {
        return prefs().getString(KEY_TOKEN, null);
    }

    public static void setToken(String token) {
        put(KEY_TOKEN, token);
    }

    public static String getUserId() {
        return prefs().getString(KEY_USER_ID, null);
    }

    public static void setUserId(String userId) {
        put(KEY_USER_ID, userId);
    }

    public static String getPassword() {
        return prefs().getString(KEY_PASSWORD, null);
    }

    public static String getUsername() {
        return prefs().getString(KEY_USERNAME, null);
    }

    public static void setUsername(String username) {
        put(KEY_USERNAME, username);
    }

    public static void setEmail(String email) {
        put(KEY_EMAIL, email);
    }

    public static void setName(String name) {
        put(KEY_NAME, name);
    }

    public static void setRegisterTime(String registerTime) {
        put(KEY_REGISTER_TIME, registerTime);
    }

    public static String getLoginType() {
        return prefs().getString(KEY_LOGIN_TYPE, null);
    }

    public static void setLoginType(String loginType) {
        put(KEY_LOGIN_TYPE, loginType);
    }

    public static String getLoginProvider() {
        return prefs().getString(KEY_LOGIN_PROVIDER, null);
    }

    public static void setLoginProvider(String loginProvider) {
        put(KEY_LOGIN_PROVIDER, loginProvider);
    }

    public static void setPaymentType(String paymentType) {
        put(KEY_PAYMENT_TYPE, paymentType);
    }

    public static void setPaymentProvider(String paymentProvider) {
        put(KEY_PAYMENT_PROVIDER, paymentProvider);
    }

    /** AppSettings3's intro flag: seen means not shown again. */
    public static void setIntroSeen(boolean seen) {
        AppSettings3.setShowIntro(!seen);
    }
}
