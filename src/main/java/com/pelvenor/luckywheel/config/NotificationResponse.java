/*
 * A reply whose "data" array becomes a list of NotificationItem entries.
 */
package com.pelvenor.luckywheel.config;

import java.util.List;

public class NotificationResponse extends BaseResponse {

    private List<NotificationItem> data;

    public List<NotificationItem> getData() { return data; }
}
