package com.pelvenor.luckywheel.u5;

/**
 * Superclass of the string facade s.
 */
public class e0 {
}
