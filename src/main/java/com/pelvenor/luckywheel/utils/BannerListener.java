/*
 * Listens to a mediation banner and, once it loads, posts a BannerAddTask to the UI thread so the
 * banner replaces the container's contents. Every other event, including a load failure, leaves
 * the container unchanged.
 */
package com.pelvenor.luckywheel.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.widget.LinearLayout;

import com.pelvenor.luckywheel.errors.MediationError;
import com.pelvenor.luckywheel.listeners.BannerAdListener;
import com.pelvenor.luckywheel.mediation.BannerLayout;

final class BannerListener implements BannerAdListener {
    /**
     * The fields are package-visible so that BannerAddTask can read the container, banner and
     * params directly.
     */
    final Activity activity;
    final LinearLayout bottomBanner_inner;
    final BannerLayout bottomBanner;
    final LinearLayout.LayoutParams params;

    BannerListener(final Activity activity, final LinearLayout bottomBanner_inner, final BannerLayout bottomBanner, final LinearLayout.LayoutParams params) {
        this.activity = activity;
        this.bottomBanner_inner = bottomBanner_inner;
        this.bottomBanner = bottomBanner;
        this.params = params;
    }

    @Override
    public void onBannerAdScreenPresented() {
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBannerAdLoaded() {
        // Views may only be changed on the UI thread
        activity.runOnUiThread(new BannerAddTask(this));
    }

    @Override
    public void onBannerAdLeftApplication() {
    }

    @Override
    public void onBannerAdScreenDismissed() {
    }

    @Override
    public void onBannerAdClicked() {
    }

    /**
     * A failed load keeps whatever the container already showed, such as AdManager's loading
     * placeholder.
     */
    @Override
    public void onBannerAdLoadFailed(MediationError adDisplayError) {
    }
}
