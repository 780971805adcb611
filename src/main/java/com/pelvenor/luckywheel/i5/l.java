package com.pelvenor.luckywheel.i5;

import kotlin.jvm.functions.Function1;

/**
 * A function of one argument (kotlin.jvm.functions.Function1).
 */
public interface l<P, R> extends Function1<P, R> {
}
