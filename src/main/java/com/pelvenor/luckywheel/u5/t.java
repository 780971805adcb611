package com.pelvenor.luckywheel.u5;

import com.pelvenor.luckywheel.i5.l;

import kotlin.text.StringsKt;

public class t {

    // StringsKt.appendElement: appends transform(element), or the element itself when there is no
    // transform.
    public static <T> void b(Appendable appendable, T element, l<? super T, ? extends CharSequence> transform) {
        StringsKt.appendElement(appendable, element, transform);
    }
}
