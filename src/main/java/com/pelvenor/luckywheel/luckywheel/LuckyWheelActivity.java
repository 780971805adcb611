/*
 * Runs the lucky-wheel screen, where the user spins for coins and the server keeps the spin and
 * coin counts. onCreate picks one of two wheel value lists from the saved config and country, then
 * sends a status request. Taps on Play spin the wheel; every fourth tap shows an interstitial
 * first, and the spin starts when it closes. A finished spin opens a result dialog whose close
 * button reports the prize with requestSpin. Each server reply comes back through onResult2, keyed
 * by request code 1, 2 or 3, and refreshes the balance and spin count and starts the Play
 * cooldown. The free-spin icon leads to a reward dialog whose success callback claims the daily
 * chance.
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
import com.pelvenor.luckywheel.wheel.PrizeItem;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import rubikstudio.library.LuckyWheelView;

/**
 * Acts as its own listener for four callbacks: the wheel reports the stopped slot, ServerRequest
 * delivers JSON replies, the ad helpers report a closed interstitial, and ResultListener reports a
 * successful reward flow.
 */
public class LuckyWheelActivity extends AppCompatActivity implements LuckyWheelView.LuckyRoundItemSelectedListener, JsonCallback, AdCallback, ResultListener {
    TextView tvCount;
    LinearLayout llWatchVideo;
    ImageView ivFreeSpin;
    RewardedVideoAd rewardedAd;
    Dialog dialog;
    InterstitialAd interstitialAd;
    private ImageView ivGift;
    LuckyWheelView wheelView;
    List<PrizeItem> wheelItems;
    LinearLayout llPlay;
    TextView tvPlay, tvRemaining, tvCoinBalance, tvMoreSpin;
    AppConfig appConfig;
    AesCipher cryptoHelper;
    ImageView ivBack;
    ToggleButton soundToggle;
    LinearLayout llNoMoreSpin;
    private final String dateFormatPattern = "yyyy-MM-dd HH:mm:ss";
    /**
     * remainingSpins mirrors the server's count and is also stored under "total_remaining".
     * spinState is 1 from the start of a spin until the server accepts the result. pendingCoins
     * and extraSpins are sent with each spin report.
     */
    int remainingSpins =0, spinState = 0, extraSpins = 0, pendingCoins = 0;
    /**
     * prizeText holds the text of the winning slot between the wheel stopping and requestSpin.
     * lastGiftId comes from the status reply and is forwarded to GiftActivity.
     */
    String prizeText = "", lastGiftId = "0";
    /**
     * Holds seconds, not milliseconds. startCountdown multiplies it by 1000 when it builds the
     * timer.
     */
    long countdownMillis = 0;
    /**
     * Only one cooldown timer is kept. It is cancelled before a new one is built and again in
     * onDestroy.
     */
    CountDownTimer countDownTimer = null;
    /**
     * Counts direct spins since the last interstitial, from 0 to 3.
     */
    int spinCount = 0;
    String configValue = "0";
    MediaPlayer winSound = null;
    MediaPlayer spinSound = null;
    /**
     * Flag string copied from the status reply and passed to GiftActivity under
     * "is_unity_video_watch".
     */
    String unityVideoWatch="0";
    Random random = new Random();

    // Encrypted value used by requestSpin
    String spinRequestKey = "mub0ijYRjlxWGTozgnrhX+sjrc5wrrLCden/2GwwQ0FQ7mNT1SDiyKqdyIMuD9QUAXbHjkoOiDgjAi6D3JCTUA==";

    // Encrypted value used by requestDailyChance
    String freeSpinKey = "mub0ijYRjlxWGTozgnrhX+sjrc5wrrLCden/2GwwQ0EshijqsdaGyVWzgQeDEOBKMEVMCz+pTgQTmQYgf9AC0A==";

    boolean adShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When a VPN is detected, the exit dialog is shown and the rest of setup is skipped.
        // setContentView never runs, so every view field stays null.
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }

        setContentView(R.layout.activity_luckywheel);

        ivFreeSpin = findViewById(R.id.iv_freespin);
        cryptoHelper = new AesCipher(this);
        // Later code uses appConfig and its settings without null checks, so the login preference
        // must already hold valid config JSON when this screen opens.
        appConfig = new Gson().fromJson(AppUtils.getStringPref(this, PrefKeys.dataLoginKey), AppConfig.class);
        llWatchVideo = findViewById(R.id.ll_watchvideo);
        llNoMoreSpin = findViewById(R.id.ll_nomorespin);
        tvCount = findViewById(R.id.tv_count);

        // The ad returned here is the one passed to AdDisplayHelper on every fourth Play tap.
        interstitialAd = AdManager.loadInterstitialAd(this, this);
        // initViews has to run before the wheel lists are built, because both list builders call
        // wheelView.setData.
        initViews();

        String spinConfig = appConfig.getSettings().getSpinCountries();
        configValue = appConfig.getSettings().getConfigValue();

        // Stores the user's country in the static AppUtils field, which the list choice below
        // reads.
        AppUtils.countryCode = appConfig.getUser().getCountryCode();

        // The list choice works like this. "0" means country IN gets the India list and everyone
        // else gets the default list. An empty value gives the India list. Any other value is a
        // list of country codes joined by "xxxx": for example "USxxxxGB" with country "GB" gives
        // the default list, and any unlisted country gets the India list.
        if (spinConfig.equals("0")) {
            if (AppUtils.countryCode != null && AppUtils.countryCode.equals("IN")) {
                setIndiaWheelItems();
            } else {
                setDefaultWheelItems();
            }
        } else if (spinConfig.equals("") || spinConfig.equals(null) || spinConfig.length() == 0) {
            setIndiaWheelItems();
        } else {
            String[] rewardCountries = spinConfig.split("xxxx");
            if (rewardCountries.length != 0) {
                boolean isCountryExist = false;
                for (int i = 0; i < rewardCountries.length; i++) {
                    if (rewardCountries[i].equals(AppUtils.countryCode)) {
                        isCountryExist = true;
                        break;
                    }
                }
                if (isCountryExist) {
                    setDefaultWheelItems();
                } else {
                    setIndiaWheelItems();
                }
            } else {
                setIndiaWheelItems();
            }
        }

        // The watch-video row opens the same more-spin dialog that Play shows when no spins are
        // left.
        llWatchVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreSpinDialog();
            }
        });

        loadBanner(this);

        // Initial status request, request code 1. The URL argument is getApiKey's value passed
        // through AesCipher.encrypt, and the reply is handled in the code 1 branch of onResult2.
        RequestParams params = new RequestParams();
        ServerRequest serverRequest = new ServerRequest(this, this);
        params.put(PrefKeys.todayDateKey, AppUtils.getTodayDate());
        try {
            serverRequest.sendRequest(true, AesCipher.encrypt(getApiKey(), this), params, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a finished spin to the server with request code 2. It sends the prize text and the
     * current spinState, pendingCoins and extraSpins, so it has to run after
     * LuckyRoundItemSelected has set them. It is called only from the result dialog's close
     * button.
     */
    private void requestSpin() {
        RequestParams params = new RequestParams();

        ServerRequest serverRequest = new ServerRequest(this, this);
        params.put(PrefKeys.todayDateKey, AppUtils.getTodayDate());
        // The task id is the one saved by the most recent server reply, so each report carries the
        // id the server last issued.
        params.put(PrefKeys.taskIdKey, AppUtils.getStringPref(this, "new_task_id"));
        params.put(PrefKeys.coinEarnKey, prizeText);
        params.put(PrefKeys.spinKey, "" + spinState);
        params.put(PrefKeys.spinWinKey, "" + pendingCoins);
        params.put(PrefKeys.videoSpinKey, "" + extraSpins);
        params.put("spinwheeltype", "luckyspin");
        try {
            // A failure in encrypting or sending is only printed. No reply then arrives, and the
            // Play button stays disabled because only onResult2 starts the cooldown.
            serverRequest.sendRequest(true, AesCipher.encrypt(spinRequestKey, this), params, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Claims the daily free spins with request code 3. The number of spins asked for is the
     * configured free-spin count, sent as a string. onResult calls this after a successful reward
     * flow.
     */
    private void requestDailyChance() {
        ServerRequest serverRequest = new ServerRequest(this, this);
        RequestParams params = new RequestParams();
        params.put(PrefKeys.todayDateKey, AppUtils.getTodayDate());
        params.put(PrefKeys.taskIdKey, AppUtils.getStringPref(this, "new_task_id"));
        params.put("freespinchance", "DailyOneTimeChance");
        params.put(PrefKeys.videoSpinKey, appConfig.getSettings().getFreeSpinCount());
        params.put(PrefKeys.videoShowKey, "1");
        try {
            serverRequest.sendRequest(true, AesCipher.encrypt(freeSpinKey, this), params, 3);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Offers more spins by watching a video. "Yes" opens GiftActivity with the video-watch flag;
     * "Later" only closes the dialog. The dialog cannot be dismissed with Back.
     */
    private void showMoreSpinDialog()
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_finish_point);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        // The native banner loads into this dialog. It is destroyed only on the "Yes" path.
        NativeBannerAd nativeBannerAd= AdManager.loadNativeBannerAd(this,dialog);
        TextView tvLabel = dialog.findViewById(R.id.tv_lable);
        tvLabel.setText("watch video for getting more spin");
        Button btnPositive = dialog.findViewById(R.id.btn_ok);
        btnPositive.setText("Yes");
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(nativeBannerAd!=null)
                {
                    nativeBannerAd.destroy();
                }
                dialog.dismiss();
                Intent i = new Intent(getApplicationContext(), GiftActivity.class);
                i.putExtra("is_unity_video_watch", unityVideoWatch);
                startActivity(i);
            }
        });
        Button btnNegative = dialog.findViewById(R.id.btn_later);
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Reward dialog for the free-spin icon. It preloads the incentivized ad, then keeps the watch
     * button locked by a 15-second countdown before it will start any ad.
     */
    private void showWinSpinDialog()
    {
        AppLovinAds.preloadIncentivized(this, this);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_finish_point);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // prevent dialog close on back press button
        dialog.setCancelable(false);

        TextView tvLabel = dialog.findViewById(R.id.tv_lable);
        TextView title =(TextView) dialog.findViewById(R.id.txt_title);
        title.setText("Win Spin");

        final Button btnPositive = dialog.findViewById(R.id.btn_ok);
        tvLabel.setText("watch video for get more spin");

        final NativeBannerAd nativeBannerAd= AdManager.loadNativeBannerAd(this,dialog);
        // Runs for 15000 ms with a tick every 1000 ms. The label shows whole seconds left with no
        // zero padding: with 9400 ms left it reads "00:9".
        new CountDownTimer(15000, 1000) {
            public void onTick(long millisUntilFinished) {
                btnPositive.setText("00:" + millisUntilFinished / 1000);
            }

            @SuppressLint("NewApi")
            public void onFinish() {
                // The button is clickable during the countdown too. Taps are gated by the "Watch!"
                // label in the click handler.
                btnPositive.setClickable(true);
                btnPositive.setText("Watch!");
                btnPositive.setBackground(getResources().getDrawable(R.drawable.bg_my_balance));
            }
        }.start();
        dialog.show();

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the label reads "Watch!", a tap only shows a toast with the remaining
                // time.
                if( btnPositive.getText().toString().equalsIgnoreCase("Watch!")) {
                    dialog.dismiss();
                    if(nativeBannerAd!=null)
                    {
                        nativeBannerAd.destroy();
                    }

                    // rewardedAd was set by loadRewardedAd in the free-spin click just before this
                    // dialog opened. If that ad is not ready, the incentivized ad is tried next,
                    // and if neither is ready a retry toast is shown.
                    if((rewardedAd.isAdInvalidated()==false &&  rewardedAd.isAdLoaded())) {
                        rewardedAd.show();
                    }else if(AppLovinAds.getIncentivizedAd()!=null && AppLovinAds.getIncentivizedAd().isAdReadyToDisplay()) {
                        AppLovinAds.showIncentivized(LuckyWheelActivity.this, LuckyWheelActivity.this);
                    }else{
                        Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(getApplicationContext(), "Please Wait "+btnPositive.getText().toString(), Toast.LENGTH_LONG).show();
                }
            }
        });
        // "Later" destroys the banner and closes the dialog. No ad is shown and no free spin is
        // claimed.
        Button btnNegative = dialog.findViewById(R.id.btn_later);
        btnNegative.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(nativeBannerAd!=null)
                {
                    nativeBannerAd.destroy();
                }
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Binds the views and click handlers and prepares the spin sound. The Play handler enforces
     * the spin count and decides, using spinCount, when to show an interstitial.
     */
    private void initViews()
    {
        llPlay = findViewById(R.id.ll_play);
        tvPlay = findViewById(R.id.tv_play);
        tvRemaining = findViewById(R.id.tv_total_remaining);
        tvCoinBalance = findViewById(R.id.tv_total_coin_balance);

        tvMoreSpin = findViewById(R.id.tv_more_spin);
        // ORs in the underline flag so the paint flags already set on the view are kept.
        tvMoreSpin.setPaintFlags(tvMoreSpin.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvMoreSpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens GiftActivity with the last gift id, the saved task id and the video-watch
                // flag.
                Intent i = new Intent(LuckyWheelActivity.this, GiftActivity.class);
                i.putExtra(PrefKeys.videoShowKey, lastGiftId);
                i.putExtra(PrefKeys.taskIdKey, AppUtils.getStringPref(LuckyWheelActivity.this, "new_task_id"));
                i.putExtra("is_unity_video_watch", unityVideoWatch);
                startActivity(i);
            }
        });

        ivGift = findViewById(R.id.iv_gift);

        ImageView add_spin=(ImageView) findViewById(R.id.img_add_spin);
        add_spin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts GiftActivity with the last gift id and the task id.
                Intent i = new Intent(LuckyWheelActivity.this, GiftActivity.class);
                i.putExtra(PrefKeys.videoShowKey, lastGiftId);
                i.putExtra(PrefKeys.taskIdKey, AppUtils.getStringPref(LuckyWheelActivity.this, "new_task_id"));
                startActivity(i);
            }
        });

        ivGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LuckyWheelActivity.this, GiftActivity.class);
                i.putExtra(PrefKeys.videoShowKey, lastGiftId);
                i.putExtra(PrefKeys.taskIdKey, AppUtils.getStringPref(LuckyWheelActivity.this, "new_task_id"));
                i.putExtra("is_unity_video_watch", unityVideoWatch);
                startActivity(i);
            }
        });


        // Starts loading the rewarded ad first, so rewardedAd is set before the dialog's watch
        // button can reach it.
        ivFreeSpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadRewardedAd();
                showWinSpinDialog();
            }
        });

        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        wheelView = findViewById(R.id.luckyWheel);

        soundToggle = findViewById(R.id.sound);
        // Sound is on by default when the preference has never been saved. Each toggle writes the
        // new state straight back.
        soundToggle.setChecked(AppUtils.getBooleanPref(this, PrefKeys.soundKey, true));
        soundToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppUtils.putBooleanPref(LuckyWheelActivity.this, PrefKeys.soundKey, isChecked);
            }
        });

        // The wheel calls LuckyRoundItemSelected on this activity when a spin stops.
        wheelView.setLuckyRoundItemSelectedListener(this);

        // A single player is created for the spin sound and restarted on each spin.
        spinSound = MediaPlayer.create(LuckyWheelActivity.this, R.raw.spin);

        // Resetting the counter to 0 lets preloadInterstitial load an ad now.
        spinCount = 0;
        preloadInterstitial();
        llPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no spins left, the tap opens the more-spin dialog and the wheel does not
                // turn.
                if (remainingSpins <= 0) {
                    showMoreSpinDialog();
                } else {
                    // Play stays disabled until the cooldown that starts after the server's spin
                    // reply finishes.
                    llPlay.setClickable(false);
                    // Every fourth tap shows an interstitial; the spin then starts when it closes
                    if (spinCount == 3) {
                        spinCount = 0;
                        AdDisplayHelper.showInterstitialAd(interstitialAd, LuckyWheelActivity.this, LuckyWheelActivity.this);
                    } else {
                        if (soundToggle.isChecked()) {
                            if (spinSound != null) {
                                spinSound.start();
                            }
                        }
                        // Marks a spin as in progress. requestSpin sends this value, and the code
                        // 2 reply sets it back to 0.
                        spinState = 1;
                        // pickWinningSlot returns a 1-based slot. LuckyRoundItemSelected subtracts
                        // one when it looks up the prize.
                        wheelView.startLuckyWheelWithTargetIndex(pickWinningSlot());
                        // The counter runs 0, 1, 2, 3 over three direct spins. The next tap sees
                        // 3, resets it and shows the ad instead.
                        spinCount++;
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the cooldown so its ticks do not update views after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes the screen. The event is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cleared on every return to the foreground.
        adShown = false;

        // Checked again on each resume. Unlike onCreate, this check does not stop the rest of the
        // method.
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        }

        // Reloads the count saved by the most recent server reply, so a return from another screen
        // shows the stored value.
        remainingSpins = AppUtils.getIntPref(this, "total_remaining", 0);
        // Views are missing when onCreate stopped before setContentView
        if (tvRemaining != null) {
            tvRemaining.setText("" + remainingSpins);
        }
    }

    /**
     * Loads a banner ad into the layout's banner container.
     */
    private void loadBanner(final Activity activity) {
        LinearLayout bannerContainer= findViewById(R.id.banner_container);
        AdManager.loadBannerAd(activity,bannerContainer);

    }

    /**
     * Loads an interstitial only when no direct spins have been counted since the last reset.
     */
    private void preloadInterstitial() {
        if (spinCount == 0) {
            AdManager.loadInterstitialAd(this, this);
        }
    }

    /**
     * Builds the ten wheel slots from the India value string, split on "xxx". For example
     * "5xxx10xxx…" gives slot texts "5", "10" and so on. Fewer than ten parts throws
     * ArrayIndexOutOfBoundsException. Colours alternate gold and red, starting with gold.
     */
    private void setIndiaWheelItems(){
        String wheelVal = appConfig.getSettings().getIndiaWheelValues();

        final String[] wheelDataList = wheelVal.split("xxx");
        wheelItems = new ArrayList<>();


        PrizeItem prizeItem1 = new PrizeItem();
        prizeItem1.text = wheelDataList[0];
        prizeItem1.icon = R.drawable.ic_coin;
        prizeItem1.color = getResources().getColor(R.color.gold_spin);
        wheelItems.add(prizeItem1);

        PrizeItem prizeItem2 = new PrizeItem();
        prizeItem2.text = wheelDataList[1];
        prizeItem2.icon = R.drawable.ic_coin;
        prizeItem2.color = getResources().getColor(R.color.red_spin);
        wheelItems.add(prizeItem2);

        PrizeItem prizeItem3 = new PrizeItem();
        prizeItem3.text = wheelDataList[2];
        prizeItem3.icon = R.drawable.ic_coin;
        prizeItem3.color = getResources().getColor(R.color.gold_spin);
        wheelItems.add(prizeItem3);

        PrizeItem prizeItem4 = new PrizeItem();
        prizeItem4.text = wheelDataList[3];
        prizeItem4.icon = R.drawable.ic_coin;
        prizeItem4.color = getResources().getColor(R.color.red_spin);
        wheelItems.add(prizeItem4);

        PrizeItem prizeItem5 = new PrizeItem();
        prizeItem5.text = wheelDataList[4];
        prizeItem5.icon = R.drawable.ic_coin;
        prizeItem5.color = getResources().getColor(R.color.gold_spin);
        wheelItems.add(prizeItem5);

        PrizeItem prizeItem6 = new PrizeItem();
        prizeItem6.text = wheelDataList[5];
        prizeItem6.icon = R.drawable.ic_coin;
        prizeItem6.color = getResources().getColor(R.color.red_spin);
        wheelItems.add(prizeItem6);

        PrizeItem prizeItem7 = new PrizeItem();
        prizeItem7.text = wheelDataList[6];
        prizeItem7.icon = R.drawable.ic_coin;
        prizeItem7.color = getResources().getColor(R.color.gold_spin);
        wheelItems.add(prizeItem7);

        PrizeItem prizeItem8 = new PrizeItem();
        prizeItem8.text = wheelDataList[7];
        prizeItem8.icon = R.drawable.ic_coin;
        prizeItem8.color = getResources().getColor(R.color.red_spin);
        wheelItems.add(prizeItem8);

        PrizeItem prizeItem9 = new PrizeItem();
        prizeItem9.text = wheelDataList[8];
        prizeItem9.icon = R.drawable.ic_coin;
        prizeItem9.color = getResources().getColor(R.color.gold_spin);
        wheelItems.add(prizeItem9);

        PrizeItem prizeItem10 = new PrizeItem();
        prizeItem10.text = wheelDataList[9];
        prizeItem10.icon = R.drawable.ic_coin;
        prizeItem10.color = getResources().getColor(R.color.red_spin);
        wheelItems.add(prizeItem10);
        // Hands the finished list to the wheel. Its order sets the slot order that positions from
        // the wheel are matched against.
        wheelView.setData(wheelItems);

    }

    /**
     * Same layout as setIndiaWheelItems, using the default value string. It also needs at least
     * ten "xxx"-separated parts.
     */
    private void setDefaultWheelItems() {
        String wheelVal = appConfig.getSettings().getDefaultWheelValues();

        final String[] wheelDataList = wheelVal.split("xxx");
        wheelItems = new ArrayList<>();


        PrizeItem prizeItem1 = new PrizeItem();
        prizeItem1.text = wheelDataList[0];
        prizeItem1.icon = R.drawable.ic_coin;
        prizeItem1.color = getResources().getColor(R.color.gold_spin);
        wheelItems.add(prizeItem1);

        PrizeItem prizeItem2 = new PrizeItem();
        prizeItem2.text = wheelDataList[1];
        prizeItem2.icon = R.drawable.ic_coin;
        prizeItem2.color = getResources().getColor(R.color.red_spin);
        wheelItems.add(prizeItem2);

        PrizeItem prizeItem3 = new PrizeItem();
        prizeItem3.text = wheelDataList[2];
        prizeItem3.icon = R.drawable.ic_coin;
        prizeItem3.color = getResources().getColor(R.color.gold_spin);
        wheelItems.add(prizeItem3);

        PrizeItem prizeItem4 = new PrizeItem();
        prizeItem4.text = wheelDataList[3];
        prizeItem4.icon = R.drawable.ic_coin;
        prizeItem4.color = getResources().getColor(R.color.red_spin);
        wheelItems.add(prizeItem4);

        PrizeItem prizeItem5 = new PrizeItem();
        prizeItem5.text = wheelDataList[4];
        prizeItem5.icon = R.drawable.ic_coin;
        prizeItem5.color = getResources().getColor(R.color.gold_spin);
        wheelItems.add(prizeItem5);

        PrizeItem prizeItem6 = new PrizeItem();
        prizeItem6.text = wheelDataList[5];
        prizeItem6.icon = R.drawable.ic_coin;
        prizeItem6.color = getResources().getColor(R.color.red_spin);
        wheelItems.add(prizeItem6);

        PrizeItem prizeItem7 = new PrizeItem();
        prizeItem7.text = wheelDataList[6];
        prizeItem7.icon = R.drawable.ic_coin;
        prizeItem7.color = getResources().getColor(R.color.gold_spin);
        wheelItems.add(prizeItem7);

        PrizeItem prizeItem8 = new PrizeItem();
        prizeItem8.text = wheelDataList[7];
        prizeItem8.icon = R.drawable.ic_coin;
        prizeItem8.color = getResources().getColor(R.color.red_spin);
        wheelItems.add(prizeItem8);

        PrizeItem prizeItem9 = new PrizeItem();
        prizeItem9.text = wheelDataList[8];
        prizeItem9.icon = R.drawable.ic_coin;
        prizeItem9.color = getResources().getColor(R.color.gold_spin);
        wheelItems.add(prizeItem9);

        PrizeItem prizeItem10 = new PrizeItem();
        prizeItem10.text = wheelDataList[9];
        prizeItem10.icon = R.drawable.ic_coin;
        prizeItem10.color = getResources().getColor(R.color.red_spin);
        wheelItems.add(prizeItem10);

        wheelView.setData(wheelItems);
    }

    /**
     * Greys out and disables Play, then re-enables it after the configured number of seconds. An
     * empty setting means 10 seconds, and a value that is not a number makes parseLong throw.
     */
    @SuppressLint("NewApi")
    private void startCountdown() {
        llPlay.setBackground(getResources().getDrawable(R.drawable.play_bg_grey));
        llPlay.setClickable(false);

        if(appConfig.getSettings().getSpinTimerSeconds().equalsIgnoreCase("")) {
            countdownMillis = 10;
        }else{
            countdownMillis = Long.parseLong(appConfig.getSettings().getSpinTimerSeconds());
        }

        // When no spins are left, the current time is stored in the pattern's format, but only if
        // no time is stored yet, so the first moment spins ran out is kept. When spins remain, the
        // stored time is cleared.
        if (remainingSpins == 0) {
            DateFormat dateFormat = new SimpleDateFormat(dateFormatPattern);
            Date date = new Date();

                String currentDateTime = AppUtils.getStringPrefOrDefault(this, PrefKeys.currentDateTimeKey, "");
                if (currentDateTime.equals("")) {
                    AppUtils.putStringPref(this, PrefKeys.currentDateTimeKey, "" + dateFormat.format(date));
                }

        } else {
            AppUtils.putStringPref(this, PrefKeys.currentDateTimeKey, "");
        }

        // Cancels any earlier timer so two timers never race to set the Play label.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Seconds become milliseconds, so "30" gives a 30000 ms timer that counts the label down
        // one second per tick.
        countDownTimer = new CountDownTimer(countdownMillis * 1000, 1000) {
            @SuppressLint("NewApi")
            public void onFinish() {
                llPlay.setClickable(true);
                tvPlay.setText("Play");
                llPlay.setBackground(getResources().getDrawable(R.drawable.play_bg));
            }

            public void onTick(long millisUntilFinished) {
                tvPlay.setText("00:" + millisUntilFinished / 1000);

                // With no spins left there is nothing to wait for. Each tick calls onFinish
                // directly, so Play comes back at once and a tap then opens the more-spin dialog,
                // while the timer itself still runs to its end.
                if (remainingSpins == 0) {
                    countDownTimer.onFinish();
                }
            }
        }.start();
    }


    /**
     * Returns the 1-based slot the wheel should stop on. Winning mode "1" moves slot 3 to 4, and
     * mode "2" moves slot 2 to 1. Example: nextInt returns 2, so the slot is 3, and under mode "1"
     * the wheel targets slot 4.
     */
    public int pickWinningSlot() {
        // Picks a slot from 1 to 8; the winning mode moves some slots to the next one
        int slot = random.nextInt(8) + 1;
        String winningMode = appConfig.getSettings().getWinningMode();
        if (winningMode.equals("1")) {
            if (slot == 9) {
                slot = 10;
            }
            if (slot == 3) {
                slot = 4;
            }
        } else if (winningMode.equals("2")) {
            if (slot == 2) {
                slot = 1;
            }
            if (slot == 10) {
                slot = 11;
            }
        }
        return slot;
    }

    @Override
    public void LuckyRoundItemSelected(int position) {
        // The wheel reports 1-based positions, so position 4 reads wheelItems index 3.
        int prizePostion=position-1;
        // A fresh win sound is created for each result, and only when sound is on.
        // showResultDialog releases it when playback completes.
        winSound = null;
        if(soundToggle.isChecked()) {
            winSound = MediaPlayer.create(this, R.raw.winning);
        }

        prizeText = wheelItems.get(prizePostion).text;
        // No extra spins or pending coins are reported for a plain coin win.
        extraSpins = 0;
        pendingCoins = 0;

        // The balance passed in is the on-screen coin text. The result dialog adds the user's
        // configured coin count to it.
        showResultDialog(true, tvCoinBalance.getText().toString(), false, false);
    }

    /**
     * Stores the rewarded ad in the field that the reward dialog's watch button checks.
     */
    void loadRewardedAd(){
        rewardedAd = AdManager.loadRewardedVideoAd(this, this);

    }

    /**
     * Called after an interstitial closes. It loads the fallback interstitial through AdManager.
     */
    void showInterstitial()
    {
        AdManager.loadInterstitialFallback(this,this);
    }


    /**
     * Shows a spin result. isCoin picks the winner or the thumbs-down image. isBonusSpin replaces
     * the headline with a one-spin message, and moreSpin shows the configured free-spin count.
     * Closing the dialog is what sends requestSpin.
     */
    public void showResultDialog(boolean isCoin, String balance, boolean isBonusSpin, boolean moreSpin) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_lucky_point);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // prevent dialog close on back press button
        dialog.setCancelable(false);

        final NativeBannerAd nativeBannerAd= AdManager.loadNativeBannerAd(this,dialog);

        ImageView iv = dialog.findViewById(R.id.iv_cong);
        TextView tv = dialog.findViewById(R.id.tv_cong);
        TextView tv_retry = dialog.findViewById(R.id.tv_morespin);
        TextView txtViewBalance = dialog.findViewById(R.id.tv_coins);
        Button btn = dialog.findViewById(R.id.btn_close);

        if (isCoin) {
            iv.setImageResource(R.drawable.ic_winner);
            // Removes spaces from the prize text, so " 50 " shows as "You won 50 Coins". The
            // cleaned value is also what requestSpin sends.
            prizeText = prizeText.replace(" ", "");
            tv.setText("You won " + prizeText + " Coins");
        } else {
            iv.setImageResource(R.drawable.ic_thumbs_down);
            tv.setText("Better Luck\n Next Time!");
        }

        if (isBonusSpin) {
            tv.setVisibility(View.VISIBLE);
            tv.setText("Congratulation");
            tv_retry.setVisibility(View.VISIBLE);
            tv_retry.setText("You won 1 spin");
        }

        if (moreSpin) {
            tv_retry.setVisibility(View.VISIBLE);
            tv_retry.setText("You got " + appConfig.getSettings().getFreeSpinCount() + " spin");
        }

        txtViewBalance.setText(""+balance);

        // Destroys the banner and closes the dialog first, then reports the spin. The server
        // receives the prize only when the user closes this dialog.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(nativeBannerAd!=null)
                {
                    nativeBannerAd.destroy();
                }
                dialog.dismiss();
                requestSpin();
            }
        });

        // If the activity window is no longer valid, show throws BadTokenException, and it is
        // swallowed here so a late result does not crash the app.
        try {
            if (winSound != null) {
                winSound.setOnCompletionListener(MediaPlayer::release);
                winSound.start();
            }

            dialog.show();
        } catch (WindowManager.BadTokenException e) {

        }

        // Overwrites the balance set above with the sum of the passed balance and the config's
        // coin count. Both are parsed as integers: "120" and "30" show "150", and text that is not
        // a number throws NumberFormatException.
        int my_balance = Integer.parseInt(appConfig.getUser().getCoinCount());
        String new_balance = "" + (Integer.parseInt(balance) + my_balance);
        txtViewBalance.setText(""+new_balance);

    }



    /**
     * Tells the user how many spin chances the daily claim gave. It uses the shared dialog field,
     * which the close handler dismisses.
     */
    void showSpinChanceDialog(String msg)
    {
        dialog=new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_lucky_point);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // prevent dialog close on back press button
        dialog.setCancelable(false);
        TextView tv = dialog.findViewById(R.id.tv_cong);
        ImageView iv = dialog.findViewById(R.id.iv_cong);
        final NativeBannerAd nativeBannerAd= AdManager.loadNativeBannerAd(this,dialog);

        TextView tvMsg= dialog.findViewById(R.id.tv_morespin);
        iv.setImageResource(R.drawable.luckyspin);

        tv.setVisibility(View.VISIBLE);
        iv.setVisibility(View.VISIBLE);
        // Replaces the image set two lines above, so this drawable is the one shown.
        iv.setImageResource(R.drawable.menu_luck_wheel);

        tvMsg.setVisibility(View.VISIBLE);
        tvMsg.setText("You won " + msg + " Spin Chance");

        final Button btn = dialog.findViewById(R.id.btn_close);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(nativeBannerAd!=null)
                {
                    nativeBannerAd.destroy();
                }
                // Checks the field for null before dismissing.
                if (dialog != null)
                    dialog.dismiss();
            }
        });

        // Swallows the bad-token case, the same as the result dialog.
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {

        }
    }


    /**
     * Any success reported through this listener starts the daily-chance claim. Failure does
     * nothing.
     */
    @Override
    public void onResult(boolean isSuccess, int requestCode) {
        if( isSuccess){
            requestDailyChance();
        }
    }

    @Override
    public void onResult2(JSONObject result, int requestCode) {

        if (requestCode == 1) {
            ApiResponse apiResponse = new Gson().fromJson(result.toString(), ApiResponse.class);
            if (apiResponse.getStatus() == 1) {
                tvCoinBalance.setText(apiResponse.getData().getCoinBalance());
                AppUtils.putStringPref(this, "coin_count", apiResponse.getData().getCoinBalance());
                // The spin count comes back as a string. Anything that is not an integer makes
                // parseInt throw here.
                remainingSpins = Integer.parseInt(apiResponse.getData().getRemainingSpins());
                AppUtils.putIntPref(this, "total_remaining", remainingSpins);
                tvRemaining.setText("" + remainingSpins);
                lastGiftId = apiResponse.getData().getLastGiftId();
                // This task id is sent with the next spin report and the next daily-chance claim.
                AppUtils.putStringPref(this, "new_task_id", apiResponse.getData().getTaskId());

                // The free-spin icon is hidden, then shown again only when today's free spin is
                // unclaimed and the feature's status is 1.
                ivFreeSpin.setVisibility(View.GONE);
                if(apiResponse.getData().getFreeSpinClaimed()==0 && appConfig.getSettings().getFreeSpinStatus()==1){
                    ivFreeSpin.setVisibility(View.VISIBLE);
                }

                try {
                    // A missing key throws JSONException, and every later line in this block is
                    // skipped. For example, if "is_unity_video_watch" is absent, none of the three
                    // values are saved.
                    unityVideoWatch = result.getString("is_unity_video_watch");

                    AppUtils.putStringPref(this, "is_hourly_scratch_watch", result.getString("is_hourly_scratch_watch"));
                    AppUtils.putStringPref(this, "is_unity_video_watch", result.getString("is_unity_video_watch"));
                    AppUtils.putIntPref(this, "hourly_scratch_min", result.getInt("hourly_scratch_min"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The first cooldown starts once the status has loaded, so Play is disabled until
                // the timer ends.
                startCountdown();
            } else {
                AppUtils.showMessageDialog(LuckyWheelActivity.this, getResources().getString(R.string.msg_oops), apiResponse.getMessage());
            }
        } else if (requestCode == 2) {
            ApiResponse apiResponse = new Gson().fromJson(result.toString(), ApiResponse.class);
            if (apiResponse.getStatus() == 1) {
                // The server has accepted the spin, so the per-spin state is cleared before the
                // next spin.
                spinState = 0;
                pendingCoins = 0;
                prizeText = "";

                ivFreeSpin.setVisibility(View.GONE);
                if(apiResponse.getData().getFreeSpinClaimed()==0 && appConfig.getSettings().getFreeSpinStatus()==1){
                    ivFreeSpin.setVisibility(View.VISIBLE);
                }

                tvCoinBalance.setText("" + apiResponse.getData().getCoinBalance());
                AppUtils.putStringPref(this, "coin_count", apiResponse.getData().getCoinBalance());
                remainingSpins = Integer.parseInt(apiResponse.getData().getRemainingSpins());
                AppUtils.putIntPref(this, "total_remaining", remainingSpins);
                tvRemaining.setText("" + remainingSpins);
                AppUtils.putStringPref(this, "new_task_id", apiResponse.getData().getTaskId());

                startCountdown();
            } else {
                // The cooldown also runs on failure, so Play is enabled again after the error
                // message.
                startCountdown();
                AppUtils.showMessageDialog(LuckyWheelActivity.this, getResources().getString(R.string.msg_oops), apiResponse.getMessage());
            }
        } else if (requestCode == 3) {
            ApiResponse apiResponse = new Gson().fromJson(result.toString(), ApiResponse.class);
            if (apiResponse.getStatus() == 1) {
                // The chance dialog opens before the counts are refreshed. This branch starts no
                // cooldown, so the Play state is left as it was.
                showSpinChanceDialog(appConfig.getSettings().getFreeSpinCount());
                spinState = 0;
                pendingCoins = 0;
                prizeText = "";

                ivFreeSpin.setVisibility(View.GONE);
                if(apiResponse.getData().getFreeSpinClaimed()==0 && appConfig.getSettings().getFreeSpinStatus()==1){
                    ivFreeSpin.setVisibility(View.VISIBLE);
                }

                tvCoinBalance.setText("" + apiResponse.getData().getCoinBalance());
                AppUtils.putStringPref(this, "coin_count", apiResponse.getData().getCoinBalance());
                remainingSpins = Integer.parseInt(apiResponse.getData().getRemainingSpins());
                AppUtils.putIntPref(this, "total_remaining", remainingSpins);
                tvRemaining.setText("" + remainingSpins);
                AppUtils.putStringPref(this, "new_task_id", apiResponse.getData().getTaskId());

            } else {
                AppUtils.showMessageDialog(LuckyWheelActivity.this, getResources().getString(R.string.msg_oops), apiResponse.getMessage());
            }
        }
    }

    @Override
    public void onAdClosed() {
        showInterstitial();

        if (soundToggle.isChecked()) {
            if (spinSound != null) {
                spinSound.start();
            }
        }
        spinState = 1;
        wheelView.startLuckyWheelWithTargetIndex(pickWinningSlot());
    }

    /**
     * Joins the five string pieces in order. onCreate passes the result through AesCipher.encrypt
     * before it is sent as the status request's URL argument.
     */
    public String getApiKey() {
    String a = "mub0ijYRjlxWGTozgnrhX";
    String b = "xsxyTcWq3yzsvBhq5JXe2";
    String c = "IyZfuqnMv0HDRQjdrYugF";
    String d = "J85l6ZVgtJFB6v7/QKs1p";
    String e = "yA==";
    return a+b+c+d+e;
}

}
