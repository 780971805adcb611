/*
 * Every field is a String, numeric ones such as the coin count included, so readers parse or show
 * them as text. Keys absent from the JSON leave their fields null.
 */
package com.pelvenor.luckywheel.models;

import com.google.gson.annotations.SerializedName;

/**
 * The user object: "data" of the stored login (config.AppConfig).
 */
public class UserData {

    @SerializedName("user_id") private String userId;
    @SerializedName("request_key") private String requestKey;
    @SerializedName("request_value") private String requestValue;
    @SerializedName("gl_token") private String glToken;
    private String name;
    @SerializedName("referral_code") private String referralCode;
    @SerializedName("country_code") private String countryCode;
    /**
     * MyPofileINActivity treats an empty string, or "#" after trimming, as no picture. It calls
     * equalsIgnoreCase on this value, so a null here throws on that screen.
     */
    @SerializedName("profile_image") private String profileImage;
    /**
     * The balance at login time. MyPofileINActivity shows the "coin_count" preference first and
     * falls back to this value.
     */
    @SerializedName("coin_count") private String coinCount;
    @SerializedName("total_pink_send") private String totalPinkSend;
    private String status;

    public String getUserId() { return userId; }
    public String getRequestKey() { return requestKey; }
    public String getRequestValue() { return requestValue; }
    public String getGlToken() { return glToken; }
    public String getName() { return name; }
    public String getReferralCode() { return referralCode; }
    public String getCountryCode() { return countryCode; }
    public String getProfileImage() { return profileImage; }
    public String getCoinCount() { return coinCount; }
    public String getTotalPinkSend() { return totalPinkSend; }
    public String getStatus() { return status; }
}
