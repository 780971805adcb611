/*
 * Gson model of one support conversation entry: the user's message and the reply, each with its
 * own date, plus a status string. It is the element type of InquiryListResponse's list.
 */
package com.pelvenor.luckywheel.config;

import com.google.gson.annotations.SerializedName;

public class ChatMessage {

    private String message;
    private String reply;
    @SerializedName("message_date") private String messageDate;
    @SerializedName("reply_date") private String replyDate;
    private String status;

    public String getMessage() { return message; }
    public String getReply() { return reply; }
    public String getMessageDate() { return messageDate; }
    public String getReplyDate() { return replyDate; }
    public String getStatus() { return status; }
}
