/*
 * Names the keys under which values are stored in and read from preferences. For example, AdHelper
 * and AdManager parse the JSON under dataLoginKey into AppConfig. The fields are static but not
 * final, so any code can reassign a key at run time. Changing a key's text means data saved under
 * the old text is no longer found.
 */
package com.pelvenor.luckywheel.utils;

public class PrefKeys {
    public static String requestIdKey = "request_id";
    public static String refreshPaymentKey = "isRefereshPayment";
    public static String remarksKey = "remarks";
    public static String hashKey = "hashkey";
    public static String coinEarnKey = "coin_earn";
    public static String spinKey = "spin";
    public static String videoSpinKey = "video_spin";
    public static String spinWinKey = "spin_win";
    public static String videoShowKey = "is_video_show";
    public static String soundKey = "sound";
    public static String scratchWinCoinKey = "scratch_win_coin";
    public static String currentDateTimeKey = "current_date_time";
    public static String earnMoreSpinKey = "earn_more_spin";
    public static String tokenKey = "token";
    public static String nameKey = "name";
    public static String usernameKey = "username";
    public static String mobileKey = "mobile";
    public static String profilePictureKey = "profile_picture";
    public static String imeiKey = "imei";
    public static String androidIdKey = "android_id";
    public static String macAddressKey = "mac_address";
    public static String fbTokenKey = "fb_token";
    public static String glTokenKey = "gl_token";
    public static String userAppIdKey = "user_app_id";
    public static String fbAccessTokenKey = "fb_access_token";
    public static String extrasKey = "extras";
    public static String userDeviceTypeKey = "user_device_type";
    public static String userSubDeviceTypeKey = "user_sub_device_type";
    public static String referralCodeKey = "referral_code";
    public static String isLoginKey = "isLogin";
    public static String loginTypeKey = "LoginType";
    /**
     * The value stored under this key is JSON for AppConfig. When it parses to null, the ad code
     * skips every config-based choice: no home-screen ad, no banner fallback and no extra
     * interstitial networks.
     */
    public static String dataLoginKey = "DataLogin";
    public static String titleKey = "title";
    public static String todayDateKey = "today_date";
    public static String userIdKey = "user_id";
    public static String typeKey = "type";
    public static String taskIdKey = "task_id";
    public static String questionKey = "question";
    public static String indexKey = "index";

}
