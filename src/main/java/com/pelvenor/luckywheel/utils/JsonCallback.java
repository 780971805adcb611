/*
 * Receives a JSON object response along with an integer request number.
 */
package com.pelvenor.luckywheel.utils;

import org.json.JSONObject;

public interface JsonCallback {
    void onResult2(JSONObject response, int requestNo);
}
