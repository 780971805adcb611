/*
 * One leaderboard row read from JSON: the user name, the balance as a string, and the join date.
 */
package com.pelvenor.luckywheel.config;

import com.google.gson.annotations.SerializedName;

public class LeaderboardEntry {

    @SerializedName("user_name") private String userName;
    private String balance;
    @SerializedName("join_date") private String joinDate;

    public String getUserName() { return userName; }
    public String getBalance() { return balance; }
    public String getJoinDate() { return joinDate; }
}
