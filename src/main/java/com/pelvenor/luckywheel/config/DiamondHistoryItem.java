/*
 * One diamond request as Gson reads it: date, payment, and the type and status codes kept as raw
 * strings.
 */
package com.pelvenor.luckywheel.config;

public class DiamondHistoryItem {

    private String date;
    private String payment;
    private String type;
    private String status;

    public String getDate() { return date; }
    public String getPayment() { return payment; }
    public String getType() { return type; }
    public String getStatus() { return status; }
}
