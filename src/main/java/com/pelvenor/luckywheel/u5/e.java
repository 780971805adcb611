package com.pelvenor.luckywheel.u5;

/**
 * Superclass of the char facade c.
 */
public class e {
}
