package com.pelvenor.luckywheel.wheel;

/**
 * One segment of the wheel: its label, icon (drawable id) and colour.
 */
public class PrizeItem {
    public String text;
    public int icon;
    public int color;
}
