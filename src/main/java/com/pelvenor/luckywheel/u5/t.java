package com.pelvenor.luckywheel.u5;

import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public class t {

    // StringsKt.appendElement: appends transform(element), or the element itself when there is no
    // transform.
    public static <T> void b(Appendable appendable, T element, Function1<? super T, ? extends CharSequence> transform) {
        StringsKt.appendElement(appendable, element, transform);
    }
}
