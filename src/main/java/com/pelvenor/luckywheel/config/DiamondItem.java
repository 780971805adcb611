package com.pelvenor.luckywheel.config;

/**
 * A diamond box: how many diamonds it gives and its price in coins ("diamond", "coin").
 * getPrice() is the box's diamond count, shown beside the diamond icon in the box list.
 */
public class DiamondItem {

    private int diamond;
    private int coin;

    public int getDiamond() { return diamond; }
    public int getCoin() { return coin; }
    public int getPrice() { return diamond; }
    public void setDiamond(int diamond) { this.diamond = diamond; }
    public void setCoin(int coin) { this.coin = coin; }
}
