package com.pelvenor.luckywheel.u5;

import kotlin.text.StringsKt;

/**
 * Hands on to kotlin.text.StringsKt (its StringsJVM part). A trailing (mask, marker) pair is
 * Kotlin's default-argument convention: where bit i of the mask is set, parameter i after the
 * receiver takes the function's default.
 */
public class b0 {

    // replace(oldChar, newChar, ignoreCase = false)
    public static String K1(String text, char oldChar, char newChar, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.replace(text, oldChar, newChar, (mask & 4) == 0 && ignoreCase);
    }

    // startsWith(prefix, ignoreCase = false)
    public static boolean V1(String text, String prefix, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.startsWith(text, prefix, (mask & 2) == 0 && ignoreCase);
    }

    // equals(other, ignoreCase), either string may be null
    public static boolean p1(String text, String other, boolean ignoreCase) {
        return StringsKt.equals(text, other, ignoreCase);
    }

    // isBlank()
    public static boolean x1(CharSequence sequence) {
        return StringsKt.isBlank(sequence);
    }
}
