package com.pelvenor.luckywheel.mycoin;

/**
 * Opened instead of MyPofileINActivity for users outside "IN"; nothing in the code gives it other
 * content, so it is the same screen.
 */
public class MyProfileOutActivity extends MyPofileINActivity {
}
