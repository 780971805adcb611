package com.pelvenor.luckywheel.models;

import com.google.gson.annotations.SerializedName;

/**
 * The user object: "data" of the stored login (config.AppConfig). Getters that are one thing under
 * several names return the same field.
 */
public class UserData {

    @SerializedName("user_id") private String userId;
    @SerializedName("request_key") private String requestKey;
    @SerializedName("request_value") private String requestValue;
    @SerializedName("gl_token") private String glToken;
    private String name;
    @SerializedName("referral_code") private String referralCode;
    @SerializedName("country_code") private String countryCode;
    @SerializedName("profile_image") private String profileImage;
    @SerializedName("coin_count") private String coinCount;
    @SerializedName("total_pink_send") private String totalPinkSend;
    private String status;

    public String getUserId() { return userId; }
    public String getRequestKey() { return requestKey; }
    public String getRequestValue() { return requestValue; }
    public String getGlToken() { return glToken; }
    public String getName() { return name; }
    public String getUserName() { return name; }
    public String getReferralCode() { return referralCode; }
    public String getReferCode() { return referralCode; }
    public String getCountryCode() { return countryCode; }
    public String getCode() { return countryCode; }
    public String getProfileImage() { return profileImage; }
    public String getCoinCount() { return coinCount; }
    public String getCoin() { return coinCount; }
    public String getCoins() { return coinCount; }
    public String getBalance() { return coinCount; }
    public String getTotalPinkSend() { return totalPinkSend; }
    public String getStatus() { return status; }
}
