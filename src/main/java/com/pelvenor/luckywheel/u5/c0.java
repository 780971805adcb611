package com.pelvenor.luckywheel.u5;

import java.util.List;

import kotlin.text.StringsKt;

/**
 * Hands on to kotlin.text.StringsKt (its Strings part). A trailing (mask, marker) pair is Kotlin's
 * default-argument convention: where bit i of the mask is set, parameter i after the receiver
 * takes the function's default (missingDelimiterValue = the text itself, startIndex = 0,
 * ignoreCase = false, limit = 0).
 */
public class c0 {

    // substringAfter(delimiter, missingDelimiterValue = this)
    public static String G4(String text, char delimiter, String missing, int mask, Object marker) {
        return StringsKt.substringAfter(text, delimiter, (mask & 2) != 0 ? text : missing);
    }

    // substringAfter(delimiter, missingDelimiterValue = this)
    public static String H4(String text, String delimiter, String missing, int mask, Object marker) {
        return StringsKt.substringAfter(text, delimiter, (mask & 2) != 0 ? text : missing);
    }

    // substringAfterLast(delimiter, missingDelimiterValue)
    public static String I4(String text, char delimiter, String missing) {
        return StringsKt.substringAfterLast(text, delimiter, missing);
    }

    // substringAfterLast(delimiter, missingDelimiterValue = this)
    public static String K4(String text, char delimiter, String missing, int mask, Object marker) {
        return StringsKt.substringAfterLast(text, delimiter, (mask & 2) != 0 ? text : missing);
    }

    // indexOf(char, startIndex = 0, ignoreCase = false)
    public static int N2(CharSequence sequence, char ch, int startIndex, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.indexOf(sequence, ch, (mask & 2) != 0 ? 0 : startIndex, (mask & 4) == 0 && ignoreCase);
    }

    // substringBeforeLast(delimiter, missingDelimiterValue = this)
    public static String T4(String text, String delimiter, String missing, int mask, Object marker) {
        return StringsKt.substringBeforeLast(text, delimiter, (mask & 2) != 0 ? text : missing);
    }

    // trim()
    public static CharSequence U4(CharSequence sequence) {
        return StringsKt.trim(sequence);
    }

    // split(vararg delimiters, ignoreCase = false, limit = 0)
    public static List<String> m4(CharSequence sequence, char[] delimiters, boolean ignoreCase, int limit, int mask, Object marker) {
        return StringsKt.split(sequence, delimiters, (mask & 2) == 0 && ignoreCase, (mask & 4) != 0 ? 0 : limit);
    }

    // padStart(length, padChar)
    public static String q3(String text, int length, char padChar) {
        return StringsKt.padStart(text, length, padChar);
    }

    // contains(other, ignoreCase)
    public static boolean r2(CharSequence sequence, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(sequence, other, ignoreCase);
    }

    // contains(other, ignoreCase = false)
    public static boolean u2(CharSequence sequence, CharSequence other, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.contains(sequence, other, (mask & 2) == 0 && ignoreCase);
    }

    // endsWith(char, ignoreCase = false)
    public static boolean x2(CharSequence sequence, char ch, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.endsWith(sequence, ch, (mask & 2) == 0 && ignoreCase);
    }
}
