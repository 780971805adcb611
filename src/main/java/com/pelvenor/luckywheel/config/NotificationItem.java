/*
 * One notification as Gson reads it: title, message and date, all plain strings.
 */
package com.pelvenor.luckywheel.config;

public class NotificationItem {

    private String title;
    private String message;
    private String date;

    public String getTitle() { return title; }
    public String getMessage() { return message; }
    public String getDate() { return date; }
}
