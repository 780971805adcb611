// Stand-in for the ad mediation SDK (not served here): no ad is ever served.
package com.pelvenor.luckywheel.mediation;

import android.content.Context;
import android.widget.FrameLayout;

import com.pelvenor.luckywheel.listeners.BannerAdListener;

public class BannerLayout extends FrameLayout {
    private BannerAdListener bannerListener;

    public BannerLayout(Context context) {
        super(context);
    }

    public void setBannerListener(BannerAdListener listener) {
        bannerListener = listener;
    }

    BannerAdListener getBannerListener() {
        return bannerListener;
    }
}
