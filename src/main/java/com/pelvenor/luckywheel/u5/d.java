package com.pelvenor.luckywheel.u5;

import kotlin.text.CharsKt;

public class d {

    // CharsKt.checkRadix: the radix itself when it lies in 2..36, else IllegalArgumentException.
    public static int a(int radix) {
        return CharsKt.checkRadix(radix);
    }
}
