/*
 * A reply whose "data" array becomes a list of LeaderboardEntry rows.
 */
package com.pelvenor.luckywheel.config;

import java.util.List;

public class LeaderboardResponse extends BaseResponse {

    private List<LeaderboardEntry> data;

    public List<LeaderboardEntry> getData() { return data; }
}
