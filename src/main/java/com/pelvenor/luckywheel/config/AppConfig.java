/*
 * Gson model of the login reply, which is stored as JSON and parsed back into this class by
 * screens such as MyPofileINActivity and NotEngoughCoinsActivity. The reply's user object becomes
 * a UserData and its settings object becomes the nested Settings, whose fields Gson fills through
 * their @SerializedName keys. Status and msg come from BaseResponse. Readers get the settings
 * through getSettings(), or the code flag alone through getCodeFlag().
 */
package com.pelvenor.luckywheel.config;

import com.google.gson.annotations.SerializedName;
import com.pelvenor.luckywheel.models.UserData;

/**
 * The login reply as ServerRequest hands it on, stored under PrefKeys.dataLoginKey and read back
 * by every screen. The user is "data", the settings are "config_data". Getters that are one thing
 * under several names return the same field.
 */
public class AppConfig extends BaseResponse {

    /**
     * Stays null when the reply has no "data" key. getUser() then returns null, and a caller's
     * first getter call on it throws.
     */
    @SerializedName("data") private UserData user;
    /**
     * Stays null when the reply has no "config_data" key. getCodeFlag() reads through it, so it
     * must be present before that call.
     */
    @SerializedName("config_data") private Settings settings;

    /**
     * The only way to read code_flag, since Settings has no getter of its own for it. It throws
     * NullPointerException when settings is null.
     */
    public int getCodeFlag() { return settings.codeFlag; }

    public UserData getUser() { return user; }
    /**
     * Replaces only the user object. Settings, status and message stay as they were parsed.
     */
    public void setUserData(UserData userData) { this.user = userData; }

    public Settings getSettings() { return settings; }

    /**
     * Flat holder for "config_data". Gson writes the package-private fields directly, without
     * setters. A key missing from the JSON leaves a String field null and an int field 0, so a
     * flag of 0 cannot be told apart from an absent one.
     */
    public static class Settings {
        /**
         * No getter in Settings. It is read through AppConfig.getCodeFlag().
         */
        @SerializedName("code_flag") int codeFlag;
        @SerializedName("share_text") String shareText;
        @SerializedName("about_url") String aboutUrl;
        @SerializedName("privacy_url") String privacyUrl;
        /**
         * These two coin thresholds are ints. Most other numeric-looking values here arrive as
         * Strings, and the reader must parse them.
         */
        @SerializedName("min_pink_diamond_coins") int minPinkDiamondCoins;
        @SerializedName("min_white_diamond_coins") int minWhiteDiamondCoins;
        @SerializedName("app_status") String appStatus;
        @SerializedName("new_app_link") String newAppLink;
        @SerializedName("current_version") String currentVersion;
        @SerializedName("supported_version") String supportedVersion;
        @SerializedName("previous_version") String previousVersion;
        @SerializedName("update_url") String updateUrl;
        @SerializedName("spin_countries") String spinCountries;
        @SerializedName("config_value") String configValue;
        /**
         * Three wheel-value strings are kept side by side. Which one is used is decided by whoever
         * reads them.
         */
        @SerializedName("india_wheel_values") String indiaWheelValues;
        @SerializedName("default_wheel_values") String defaultWheelValues;
        @SerializedName("wheel_values") String wheelValues;
        @SerializedName("spin_timer") String spinTimer;
        @SerializedName("winning_mode") String winningMode;
        @SerializedName("free_spin_count") String freeSpinCount;
        @SerializedName("free_spin_status") int freeSpinStatus;
        @SerializedName("user_token") String userToken;
        @SerializedName("diamond_boxes") String diamondBoxes;
        @SerializedName("signature") String signature;
        @SerializedName("signature_mode") String signatureMode;
        @SerializedName("india_ads_flag") int indiaAdsFlag;
        @SerializedName("ads_flag") int adsFlag;
        @SerializedName("spin_ads_url") String spinAdsUrl;
        @SerializedName("spin_ads_flag") int spinAdsFlag;
        @SerializedName("feature_locks") String featureLocks;
        @SerializedName("daily_jackpot_flag") int dailyJackpotFlag;
        @SerializedName("rewarded_video_flag") String rewardedVideoFlag;
        @SerializedName("video_wait_seconds") String videoWaitSeconds;
        @SerializedName("feature_flags") String featureFlags;
        @SerializedName("scratch_to_spin_flag") int scratchToSpinFlag;
        @SerializedName("video_spin_count") String videoSpinCount;
        @SerializedName("ad_network") int adNetwork;
        @SerializedName("mediation_status") int mediationStatus;
        @SerializedName("applovin_status") int appLovinStatus;

        public String getShareText() { return shareText; }
        public String getAboutUrl() { return aboutUrl; }
        public String getPrivacyUrl() { return privacyUrl; }
        public int getMinPinkDiamondCoins() { return minPinkDiamondCoins; }
        public int getMinWhiteDiamondCoins() { return minWhiteDiamondCoins; }
        public String getAppStatus() { return appStatus; }
        public String getNewAppLink() { return newAppLink; }
        public String getCurrentVersion() { return currentVersion; }
        public String getSupportedVersion() { return supportedVersion; }
        public String getPreviousVersion() { return previousVersion; }
        public String getUpdateUrl() { return updateUrl; }
        public String getSpinCountries() { return spinCountries; }
        public String getConfigValue() { return configValue; }
        public String getIndiaWheelValues() { return indiaWheelValues; }
        public String getDefaultWheelValues() { return defaultWheelValues; }
        public String getWheelValues() { return wheelValues; }
        /**
         * Returns the raw "spin_timer" string unchanged. No parsing or unit conversion happens
         * here.
         */
        public String getSpinTimerSeconds() { return spinTimer; }
        public String getWinningMode() { return winningMode; }
        public String getFreeSpinCount() { return freeSpinCount; }
        public int getFreeSpinStatus() { return freeSpinStatus; }
        public String getUserToken() { return userToken; }
        public String getDiamondBoxes() { return diamondBoxes; }
        public String getSignature() { return signature; }
        public String getSignatureMode() { return signatureMode; }
        public int getIndiaAdsFlag() { return indiaAdsFlag; }
        public int getAdsFlag() { return adsFlag; }
        public String getSpinAdsUrl() { return spinAdsUrl; }
        public int getSpinAdsFlag() { return spinAdsFlag; }
        public String getFeatureLocks() { return featureLocks; }
        public int getDailyJackpotFlag() { return dailyJackpotFlag; }
        public String getRewardedVideoFlag() { return rewardedVideoFlag; }
        public String getVideoWaitSeconds() { return videoWaitSeconds; }
        public String getFeatureFlags() { return featureFlags; }
        public int getScratchToSpinFlag() { return scratchToSpinFlag; }
        public String getVideoSpinCount() { return videoSpinCount; }
        public int getAdNetwork() { return adNetwork; }
        /**
         * Returns the same field as getAdNetwork(), so as read through this class the fallback
         * network always equals the primary one.
         */
        public int getFallbackNetwork() { return adNetwork; }
        public int getMediationStatus() { return mediationStatus; }
        /**
         * Returns the same "mediation_status" field as getMediationStatus().
         */
        public int getFallbackEnabled() { return mediationStatus; }
        public int getAppLovinStatus() { return appLovinStatus; }
        /**
         * Returns the same "applovin_status" field as getAppLovinStatus().
         */
        public int getAppLovinEnabled() { return appLovinStatus; }
    }
}
