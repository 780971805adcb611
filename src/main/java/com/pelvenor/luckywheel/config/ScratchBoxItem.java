package com.pelvenor.luckywheel.config;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a reply's "box_data" array.
 */
public class ScratchBoxItem {

    @SerializedName("box_no") private String boxNo;
    @SerializedName("box_coin") private String boxCoin;

    public String getBoxNo() { return boxNo; }
    public String getBoxCoin() { return boxCoin; }
}
