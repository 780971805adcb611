package com.pelvenor.luckywheel.config;

import com.google.gson.annotations.SerializedName;

/**
 * A reply's "status" and "msg", as ServerRequest hands them on. The other replies extend it.
 */
public class BaseResponse {

    private Integer status;
    @SerializedName("msg") private String message;

    public Integer getStatus() { return status; }
    public String getMessage() { return message; }
}
