/*
 * Replaces the listener's container contents with its loaded banner, using the listener's layout
 * params.
 */
package com.pelvenor.luckywheel.utils;

class BannerAddTask implements Runnable {
    final BannerListener listener;

    BannerAddTask(final BannerListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.bottomBanner_inner.removeAllViews();
        listener.bottomBanner_inner.addView(listener.bottomBanner, 0, listener.params);
    }
}
