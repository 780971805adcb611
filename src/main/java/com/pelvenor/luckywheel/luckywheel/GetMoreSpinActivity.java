/*
 * Runs one bonus-spin round: after a 15-second wait the player watches a rewarded ad, the wheel
 * spins to a random segment, and the won spin count is sent to the server and added to the stored
 * remaining-spin total. onCreate chooses one of three wheel layouts from the "type" extra, starts
 * the Unity and AppLovin ads and starts the countdown. A finished ad starts the wheel, either
 * through UnityAdsListener or through onResult. The wheel reports its stop through
 * LuckyRoundItemSelected, which calls submitSpin. The server reply arrives in onResult2, which
 * shows a dialog whose close button ends the activity. spinCount carries the prize text from
 * submitSpin to onResult2.
 */
package com.pelvenor.luckywheel.luckywheel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.NativeBannerAd;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luckywheel.R;
import com.pelvenor.luckywheel.config.ApiResponse;
import com.pelvenor.luckywheel.config.AppConfig;
import com.pelvenor.luckywheel.customview.CustomTextView;
import com.pelvenor.luckywheel.wheel.PrizeItem;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rubikstudio.library.LuckyWheelView;

public class GetMoreSpinActivity extends AppCompatActivity implements LuckyWheelView.LuckyRoundItemSelectedListener, JsonCallback, ResultListener {


    /**
     * Wheel segments in display order; the wheel reports positions 1-based, so position n is
     * prizes.get(n - 1).
     */
    List<PrizeItem> prizes;
    Random random = new Random();
    LuckyWheelView wheel;
    AppConfig config;
    TextView titleText, playText;

    String spinType = "";
    String spinCount = "";
    AesCipher helper;
    ImageView backButton;
    LinearLayout playLayout, playViewLayout;
    boolean spinLocked = false;
    /**
     * Set on the first completed Unity ad so that a repeated finish callback cannot spin the wheel
     * a second time; the AppLovin path through onResult does not read it.
     */
    boolean adRewarded = false;

    CountDownTimer waitTimer;
    CustomTextView timerText;

    UnityAdsListener adsListener;
    /**
     * Unity placement used for load, isReady and show, and matched against the placement named in
     * finish callbacks.
     */
    private String placementId = "wheeltospin";
    /**
     * Label sent to the server as "freespinchance"; onCreate sets it to Win4Spin, Win10Spin or
     * Win15Spin to match the wheel it builds.
     */
    private String freeSpinType = "";

    RelativeLayout buttonLayout;


    /**
     * Returns a 1-based segment position, as startLuckyWheelWithTargetIndex expects: with 10
     * prizes, nextInt(10) gives 0..9 and the +1 makes it 1..10, so each segment has a 1 in 10
     * chance.
     */
    public int randomWheelIndex() {
        return random.nextInt(prizes.size()) + 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a VPN is detected only the exit dialog is shown, and none of the views, ads or
        // timers below are set up.
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        } else {
            setContentView(R.layout.activity_getmorespin);
            // Picks the wheel layout below; only "4", "15" and "10" build a prize list.
            spinType = getIntent().getStringExtra("type");
            helper = new AesCipher(this);
            titleText = findViewById(R.id.txt_type);
            // Login data saved earlier as JSON in preferences, read back into an AppConfig.
            config = new Gson().fromJson(AppUtils.getStringPref(this,
                    PrefKeys.dataLoginKey), AppConfig.class);

            initViews();

            // Both ad networks are started before the countdown ends, because onFinish only
            // enables the play button when one of them reports an ad ready.
            initUnityAds();
            AppLovinAds.preloadIncentivized(this, this);
            if (spinType.equals("4")) {
                freeSpinType = "Win4Spin";
                setupFourSpinWheel();
            } else if (spinType.equals("15")) {
                freeSpinType = "Win15Spin";
                setupFifteenSpinWheel();
            } else if (spinType.equals("10")) {
                freeSpinType = "Win10Spin";
                setupTenSpinWheel();
            }


            loadBanner(this);

            // The play area shows first; the finish button stays hidden and not clickable for the
            // whole round.
            playViewLayout.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.GONE);

            startCountdown();

            // The only action of this button is to close the screen.
            buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GetMoreSpinActivity.this.finish();
                }
            });

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the VPN check on every return to the screen, so a VPN turned on while the
        // activity is paused is caught as well.
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the Unity listener and stops the timer, so that neither touches this activity's
        // views after it is destroyed.
        UnityAds.removeListener(adsListener);
        if (waitTimer != null) {
            waitTimer.cancel();
        }
        super.onDestroy();
    }

    private void initViews() {


        timerText = findViewById(R.id.ct_timer);

        buttonLayout = findViewById(R.id.rl_button);
        // Stays off until something enables it; onCreate also hides the layout.
        buttonLayout.setClickable(false);

        playLayout = findViewById(R.id.ll_play);
        playViewLayout = findViewById(R.id.ll_play_view);
        playText = findViewById(R.id.tv_play);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        wheel = findViewById(R.id.luckyWheel);
        wheel.setLuckyRoundItemSelectedListener(this);

        // The play button is only clickable once startCountdown's onFinish has found a ready ad.
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hidden on the first tap so the ad cannot be started twice; if neither network is
                // ready the button is still hidden and nothing is shown.
                playLayout.setVisibility(View.GONE);

                // AppLovin is tried before Unity, the reverse of the order onFinish uses to decide
                // whether to enable the button.
                if (AppLovinAds.getIncentivizedAd() != null && AppLovinAds.getIncentivizedAd().isAdReadyToDisplay()) {
                    AppLovinAds.showIncentivized(GetMoreSpinActivity.this, GetMoreSpinActivity.this);
                } else if (UnityAds.isReady(placementId)) {
                    UnityAds.show(GetMoreSpinActivity.this, placementId);
                }
            }
        });


    }

    /**
     * Builds ten segments in alternating spin_box_1 and spin_box_2 colours; positions 4 and 9 hold
     * "10" and the rest hold "1", so a uniform spin wins 10 spins with a chance of 2 in 10.
     */
    private void setupTenSpinWheel() {
        titleText.setText("Spin and Win 10 Free Spin");
        prizes = new ArrayList<>();
        PrizeItem prizeItem = new PrizeItem();
        PrizeItem prize_4 = new PrizeItem();
        PrizeItem prize_5 = new PrizeItem();
        PrizeItem prize_6 = new PrizeItem();
        PrizeItem prize_7 = new PrizeItem();
        PrizeItem prize_8 = new PrizeItem();
        PrizeItem prize_9 = new PrizeItem();

        prizeItem.text = "1";
        prizeItem.icon = R.drawable.luckyspin;
        prizeItem.color = getResources().getColor(R.color.spin_box_1);

        prizes.add(prizeItem);
        PrizeItem prizeItem_1 = new PrizeItem();

        prizeItem_1.text = "1";
        prizeItem_1.icon = R.drawable.luckyspin;
        prizeItem_1.color = getResources().getColor(R.color.spin_box_2);
        prizes.add(prizeItem_1);
        PrizeItem prizeItem_2 = new PrizeItem();

        prizeItem_2.text = "1";
        prizeItem_2.icon = R.drawable.luckyspin;
        prizeItem_2.color = getResources().getColor(R.color.spin_box_1);
        prizes.add(prizeItem_2);
        PrizeItem prizeItem_3 = new PrizeItem();

        prizeItem_3.text = "10";
        prizeItem_3.icon = R.drawable.luckyspin;
        prizeItem_3.color = getResources().getColor(R.color.spin_box_2);
        prizes.add(prizeItem_3);

        prize_4.text = "1";
        prize_4.icon = R.drawable.luckyspin;
        prize_4.color = getResources().getColor(R.color.spin_box_1);
        prizes.add(prize_4);

        prize_5.text = "1";
        prize_5.icon = R.drawable.luckyspin;
        prize_5.color = getResources().getColor(R.color.spin_box_2);
        prizes.add(prize_5);

        prize_6.text = "1";
        prize_6.icon = R.drawable.luckyspin;
        prize_6.color = getResources().getColor(R.color.spin_box_1);
        prizes.add(prize_6);

        prize_7.text = "1";
        prize_7.icon = R.drawable.luckyspin;
        prize_7.color = getResources().getColor(R.color.spin_box_2);
        prizes.add(prize_7);

        prize_8.text = "10";
        prize_8.icon = R.drawable.luckyspin;
        prize_8.color = getResources().getColor(R.color.spin_box_1);
        prizes.add(prize_8);

        prize_9.text = "1";
        prize_9.icon = R.drawable.luckyspin;
        prize_9.color = getResources().getColor(R.color.spin_box_2);
        prizes.add(prize_9);
        // The wheel receives the same list that LuckyRoundItemSelected later indexes, so segment
        // order and prize lookup agree.
        wheel.setData(prizes);
        wheel.setLuckyWheelTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Same layout as the ten-spin wheel, but positions 4 and 9 hold "15"; the other eight segments
     * give 1 spin.
     */
    private void setupFifteenSpinWheel() {
        titleText.setText("Spin and Win 15 Free Spin");
        prizes = new ArrayList<>();
        PrizeItem prizeItem = new PrizeItem();
        PrizeItem prize_4 = new PrizeItem();
        PrizeItem prize_5 = new PrizeItem();
        PrizeItem prize_6 = new PrizeItem();
        PrizeItem prize_7 = new PrizeItem();
        PrizeItem prize_8 = new PrizeItem();
        PrizeItem prize_9 = new PrizeItem();

        prizeItem.text = "1";
        prizeItem.icon = R.drawable.luckyspin;
        prizeItem.color = getResources().getColor(R.color.spin_box_1);

        prizes.add(prizeItem);
        PrizeItem prizeItem_1 = new PrizeItem();

        prizeItem_1.text = "1";
        prizeItem_1.icon = R.drawable.luckyspin;
        prizeItem_1.color = getResources().getColor(R.color.spin_box_2);
        prizes.add(prizeItem_1);
        PrizeItem prizeItem_2 = new PrizeItem();

        prizeItem_2.text = "1";
        prizeItem_2.icon = R.drawable.luckyspin;
        prizeItem_2.color = getResources().getColor(R.color.spin_box_1);
        prizes.add(prizeItem_2);
        PrizeItem prizeItem_3 = new PrizeItem();

        prizeItem_3.text = "15";
        prizeItem_3.icon = R.drawable.luckyspin;
        prizeItem_3.color = getResources().getColor(R.color.spin_box_2);
        prizes.add(prizeItem_3);

        prize_4.text = "1";
        prize_4.icon = R.drawable.luckyspin;
        prize_4.color = getResources().getColor(R.color.spin_box_1);
        prizes.add(prize_4);

        prize_5.text = "1";
        prize_5.icon = R.drawable.luckyspin;
        prize_5.color = getResources().getColor(R.color.spin_box_2);
        prizes.add(prize_5);

        prize_6.text = "1";
        prize_6.icon = R.drawable.luckyspin;
        prize_6.color = getResources().getColor(R.color.spin_box_1);
        prizes.add(prize_6);

        prize_7.text = "1";
        prize_7.icon = R.drawable.luckyspin;
        prize_7.color = getResources().getColor(R.color.spin_box_2);
        prizes.add(prize_7);

        prize_8.text = "15";
        prize_8.icon = R.drawable.luckyspin;
        prize_8.color = getResources().getColor(R.color.spin_box_1);
        prizes.add(prize_8);

        prize_9.text = "1";
        prize_9.icon = R.drawable.luckyspin;
        prize_9.color = getResources().getColor(R.color.spin_box_2);
        prizes.add(prize_9);
        wheel.setData(prizes);
        wheel.setLuckyWheelTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Ten alternating segments with "4" at positions 3, 7 and 10, so a uniform spin wins 4 spins
     * with a chance of 3 in 10 and 1 spin otherwise.
     */
    private void setupFourSpinWheel() {
        titleText.setText("Spin and Win 4 Free Spin");
        prizes = new ArrayList<>();
        PrizeItem prizeItem = new PrizeItem();
        PrizeItem prize_4 = new PrizeItem();
        PrizeItem prize_5 = new PrizeItem();
        PrizeItem prize_7 = new PrizeItem();
        PrizeItem prize_8 = new PrizeItem();
        PrizeItem prize_9 = new PrizeItem();
        PrizeItem prize_10 = new PrizeItem();

        prizeItem.text = "1";
        prizeItem.icon = R.drawable.luckyspin;
        prizeItem.color = getResources().getColor(R.color.spin_box_1);

        prizes.add(prizeItem);
        PrizeItem prizeItem_1 = new PrizeItem();

        prizeItem_1.text = "1";
        prizeItem_1.icon = R.drawable.luckyspin;
        prizeItem_1.color = getResources().getColor(R.color.spin_box_2);
        prizes.add(prizeItem_1);
        PrizeItem prizeItem_2 = new PrizeItem();

        prizeItem_2.text = "4";
        prizeItem_2.icon = R.drawable.luckyspin;
        prizeItem_2.color = getResources().getColor(R.color.spin_box_1);
        prizes.add(prizeItem_2);
        PrizeItem prizeItem_3 = new PrizeItem();

        prizeItem_3.text = "1";
        prizeItem_3.icon = R.drawable.luckyspin;
        prizeItem_3.color = getResources().getColor(R.color.spin_box_2);
        prizes.add(prizeItem_3);

        prize_4.text = "1";
        prize_4.icon = R.drawable.luckyspin;
        prize_4.color = getResources().getColor(R.color.spin_box_1);
        prizes.add(prize_4);

        prize_5.text = "1";
        prize_5.icon = R.drawable.luckyspin;
        prize_5.color = getResources().getColor(R.color.spin_box_2);
        prizes.add(prize_5);

        prize_7.text = "4";
        prize_7.icon = R.drawable.luckyspin;
        prize_7.color = getResources().getColor(R.color.spin_box_1);
        prizes.add(prize_7);

        prize_8.text = "1";
        prize_8.icon = R.drawable.luckyspin;
        prize_8.color = getResources().getColor(R.color.spin_box_2);
        prizes.add(prize_8);

        prize_9.text = "1";
        prize_9.icon = R.drawable.luckyspin;
        prize_9.color = getResources().getColor(R.color.spin_box_1);
        prizes.add(prize_9);

        prize_10.text = "4";
        prize_10.icon = R.drawable.luckyspin;
        prize_10.color = getResources().getColor(R.color.spin_box_2);
        prizes.add(prize_10);
        wheel.setData(prizes);
        wheel.setLuckyWheelTextColor(getResources().getColor(R.color.black));
    }

    private void loadBanner(Activity activity) {
        LinearLayout bannerContainer = findViewById(R.id.banner_container);
        AdManager.loadBannerAd(activity, bannerContainer);
    }

    /**
     * Registers the finish listener before initialize and load, so a completed ad on this
     * placement reaches UnityAdsListener.
     */
    public void initUnityAds() {
        adsListener = new UnityAdsListener();
        UnityAds.setDebugMode(false);
        UnityAds.addListener(adsListener);
        UnityAds.initialize(getApplicationContext(), getString(R.string.unity_project_id), Constants.unityTestMode, true);
        // Starts loading the placement early; whether the ad is ready is checked later through
        // UnityAds.isReady in onFinish and in the play click.
        UnityAds.load(placementId, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String s) {
                // placementId is only reassigned when the loaded id already equals "wheeltospin"
                // ignoring case, so it keeps that placement.
                if (s.equalsIgnoreCase("wheeltospin")) {
                    placementId = s;
                }
            }

            @Override
            public void onUnityAdsFailedToLoad(String s) {

            }
        });
    }

    /**
     * Called when the wheel stops; index is the 1-based position, so index 4 on the ten-spin wheel
     * reads prizes.get(3), which is "10".
     */
    @Override
    public void LuckyRoundItemSelected(int index) {
        submitSpin(prizes.get(index - 1).text);
    }


    /**
     * Turns a completed Unity ad into a wheel spin; the other callbacks only log.
     */
    private class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String s) {

        }

        @Override
        public void onUnityAdsStart(String s) {
            DeviceLog.debug("onUnityAdsStart: " + s);
        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            DeviceLog.debug("onUnityAdsFinish: " + s + " - " + finishState);
            // Only a COMPLETED finish on our placement counts; skipped or errored ads leave the
            // wheel still.
            if (s.equalsIgnoreCase(placementId) && finishState == UnityAds.FinishState.COMPLETED) {
                if (!adRewarded) {
                    adRewarded = true;
                    wheel.startLuckyWheelWithTargetIndex(randomWheelIndex());
                }
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            DeviceLog.debug("onUnityAdsError: " + unityAdsError + " - " + s);
        }
    }

    /**
     * Returns a fixed encoded string that submitSpin passes through AesCipher.encrypt before
     * handing the result to ServerRequest.
     */
    public String getSpinApiKey() {
        return "mub0ijYRjlxWGTozgnrhX+sjrc5wrrLCden/2GwwQ0FQ7mNT1SDiyKqdyIMuD9QUAXbHjkoOiDgjAi6D3JCTUA==";
    }

    /**
     * Records a spin win with request code 1; the reply is handled in onResult2. spins is the
     * segment text, such as "1", "4", "10" or "15".
     */
    private void submitSpin(String spins) {
        // Kept so that onResult2 can show and add the same amount once the server replies.
        spinCount = spins;
        RequestParams params = new RequestParams();
        params.put(PrefKeys.todayDateKey, AppUtils.getTodayDate());
        params.put(PrefKeys.taskIdKey, AppUtils.getStringPref(this, "new_task_id"));
        // Coin, spin and spin-win fields are sent as "0"; only the video-spin field carries the
        // amount won.
        params.put(PrefKeys.coinEarnKey, "0");
        params.put(PrefKeys.spinKey, "0");
        params.put(PrefKeys.spinWinKey, "0");
        params.put(PrefKeys.videoSpinKey, spins);
        // Combines the wheel type with "spin", for example "10spin" for the ten-spin wheel.
        params.put("more_earn_spin", spinType + "spin");

        params.put("freespinchance", freeSpinType);

        ServerRequest request = new ServerRequest(this, this);
        // An exception while encrypting or sending is only printed, so no reply comes and no
        // result dialog appears.
        try {
            request.sendRequest(true, AesCipher.encrypt(getSpinApiKey(), this), params, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback for the ad reward outside the Unity listener; on success it spins the wheel to a
     * random segment in the same way as a completed Unity ad.
     */
    @Override
    public void onResult(boolean success, int reqCode) {
        if (success) {
            wheel.startLuckyWheelWithTargetIndex(randomWheelIndex());
        }
    }

    /**
     * Handles the reply to submitSpin, which uses request code 1. Status 1 shows the won amount
     * and adds it to the "total_remaining" preference: a stored 3 plus a spinCount of "10" gives
     * 13. Any other status shows the server's message.
     */
    @Override
    public void onResult2(JSONObject result, int requestCode) {
        if (requestCode == 1) {
            try {
                // A missing "status" key throws JSONException, which is only printed, and then no
                // dialog is shown.
                if (result.getInt("status") == 1) {
                    ApiResponse response = new Gson().fromJson(result.toString(), ApiResponse.class);
                    if (response.getStatus() == 1) {
                        showResultDialog("You got " + spinCount + " spin");
                        // A missing preference counts as 0, so the first win stores just the won
                        // amount.
                        int current = AppUtils.getIntPref(this, "total_remaining", 0);
                        current += Integer.parseInt(spinCount);
                        AppUtils.putIntPref(this, "total_remaining", current);
                    }

                } else {
                    ApiResponse response = new Gson().fromJson(result.toString(), ApiResponse.class);
                    showResultDialog("" + response.getMessage());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows a full-width dialog with a native banner ad; closing it also closes the activity, so
     * each visit gives a single result.
     */
    public void showResultDialog(String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_lucky_point);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With cancel turned off, back or an outside touch do nothing, so the close button is the
        // only exit and it also finishes the activity.
        dialog.setCancelable(false);

        NativeBannerAd nativeBannerAd = AdManager.loadNativeBannerAd(this, dialog);

        TextView text = dialog.findViewById(R.id.tv_morespin);
        Button dialogButton = dialog.findViewById(R.id.btn_close);

        text.setVisibility(View.VISIBLE);
        text.setText(message);

        // The native ad is destroyed before the dialog closes; the null check covers the case
        // where AdManager returned no ad.
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nativeBannerAd != null) {
                    nativeBannerAd.destroy();
                }
                dialog.dismiss();
                finish();
            }
        });
        // show throws BadTokenException if the activity window is no longer valid, for example
        // after a late server reply; it is caught and the dialog is simply not shown.
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
        }
    }

    /**
     * Counts down 15 seconds with a tick each second, keeping the play button grey and disabled,
     * then enables it only if an ad network has an ad ready.
     */
    public void startCountdown() {
        waitTimer = new CountDownTimer(15000, 1000) {
            public void onTick(long millisUntilFinished) {
                playLayout.setBackgroundResource(R.drawable.play_bg_grey);
                playLayout.setClickable(false);
                // Shows only the seconds within the current minute, two digits wide: 14500 ms
                // gives 14 - 0 = "14". With at most 15 seconds this is the full remaining time.
                String time = String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                playText.setText("Wait " + time + " Sec");
            }

            // Unity readiness is checked first, then AppLovin. If neither is ready the button
            // stays disabled with "Try Again", and nothing in this activity restarts the
            // countdown.
            @SuppressLint("NewApi")
            public void onFinish() {
                if (UnityAds.isReady(placementId)) {
                    playLayout.setClickable(true);
                    playLayout.setBackgroundResource(R.drawable.play_button);
                    playText.setText("Watch & Play");
                } else if (AppLovinAds.getIncentivizedAd() != null && AppLovinAds.getIncentivizedAd().isAdReadyToDisplay()) {
                    playLayout.setClickable(true);
                    playLayout.setBackgroundResource(R.drawable.play_button);
                    playText.setText("Watch & Play");
                } else {
                    playLayout.setBackgroundResource(R.drawable.play_bg_grey);
                    playLayout.setClickable(false);
                    playText.setText("Try Again");
                }
            }
        }.start();
    }
}
