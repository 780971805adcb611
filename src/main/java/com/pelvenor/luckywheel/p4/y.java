package com.pelvenor.luckywheel.p4;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kotlin's class metadata shape (kotlin.Metadata), as the facades u5.s and u5.c carry it.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface y {
    int[] bv();
    String[] d1();
    String[] d2();
    int k();
    int[] mv();
}
