/*
 * Runs a number-guessing spin wheel: the player picks a number in a spinner, the wheel stops on a
 * random slot, and a match wins that slot's value as coins. Server traffic is told apart by
 * request code: onCreate sends code 1 to load the balance and spin count, closing the result
 * dialog sends code 2 to report the spin, and a completed rewarded ad sends code 3 to claim a free
 * spin. onResult2 applies each reply and, for codes 1 and 2, restarts the play countdown. The
 * pending spin is carried in fields (spinState, selectedItem, wonCode, extraSpinWon, wonCoins)
 * from the wheel callback to the outgoing report. remainingSpins, mirrored in the
 * "total_remaining" preference, is checked before every spin.
 */
package com.pelvenor.luckywheel.luckywheel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.RewardedVideoAd;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luckywheel.R;
import com.pelvenor.luckywheel.config.ApiResponse;
import com.pelvenor.luckywheel.config.AppConfig;
import com.pelvenor.luckywheel.utils.AdCallback;
import com.pelvenor.luckywheel.utils.AdDisplayHelper;
import com.pelvenor.luckywheel.utils.AdManager;
import com.pelvenor.luckywheel.utils.AesCipher;
import com.pelvenor.luckywheel.utils.AppLovinAds;
import com.pelvenor.luckywheel.utils.AppUtils;
import com.pelvenor.luckywheel.utils.JsonCallback;
import com.pelvenor.luckywheel.utils.PrefKeys;
import com.pelvenor.luckywheel.utils.ResultListener;
import com.pelvenor.luckywheel.utils.ServerRequest;
import com.pelvenor.luckywheel.utils.SpinnerTextView;
import com.pelvenor.luckywheel.wheel.PrizeItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import rubikstudio.library.LuckyWheelView;

/**
 * Listens for the wheel stopping, server JSON replies, interstitial closing and rewarded-ad
 * completion, so all of those callbacks read and write the same activity fields.
 */
public class LuckyWheelChooseActivity extends AppCompatActivity implements rubikstudio.library.LuckyWheelView.LuckyRoundItemSelectedListener, JsonCallback, AdCallback, ResultListener {
    LinearLayout watchVideoLayout;
    LinearLayout noMoreSpinLayout;
    TextView countText;
    AppConfig userConfig;
    /**
     * Becomes true on the first server reply of any request code and false when a spin starts; the
     * back key and back icon do nothing while it is false.
     */
    boolean isResultReady = false;
    LuckyWheelView luckyWheel;
    List<PrizeItem> spinItems;
    LinearLayout playLayout;
    TextView playText;
    TextView totalRemainingText;
    TextView coinBalanceText;
    TextView moreSpinText;
    SpinnerTextView spinner;
    AesCipher apiHelper;
    /**
     * Spin count from the last server reply or from the "total_remaining" preference; zero or less
     * sends play taps and spinner picks to the watch-video dialog instead of spinning.
     */
    int remainingSpins = 0;
    /**
     * Set to 1 when the spinner picks a number and reset to 0 only by a successful code-2 or
     * code-3 reply; it is sent with the spin report.
     */
    int spinState = 0;
    /**
     * Number picked in the spinner, compared case-insensitively with the text of the slot the
     * wheel stops on.
     */
    String selectedItem = "";
    int wonCoins = 0;
    int extraSpinWon = 0;
    /**
     * Value reported for the spin: the slot text on a match, "0" on a loss, and cleared to ""
     * after a successful reply.
     */
    String wonCode = "";
    /**
     * Spin id from the code-1 reply, handed to GiftActivity under videoShowKey; stays "0" until
     * that reply arrives.
     */
    String spinId = "0";
    long countdownSeconds = 0;
    CountDownTimer countDownTimer = null;
    /**
     * Play taps since the last interstitial; the play handler shows an ad when it reaches 3.
     */
    int spinClickCount = 0;
    boolean isSpinning = false;
    ToggleButton soundToggle;
    String userToken = "0";
    InterstitialAd interstitialAd;
    RewardedVideoAd rewardedVideoAd;
    ImageView freeSpinImage;
    ImageView backImage;
    Handler handler;
    /**
     * Value of "is_unity_video_watch" from the code-1 reply, forwarded to GiftActivity by the
     * watch-video dialog.
     */
    String unityVideoWatch = "0";
    Dialog luckyPointDialog;
    /**
     * Passed through AesCipher.encrypt to form the target of the free-spin claim, the same way
     * getInitEndpoint and getSpinEndpoint are used for codes 1 and 2.
     */
    String encryptedKey = "mub0ijYRjlxWGTozgnrhX+sjrc5wrrLCden/2GwwQ0EshijqsdaGyVWzgQeDEOBKMEVMCz+pTgQTmQYgf9AC0A==";
    private ImageView giftImage;

    /**
     * Sends the spin report as request code 2; it is called only from the result dialog's close
     * button, and its reply clears the pending spin fields and restarts the countdown.
     */
    private void requestSpinResult() {
        RequestParams requestParams = new RequestParams();
        ServerRequest serverRequest = new ServerRequest(this, this);
        requestParams.put(PrefKeys.todayDateKey, AppUtils.getTodayDate());
        // The task id comes from the "new_task_id" preference, which every successful reply
        // rewrites, so the report carries the latest task the server issued.
        requestParams.put(PrefKeys.taskIdKey, AppUtils.getStringPref(this, "new_task_id"));
        requestParams.put(PrefKeys.coinEarnKey, this.wonCode);
        requestParams.put(PrefKeys.spinKey, "" + this.spinState);
        requestParams.put(PrefKeys.spinWinKey, "" + this.extraSpinWon);
        // wonCoins is set to 0 in every path shown, so videoSpinKey carries 0 here.
        requestParams.put(PrefKeys.videoSpinKey, "" + this.wonCoins);
        requestParams.put("spinwheeltype", "numberspin");
        try {
            // An exception from encryption or sending is only printed; no reply then arrives, so
            // the pending spin fields stay set and the play button stays unclickable.
            serverRequest.sendRequest(true, AesCipher.encrypt(getSpinEndpoint(), this), requestParams, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Claims the free spin as request code 3 once a rewarded ad reports completion through
     * onResult; videoSpinKey carries the configured free-spin count and videoShowKey "1".
     */
    private void requestFreeSpin() {
        ServerRequest serverRequest = new ServerRequest(this, this);
        RequestParams params = new RequestParams();
        params.put(PrefKeys.todayDateKey, AppUtils.getTodayDate());
        params.put(PrefKeys.taskIdKey, AppUtils.getStringPref(this, "new_task_id"));
        params.put("freespinchance", "DailyOneTimeChance");
        params.put(PrefKeys.videoSpinKey, userConfig.getSettings().getFreeSpinCount());
        params.put(PrefKeys.videoShowKey, "1");
        try {
            serverRequest.sendRequest(true, AesCipher.encrypt(encryptedKey, this), params, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Shown when a spin is attempted with no spins left and from the watch-video layout. It cannot
     * be cancelled, so only its two buttons close it, and each destroys the native banner loaded
     * into it.
     */
    private void showWatchVideoDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_finish_point);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tv_lable)).setText("watch video for getting more spin");
        final NativeBannerAd nativeAd =  AdManager.loadNativeBannerAd(this,dialog);


        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();

                if(nativeAd!=null) {
                    nativeAd.destroy();
                }
                Intent intent = new Intent(getApplicationContext(), GiftActivity.class);
                intent.putExtra("is_unity_video_watch", unityVideoWatch);
                startActivity(intent);
            }
        });
        dialog.findViewById(R.id.btn_later).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(nativeAd!=null) {
                    nativeAd.destroy();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Free-spin offer: the Watch button unlocks after a 15-second countdown and then shows
     * whichever rewarded ad is ready; completion reaches onResult, which sends request 3.
     */
    private void showWinSpinDialog() {
        AppLovinAds.preloadIncentivized(this, this);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_finish_point);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        TextView textView = dialog.findViewById(R.id.tv_lable);
        ((TextView) dialog.findViewById(R.id.txt_title)).setText("Win Spin");
        final Button button = dialog.findViewById(R.id.btn_ok);
        textView.setText("watch video for get more spin");
        final NativeBannerAd nativeBannerAd = AdManager.loadNativeBannerAd(this, dialog);
        // The button text doubles as its state, since the click handler tests for "Watch!"; with
        // 7400 ms left a tick shows "00:7", with no leading zero.
        new CountDownTimer(15000, 1000) {

          @SuppressLint("NewApi")
            public void onFinish() {
                button.setClickable(true);
                button.setText("Watch!");
                button.setBackground(getResources().getDrawable(R.drawable.bg_my_balance));
            }

            @Override
            public void onTick(long millisUntilFinished) {
                button.setText("00:" + (millisUntilFinished / 1000));
            }
        }.start();
        dialog.show();

        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (button.getText().toString().equalsIgnoreCase("Watch!")) {
                    dialog.dismiss();
                    if (nativeBannerAd != null) {
                        nativeBannerAd.destroy();
                    }
                    // Tries the Facebook rewarded ad loaded by the free-spin tap first, then the
                    // AppLovin incentivized ad preloaded above; if neither is ready, only a toast
                    // is shown and no claim is made.
                    if (!rewardedVideoAd.isAdInvalidated() && rewardedVideoAd.isAdLoaded()) {

                        rewardedVideoAd.show();

                    } else if ((AppLovinAds.getIncentivizedAd() == null || !AppLovinAds.getIncentivizedAd().isAdReadyToDisplay())) {
                        Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();

                    } else {
                        AppLovinAds.showIncentivized(LuckyWheelChooseActivity.this, LuckyWheelChooseActivity.this);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Wait " + button.getText().toString(), Toast.LENGTH_LONG).show();

                }
            }
        });
        dialog.findViewById(R.id.btn_later).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (nativeBannerAd != null) {
                    nativeBannerAd.destroy();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Binds views and tap handlers; the more-spin text, gift image and add-spin icon all open
     * GiftActivity with the same spin id and task id.
     */
    private void initViews() {
        this.playLayout = findViewById(R.id.ll_play);
        this.playText = findViewById(R.id.tv_play);
        this.totalRemainingText = findViewById(R.id.tv_total_remaining);
        this.coinBalanceText = findViewById(R.id.tv_total_coin_balance);
        this.moreSpinText = findViewById(R.id.tv_more_spin);
        this.moreSpinText.setPaintFlags(this.moreSpinText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        this.moreSpinText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(LuckyWheelChooseActivity.this, GiftActivity.class);
                intent.putExtra(PrefKeys.videoShowKey, LuckyWheelChooseActivity.this.spinId);
                intent.putExtra(PrefKeys.taskIdKey, AppUtils.getStringPref(LuckyWheelChooseActivity.this, "new_task_id"));
                LuckyWheelChooseActivity.this.startActivity(intent);
            }
        });
        this.giftImage = findViewById(R.id.iv_gift);
        this.giftImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(LuckyWheelChooseActivity.this, GiftActivity.class);
                intent.putExtra(PrefKeys.videoShowKey, LuckyWheelChooseActivity.this.spinId);
                intent.putExtra(PrefKeys.taskIdKey, AppUtils.getStringPref(LuckyWheelChooseActivity.this, "new_task_id"));
                LuckyWheelChooseActivity.this.startActivity(intent);
            }
        });
        freeSpinImage = findViewById(R.id.iv_freespin);
        freeSpinImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadRewardedVideoAd();
                showWinSpinDialog();

            }
        });
        findViewById(R.id.img_add_spin).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(LuckyWheelChooseActivity.this, GiftActivity.class);
                intent.putExtra(PrefKeys.videoShowKey, LuckyWheelChooseActivity.this.spinId);
                intent.putExtra(PrefKeys.taskIdKey, AppUtils.getStringPref(LuckyWheelChooseActivity.this, "new_task_id"));
                LuckyWheelChooseActivity.this.startActivity(intent);
            }
        });
        backImage = findViewById(R.id.iv_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Like onBackPressed, the back icon does nothing until a server reply has set
                // isResultReady.
                if (isResultReady) {
                    finish();
                }
            }
        });
        this.luckyWheel = findViewById(R.id.luckyWheel);
        this.spinner = findViewById(R.id.spinner);
        this.soundToggle = findViewById(R.id.sound);
        this.soundToggle.setChecked(AppUtils.getBooleanPref(this, PrefKeys.soundKey, true));
        this.soundToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppUtils.putBooleanPref(LuckyWheelChooseActivity.this, PrefKeys.soundKey, b);
            }
        });
        this.luckyWheel.setLuckyRoundItemSelectedListener(this);
        // No reply has arrived when onCreate calls this, so remainingSpins is still 0 and the
        // spinner always starts disabled.
        if (this.remainingSpins <= 0) {
            this.spinner.setClickable(false);
            this.spinner.setEnabled(false);
        }
        loadInterstitialAd();
        this.spinner.setListener(new SpinnerTextView.OnItemSelectedListener() {
            // A spinner pick is what actually starts a spin, and the play layout and onAdClosed
            // reach it through performClick. It marks the result as not ready, records the chosen
            // number, sets spinState to 1 and spins to pickRandomIndex.
            public void onItemSelected(int position) {
                if (LuckyWheelChooseActivity.this.remainingSpins <= 0) {
                    LuckyWheelChooseActivity.this.spinner.getSelectedItem();
                    showWatchVideoDialog();
                    return;
                }
                isResultReady = false;
                if (LuckyWheelChooseActivity.this.soundToggle.isChecked()) {
                    MediaPlayer spinSound = MediaPlayer.create(LuckyWheelChooseActivity.this, R.raw.spin);
                    // Releasing on completion frees each spin's player, because a new one is
                    // created for every spin.
                    spinSound.setOnCompletionListener(MediaPlayer::release);
                    spinSound.start();
                }
                LuckyWheelChooseActivity.this.spinState = 1;
                LuckyWheelChooseActivity.this.selectedItem = LuckyWheelChooseActivity.this.spinner.getSelectedItem();
                LuckyWheelChooseActivity.this.luckyWheel.startLuckyWheelWithTargetIndex(LuckyWheelChooseActivity.this.pickRandomIndex());
            }
        });
        // Trace of spinClickCount from 0: taps one to three spin at once (count 1, 2, 3), and the
        // fourth shows an interstitial and leaves the count at 1. After that an ad comes every
        // third tap, and onAdClosed then performs the spin. Each tap that spins or shows an ad
        // disables the play layout until the next reply's countdown re-enables it.
        this.playLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (LuckyWheelChooseActivity.this.remainingSpins <= 0) {
                    showWatchVideoDialog();
                } else if (LuckyWheelChooseActivity.this.spinClickCount == 3) {
                    LuckyWheelChooseActivity.this.playLayout.setClickable(false);
                    LuckyWheelChooseActivity.this.spinClickCount = 0;
                    AdDisplayHelper.showInterstitialAd(interstitialAd, LuckyWheelChooseActivity.this, LuckyWheelChooseActivity.this);
                    LuckyWheelChooseActivity.this.spinClickCount++;
                } else {
                    LuckyWheelChooseActivity.this.playLayout.setClickable(false);
                    LuckyWheelChooseActivity.this.spinner.performClick();
                    LuckyWheelChooseActivity.this.spinClickCount++;
                }
            }
        });
    }

    private void loadBannerAd(Activity activity) {
        AdManager.loadBannerAd(activity, findViewById(R.id.banner_container));
    }

    private void loadInterstitialAd() {
        this.interstitialAd = AdManager.loadInterstitialAd(this, this);
    }

    /**
     * Builds ten slots in wheel order with alternating colours; wheel positions are 1-based, so
     * position n shows spinItems[n-1].
     */
    private void setupWheelItems() {
        this.spinItems = new ArrayList<>();
        PrizeItem item1 = new PrizeItem();
        item1.text = "80";
        item1.color = getResources().getColor(R.color.spin_box_3);
        this.spinItems.add(item1);
        PrizeItem item2 = new PrizeItem();
        item2.text = "10";
        item2.color = getResources().getColor(R.color.spin_box_4);
        this.spinItems.add(item2);
        PrizeItem item3 = new PrizeItem();
        item3.text = "20";
        item3.color = getResources().getColor(R.color.spin_box_3);
        this.spinItems.add(item3);

        PrizeItem item4 = new PrizeItem();
        item4.text = "30";
        item4.color = getResources().getColor(R.color.spin_box_4);
        this.spinItems.add(item4);
        PrizeItem item5 = new PrizeItem();
        item5.text = "40";
        item5.color = getResources().getColor(R.color.spin_box_3);
        this.spinItems.add(item5);
        PrizeItem item6 = new PrizeItem();
        item6.text = "50";
        item6.color = getResources().getColor(R.color.spin_box_4);
        this.spinItems.add(item6);
        PrizeItem item7 = new PrizeItem();
        item7.text = "20";
        item7.color = getResources().getColor(R.color.spin_box_3);
        this.spinItems.add(item7);
        PrizeItem item8 = new PrizeItem();
        item8.text = "100";
        item8.color = getResources().getColor(R.color.spin_box_4);
        this.spinItems.add(item8);
        PrizeItem item9 = new PrizeItem();
        item9.text = "10";
        item9.color = getResources().getColor(R.color.spin_box_3);
        this.spinItems.add(item9);
        PrizeItem item10 = new PrizeItem();
        item10.text = "5";
        item10.color = getResources().getColor(R.color.spin_box_4);
        this.spinItems.add(item10);
        this.luckyWheel.setData(this.spinItems);
        this.luckyWheel.setLuckyWheelTextColor(getResources().getColor(R.color.black));
    }

    @SuppressLint("NewApi")
    private void startPlayCountdown() {
        this.playLayout.setBackground(getResources().getDrawable(R.drawable.play_bg_grey));
        this.spinner.setBackground(getResources().getDrawable(R.drawable.bg_spinner_grey));
        this.playLayout.setClickable(false);
        this.spinner.setClickable(false);
        this.playText.setClickable(false);
        if (this.userConfig.getSettings().getSpinTimerSeconds().equalsIgnoreCase("")) {
            this.countdownSeconds = 10;
        } else {
            this.countdownSeconds = Long.parseLong(this.userConfig.getSettings().getSpinTimerSeconds());
        }
        // For example, a setting of "5" gives a 5000 ms timer that ticks once a second.
        this.countDownTimer = new CountDownTimer(this.countdownSeconds * 1000, 1000) {
            @SuppressLint("NewApi")
            public void onFinish() {
                LuckyWheelChooseActivity.this.playLayout.setClickable(true);
                LuckyWheelChooseActivity.this.spinner.setClickable(false);
                LuckyWheelChooseActivity.this.playText.setClickable(false);
                LuckyWheelChooseActivity.this.playText.setText("Play");
                LuckyWheelChooseActivity.this.playLayout.setBackground(LuckyWheelChooseActivity.this.getResources().getDrawable(R.drawable.play_bg));
                LuckyWheelChooseActivity.this.spinner.setBackground(LuckyWheelChooseActivity.this.getResources().getDrawable(R.drawable.bg_spinner));
            }

            @Override
            public void onTick(long millisUntilFinished) {
                LuckyWheelChooseActivity.this.playText.setText("00:" + (millisUntilFinished / 1000));
                // With no spins left, each tick runs onFinish at once, replacing the "00:n" text
                // with "Play" and making the layout clickable so a tap opens the watch-video
                // dialog; onFinish still runs again when the timer ends.
                if (LuckyWheelChooseActivity.this.remainingSpins == 0) {
                    LuckyWheelChooseActivity.this.countDownTimer.onFinish();
                }
            }
        }.start();
    }

    // Target slot for the wheel: 1 and 8 are both mapped to slot 10
    public int pickRandomIndex() {
        // nextInt(8) + 1 yields 1 to 8. Values 2 to 7 hit slots showing "10", "20", "30", "40",
        // "50" and "20", while 1 and 8 both hit slot 10 ("5"). So slot 10 comes up 2 times in 8,
        // and slots 1 and 8 ("80" and "100") are never targeted.
        int id = new Random().nextInt(8) + 1;
        if (id == 1)
            id = 10;
        else if (id == 8)
            id = 10;

        return id;
    }

    /**
     * Called after an interstitial closes so that the next ad tap has a newly loaded ad.
     */
    void reloadInterstitialAd() {
        this.interstitialAd = AdManager.loadInterstitialAd(this, this);
    }

    void loadRewardedVideoAd() {
        this.rewardedVideoAd = AdManager.loadRewardedVideoAd(this, this);
    }

    /**
     * Shows a spin's outcome; the spin report is sent only when the player taps close. The coins
     * text is first set to coins and then replaced with coins plus the coin count in the stored
     * login config, so a win of "50" with a stored "120" shows 170. Both values must parse as
     * integers.
     */
    public void showResultDialog(boolean isWinning, String coins, boolean isAddSpin, boolean moreSpin) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_lucky_point);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        final NativeBannerAd nativeAd = AdManager.loadNativeBannerAd(this, dialog);
        ImageView iv_cong = dialog.findViewById(R.id.iv_cong);
        TextView txtCon = dialog.findViewById(R.id.tv_cong);
        TextView txtmoreSpin = dialog.findViewById(R.id.tv_morespin);
        TextView coinsText = dialog.findViewById(R.id.tv_coins);
        Button btn_close = dialog.findViewById(R.id.btn_close);
        if (isWinning) {
            iv_cong.setImageResource(R.drawable.ic_winner);
            txtCon.setText("You won " + coins + " Coins");
        } else {
            iv_cong.setImageResource(R.drawable.ic_thumbs_down);
            txtCon.setText("Better Luck\n Next Time!");
        }
        // isAddSpin replaces the message with "Congratulation" and a two-spin line; moreSpin shows
        // the configured free-spin count. Every call in this class passes false for moreSpin.
        if (isAddSpin) {
            txtCon.setVisibility(View.VISIBLE);
            txtCon.setText("Congratulation");
            txtmoreSpin.setVisibility(View.VISIBLE);
            txtmoreSpin.setText("You won 2 spin");
        }
        if (moreSpin) {
            txtmoreSpin.setVisibility(View.VISIBLE);
            txtmoreSpin.setText("You got " + this.userConfig.getSettings().getFreeSpinCount() + " spin");
        }

        coinsText.setText("" + coins);
        btn_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (nativeAd != null)
                    nativeAd.destroy();
                dialog.dismiss();

                LuckyWheelChooseActivity.this.requestSpinResult();
            }
        });
        // A BadTokenException, thrown when the window is already gone, is swallowed; the dialog is
        // then not shown, so its close button can never send the spin report.
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
        }

        String totalCoins = "" + (Integer.parseInt(coins) + Integer.parseInt(userConfig.getUser().getCoinCount()));

        coinsText.setText("" + totalCoins);

    }

    /**
     * Kept in a field so the close handler can dismiss it; unlike the result dialog, closing it
     * sends no request.
     */
    void showFreeSpinDialog(String spinCount) {
        this.luckyPointDialog = new Dialog(this);
        this.luckyPointDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.luckyPointDialog.setContentView(R.layout.dialog_lucky_point);
        this.luckyPointDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        this.luckyPointDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.luckyPointDialog.setCancelable(false);
        TextView txtCon = (TextView) this.luckyPointDialog.findViewById(R.id.tv_cong);
        ImageView iv_cong = (ImageView) this.luckyPointDialog.findViewById(R.id.iv_cong);
        final NativeBannerAd nativeAd = AdManager.loadNativeBannerAd(this, this.luckyPointDialog);
        TextView txtmoreSpin = (TextView) this.luckyPointDialog.findViewById(R.id.tv_morespin);
        iv_cong.setImageResource(R.drawable.luckyspin);
        txtCon.setVisibility(View.VISIBLE);
        iv_cong.setVisibility(View.VISIBLE);
        // This second setImageResource overrides the luckyspin image set just above, so
        // menu_luck_wheel is the image that shows.
        iv_cong.setImageResource(R.drawable.menu_luck_wheel);
        txtmoreSpin.setVisibility(View.VISIBLE);
        txtmoreSpin.setText("You won " + spinCount + " Spin Chance");
        this.luckyPointDialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (nativeAd != null)
                    nativeAd.destroy();

                if (luckyPointDialog != null) {
                    luckyPointDialog.dismiss();
                }
            }
        });
        try {
            this.luckyPointDialog.show();
        } catch (WindowManager.BadTokenException e) {
        }
    }

    @Override
    public void LuckyRoundItemSelected(int position) {
        this.spinner.setHint("---");
        this.spinner.setSelection(-1);
        int index = position - 1;
        if (this.spinItems.get(index).text.equalsIgnoreCase("+1")) {
            if (this.soundToggle.isChecked()) {
                MediaPlayer sound = MediaPlayer.create(this, R.raw.winning);
                sound.setOnCompletionListener(MediaPlayer::release);
                sound.start();
            }
            this.wonCode = "0";
            this.wonCoins = 0;
            this.extraSpinWon = 1;
            showResultDialog(true, this.coinBalanceText.getText().toString(), true, false);
        } else if (this.selectedItem.equalsIgnoreCase(this.spinItems.get(index).text)) {
            if (this.soundToggle.isChecked()) {
                MediaPlayer sound = MediaPlayer.create(this, R.raw.winning);
                sound.setOnCompletionListener(MediaPlayer::release);
                sound.start();
            }
            // The slot text becomes wonCode so that the code-2 report carries the amount won.
            this.wonCode = this.spinItems.get(index).text;
            this.wonCoins = 0;
            showResultDialog(true, this.spinItems.get(index).text, false, false);
        } else {
            if (this.soundToggle.isChecked()) {
                MediaPlayer sound = MediaPlayer.create(this, R.raw.lossing);
                sound.setOnCompletionListener(MediaPlayer::release);
                sound.start();
            }
            // A loss reports "0" for the spin.
            this.wonCode = "0";
            this.wonCoins = 0;
            showResultDialog(false, this.coinBalanceText.getText().toString(), false, false);
        }
    }

    @Override
    public void onResult(boolean isComplete,int requestCode) {
        if (isComplete) {
            requestFreeSpin();
        }
    }

    @Override
    public void onResult2(JSONObject result, int requestCode) {
        isResultReady  = true;
        if (requestCode == 1) {
            ApiResponse apiResponse = new Gson().fromJson(result.toString(), ApiResponse.class);
            if (apiResponse.getStatus() == 1) {
                this.coinBalanceText.setText("" + apiResponse.getData().getCoinBalance());
                AppUtils.putStringPref(this, "coin_count", apiResponse.getData().getCoinBalance());
                // Remaining spins arrive as a string; a non-numeric value makes parseInt throw.
                this.remainingSpins = Integer.parseInt(apiResponse.getData().getRemainingSpins());
                this.totalRemainingText.setText("" + this.remainingSpins);
                AppUtils.putIntPref(this, "total_remaining", this.remainingSpins);
                this.spinId = apiResponse.getData().getSpinId();
                AppUtils.putStringPref(this, "new_task_id", apiResponse.getData().getTaskId());
                this.freeSpinImage.setVisibility(View.GONE);
                // The free-spin icon shows only when the reply says the free spin is unclaimed and
                // the settings enable it; otherwise it stays hidden.
                if (apiResponse.getData().getFreeSpinClaimed() == 0 && this.userConfig.getSettings().getFreeSpinStatus() == 1) {
                    this.freeSpinImage.setVisibility(View.VISIBLE);
                }
                try {
                    // These keys are read from the top level of the reply. A missing key throws
                    // JSONException, which skips the keys after it, but the countdown below still
                    // starts.
                    AppUtils.putStringPref(this, "is_hourly_scratch_watch", result.getString("is_hourly_scratch_watch"));
                    AppUtils.putStringPref(this, "is_unity_video_watch", result.getString("is_unity_video_watch"));
                    AppUtils.putIntPref(this, "hourly_scratch_min", result.getInt("hourly_scratch_min"));
                    this.unityVideoWatch = result.getString("is_unity_video_watch");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startPlayCountdown();
                return;
            }
            AppUtils.showMessageDialog(this, getResources().getString(R.string.msg_oops), apiResponse.getMessage());
        } else if (requestCode == 2) {
            ApiResponse apiResponse = new Gson().fromJson(result.toString(), ApiResponse.class);
            if (apiResponse.getStatus() == 1) {
                // Clearing the pending spin fields on success means the next spin report starts
                // from clean values.
                this.spinState = 0;
                this.extraSpinWon = 0;
                this.wonCode = "";
                this.freeSpinImage.setVisibility(View.GONE);
                if (apiResponse.getData().getFreeSpinClaimed() == 0 && this.userConfig.getSettings().getFreeSpinStatus() == 1) {
                    this.freeSpinImage.setVisibility(View.VISIBLE);
                }
                this.coinBalanceText.setText("" + apiResponse.getData().getCoinBalance());
                AppUtils.putStringPref(this, "coin_count", apiResponse.getData().getCoinBalance());
                this.remainingSpins = Integer.parseInt(apiResponse.getData().getRemainingSpins());
                AppUtils.putIntPref(this, "total_remaining", this.remainingSpins);
                this.totalRemainingText.setText("" + this.remainingSpins);
                AppUtils.putStringPref(this, "new_task_id", apiResponse.getData().getTaskId());
                startPlayCountdown();
                return;
            }
            // On a failure status the countdown still restarts so play becomes usable again, but
            // the pending spin fields keep their values until a later success.
            startPlayCountdown();
            AppUtils.showMessageDialog(this, getResources().getString(R.string.msg_oops), apiResponse.getMessage());
        } else if (requestCode == 3) {
            ApiResponse apiResponse = new Gson().fromJson(result.toString(), ApiResponse.class);
            if (apiResponse.getStatus() == 1) {
                // A successful claim updates the same counters as code 2 but does not restart the
                // play countdown.
                showFreeSpinDialog(this.userConfig.getSettings().getFreeSpinCount());
                this.spinState = 0;
                this.extraSpinWon = 0;
                this.wonCode = "";
                this.freeSpinImage.setVisibility(View.GONE);
                if (apiResponse.getData().getFreeSpinClaimed() == 0 && this.userConfig.getSettings().getFreeSpinStatus() == 1) {
                    this.freeSpinImage.setVisibility(View.VISIBLE);
                }
                this.coinBalanceText.setText("" + apiResponse.getData().getCoinBalance());
                AppUtils.putStringPref(this, "coin_count", apiResponse.getData().getCoinBalance());
                this.remainingSpins = Integer.parseInt(apiResponse.getData().getRemainingSpins());
                AppUtils.putIntPref(this, "total_remaining", this.remainingSpins);
                this.totalRemainingText.setText("" + this.remainingSpins);
                AppUtils.putStringPref(this, "new_task_id", apiResponse.getData().getTaskId());
                return;
            }
            AppUtils.showMessageDialog(this, getResources().getString(R.string.msg_oops), apiResponse.getMessage());
        }
    }

    @Override
    public void onAdClosed() {
        reloadInterstitialAd();
        this.spinner.performClick();
    }

    @Override
    public void onBackPressed() {
        // The back key is ignored until isResultReady is true.
        if(isResultReady) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a VPN is detected, an exit dialog is shown and setContentView never runs. onResume
        // repeats the check and returns before touching views, which are unset in that case.
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }
        setContentView(R.layout.activity_luckywheel_choose);
        this.apiHelper = new AesCipher(this);
        handler = new Handler();
        // The login config saved under dataLoginKey supplies the settings and coin count used
        // throughout, so it must be present.
        this.userConfig = new Gson().fromJson(AppUtils.getStringPref(this, PrefKeys.dataLoginKey), AppConfig.class);
        this.userToken = this.userConfig.getSettings().getUserToken();
        this.watchVideoLayout = findViewById(R.id.ll_watchvideo);
        this.noMoreSpinLayout = findViewById(R.id.ll_nomorespin);
        this.countText = findViewById(R.id.tv_count);

        initViews();
        setupWheelItems();
        loadBannerAd(this);
        this.watchVideoLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
               showWatchVideoDialog();
            }

        });
        // Sends request 1 with only today's date; the reply fills in the balance, spin count, spin
        // id and task id, then starts the countdown.
        RequestParams requestParams = new RequestParams();
        ServerRequest serverRequest = new ServerRequest(this, this);
        requestParams.put(PrefKeys.todayDateKey, AppUtils.getTodayDate());
        try {
            serverRequest.sendRequest(true, AesCipher.encrypt(getInitEndpoint(), this), requestParams, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from touching this activity's views after it is
        // destroyed.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button finishes the activity without the isResultReady check that
        // guards the back key.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }
        // Reloads the spin count from the preference that every successful reply writes, so the
        // count is current whenever the activity resumes.
        this.remainingSpins = AppUtils.getIntPref(this, "total_remaining", 0);
        this.totalRemainingText.setText("" + this.remainingSpins);
    }

    /**
     * The endpoint is returned in encoded form and passed through AesCipher.encrypt before the
     * request is sent.
     */
    public String getInitEndpoint() {
        return "mub0ijYRjlxWGTozgnrhXxsxyTcWq3yzsvBhq5JXe2IyZfuqnMv0HDRQjdrYugFJ85l6ZVgtJFB6v7/QKs1pyA==";
    }

    public String getSpinEndpoint() {
        return "mub0ijYRjlxWGTozgnrhX+sjrc5wrrLCden/2GwwQ0FQ7mNT1SDiyKqdyIMuD9QUAXbHjkoOiDgjAi6D3JCTUA==";
    }


}
