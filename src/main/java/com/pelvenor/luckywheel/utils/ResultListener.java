/*
 * Callback that reports whether an operation succeeded, along with the caller's request code.
 */
package com.pelvenor.luckywheel.utils;

public interface ResultListener {
    public  void onResult(boolean isSuccess, int requestCode);
}
