/*
 * A reply whose "data" array becomes a list of ChatMessage entries.
 */
package com.pelvenor.luckywheel.config;

import java.util.List;

public class InquiryListResponse extends BaseResponse {

    private List<ChatMessage> data;

    public List<ChatMessage> getData() { return data; }
}
