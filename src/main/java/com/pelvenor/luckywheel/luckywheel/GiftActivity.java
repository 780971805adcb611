/*
 * Offers several ways to earn extra wheel spins, such as watching rewarded videos or opening other
 * spin and coin screens, and asks a server to credit spins after a video. onCreate parses the
 * stored config JSON into spinConfig, wires every card in setupViews, and requests the watch
 * status (request code 22), whose reply starts the countdowns that lock the video cards. A watch
 * click shows the first ready ad network and records pendingRewardType; completion arrives through
 * the Unity listener or onResult, which sends a credit request tagged with a request code.
 * onResult2 dispatches each reply by that code, stores the remaining spins and shows a dialog that
 * closes the activity.
 */
package com.pelvenor.luckywheel.luckywheel;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.RewardedVideoAd;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luckywheel.GetMoreCoin;
import com.pelvenor.luckywheel.R;
import com.pelvenor.luckywheel.mediation.AdAvailability;
import com.pelvenor.luckywheel.config.ApiResponse;
import com.pelvenor.luckywheel.config.AppConfig;
import com.pelvenor.luckywheel.config.WatchStatusResponse;
import com.pelvenor.luckywheel.utils.AdHelper;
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

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class GiftActivity extends AppCompatActivity implements JsonCallback, ResultListener {

    /**
     * Its text doubles as state: the Unity card opens its dialog only while this reads "Watch",
     * and otherwise holds the hh:mm:ss countdown from startUnityCountdown.
     */
    TextView unityWatchText;
    /**
     * Same gate for the second video card; the status reply (code 22) sets it to "Watch" or drives
     * videoTimer's countdown into it.
     */
    TextView glWatchText;
    /**
     * Parsed in onCreate before setupViews runs; setupViews, the dialogs and the claim methods all
     * read its settings, so it must be set first.
     */
    AppConfig spinConfig;
    /**
     * Shared by three dialog builders; each new dialog replaces the reference, and the button
     * listeners dismiss whichever dialog is current.
     */
    Dialog dialog;
    /**
     * Assigned in startScratchCountdown, which runs from onResume, so it is set before the user
     * can tap the scratch card.
     */
    Button scratchButton;
    /**
     * Cancelled in onDestroy along with the other two timers so no tick writes to views after the
     * activity is gone.
     */
    CountDownTimer unityTimer;
    CountDownTimer scratchTimer;
    CountDownTimer videoTimer;
    /**
     * Seconds the video dialogs keep their OK button locked; 30 when the setting is an empty
     * string, otherwise the parsed setting.
     */
    long freeSpinWaitSeconds = 0L;
    AesCipher cipher;
    CardView unityVideoCard;
    CardView googleVideoCard;
    CardView twoSpinCard;
    CardView win15SpinCard;
    int googleWatchStep = 0;
    boolean awaitingAdResult = false;
    /**
     * Kept as a field so onDestroy can remove the same listener instance it registered.
     */
    UnityAdsCallback unityListener;
    /**
     * Set true when a Unity countdown starts and false once fewer than 20 seconds remain on it.
     */
    boolean unityTimerActive = false;
    /**
     * Reset just before each UnityAds.show and set on the first COMPLETED finish, so one finished
     * Unity ad sends at most one credit request.
     */
    boolean rewardHandled = false;
    /**
     * Assigned only the values 1, 2 or 3 in this class and never reset after a reward, so it holds
     * the kind of the last ad started.
     */
    int pendingRewardType = 0;  // 0=none, 1=freeSpin(googleVideo), 2=earnFreeSpin(unityVideo), 3=twoSpin
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Placement used by the second video card; each Unity button shows its own placement, and all
     * three are loaded in initUnityAds.
     */
    private final String rewardedVideoPlacement = "rewardedVideo";
    private final String moreSpinPlacement = "3spinmore";
    private final String twoSpinPlacement = "twospin";
    /**
     * Sends an empty parameter set to the primary endpoint under request code 22; the reply is
     * handled in the code-22 branch of onResult2. If encryption or sending throws, the trace is
     * printed and the watch labels keep their layout text.
     */
    private void fetchWatchStatus() {
        ServerRequest request = new ServerRequest(this, this);
        RequestParams params = new RequestParams();
        try {
            request.sendRequest(true, AesCipher.encrypt(getPrimaryEndpoint(), this), params, 22);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the given parameters to the secondary endpoint under request code 1, whose reply the
     * code-1 branch of onResult2 turns into the reward dialog. Exceptions are printed and dropped.
     */
    private void requestFreeSpin(RequestParams params) {
        ServerRequest request = new ServerRequest(this, this);
        try {
            request.sendRequest(true, AesCipher.encrypt(getSecondaryEndpoint(), this), params, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires spinConfig to be set. Unity ads are initialised and AppLovin preloading starts
     * before any listener is attached, so ads have time to become ready. The feature-flag block
     * runs after all listeners are wired, because disabling a card works by removing the listener
     * attached here.
     */
    private void setupViews() {
        initUnityAds();

        AppLovinAds.preloadIncentivized(this, this);
        glWatchText = findViewById(R.id.btn_gl_watch);
        unityWatchText = findViewById(R.id.btn_unity_watch);
        unityVideoCard = findViewById(R.id.watch_unity_video);
        googleVideoCard = findViewById(R.id.watch_gl_video);

        unityVideoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The compare ignores case; during a countdown the label holds a time such as
                // "00:04:59", and the toast repeats it.
                if (unityWatchText.getText().toString().equalsIgnoreCase("Watch")) {
                    showWatchVideoDialog();
                } else {
                    Toast.makeText(GiftActivity.this, "Please wait for " + unityWatchText.getText().toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        googleVideoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (glWatchText.getText().toString().equalsIgnoreCase("Watch")) {
                    // The dialog cannot be cancelled, so it closes only through OK or Later.
                    googleWatchStep = 0;

                    dialog = new Dialog(GiftActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_google_video);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setCancelable(false);

                    // The native banner is loaded into the dialog, and the rewarded ad starts
                    // loading now so it can become ready during the lock countdown.
                    final NativeBannerAd bannerAd = AdManager.loadNativeBannerAd(GiftActivity.this, dialog);
                    loadRewardedAd();

                    final Button okButton = dialog.findViewById(R.id.btn_ok);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            awaitingAdResult = false;
                            if (bannerAd != null) bannerAd.destroy();
                            if (dialog != null && dialog.isShowing()) dialog.dismiss();
                            // Networks are tried in a fixed order: this rewarded ad (only when the
                            // settings flag is "1" and it has loaded), then AppLovin, then the
                            // Unity placement, then AdAvailability. This first branch leaves
                            // pendingRewardType unchanged.
                            if (rewardedVideoAd != null && spinConfig.getSettings().getRewardedVideoFlag().equalsIgnoreCase("1") && rewardedVideoAd.isAdLoaded()) {
                                rewardedVideoAd.show();
                            } else if (AppLovinAds.getIncentivizedAd() != null && AppLovinAds.getIncentivizedAd().isAdReadyToDisplay()) {
                                pendingRewardType = 1;
                                AppLovinAds.showIncentivized(GiftActivity.this, GiftActivity.this);
                            } else if (UnityAds.isReady(rewardedVideoPlacement)) {
                                pendingRewardType = 1;
                                // Cleared so the Unity listener accepts the COMPLETED finish of
                                // this show.
                                rewardHandled = false;
                                UnityAds.show(GiftActivity.this, rewardedVideoPlacement);
                            } else if (AdAvailability.isReady()) {
                                pendingRewardType = 1;
                                AdHelper.showRewardedVideo(GiftActivity.this, GiftActivity.this);
                            } else {
                                // With no ad ready, spins are still claimed: claimSpinReward
                                // routes "3" to request code 333, whose success dialog reports 3
                                // spins.
                                claimSpinReward("3", "ErrorWinFreeSpin");
                            }
                        }
                    });

                    final Button laterButton = dialog.findViewById(R.id.btn_later);
                    laterButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (bannerAd != null) bannerAd.destroy();
                            if (dialog != null && dialog.isShowing()) dialog.dismiss();
                        }
                    });

                    // OK stays locked until the countdown ends. With a setting of "15" the label
                    // runs "00:15", "00:14" … "00:1"; the seconds are not zero-padded, and "90"
                    // would show "00:90". A non-numeric setting makes parseLong throw
                    // NumberFormatException.
                    okButton.setClickable(false);
                    if (spinConfig.getSettings().getVideoWaitSeconds().equalsIgnoreCase("")) {
                        freeSpinWaitSeconds = 30;
                    } else {
                        freeSpinWaitSeconds = Long.parseLong(spinConfig.getSettings().getVideoWaitSeconds());
                    }
                    new CountDownTimer(freeSpinWaitSeconds * 1000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            okButton.setText("00:" + millisUntilFinished / 1000);
                        }

                        public void onFinish() {
                            okButton.setClickable(true);
                            okButton.setText("Watch!");
                            // The new background marks the button as enabled once the wait is
                            // over.
                            okButton.setBackground(getResources().getDrawable(R.drawable.bg_my_balance));
                        }
                    }.start();
                    if (dialog != null) {
                        dialog.show();
                    }
                } else {
                    Toast.makeText(GiftActivity.this, "Please try After " + glWatchText.getText().toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        twoSpinCard = findViewById(R.id.get_2spin);
        twoSpinCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same dialog layout as the other video card, but no rewarded ad is loaded here.
                // The order becomes AdAvailability, AppLovin, then the two-spin Unity placement,
                // and when none is ready only a toast appears and nothing is credited.
                dialog = new Dialog(GiftActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_google_video);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(false);

                final NativeBannerAd bannerAd = AdManager.loadNativeBannerAd(GiftActivity.this, dialog);
                final Button okButton = dialog.findViewById(R.id.btn_ok);
                okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        awaitingAdResult = false;
                        if (bannerAd != null) bannerAd.destroy();
                        if (dialog != null && dialog.isShowing()) dialog.dismiss();
                        if (AdAvailability.isReady()) {
                            // Type 3 makes both the Unity listener and onResult call
                            // claimTwoSpinReward.
                            pendingRewardType = 3;
                            AdHelper.showRewardedVideo(GiftActivity.this, GiftActivity.this);
                        } else if (AppLovinAds.getIncentivizedAd() != null && AppLovinAds.getIncentivizedAd().isAdReadyToDisplay()) {
                            pendingRewardType = 3;
                            AppLovinAds.showIncentivized(GiftActivity.this, GiftActivity.this);
                        } else if (UnityAds.isReady(twoSpinPlacement)) {
                            pendingRewardType = 3;
                            rewardHandled = false;
                            UnityAds.show(GiftActivity.this, twoSpinPlacement);
                        } else {
                            Toast.makeText(GiftActivity.this, "Please try After some Time", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                final Button laterButton = dialog.findViewById(R.id.btn_later);
                laterButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (bannerAd != null) bannerAd.destroy();
                        if (dialog != null && dialog.isShowing()) dialog.dismiss();
                    }
                });

                okButton.setClickable(false);
                // Same lock rule as the other video dialog: 30 seconds when the setting is empty,
                // otherwise the parsed value.
                if (spinConfig.getSettings().getVideoWaitSeconds().equalsIgnoreCase("")) {
                    freeSpinWaitSeconds = 30;
                } else {
                    freeSpinWaitSeconds = Long.parseLong(spinConfig.getSettings().getVideoWaitSeconds());
                }
                new CountDownTimer(freeSpinWaitSeconds * 1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        okButton.setText("00:" + millisUntilFinished / 1000);
                    }

                    @SuppressLint("NewApi")
                    public void onFinish() {
                        okButton.setClickable(true);
                        okButton.setText("Watch!");
                        okButton.setBackground(getResources().getDrawable(R.drawable.bg_my_balance));
                    }
                }.start();
                if (dialog != null) {
                    dialog.show();
                }
            }
        });

        win15SpinCard = findViewById(R.id.win_15spin);
        win15SpinCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three spin cards open the same screen and differ only in the "type" extra
                // ("15", "4" or "10"). Each passes the task id stored under "new_task_id".
                Intent intent = new Intent(getApplicationContext(), GetMoreSpinActivity.class);
                intent.putExtra("type", "15");
                intent.putExtra(PrefKeys.taskIdKey, AppUtils.getStringPref(GiftActivity.this, "new_task_id"));
                startActivity(intent);
            }
        });

        CardView fourSpinCard = findViewById(R.id.win_4spin);
        fourSpinCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), GetMoreSpinActivity.class);
                intent.putExtra("type", "4");
                intent.putExtra(PrefKeys.taskIdKey, AppUtils.getStringPref(GiftActivity.this, "new_task_id"));
                startActivity(intent);
            }
        });

        CardView tenSpinCard = findViewById(R.id.get_10spin);
        tenSpinCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), GetMoreSpinActivity.class);
                intent.putExtra("type", "10");
                intent.putExtra(PrefKeys.taskIdKey, AppUtils.getStringPref(GiftActivity.this, "new_task_id"));
                startActivity(intent);
            }
        });
        final CardView earnMoreCard = findViewById(R.id.card_earn_more);
        earnMoreCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the coin screen with no extras.
                Intent intent = new Intent(GiftActivity.this, GetMoreCoin.class);
                startActivity(intent);
            }
        });
        final CardView scratchSpinCard = findViewById(R.id.card_scracth_spinwin);
        scratchSpinCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the scratch screen only after the scratch countdown has finished and the
                // label reads "Play"; taps during the countdown are ignored silently.
                if (scratchButton.getText().toString().equalsIgnoreCase("Play")) {
                    Intent intent = new Intent(GiftActivity.this, ScratchWinSpinActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Flags are positional, split on "xxx": index 0 is the first video card, then the Unity
        // card, and then the 2, 4, 10 and 15 spin cards. For example
        // "googlevideo=1xxxunityvideo=0" disables only the Unity card. The length checks let a
        // shorter string leave its trailing cards enabled.
        String[] visibilityData = spinConfig.getSettings().getFeatureFlags().split("xxx");
        final TextView iconTitle1 = findViewById(R.id.txt_1);
        final TextView iconTitle2 = findViewById(R.id.txt_2);
        final TextView iconTitle3 = findViewById(R.id.txt_3);
        final TextView iconTitle4 = findViewById(R.id.txt_4);
        final TextView iconTitle5 = findViewById(R.id.txt_5);
        final TextView iconTitle6 = findViewById(R.id.txt_6);
        final TextView iconTitle7 = findViewById(R.id.txt_7);
        final TextView iconTitle8 = findViewById(R.id.txt_8);
        final TextView iconTitle9 = findViewById(R.id.txt_9);
        final TextView iconTitle10 = findViewById(R.id.txt_10);

        // A disabled card loses its click listener, is retitled "Coming Soon", and has its
        // secondary label hidden.
        if (visibilityData.length > 0 && visibilityData[0].equalsIgnoreCase("googlevideo=0")) {
            googleVideoCard.setOnClickListener(null);
            iconTitle1.setText("Coming Soon");
            glWatchText.setVisibility(View.INVISIBLE);
        }
        if (visibilityData.length > 1 && visibilityData[1].equalsIgnoreCase("unityvideo=0")) {
            unityVideoCard.setOnClickListener(null);
            iconTitle2.setText("Coming Soon");
            unityWatchText.setVisibility(View.INVISIBLE);
        }
        if (visibilityData.length > 2 && visibilityData[2].equalsIgnoreCase("2freespin=0")) {
            twoSpinCard.setOnClickListener(null);
            iconTitle3.setText("Coming Soon");
            iconTitle4.setVisibility(View.INVISIBLE);
        }
        if (visibilityData.length > 3 && visibilityData[3].equalsIgnoreCase("4freespin=0")) {
            fourSpinCard.setOnClickListener(null);
            iconTitle5.setText("Coming Soon");
            iconTitle6.setVisibility(View.INVISIBLE);
        }
        if (visibilityData.length > 4 && visibilityData[4].equalsIgnoreCase("10freespin=0")) {
            tenSpinCard.setOnClickListener(null);
            iconTitle7.setText("Coming Soon");
            iconTitle8.setVisibility(View.INVISIBLE);
        }
        if (visibilityData.length > 5 && visibilityData[5].equalsIgnoreCase("15freespin=0")) {
            win15SpinCard.setOnClickListener(null);
            iconTitle9.setText("Coming Soon");
            iconTitle10.setVisibility(View.INVISIBLE);
        }
        final CardView leaderboardCard = findViewById(R.id.card_leaderboard);
        leaderboardCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GiftActivity.this, LeaderBoardActivity.class);
                startActivity(intent);
            }
        });
        LinearLayout scratchSpinLayout = findViewById(R.id.lnr_scracthtospin);
        // The row is made visible only when the flag equals 1; for any other value it keeps its
        // layout visibility.
        if (spinConfig.getSettings().getScratchToSpinFlag() == 1) {
            scratchSpinLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the banner container through AdManager; it is called once from onCreate after the
     * views are set up.
     */
    private void loadBannerAd() {
        LinearLayout bannerLayout = findViewById(R.id.banner_container);
        AdManager.loadBannerAd(this, bannerLayout);
    }

    /**
     * Credits the configured video spin count with video_show "1" and chance "WinFreeSpin".
     * Because requestFreeSpin uses code 1, the reply dialog quotes the same settings count.
     */
    void claimFreeSpinReward() {
        RequestParams requestData = new RequestParams();
        requestData.put(PrefKeys.todayDateKey, AppUtils.getTodayDate());
        requestData.put(PrefKeys.taskIdKey, AppUtils.getStringPref(this, "new_task_id"));
        requestData.put(PrefKeys.coinEarnKey, "0");
        requestData.put(PrefKeys.spinKey, "0");
        requestData.put(PrefKeys.spinWinKey, "0");
        requestData.put(PrefKeys.videoSpinKey, spinConfig.getSettings().getVideoSpinCount());
        requestData.put(PrefKeys.videoShowKey, "1");
        requestData.put("freespinchance", "WinFreeSpin");
        requestFreeSpin(requestData);
    }

    /**
     * Credits exactly 2 spins, tagged "2spin" and "Win2Spin", under request code 10, whose success
     * dialog reads "2 Spin added as video rewards."
     */
    void claimTwoSpinReward() {
        RequestParams requestData = new RequestParams();
        requestData.put(PrefKeys.todayDateKey, AppUtils.getTodayDate());
        requestData.put(PrefKeys.taskIdKey, AppUtils.getStringPref(this, "new_task_id"));
        requestData.put(PrefKeys.coinEarnKey, "0");
        requestData.put(PrefKeys.spinKey, "0");
        requestData.put(PrefKeys.spinWinKey, "0");
        requestData.put(PrefKeys.videoSpinKey, "2");
        requestData.put("more_earn_spin", "2spin");
        requestData.put("freespinchance", "Win2Spin");
        ServerRequest serverRequest = new ServerRequest(this, this);
        try {
            serverRequest.sendRequest(true, AesCipher.encrypt(getSecondaryEndpoint(), this), requestData, 10);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The spin count picks both the request code and the extra fields. "5" goes to code 555 and
     * sets video_show to "1"; "3" adds is_unity_video and goes to code 333. Any other count goes
     * to code 222, whose dialog always says 2 spins whatever count was sent.
     */
    void claimSpinReward(String spinCount, String chanceKey) {
        RequestParams requestData = new RequestParams();
        requestData.put(PrefKeys.todayDateKey, AppUtils.getTodayDate());
        requestData.put(PrefKeys.taskIdKey, AppUtils.getStringPref(this, "new_task_id"));
        requestData.put(PrefKeys.coinEarnKey, "0");
        requestData.put(PrefKeys.spinKey, "0");
        requestData.put(PrefKeys.spinWinKey, "0");
        requestData.put(PrefKeys.videoSpinKey, spinCount);
        requestData.put(PrefKeys.videoShowKey, "0");
        requestData.put("freespinchance", chanceKey);
        ServerRequest serverRequest = new ServerRequest(this, this);
        try {
            if (spinCount.equalsIgnoreCase("5")) {
                // Putting the same key again replaces the "0" set above, so only the five-spin
                // claim is marked as shown.
                requestData.put(PrefKeys.videoShowKey, "1");
                serverRequest.sendRequest(true, AesCipher.encrypt(getSecondaryEndpoint(), this), requestData, 555);
            } else if (spinCount.equalsIgnoreCase("3")) {
                requestData.put("is_unity_video", "1");
                serverRequest.sendRequest(true, AesCipher.encrypt(getSecondaryEndpoint(), this), requestData, 333);
            } else {
                serverRequest.sendRequest(true, AesCipher.encrypt(getSecondaryEndpoint(), this), requestData, 222);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs on every resume. The old timer is cancelled first so only one timer writes to the
     * button. Its duration is the "hourly_scratch_min" preference in minutes; the default of 0
     * finishes at once and shows "Play".
     */
    void startScratchCountdown() {
        scratchButton = findViewById(R.id.btn_spinwin);
        if (scratchTimer != null) {
            scratchTimer.cancel();
            scratchTimer = null;
        }
        scratchTimer = new CountDownTimer(AppUtils.getIntPref(this, "hourly_scratch_min", 0) * 60 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                int totalSeconds = (int) (millisUntilFinished / 1000);
                int minutes = totalSeconds / 60;
                int seconds = totalSeconds % 60;
                // These branches zero-pad minutes and seconds independently. 125 s left gives
                // minutes 2 and seconds 5, shown as "02:05"; 615 s gives "10:15".
                if (minutes > 9 && seconds > 9) {
                    scratchButton.setText(minutes + ":" + seconds);
                } else if (minutes > 9 && seconds <= 9) {
                    scratchButton.setText(minutes + ":0" + seconds);
                } else if (minutes <= 9 && seconds > 9) {
                    scratchButton.setText("0" + minutes + ":" + seconds);
                } else {
                    scratchButton.setText("0" + minutes + ":0" + seconds);
                }
            }

            public void onFinish() {
                scratchButton.setText("Play");
            }
        }.start();
    }

    /**
     * Cancels any running Unity countdown before starting a new one, so repeated status replies do
     * not leave two timers writing the label.
     */
    void startUnityCountdown(int countdownMillis) {
        unityTimerActive = true;
        if (unityTimer != null) {
            unityTimer.cancel();
        }
        unityTimer = new CountDownTimer(countdownMillis, 1000) {
            public void onTick(long millisUntilFinished) {
                // Each field takes what remains after the larger units. For 3,725,000 ms: hours =
                // 1, minutes = 62 − 60 = 2, seconds = 3725 − 3720 = 5, shown as "01:02:05".
                String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                unityWatchText.setText(hms);
                int remainingSeconds = (int) (millisUntilFinished / 1000);
                if (remainingSeconds < 20) {
                    unityTimerActive = false;
                }
            }

            @SuppressLint("NewApi")
            public void onFinish() {
                // Resetting the label to "Watch" is what unlocks the Unity card's click handler.
                unityWatchText.setText("Watch");
            }
        }.start();
    }

    /**
     * The back arrow runs the normal back handling, and the title string is shown in the toolbar
     * text view.
     */
    void setupToolbar(String title) {
        ImageView backButton = findViewById(R.id.ic_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(title);
    }

    /**
     * Keeps the ad AdManager returns so the Watch click can check isAdLoaded and onDestroy can
     * destroy it.
     */
    void loadRewardedAd() {
        rewardedVideoAd = AdManager.loadRewardedVideoAd(this, this);
    }

    /**
     * The listener is added before initialize so finish events are caught from the start. The
     * three placements are preloaded with empty load callbacks, and readiness is checked only at
     * click time through UnityAds.isReady.
     */
    public void initUnityAds() {
        unityListener = new UnityAdsCallback();
        UnityAds.setDebugMode(false);
        UnityAds.addListener(unityListener);
        UnityAds.initialize(getApplicationContext(), getString(R.string.unity_project_id), Constants.unityTestMode, true);

        UnityAds.load(twoSpinPlacement, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String s) {

            }

            @Override
            public void onUnityAdsFailedToLoad(String s) {

            }
        });

        UnityAds.load(rewardedVideoPlacement, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String s) {

            }

            @Override
            public void onUnityAdsFailedToLoad(String s) {

            }
        });

        UnityAds.load(moreSpinPlacement, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String s) {

            }

            @Override
            public void onUnityAdsFailedToLoad(String s) {

            }
        });
    }

    /**
     * Only finish events have an effect; the other callbacks just log.
     */
    private class UnityAdsCallback implements IUnityAdsListener {


        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            DeviceLog.debug("onUnityAdsError: " + error + " - " + message);
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            DeviceLog.debug("onUnityAdsFinish: " + placementId + " - " + finishState);

            // Only a COMPLETED finish credits spins, so skipped or errored plays do not. The flag
            // guard stops a second finish event from sending a second request.
            if (!rewardHandled && finishState == UnityAds.FinishState.COMPLETED) {
                rewardHandled = true;
                // Type 2 posts a 3-spin "EarnFreeSpin" credit flagged as a Unity video under code
                // 5, whose dialog reports 3 spins. Type 3 claims two spins, and type 1 claims the
                // configured free-spin count.
                if (pendingRewardType == 2) {
                    RequestParams requestData = new RequestParams();
                    requestData.put(PrefKeys.todayDateKey, AppUtils.getTodayDate());
                    requestData.put(PrefKeys.taskIdKey, AppUtils.getStringPref(GiftActivity.this, "new_task_id"));
                    requestData.put(PrefKeys.coinEarnKey, "0");
                    requestData.put(PrefKeys.spinKey, "0");
                    requestData.put(PrefKeys.spinWinKey, "0");
                    requestData.put(PrefKeys.videoSpinKey, 3);
                    requestData.put("freespinchance", "EarnFreeSpin");
                    requestData.put("is_unity_video", "1");
                    ServerRequest serverRequest = new ServerRequest(GiftActivity.this, GiftActivity.this);
                    try {
                        serverRequest.sendRequest(true, AesCipher.encrypt(getSecondaryEndpoint(), GiftActivity.this), requestData, 5);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (pendingRewardType == 3) {
                    claimTwoSpinReward();
                } else if (pendingRewardType == 1) {
                    claimFreeSpinReward();
                }
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            DeviceLog.debug("onUnityAdsStart: " + placementId);
        }

        @Override
        public void onUnityAdsReady(String placementId) {
            DeviceLog.debug("onUnityAdsReady: " + placementId);
        }
    }

    /**
     * The dialog cannot be cancelled; Close destroys its banner, dismisses it and finishes the
     * activity, so each successful credit ends this screen. Callers pass the full message, such as
     * "2 Spin added as video rewards."
     */
    public void showRewardDialog(String message) {
        Dialog rewardDialog = new Dialog(this);
        rewardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rewardDialog.setContentView(R.layout.dialog_lucky_point);
        rewardDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rewardDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rewardDialog.setCancelable(false);
        ImageView dialogImage = rewardDialog.findViewById(R.id.iv_cong);
        TextView dialogTitle = rewardDialog.findViewById(R.id.tv_cong);
        TextView dialogMessage = rewardDialog.findViewById(R.id.tv_morespin);
        Button closeButton = rewardDialog.findViewById(R.id.btn_close);
        NativeBannerAd bannerAd = AdManager.loadNativeBannerAd(this, rewardDialog);
        dialogTitle.setVisibility(View.VISIBLE);
        dialogImage.setVisibility(View.VISIBLE);
        dialogImage.setImageResource(R.drawable.menu_luck_wheel);
        dialogMessage.setVisibility(View.VISIBLE);
        dialogMessage.setText(message);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (bannerAd != null) bannerAd.destroy();
                rewardDialog.dismiss();
                finish();
            }
        });
        try {
            rewardDialog.show();
        } catch (WindowManager.BadTokenException e) {
            // Activity finishing or destroyed
        }
    }

    /**
     * Unity card dialog. Networks are tried as AppLovin, then the "3spinmore" Unity placement,
     * then AdAvailability, all with reward type 2. If none is ready the dialog just closes and
     * nothing is credited.
     */
    void showWatchVideoDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_ontime);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        TextView titleText = dialog.findViewById(R.id.txt_title);
        titleText.setText("Watch video");
        TextView hintText = dialog.findViewById(R.id.tv_lable);
        hintText.setText("Watch video to get extra spin for play game");

        final NativeBannerAd bannerAd = AdManager.loadNativeBannerAd(this, dialog);

        Button okButton = dialog.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bannerAd != null) bannerAd.destroy();
                if (dialog != null) dialog.dismiss();

                if (AppLovinAds.getIncentivizedAd() != null && AppLovinAds.getIncentivizedAd().isAdReadyToDisplay()) {
                    pendingRewardType = 2;
                    AppLovinAds.showIncentivized(GiftActivity.this, GiftActivity.this);
                } else if (UnityAds.isReady(moreSpinPlacement)) {
                    pendingRewardType = 2;
                    rewardHandled = false;
                    UnityAds.show(GiftActivity.this, moreSpinPlacement);
                } else if (AdAvailability.isReady()) {
                    pendingRewardType = 2;
                    AdHelper.showRewardedVideo(GiftActivity.this, GiftActivity.this);
                }
            }
        });

        Button laterButton = dialog.findViewById(R.id.btn_later);
        laterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (bannerAd != null) bannerAd.destroy();
                if (dialog != null) dialog.dismiss();
            }
        });

        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            // Activity finishing or destroyed
        }
    }

    /**
     * Results from the AppLovin and helper ads arrive here; a false isSuccess does nothing. Code 1
     * claims the configured free spins. For code 2 the reward comes from pendingRewardType: 1
     * claims 5 spins (code 555), 2 posts a 3-spin credit (code 5), and 3 claims two spins.
     */
    @Override
    public void onResult(boolean isSuccess, int requestCode) {
        if (isSuccess && requestCode == 1) {

            claimFreeSpinReward();
        }else  if (isSuccess && requestCode == 2 && pendingRewardType==1) {

            claimSpinReward("5","WinfreeSpinFromApplovin");
        }
        else if (isSuccess && requestCode == 2 && pendingRewardType==2) {
            // Same 3-spin payload as the Unity listener's type-2 request; only the chance label
            // differs, marking the credit as coming from this path.
            RequestParams requestData = new RequestParams();
            requestData.put(PrefKeys.todayDateKey, AppUtils.getTodayDate());
            requestData.put(PrefKeys.taskIdKey, AppUtils.getStringPref(GiftActivity.this, "new_task_id"));
            requestData.put(PrefKeys.coinEarnKey, "0");
            requestData.put(PrefKeys.spinKey, "0");
            requestData.put(PrefKeys.spinWinKey, "0");
            requestData.put(PrefKeys.videoSpinKey, 3);
            requestData.put("freespinchance", "EarnFreeSpinFromApplovin");
            requestData.put("is_unity_video", "1");
            ServerRequest serverRequest = new ServerRequest(GiftActivity.this, GiftActivity.this);
            try {
                serverRequest.sendRequest(true, AesCipher.encrypt(getSecondaryEndpoint(), GiftActivity.this), requestData,
                        5);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (isSuccess && requestCode == 2 && pendingRewardType==3) {
            claimTwoSpinReward();
        }
    }

    /**
     * Replies are dispatched by the request code used when sending. Each credit branch reads
     * status 1 as success: it parses the remaining-spins string into "total_remaining" and shows
     * the reward dialog. Any other status toasts the server message and finishes. A non-numeric
     * remaining value makes parseInt throw.
     */
    @Override
    public void onResult2(JSONObject response, int requestCode) {
        if (requestCode == 1) {
            Gson gson = new Gson();
            ApiResponse apiResponse = gson.fromJson(response.toString(), ApiResponse.class);
            if (apiResponse.getStatus() == 1) {
                AppUtils.putIntPref(this, "total_remaining", Integer.parseInt(apiResponse.getData().getRemainingSpins()));
                showRewardDialog(spinConfig.getSettings().getVideoSpinCount() + " Spin added as video rewards.");
            } else {
                Toast.makeText(this, apiResponse.getMessage(), Toast.LENGTH_LONG).show();
                finish();
            }
        } else if (requestCode == 10) {
            Gson gson = new Gson();
            ApiResponse apiResponse = gson.fromJson(response.toString(), ApiResponse.class);
            if (apiResponse.getStatus() == 1) {
                AppUtils.putIntPref(this, "total_remaining", Integer.parseInt(apiResponse.getData().getRemainingSpins()));
                showRewardDialog("2 Spin added as video rewards.");
            } else {
                Toast.makeText(this, apiResponse.getMessage(), Toast.LENGTH_LONG).show();
                finish();
            }
        } else if (requestCode == 4) {
            Gson gson = new Gson();
            ApiResponse apiResponse = gson.fromJson(response.toString(), ApiResponse.class);
            if (apiResponse.getStatus() == 1) {
                AppUtils.putIntPref(this, "total_remaining", Integer.parseInt(apiResponse.getData().getRemainingSpins()));
                showRewardDialog("4 Spin added as video rewards.");
            } else {
                Toast.makeText(this, apiResponse.getMessage(), Toast.LENGTH_LONG).show();
                finish();
            }
        } else if (requestCode == 5) {
            Gson gson = new Gson();
            ApiResponse apiResponse = gson.fromJson(response.toString(), ApiResponse.class);
            if (apiResponse.getStatus() == 1) {
                AppUtils.putIntPref(this, "total_remaining", Integer.parseInt(apiResponse.getData().getRemainingSpins()));
                showRewardDialog("3 Spin added as video rewards.");
            } else {
                Toast.makeText(this, apiResponse.getMessage(), Toast.LENGTH_LONG).show();
                finish();
            }
        } else if (requestCode == 22) {
            Gson gson = new Gson();
            WatchStatusResponse watchStatusResponse = gson.fromJson(response.toString(), WatchStatusResponse.class);
            if (watchStatusResponse.getStatus() == 1) {
                if (watchStatusResponse.getVideoStatus() == 1) {
                    glWatchText.setText("Watch");
                }
                if (watchStatusResponse.getUnityWaitMinutes() > 0) {
                    // Two minutes becomes 120,000 ms and counts down from "00:02:00".
                    startUnityCountdown((int) (watchStatusResponse.getUnityWaitMinutes() * 60 * 1000));
                    unityTimerActive = true;
                    // When the wait lies between 0 and 1 minute, the countdown is restarted at a
                    // full minute; a wait of 0.5 would run 60 s rather than 30.
                    if (watchStatusResponse.getUnityWaitMinutes() < 1) {
                        unityTimerActive = true;
                        startUnityCountdown(1 * 60 * 1000);
                    }
                } else {
                    unityTimerActive = false;
                    startUnityCountdown(10 * 1000);
                }
                if (watchStatusResponse.getVideoStatus() == 2) {
                    // Stored in videoTimer so onDestroy can cancel it; the hh:mm:ss text uses the
                    // same arithmetic as startUnityCountdown.
                    videoTimer = new CountDownTimer(watchStatusResponse.getWaitMinutes() * 60 * 1000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                            glWatchText.setText(hms);
                        }

                        @SuppressLint("NewApi")
                        public void onFinish() {
                            glWatchText.setText("Watch");
                        }
                    }.start();
                }
            } else {
                // A status other than 1 leaves both labels as they are and shows the server
                // message in an error dialog.
                AppUtils.showMessageDialog(this, getResources().getString(R.string.msg_oops), watchStatusResponse.getMessage());
            }
        } else if (requestCode == 333) {
            Gson gson = new Gson();
            ApiResponse apiResponse = gson.fromJson(response.toString(), ApiResponse.class);
            if (apiResponse.getStatus() == 1) {
                AppUtils.putIntPref(this, "total_remaining", Integer.parseInt(apiResponse.getData().getRemainingSpins()));
                showRewardDialog("3 Spin added as video rewards.");
            } else {
                Toast.makeText(this, apiResponse.getMessage(), Toast.LENGTH_LONG).show();
                finish();
            }
        } else if (requestCode == 555) {
            Gson gson = new Gson();
            ApiResponse apiResponse = gson.fromJson(response.toString(), ApiResponse.class);
            if (apiResponse.getStatus() == 1) {
                AppUtils.putIntPref(this, "total_remaining", Integer.parseInt(apiResponse.getData().getRemainingSpins()));
                showRewardDialog("5 Spin added as video rewards.");
            } else {
                Toast.makeText(this, apiResponse.getMessage(), Toast.LENGTH_LONG).show();
                finish();
            }
        } else if (requestCode == 222) {
            Gson gson = new Gson();
            ApiResponse apiResponse = gson.fromJson(response.toString(), ApiResponse.class);
            if (apiResponse.getStatus() == 1) {
                AppUtils.putIntPref(this, "total_remaining", Integer.parseInt(apiResponse.getData().getRemainingSpins()));
                showRewardDialog("2 Spin added as video rewards.");
            } else {
                Toast.makeText(this, apiResponse.getMessage(), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * When a VPN is detected it returns before setContentView, so no views, config or requests are
     * set up. Otherwise the order matters: layout before any findViewById, spinConfig before
     * setupViews reads settings, and the status request last so its reply finds the labels already
     * bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }
        setContentView(R.layout.activity_gift);
        setSupportActionBar(findViewById(R.id.toolbar));
        setupToolbar("Get Free Spin");
        cipher = new AesCipher(this);
        spinConfig = new Gson().fromJson(AppUtils.getStringPref(this, PrefKeys.dataLoginKey), AppConfig.class);
        setupViews();
        loadBannerAd();
        fetchWatchStatus();
    }

    /**
     * Removing the Unity listener stops later finish events from sending credit requests for a
     * destroyed activity; the rewarded ad and all three stored timers are released too.
     */
    @Override
    protected void onDestroy() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        UnityAds.removeListener(unityListener);
        if (scratchTimer != null) scratchTimer.cancel();
        if (unityTimer != null) unityTimer.cancel();
        if (videoTimer != null) videoTimer.cancel();
        super.onDestroy();
    }

    /**
     * The home item finishes the activity, and the call still falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The VPN check repeats on every resume. When it passes, the scratch countdown restarts at the
     * full preference duration, for example after returning from the scratch screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        } else {
            startScratchCountdown();
        }
    }


    /**
     * Returns a fixed encoded string that fetchWatchStatus passes through AesCipher.encrypt before
     * sending; only the status request uses it.
     */
    public String getPrimaryEndpoint() {
        return "mub0ijYRjlxWGTozgnrhX3hVJwRNXRVfNptm9Asqe8f0H/ORf+IOl9c++xZ3IJrv8jh7NElpZpTSa7U71afpY0/W68B6LGW1YLrKrpkM+20=";
    }

    /**
     * Encoded target for every spin-credit request in this class, passed through AesCipher.encrypt
     * before each send.
     */
    public String getSecondaryEndpoint() {
        return "mub0ijYRjlxWGTozgnrhX+sjrc5wrrLCden/2GwwQ0FQ7mNT1SDiyKqdyIMuD9QUAXbHjkoOiDgjAi6D3JCTUA==";
    }
}
