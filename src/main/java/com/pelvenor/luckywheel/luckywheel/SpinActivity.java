/*
 * Runs the ad-gated daily prize wheel. onCreate builds the views and wheel from the stored login
 * config, then requests the day's spin info with code 1; a successful reply fills the balance and
 * remaining counts, stores the task id and opens a prompt whose OK button starts a 15-second
 * cooldown on the play button. Pressing play shows a rewarded video from one of two ad networks,
 * and a completed ad reported to onResult spins the wheel to a random segment. The segment's label
 * decides between a coin and a spin dialog. Claiming posts the result with code 2, and success
 * clears a flag in MainActivity and closes the activity.
 */
package com.pelvenor.luckywheel.luckywheel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.RewardedVideoAd;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luckywheel.MainActivity;
import com.pelvenor.luckywheel.R;
import com.pelvenor.luckywheel.config.ApiResponse;
import com.pelvenor.luckywheel.config.AppConfig;
import com.pelvenor.luckywheel.utils.AdManager;
import com.pelvenor.luckywheel.utils.AesCipher;
import com.pelvenor.luckywheel.utils.AppLovinAds;
import com.pelvenor.luckywheel.utils.AppUtils;
import com.pelvenor.luckywheel.utils.JsonCallback;
import com.pelvenor.luckywheel.utils.PrefKeys;
import com.pelvenor.luckywheel.utils.ResultListener;
import com.pelvenor.luckywheel.utils.ServerRequest;
import com.pelvenor.luckywheel.wheel.PrizeItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

import rubikstudio.library.LuckyWheelView;

public class SpinActivity extends AppCompatActivity implements LuckyWheelView.LuckyRoundItemSelectedListener, JsonCallback, ResultListener {
    AppConfig appConfig;
    LuckyWheelView wheelView;
    TextView countText, playText;
    TextView remainingText, coinBalanceText;

    LinearLayout spinButtonLayout;


    Dialog ontimeDialog;
    CountDownTimer countDownTimer = null;

    /**
     * Passed through AesCipher.encrypt to form the target of the code 1 spin-info request in
     * onCreate.
     */
    String spinInfoKey = "mub0ijYRjlxWGTozgnrhXxsxyTcWq3yzsvBhq5JXe2IyZfuqnMv0HDRQjdrYugFJ85l6ZVgtJFB6v7/QKs1pyA==";

    /**
     * Filled by populateWheel with ten segments in wheel order; LuckyRoundItemSelected reads it
     * with a 0-based index.
     */
    List<PrizeItem> wheelItems;
    /**
     * Created only when the sound toggle is on at landing time; released before being replaced and
     * again in onDestroy.
     */
    MediaPlayer winSound = null;
    ToggleButton soundToggle;
    String lastReward;
    RewardedVideoAd rewardedVideoAd;
    Random random = new Random();

    /**
     * Passed through AesCipher.encrypt to form the target of the code 2 result submission.
     */
    String secretKey = "mub0isQTvjaJYUhjgfxmQ+acsi3gwsJZxeg/4EahE3VWk9XECakmx33wJM9MA/nMe8SYT46pXanCpRRveSiF3sLn4PEgXQda4YskCu6KSu8=";

    /**
     * Coin rewards go under coinEarnKey with videoSpinKey "0"; spin rewards have "+" stripped and
     * go under videoSpinKey with coinEarnKey "0", so a label "+2" posts videoSpinKey "2". The
     * reply arrives in onResult2 with code 2.
     */
    private void submitSpinResult(String coin, boolean isCoin) {
        ServerRequest serverRequest = new ServerRequest(this, this);
        RequestParams params = new RequestParams();
        params.put(PrefKeys.todayDateKey, AppUtils.getTodayDate());
        params.put(PrefKeys.taskIdKey, AppUtils.getStringPref(this, "new_task_id"));
        params.put(PrefKeys.spinKey, "0");
        params.put("freespinchance", "DailySpin");
        params.put(PrefKeys.spinWinKey, "0");
        if (isCoin) {
            params.put(PrefKeys.videoSpinKey, "0");
            params.put(PrefKeys.coinEarnKey, coin);
        } else {
            coin = coin.replace("+", "");
            params.put(PrefKeys.videoSpinKey, "" + coin);
            params.put(PrefKeys.coinEarnKey, "0");
        }

        try {
            serverRequest.sendRequest(true, AesCipher.encrypt(secretKey, this), params, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadBanner(Activity context) {
        AdManager.loadBannerAd(context, findViewById(R.id.banner_container));
    }

    private void loadRewardedAd() {
        rewardedVideoAd = AdManager.loadRewardedVideoAd(this, this);
    }

    /**
     * Builds ten segments, all with the coin icon, alternating gold and red starting with gold.
     * The split must yield at least ten parts, or indexing throws ArrayIndexOutOfBoundsException;
     * parts after the tenth are ignored.
     */
    private void populateWheel() {
        // Segment labels arrive as one string separated by "xxx"
        String[] itemText = appConfig.getSettings().getWheelValues().split("xxx");
        wheelItems = new ArrayList<>();
        PrizeItem item;
        item = new PrizeItem();
        item.text = itemText[0];
        item.icon = R.drawable.ic_coin;
        item.color = getResources().getColor(R.color.gold_spin);
        wheelItems.add(item);

        item = new PrizeItem();
        item.text = itemText[1];
        item.icon = R.drawable.ic_coin;
        item.color = getResources().getColor(R.color.red_spin);
        wheelItems.add(item);

        item = new PrizeItem();
        item.text = itemText[2];
        item.icon = R.drawable.ic_coin;
        item.color = getResources().getColor(R.color.gold_spin);
        wheelItems.add(item);

        item = new PrizeItem();
        item.text = itemText[3];
        item.icon = R.drawable.ic_coin;
        item.color = getResources().getColor(R.color.red_spin);
        wheelItems.add(item);

        item = new PrizeItem();
        item.text = itemText[4];
        item.icon = R.drawable.ic_coin;
        item.color = getResources().getColor(R.color.gold_spin);
        wheelItems.add(item);

        item = new PrizeItem();
        item.text = itemText[5];
        item.icon = R.drawable.ic_coin;
        item.color = getResources().getColor(R.color.red_spin);
        wheelItems.add(item);

        item = new PrizeItem();
        item.text = itemText[6];
        item.icon = R.drawable.ic_coin;
        item.color = getResources().getColor(R.color.gold_spin);
        wheelItems.add(item);

        item = new PrizeItem();
        item.text = itemText[7];
        item.icon = R.drawable.ic_coin;
        item.color = getResources().getColor(R.color.red_spin);
        wheelItems.add(item);

        item = new PrizeItem();
        item.text = itemText[8];
        item.icon = R.drawable.ic_coin;
        item.color = getResources().getColor(R.color.gold_spin);
        wheelItems.add(item);

        item = new PrizeItem();
        item.text = itemText[9];
        item.icon = R.drawable.ic_coin;
        item.color = getResources().getColor(R.color.red_spin);
        wheelItems.add(item);

        // The list order becomes the segment order, which the 1-based item number in
        // LuckyRoundItemSelected refers to.
        wheelView.setData(wheelItems);
    }

    /**
     * Greys out and disables the play button for 15 seconds with one tick per second. On finish
     * the button is enabled in every branch; only the label differs, "Watch & Play" when either ad
     * network has an ad ready and "Try Again" otherwise.
     */
    private void startPlayCooldown() {
        spinButtonLayout.setBackground(getResources().getDrawable(R.drawable.play_bg_grey));
        spinButtonLayout.setClickable(false);
        countDownTimer = new CountDownTimer(15000, 1000) {

            @SuppressLint("NewApi")
            @Override
            public void onFinish() {
                if (rewardedVideoAd.isAdLoaded()) {
                    spinButtonLayout.setClickable(true);
                    playText.setText("Watch & Play");
                    spinButtonLayout.setBackground(getResources().getDrawable(R.drawable.play_bg));
                } else if (AppLovinAds.getIncentivizedAd() != null && AppLovinAds.getIncentivizedAd().isAdReadyToDisplay()) {
                    spinButtonLayout.setClickable(true);
                    playText.setText("Watch & Play");
                    spinButtonLayout.setBackground(getResources().getDrawable(R.drawable.play_bg));
                } else {
                    spinButtonLayout.setClickable(true);
                    playText.setText("Try Again");
                    spinButtonLayout.setBackground(getResources().getDrawable(R.drawable.play_bg));
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, e.g. 14500 ms gives "00:14"; values under ten are not
                // zero-padded, so 9000 ms gives "00:9".
                playText.setText("00:" + millisUntilFinished / 1000);
            }
        }.start();
    }

    /**
     * appConfig is parsed first because populateWheel reads it. The ads are loaded after the wheel
     * is filled.
     */
    void setupViews() {
        Gson gson = new Gson();
        String config = AppUtils.getStringPref(this, PrefKeys.dataLoginKey);
        appConfig = gson.fromJson(config, AppConfig.class);
        spinButtonLayout = findViewById(R.id.ll_play);
        spinButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled before any ad opens so further taps do nothing; only the branch with no
                // ad re-enables it here.
                spinButtonLayout.setClickable(false);
                // Tries the Facebook rewarded video first and falls back to the AppLovin
                // incentivized ad; both get this activity as their listener.
                if (!rewardedVideoAd.isAdInvalidated() && rewardedVideoAd.isAdLoaded()) {
                    rewardedVideoAd.show();
                } else if (AppLovinAds.getIncentivizedAd() != null && AppLovinAds.getIncentivizedAd().isAdReadyToDisplay()) {
                    AppLovinAds.showIncentivized(SpinActivity.this, SpinActivity.this);
                } else {
                    spinButtonLayout.setClickable(true);
                    Toast.makeText(SpinActivity.this, "Please try After some Time", Toast.LENGTH_SHORT).show();
                }
            }
        });
        countText = findViewById(R.id.tv_count);
        wheelView = findViewById(R.id.luckyWheel);
        soundToggle = findViewById(R.id.sound);
        playText = findViewById(R.id.tv_play);
        remainingText = findViewById(R.id.tv_total_remaining);
        coinBalanceText = findViewById(R.id.tv_total_coin_balance);
        soundToggle.setChecked(AppUtils.getBooleanPref(this, PrefKeys.soundKey, true));
        soundToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppUtils.putBooleanPref(SpinActivity.this, PrefKeys.soundKey, b);
            }
        });
        ImageView backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        wheelView.setLuckyRoundItemSelectedListener(this);
        populateWheel();
        loadRewardedAd();
        loadBanner(this);


    }

    /**
     * Returns a value from 1 to 8: nextInt(8) gives 0 to 7, and adding 1 shifts it, so a 0 draw
     * gives 1.
     */
    public int randomWheelPosition() {
        return random.nextInt((8 - 1) + 1) + 1;
    }

    /**
     * Builds the non-cancelable result dialog and updates the stored totals as soon as it is
     * built, before the claim tap. Labels are parsed as integers after removing spaces, so a label
     * that is not numeric throws NumberFormatException.
     */
    public void showResultDialog(boolean isCoin, String coins) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_lucky_point);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        NativeBannerAd nativeBannerAd = AdManager.loadNativeBannerAd(this, dialog);
        ImageView ivcong = dialog.findViewById(R.id.iv_cong);
        TextView tvcong = dialog.findViewById(R.id.tv_cong);
        TextView morespintxt = dialog.findViewById(R.id.tv_morespin);
        View btnClaim = dialog.findViewById(R.id.btn_close);

        if (isCoin) {
            ivcong.setImageResource(R.drawable.ic_winner);
            tvcong.setText("You won " + coins.replace(" ", "") + " Coins");
            // Starts from the stored "coin_count", falling back to the config's user coin count; a
            // stored "120" and a label "10" store "130".
            int coinCount = Integer.parseInt(AppUtils.getStringPrefOrDefault(this, "coin_count", appConfig.getUser().getCoinCount()));
            coinCount += Integer.parseInt(coins.replace(" ", ""));
            AppUtils.putStringPref(this, "coin_count", "" + coinCount);

        } else {
            tvcong.setVisibility(View.VISIBLE);
            tvcong.setText("Congratulation");
            morespintxt.setVisibility(View.VISIBLE);
            // Strips the "+" and spaces, so "+ 2" becomes "2", which is added to the stored
            // "total_remaining".
            String spins = coins.replace("+", "").replace(" ", "");
            morespintxt.setText("You won " + spins + " spin");
            int totalSpinChance = AppUtils.getIntPref(this, "total_remaining", 0);
            totalSpinChance += Integer.parseInt(spins);
            AppUtils.putIntPref(this, "total_remaining", totalSpinChance);
        }
        btnClaim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nativeBannerAd.destroy();
                dialog.dismiss();
                // The result is posted only after the dialog closes; its reply is handled in
                // onResult2 under code 2.
                submitSpinResult(coins.replace(" ", ""), isCoin);
            }
        });
        try {
            // winSound is non-null only if the sound toggle was on when the wheel landed. Any
            // exception from playing or showing is swallowed.
            if (winSound != null) {
                winSound.start();
            }
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Shown once the spin info loads. The dialog cannot be cancelled: OK starts the play cooldown
     * and Later closes the activity, and both first destroy the native banner.
     */
    void showOntimeDialog() {
        ontimeDialog = new Dialog(this);
        ontimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ontimeDialog.setContentView(R.layout.dialog_ontime);
        ontimeDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        ontimeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ontimeDialog.setCancelable(false);
        NativeBannerAd nativeBannerAd = AdManager.loadNativeBannerAd(this, ontimeDialog);
        Button btnOk = ontimeDialog.findViewById(R.id.btn_ok);
        Button btnLater = ontimeDialog.findViewById(R.id.btn_later);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nativeBannerAd.destroy();
                if (ontimeDialog != null) {
                    ontimeDialog.dismiss();
                }
                startPlayCooldown();
            }
        });
        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nativeBannerAd.destroy();
                if (ontimeDialog != null) {
                    ontimeDialog.dismiss();
                }
                finish();
            }
        });
        try {
            ontimeDialog.show();
        } catch (WindowManager.BadTokenException e) {
        }
    }

    /**
     * item is 1-based, so item 1 reads wheelItems[0]. The previous player is released before a new
     * one is made, so at most one is held.
     */
    @Override
    public void LuckyRoundItemSelected(int item) {
        int index = item - 1;
        if (winSound != null) {
            winSound.release();
        }
        winSound = null;
        if (soundToggle.isChecked()) {
            winSound = MediaPlayer.create(this, R.raw.winning);
        }
        this.lastReward = wheelItems.get(index).text;
        // Labels containing "+" are spin rewards, all others are coins
        showResultDialog(!lastReward.contains("+"), lastReward);
    }

    /**
     * Only a completed ad spins the wheel; an incomplete one leaves the play button as the click
     * handler set it.
     */
    @Override
    public void onResult(boolean isCompleted, int requestCode) {
        if (isCompleted) {
            if (soundToggle.isChecked()) {
                if (winSound != null) {
                    winSound.start();
                }
            }
            wheelView.startLuckyWheelWithTargetIndex(randomWheelPosition());
        }
    }

    /**
     * Code 1 replies are mapped through Gson to ApiResponse and are not wrapped in a try, so a
     * remaining-spins value that is not numeric throws. Code 2 replies are read from the raw JSON
     * status, and any error there is swallowed.
     */
    @Override
    public void onResult2(JSONObject result, int requestCode) {
        if (requestCode == 1) {
            Gson gson = new Gson();
            ApiResponse response = gson.fromJson(result.toString(), ApiResponse.class);
            if (response.getStatus() == 1) {
                coinBalanceText.setText(response.getData().getCoinBalance());
                int spinRemaining = Integer.parseInt(response.getData().getRemainingSpins());
                remainingText.setText("" + spinRemaining);
                AppUtils.putStringPref(this, "new_task_id", response.getData().getTaskId());
                showOntimeDialog();
            } else {
                AppUtils.showMessageDialog(this, getResources().getString(R.string.msg_oops), response.getMessage());
            }
        } else {
            try {
                if (requestCode == 2 && result.getInt("status") == 1) {
                    // Resets the static flag in MainActivity to 0 before closing.
                    MainActivity.dailySpinJackpotFlag = 0;
                    finish();
                } else if (requestCode == 2) {
                    AppUtils.showMessageDialog(this, getResources().getString(R.string.msg_oops), result.getString("msg"));
                }
            } catch (Exception e) {
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With a VPN detected an exit dialog is shown and setup stops, so no views, ads or
        // spin-info request are made.
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }

        setContentView(R.layout.activity_dailyspinwin);
        setupViews();
        // The spin-info request carries only today's date; its reply fills the counters in
        // onResult2 under code 1.
        RequestParams params = new RequestParams();
        ServerRequest serverRequest = new ServerRequest(this, this);
        params.put(PrefKeys.todayDateKey, AppUtils.getTodayDate());
        try {
            serverRequest.sendRequest(true, AesCipher.encrypt(spinInfoKey, this), params, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Preloads the AppLovin incentivized ad used as the fallback when the Facebook rewarded
        // video is not ready.
        AppLovinAds.preloadIncentivized(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onFinish from touching views after the activity is destroyed;
        // the player is released so its media resources are freed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (winSound != null) {
            winSound.release();
        }
    }

}
