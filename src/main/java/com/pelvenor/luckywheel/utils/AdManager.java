/*
 * Loads Facebook Audience Network banner, interstitial, native, native-banner and rewarded-video
 * ads into the app's views, and falls back to other networks according to the stored AppConfig.
 * State is shared through static fields. loadBannerAd parses the config into appConfig, which
 * loadInterstitialAd later reads, so interstitial fallbacks depend on a banner load having run
 * first. interstitialAd holds the last interstitial created, and rewardGranted holds the
 * completion flag of the current rewarded video. View-based loads show a shimmering "Loading
 * Ads..." text until an ad arrives or fails. Showing interstitials and rewarded videos is left to
 * the caller.
 */
package com.pelvenor.luckywheel.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.gson.Gson;
import com.pelvenor.luckywheel.R;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.pelvenor.luckywheel.config.AppConfig;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class AdManager {

    /**
     * Config parsed from the dataLoginKey preference. It is written only by loadBannerAd and stays
     * null until that runs.
     */
    static AppConfig appConfig;
    /**
     * Most recent interstitial created by loadInterstitialAd or loadInterstitialFallback; each
     * call replaces it.
     */
    static com.facebook.ads.InterstitialAd interstitialAd;
    /**
     * Set to false when a rewarded video is requested and to true when it plays to the end.
     * Because it is static, a new request also resets it for any earlier video still open.
     */
    static boolean rewardGranted;


    /**
     * Replaces the container's contents with a 55 dp placeholder, then requests a Facebook banner.
     * On success the banner replaces the placeholder. On failure with a non-null config, ad
     * network 2 uses the mediation banner and any other value the AppLovin banner. A missing
     * config leaves the placeholder showing.
     */
    public static void loadBannerAd(final Activity activity, final LinearLayout linearLayout) {
        linearLayout.removeAllViews();
        appConfig = new Gson().fromJson(AppUtils.getStringPref(activity, PrefKeys.dataLoginKey), AppConfig.class);

        // Fixed 55 dp height, for example 165 px at density 3.0. Editing the params object alone
        // does not re-measure the view, hence the requestLayout call below.
        linearLayout.getLayoutParams().height = (int) AdManager.dpToPx(activity, 55);

        linearLayout.postInvalidate();
        linearLayout.requestLayout();

        // The white 55 dp strip stays as the background while the placeholder, and later the
        // banner, are centered in it.
        linearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        linearLayout.setGravity(Gravity.CENTER);

        final ShimmerTextView shimmerTextView = new ShimmerTextView(activity);

        shimmerTextView.setText("Loading Ads...");

        shimmerTextView.setPadding(10, 0, 10, 0);

        shimmerTextView.setTextSize(12);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) AdManager.dpToPx(activity, 55));
        shimmerTextView.setTextColor(Color.BLACK);
        shimmerTextView.setLayoutParams(layoutParams);

        shimmerTextView.setGravity(Gravity.CENTER);
        Shimmer shimmer = new Shimmer();
        shimmer.start(shimmerTextView);

        linearLayout.addView(shimmerTextView);

        final AdView adView = new AdView(activity, activity.getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Fall back to another ad network chosen by the config
                if (appConfig != null && appConfig.getSettings() != null) {
                    if (appConfig.getSettings().getAdNetwork() == 2) {
                        // The mediation banner clears the container when it loads, which also
                        // removes this placeholder.
                        AdHelper.showBottomBanner(activity, linearLayout);
                    } else {
                        AppLovinAds.loadBanner(activity, linearLayout);
                    }
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Stops the shimmer animation before the placeholder is removed, then shows the
                // banner alone.
                shimmer.cancel();
                linearLayout.removeAllViews();
                linearLayout.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        }).build());
    }

    /**
     * Returns null until one of the interstitial loaders has run; after that, the latest one,
     * whether or not it has loaded.
     */
    public static InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    /**
     * Expects a loaded native ad. The previous view registration is dropped first so the ad can be
     * bound to the newly inflated views. The container is cleared and given a NativeAdLayout,
     * which is also handed to the AdOptionsView.
     */
    public static void populateNativeAd(Activity activity, NativeAd nativeAd, LinearLayout nativeAdContainer) {
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdContainer.removeAllViews();
        NativeAdLayout nativeAdLayout = new NativeAdLayout(activity);

        nativeAdContainer.addView(nativeAdLayout);

        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout nativeAdView = (LinearLayout) inflater.inflate(R.layout.ad_unified_fb_pelvenor, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);

        LinearLayout adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView. findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space, so the layout is the same with or
        // without a call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button react to clicks. The media and icon views
        // are passed separately for display.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(
                nativeAdView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * Creates, stores and starts loading a new Facebook interstitial, and may also start other
     * networks with the same callback. Mediation status 1 with ad network 2 starts the mediation
     * interstitial, and AppLovin status 1 starts the AppLovin one. With appConfig still null, only
     * Facebook loads. The Facebook ad loads in every case, calls back on dismissal but not on a
     * load error, and is returned for the caller to show.
     */
    public static com.facebook.ads.InterstitialAd loadInterstitialAd(final Activity activity, final AdCallback callback) {
        interstitialAd = new com.facebook.ads.InterstitialAd(activity, activity.getString(R.string.interstitial_fb));

        if (appConfig != null && appConfig.getSettings() != null) {
            if (appConfig.getSettings().getMediationStatus() == 1) {
                if (appConfig.getSettings().getAdNetwork() == 2) {
                    AdHelper.showInterstitial(activity, callback);
                }
            }

            // Checked separately from the mediation status. With both flags at 1 and ad network 2,
            // three interstitials are requested for one callback.
            if (appConfig.getSettings().getAppLovinStatus() == 1) {
                AppLovinAds.loadInterstitial(activity, callback);
            }
        }


        InterstitialAdListener interstitialAdListener = new AbstractAdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                super.onInterstitialDismissed(ad);
                callback.onAdClosed();

            }
        };


        com.facebook.ads.InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .withCacheFlags(EnumSet.of(CacheFlag.VIDEO))
                .build();
        interstitialAd.loadAd(loadAdConfig);
        return interstitialAd;
    }

    /**
     * Loads only the Facebook interstitial, with no config check, and returns nothing; the caller
     * reaches the ad through getInterstitialAd. As in loadInterstitialAd, the callback fires on
     * dismissal only.
     */
    public static void loadInterstitialFallback(final Activity activity, final AdCallback callback) {
        interstitialAd = new com.facebook.ads.InterstitialAd(activity, activity.getString(R.string.interstitial_fb));

        InterstitialAdListener interstitialAdListener = new AbstractAdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                super.onInterstitialDismissed(ad);
                callback.onAdClosed();

            }
        };

        com.facebook.ads.InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .withCacheFlags(EnumSet.of(CacheFlag.VIDEO))
                .build();
        interstitialAd.loadAd(loadAdConfig);
    }

    @SuppressLint("ResourceAsColor")
    public static void loadNativeAd(final Activity activity, final LinearLayout nativeAdContainer) {
        nativeAdContainer.setBackgroundColor(Color.parseColor("#ffffff"));
        nativeAdContainer.setGravity(Gravity.CENTER);

        final ShimmerTextView shimmerTextView = new ShimmerTextView(activity);

        shimmerTextView.setText("Loading Ads...");

        shimmerTextView.setPadding(10, 0, 10, 0);

        shimmerTextView.setTextSize(12);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) AdManager.dpToPx(activity, 55));
        shimmerTextView.setTextColor(Color.BLACK);
        shimmerTextView.setLayoutParams(layoutParams);

        shimmerTextView.setGravity(Gravity.CENTER);
        Shimmer shimmer = new Shimmer();
        shimmer.start(shimmerTextView);

        nativeAdContainer.addView(shimmerTextView);

                final NativeAd nativeAd = new NativeAd(activity, activity.getString(R.string.native_fb));

                NativeAdListener nativeAdListener = new NativeAdListener() {

                    @Override
                    public void onMediaDownloaded(Ad ad) {
                        // Native ad finished downloading all assets.
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Native ad failed to load: stop the loading text
                        shimmer.cancel();
                        shimmerTextView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Only show the ad that belongs to this request
                        if (nativeAd == null || nativeAd != ad) {
                            return;
                        }
                        // Inflate Native Ad into Container
                        populateNativeAd(activity, nativeAd, nativeAdContainer);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Native ad clicked
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Native ad impression
                    }
                };

                // Request an ad
                nativeAd.loadAd(
                        nativeAd.buildLoadAdConfig()
                                .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                                .withAdListener(nativeAdListener)
                                .build());
    }


    @SuppressLint("MissingInflatedId")
    static void populateNativeBannerAd(Activity activity, NativeBannerAd nativeBannerAd, final Dialog bottomSheetDialog) {

        nativeBannerAd.unregisterView();

        FrameLayout adChoicesContainer;
        NativeAdLayout nativeBannerAdContainer = bottomSheetDialog.findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit_bottom, nativeBannerAdContainer, false);
        nativeBannerAdContainer.addView(nativeAdView);

        // Add the AdChoices icon
        adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeBannerAd, nativeBannerAdContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = nativeAdView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);


        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // You can use the following to specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(nativeAdView, nativeAdIconView, clickableViews);
    }

    /**
     * Same conversion as AdHelper.dpToPx. 55 dp at density 2.625 gives 144.375, which callers cast
     * to 144.
     */
    public static float dpToPx(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }


    /**
     * Creates a Facebook rewarded video, starts loading it and returns it for the caller to show.
     * The listener hears the outcome only when the video closes, with rewardGranted and source
     * code 1: true after playing to the end, false if closed early. A load error reports nothing.
     */
    public static RewardedVideoAd loadRewardedVideoAd(final Activity activity, final ResultListener listener) {

       final RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(activity, activity.getString(R.string.rewarded_video_fb));
        rewardGranted = false;
        final RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Rewarded video failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Rewarded video is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Rewarded video ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Rewarded Video ad impression
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Rewarded Video View Complete - the video has been played to the end.
                rewardGranted = true;
            }

            @Override
            public void onRewardedVideoClosed() {
                // The Rewarded Video ad was closed
                listener.onResult(rewardGranted, 1);
            }
        };

        rewardedVideoAd.loadAd(
                rewardedVideoAd.buildLoadAdConfig()
                        .withAdListener(rewardedVideoAdListener)
                        .build());
        return rewardedVideoAd;
    }


    /**
     * The dialog must hold a ShimmerTextView with id txt_adsloading. It shimmers during the load
     * and is hidden on both success and failure. On success populateNativeBannerAd draws the ad
     * into the dialog, and the ad object is returned either way.
     */
    public static NativeBannerAd loadNativeBannerAd(final Activity activity, final Dialog bottomSheetDialog) {

        final NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, activity.getString(R.string.native_banner_fb));

        final ShimmerTextView shimmerTextView = bottomSheetDialog.findViewById(R.id.txt_adsloading);
        final Shimmer shimmer = new Shimmer();
        shimmer.start(shimmerTextView);

        shimmerTextView.setTextSize(12);

        // Set the listener for the ad
        final NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load: stop the loading text.
                shimmer.cancel();
                shimmerTextView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Only show the ad that belongs to this request
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }

                shimmer.cancel();
                shimmerTextView.setVisibility(View.GONE);
                // Inflate Native Banner Ad into Container
                populateNativeBannerAd(activity, nativeBannerAd, bottomSheetDialog);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        };

        // Request ad
        nativeBannerAd.loadAd(
                nativeBannerAd.buildLoadAdConfig()
                        .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                        .withAdListener(nativeAdListener)
                        .build());
        return nativeBannerAd;
    }

}
