/*
 * Holds app-wide settings and an email check. isValidEmail rejects null or empty text and
 * otherwise requires a full match of Android's EMAIL_ADDRESS pattern.
 */
package com.pelvenor.luckywheel.utils;

import android.text.TextUtils;
import android.util.Patterns;

public class Constants {
    public static String serverUrl = "http://server.example";

    public static boolean unityTestMode = false;

    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

}
