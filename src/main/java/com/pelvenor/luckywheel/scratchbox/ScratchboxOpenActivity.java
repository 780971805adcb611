/*
 * Shows a scratch card for one box, whose coin value, number and id arrive as intent extras, and
 * claims those coins from the server. Fully scratching the card opens a reward dialog: its close
 * button shows an interstitial whose onAdClosed callback sends a single claim (tag 1), while its
 * double button plays a Unity or AppLovin rewarded video whose completion sends a double claim
 * (tag 2). The doubleCoinRewarded flag is shared by both video paths and onAdClosed, so a double
 * claim is sent at most once and blocks any later single claim. A successful reply in onResult2
 * adds the claimed amount to the cached "coin_count" preference and opens a result dialog whose
 * close button finishes the activity.
 */
package com.pelvenor.luckywheel.scratchbox;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cooltechworks.views.ScratchTextView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeBannerAd;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luckywheel.R;
import com.pelvenor.luckywheel.config.AppConfig;
import com.pelvenor.luckywheel.config.BaseResponse;
import com.pelvenor.luckywheel.customview.CustomButton;
import com.pelvenor.luckywheel.customview.CustomTextView;
import com.pelvenor.luckywheel.utils.AdCallback;
import com.pelvenor.luckywheel.utils.AdDisplayHelper;
import com.pelvenor.luckywheel.utils.AdManager;
import com.pelvenor.luckywheel.utils.AesCipher;
import com.pelvenor.luckywheel.utils.AppLovinAds;
import com.pelvenor.luckywheel.utils.AppUtils;
import com.pelvenor.luckywheel.utils.Constants;
import com.pelvenor.luckywheel.utils.JsonCallback;
import com.pelvenor.luckywheel.utils.PrefKeys;
import com.pelvenor.luckywheel.utils.ResultListener;
import com.pelvenor.luckywheel.utils.ServerRequest;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.core.log.DeviceLog;
import com.unity3d.services.core.misc.Utilities;

import org.json.JSONObject;

public class ScratchboxOpenActivity extends AppCompatActivity implements JsonCallback, AdCallback, ResultListener {

    /**
     * Login data parsed from the stored preference JSON in onCreate. Its user coin count is the
     * fallback when no "coin_count" preference is cached yet.
     */
    AppConfig userData;

    AesCipher signer;

    ImageView backButton, lockIcon;

    ScratchTextView scratchView;
    /**
     * Parsed from the "box_coin" extra, and 0 when that extra is missing or empty. It is shown on
     * the revealed card and multiplied by 1 or 2 for the amount credited after a claim.
     */
    int coinCount = 0;

    /**
     * Set just before claimDoubleCoins is called, so repeated video-finish callbacks cannot send a
     * second double claim, and onAdClosed no longer sends a single claim.
     */
    boolean doubleCoinRewarded = false;

    /**
     * These three intent extras are sent to the server unchanged in both claim requests.
     */
    String userBoxId;
    String boxNo;
    String boxCoin;

    /**
     * Loaded in onCreate and shown when the reward dialog's close button is tapped.
     */
    InterstitialAd interstitialAd;

    UnityAdsRewardListener unityListener;

    /**
     * Used for load, isReady and show. The Unity listener rewrites it only with a placement id
     * that matches "doublecoins" ignoring case.
     */
    private String unityPlacementId = "doublecoins";


    private void setupViews() {
        backButton = findViewById(R.id.iv_back);
        lockIcon = findViewById(R.id.iv_lock);
        lockIcon.setVisibility(View.GONE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        scratchView = findViewById(R.id.scratchTextView);
        scratchView.setVisibility(View.VISIBLE);
        scratchView.setText("Scratch" + "\nComplete Card" + "\nto win Coin.");
        scratchView.setRevealListener(new ScratchTextView.IRevealListener() {
            @Override
            public void onRevealed(ScratchTextView scratchTextView) {
                // Runs when the scratch library reports the card as revealed. The amount shown
                // here is the box value, not yet credited.
                scratchView.setText("You win" + "\n" + coinCount + "\n Coin.");
                showRewardDialog(true, coinCount);
            }

            @Override
            public void onRevealPercentChangedListener(ScratchTextView scratchTextView, float percent) {

            }
        });
    }

    private void loadBanner(Activity activity) {
        AdManager.loadNativeAd(activity, findViewById(R.id.banner_container));
    }

    private void loadInterstitial() {
        interstitialAd = AdManager.loadInterstitialAd(this, this);
    }

    /**
     * Builds a fresh dialog on each call. The success flag only chooses the message, and every
     * caller in this file passes true.
     */
    public void showRewardDialog(boolean success, int coinCount){
        Dialog rewardDialog = new Dialog(this);
        rewardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rewardDialog.setContentView(R.layout.dialog_scratch_double_box_point);
        rewardDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rewardDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and outside taps are ignored, so the dialog can only be left through its close or
        // double button.
        rewardDialog.setCancelable(false);

        TextView tvRespoMsg = rewardDialog.findViewById(R.id.tv_cong);
        ImageView imgResult = rewardDialog.findViewById(R.id.iv_cong);

        ImageView imgDouble = rewardDialog.findViewById(R.id.imgv_double);

        // This banner is destroyed by the close button. The double button dismisses the dialog
        // without destroying it.
        NativeBannerAd bannerAd = AdManager.loadNativeBannerAd(this, rewardDialog);

        if (success) {

            imgResult.setImageResource(R.drawable.ic_scratch_card_box);
            tvRespoMsg.setText("You won "+coinCount+" Coins");

        } else {

            imgResult.setImageResource(R.drawable.ic_scratch_card_box);
            tvRespoMsg.setText("Better Luck"+"\n Next Time!");
        }

        CustomTextView btnclose = rewardDialog.findViewById(R.id.btn_close);
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(bannerAd!=null){
                    bannerAd.destroy();
                }
                if(rewardDialog!=null && rewardDialog.isShowing()){
                    rewardDialog.dismiss();
                }

                    // This activity is the ad callback, so its onAdClosed sends the single claim
                    // unless a double claim was already made.
                    AdDisplayHelper.showInterstitialAd(interstitialAd, ScratchboxOpenActivity.this, ScratchboxOpenActivity.this);

            }
        });

        imgDouble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               // Unity is tried first and AppLovin second. If neither is ready, a toast is shown
               // and the dialog stays open so the user can still collect the single amount.
               if (UnityAds.isReady(unityPlacementId)) {

                    if(rewardDialog!=null && rewardDialog.isShowing()){
                        rewardDialog.dismiss();
                    }

                   UnityAds.show(ScratchboxOpenActivity.this, unityPlacementId);


                } else if (AppLovinAds.getIncentivizedAd() != null && AppLovinAds.getIncentivizedAd().isAdReadyToDisplay()) {
                    if(rewardDialog!=null && rewardDialog.isShowing()){
                        rewardDialog.dismiss();
                    }
                    AppLovinAds.showIncentivized(ScratchboxOpenActivity.this, ScratchboxOpenActivity.this);
                } else {
                    Toast.makeText(getApplicationContext(), "Double Not available Please Collect it", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Showing a dialog on a window whose activity is gone throws BadTokenException. Catching
        // it skips the dialog instead of crashing.
        try {
            rewardDialog.show();
        } catch (WindowManager.BadTokenException ignored) {
        }


    }


    /**
     * The coins are credited to the local cache as soon as this dialog is built, before the user
     * taps close.
     */
    public void showResultDialog(boolean success, String point) {
        Dialog resultDialog = new Dialog(this);
        resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resultDialog.setContentView(R.layout.dialog_box_point);
        resultDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        resultDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        resultDialog.setCancelable(false);

        NativeBannerAd bannerAd = AdManager.loadNativeBannerAd(this, resultDialog);


        ImageView imgResult = resultDialog.findViewById(R.id.iv_cong);
        TextView tvRespoMsg = resultDialog.findViewById(R.id.tv_cong);

        CustomButton btnclose = resultDialog.findViewById(R.id.btn_close);

        if (success) {
            imgResult.setImageResource(R.drawable.ic_scratch_card_box);
            tvRespoMsg.setText("You won "+point+" Coins");

            // Both the cached string and point must be numeric, or parseInt throws. For example, a
            // cached "120" plus a point of "50" stores "170".
            int totalCoin = Integer.parseInt(AppUtils.getStringPrefOrDefault(this, "coin_count", userData.getUser().getCoinCount())) + Integer.parseInt(point);
            AppUtils.putStringPref(this, "coin_count", "" + totalCoin);

        }

        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(bannerAd!=null){
                    bannerAd.destroy();
                }
                if(resultDialog!=null && resultDialog.isShowing()){
                    resultDialog.dismiss();
                }
                // Closing the result dialog ends the screen, so each box can be claimed once per
                // launch of this activity.
                finish();
            }
        });

        resultDialog.show();




    }

    /**
     * Sends the plain claim with is_double_coin "0". Tag 1 routes the reply to the single-amount
     * branch of onResult2.
     */
    public void claimCoins() {

        RequestParams parameters = new RequestParams();
        parameters.put("user_box_id", userBoxId);
        parameters.put("box_no", boxNo);
        parameters.put("is_double_coin", "0");
        parameters.put("box_coin", boxCoin);
        ServerRequest request = new ServerRequest(ScratchboxOpenActivity.this, ScratchboxOpenActivity.this);
        try {
            // Errors from encryption or sending are only logged, so no dialog follows and the
            // screen stays on the revealed card.
            request.sendRequest(true, AesCipher.encrypt(getScratchKey(), this), parameters, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as claimCoins, but with is_double_coin "1" and tag 2, so the credited amount is
     * doubled.
     */
    public void claimDoubleCoins() {

        RequestParams parameters = new RequestParams();
        parameters.put("user_box_id", userBoxId);
        parameters.put("is_double_coin", "1");
        parameters.put("box_no", boxNo);
        parameters.put("box_coin", boxCoin);
        ServerRequest request = new ServerRequest(ScratchboxOpenActivity.this, ScratchboxOpenActivity.this);
        try {
            request.sendRequest(true, AesCipher.encrypt(getScratchKey(), this), parameters, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Mirrors the Unity finish logic for the other rewarded-video path. A failed view reopens the
     * reward dialog, and a success claims double at most once.
     */
    @Override
    public void onResult(boolean success, int tag) {
        if (!success)
            showRewardDialog(true, coinCount);
        else if (!doubleCoinRewarded) {
            doubleCoinRewarded = true;
            claimDoubleCoins();
        }
    }

    @Override
    public void onResult2(JSONObject jsonObject, int tag) {
        // Both branches parse the same BaseResponse and differ only in the multiplier. For
        // example, with box_coin "25" the single claim credits 25 and the double claim credits 50.
        if (tag == 1) {
            BaseResponse response = new Gson().fromJson(jsonObject.toString(), BaseResponse.class);
            if (response.getStatus() == 1) {
                showResultDialog(true, "" + (coinCount*1));
            } else {
                // A status other than 1 shows the server's message and leaves the activity open
                // without crediting coins.
                AppUtils.showMessageDialog(ScratchboxOpenActivity.this, "Alert", response.getMessage());
            }
        }

        if (tag == 2) {
            BaseResponse response = new Gson().fromJson(jsonObject.toString(), BaseResponse.class);
            if (response.getStatus() == 1) {
                showResultDialog(true, "" + (coinCount*2));
            } else {
                AppUtils.showMessageDialog(ScratchboxOpenActivity.this, "Alert", response.getMessage());
            }
        }
    }

    @Override
    public void onAdClosed() {
        if (!doubleCoinRewarded)
            claimCoins();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // When a VPN is detected, the method returns before setContentView, so no views, ads,
        // extras or listeners are set up.
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, this.getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }
        setContentView(R.layout.activity_scratchbox_open);

        unityListener = new UnityAdsRewardListener();
        // The listener is registered with UnityAds globally, which is why onDestroy removes it
        // again.
        UnityAds.addListener(unityListener);
        UnityAds.initialize( getApplicationContext(), getString(R.string.unity_project_id), Constants.unityTestMode);
        // Both load callbacks are empty. Readiness is checked only when the double button is
        // tapped, through isReady.
        UnityAds.load(unityPlacementId, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {


            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId) {

            }
        });


        signer = new AesCipher(this);

        userData = new Gson().fromJson(AppUtils.getStringPref(this, PrefKeys.dataLoginKey), AppConfig.class);

        boxCoin = getIntent().getStringExtra("box_coin");
        boxNo = getIntent().getStringExtra("box_no");
        userBoxId = getIntent().getStringExtra("user_box_id");

        // A box_coin value that is not numeric makes parseInt throw here.
        if (boxCoin != null && !boxCoin.equals(""))
            coinCount = Integer.parseInt(boxCoin);
        else coinCount = 0;

        // Preloading the AppLovin video lets it serve as a fallback by the time the double button
        // is tapped.
        AppLovinAds.preloadIncentivized(this, this);

        setupViews();
        loadBanner(this);
        loadInterstitial();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, this.getResources().getString(R.string.msg_alert_root_vpn));
        }
    }

    @Override
    protected void onDestroy() {
        UnityAds.removeListener(unityListener);
        super.onDestroy();
    }



    /**
     * This fixed string is passed to AesCipher.encrypt to form the request argument for both claim
     * calls.
     */
    public String getScratchKey() {
        return "mub0ijYRjlxWGTozgnrhX5JHP6OHtvC5zMQ+ouE5Fv/fSFI263TySXiJA6h+lwswho3ZNPQuHbGZTvw+KIEUPxt0zqf8fMsOD9iwlTNQ3M4=";
    }

    private class UnityAdsRewardListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String placementId) {
            DeviceLog.debug("onUnityAdsReady: " + placementId);
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Placements with any other id are ignored, so unityPlacementId keeps its
                    // value.
                    if (placementId.equalsIgnoreCase("doublecoins")) {
                       unityPlacementId = placementId;

                    }

                }
            });
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            DeviceLog.debug("onUnityAdsStart: " + placementId);
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            // Grant the doubled coins only for a watched video, and only once per screen;
            // otherwise offer the reward dialog again
            if (placementId.equalsIgnoreCase("doublecoins")) {

                if (finishState != UnityAds.FinishState.COMPLETED) {
                    showRewardDialog(true, coinCount);
                } else if (!doubleCoinRewarded) {
                    doubleCoinRewarded = true;
                    claimDoubleCoins();
                }

            }



        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
            // Unity errors are only logged. The double button then finds the placement not ready
            // and falls back to AppLovin or the toast.
            DeviceLog.debug("onUnityAdsError: " + unityAdsError + " - " + message);
        }
    }
}
