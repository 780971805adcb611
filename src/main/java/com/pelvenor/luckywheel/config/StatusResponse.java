package com.pelvenor.luckywheel.config;

import com.google.gson.annotations.SerializedName;

/**
 * The login reply's status; its login status is "is_user_exist" (1: known user, 2: new user).
 */
public class StatusResponse extends BaseResponse {

    @SerializedName("is_user_exist") private Integer loginStatus;

    public Integer getLoginStatus() { return loginStatus; }
}
