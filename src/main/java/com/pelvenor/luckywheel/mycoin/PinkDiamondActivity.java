package com.pelvenor.luckywheel.mycoin;

/**
 * Opened by MainActivity from the twin of the method that opens WhiteDiamondActivity; nothing in
 * the code gives it other content, so it is that screen.
 */
public class PinkDiamondActivity extends WhiteDiamondActivity {
}
