/*
 * A video-watch status reply: an int status plus two wait values, one kept as a double and one as
 * a long. Keys absent from the JSON read as zero.
 */
package com.pelvenor.luckywheel.config;

import com.google.gson.annotations.SerializedName;

public class WatchStatusResponse extends BaseResponse {

    @SerializedName("is_gvideo_watch") private int videoStatus;
    @SerializedName("unity_video_remain_time") private double unityWaitMinutes;
    @SerializedName("min_wait") private long waitMinutes;

    public int getVideoStatus() { return videoStatus; }
    public double getUnityWaitMinutes() { return unityWaitMinutes; }
    public long getWaitMinutes() { return waitMinutes; }
}
