package com.pelvenor.luckywheel.config;

import com.google.gson.annotations.SerializedName;

/**
 * A spin reply: its "data" holds the new balance, the spins left and the next task. Getters that
 * are one thing under several names return the same field.
 */
public class ApiResponse extends BaseResponse {

    private Data data;

    public Data getData() { return data; }

    public static class Data {
        @SerializedName("coin_balance") String coinBalance;
        @SerializedName("remaining_spins") String remainingSpins;
        @SerializedName("task_id") String taskId;
        @SerializedName("spin_id") String spinId;
        @SerializedName("free_spin_claimed") int freeSpinClaimed;

        public String getCoinBalance() { return coinBalance; }
        public String getRemainingSpins() { return remainingSpins; }
        public String getTaskId() { return taskId; }
        public String getLastGiftId() { return spinId; }
        public String getSpinId() { return spinId; }
        public int getFreeSpinClaimed() { return freeSpinClaimed; }
    }
}
