package com.pelvenor.luckywheel.p4;

/**
 * Marks an internal function that inline code may call (kotlin.PublishedApi).
 */
public @interface n0 {
}
