/*
 * A reply whose "data" array becomes a list of MyTeamMember rows.
 */
package com.pelvenor.luckywheel.config;

import java.util.List;

public class TeamResponse extends BaseResponse {

    private List<MyTeamMember> data;

    public List<MyTeamMember> getData() { return data; }
}
