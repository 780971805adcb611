/*
 * Plain holder for one check-in day: its day number, its coin amount as a string and an int
 * check-in status, set and read through accessors.
 */
package com.pelvenor.luckywheel.model;

public class CheckInDay {

    private int day;
    private String coin;
    private int checkInStatus;

    public int getDay() { return day; }
    public String getCoin() { return coin; }
    public int getCheckInStatus() { return checkInStatus; }
    public void setDay(int day) { this.day = day; }
    public void setCoin(String coin) { this.coin = coin; }
    public void setCheckInStatus(int checkInStatus) { this.checkInStatus = checkInStatus; }
}
