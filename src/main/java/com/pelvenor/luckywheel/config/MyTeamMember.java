/*
 * One team member row read by Gson: user name, date, profile picture and status, all kept as
 * strings. Keys missing from the JSON leave their fields null.
 */
package com.pelvenor.luckywheel.config;

import com.google.gson.annotations.SerializedName;

public class MyTeamMember {

    @SerializedName("user_name") private String userName;
    private String date;
    @SerializedName("profile_image") private String profileImage;
    private String status;

    public String getUserName() { return userName; }
    public String getDate() { return date; }
    public String getProfileImage() { return profileImage; }
    public String getStatus() { return status; }
}
