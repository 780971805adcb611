/*
 * Runs a scratch card that awards extra spin chances. onCreate picks one entry from a fixed reward
 * table, wires the scratch view and loads a native ad and an interstitial. When the card is fully
 * revealed, submitScratchReward posts the chosen amount to the server with request code 1. On
 * success, onResult2 stores the next scratch wait and opens the win dialog, which adds the amount
 * to the locally stored spin count. Claiming shows the interstitial, and onAdClosed dismisses the
 * dialog and ends the activity.
 */
package com.pelvenor.luckywheel.luckywheel;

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

import androidx.appcompat.app.AppCompatActivity;

import com.cooltechworks.views.ScratchTextView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeBannerAd;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luckywheel.R;
import com.pelvenor.luckywheel.config.AppConfig;
import com.pelvenor.luckywheel.utils.AdCallback;
import com.pelvenor.luckywheel.utils.AdDisplayHelper;
import com.pelvenor.luckywheel.utils.AdManager;
import com.pelvenor.luckywheel.utils.AesCipher;
import com.pelvenor.luckywheel.utils.AppUtils;
import com.pelvenor.luckywheel.utils.JsonCallback;
import com.pelvenor.luckywheel.utils.PrefKeys;
import com.pelvenor.luckywheel.utils.ServerRequest;

import java.util.Random;

import org.json.JSONObject;

public class ScratchWinSpinActivity extends AppCompatActivity implements JsonCallback, AdCallback {
    AppConfig appConfig;
    AesCipher cipher;
    ScratchTextView scratchText;
    /**
     * Spin amounts a scratch can award; each entry is equally likely, so a value's chance is its
     * share of the ten slots, e.g. 3 appears four times for a 4 in 10 chance.
     */
    int[] scratchRewards = {3, 5, 3, 4, 5, 4, 3, 2, 4, 3};
    ImageView backButton;
    /**
     * Picked once in onCreate and read both when posting and when showing the dialog, so the
     * server and the user see the same amount.
     */
    int rewardIndex = 0;
    InterstitialAd interstitialAd;
    Dialog dialog;

    /**
     * Never sent as is: it goes through AesCipher.encrypt before each request and the result is
     * passed as the request target.
     */
    String secretKey = "mub0iaCMbalFBAvsckcsV+urng7htxSEjto/0FveT0Z75B5Pto8Tcf9lBarAsNWoGsF5f0oGy256jPHGr6K9BfZ/DJLOcqd8z8y0p9aVXPh=";

    private void setupViews() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        scratchText = findViewById(R.id.scratchTextView);
        scratchText.setVisibility(View.VISIBLE);
        scratchText.setText("Scratch\nCompletely\nto win Spin.");
        // Only a full reveal starts the server call; percent updates are ignored.
        scratchText.setRevealListener(new ScratchTextView.IRevealListener() {
            @Override
            public void onRevealPercentChangedListener(ScratchTextView scratchTextView, float percent) {
            }

            @Override
            public void onRevealed(ScratchTextView scratchTextView) {
                submitScratchReward();
            }
        });

    }

    private void loadBanner(Activity context) {
        AdManager.loadNativeAd(context, findViewById(R.id.banner_container));
    }

    private void loadInterstitial() {
        interstitialAd = AdManager.loadInterstitialAd(this, this);
    }

    /**
     * Returns a uniform index from 0 to length - 1; with ten rewards this is nextInt(10) + 0,
     * giving 0 through 9.
     */
    public int pickRandomIndex() {
        Random random = new Random();
        int rangeMin = 0, rangeMax = scratchRewards.length - 1;
        return random.nextInt((rangeMax - rangeMin) + 1) + rangeMin;
    }

    /**
     * The dialog cannot be cancelled, so the claim button is the only way out, and it leads
     * through the interstitial to onAdClosed.
     */
    void showWinDialog(int spin) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_lucky_point);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        TextView tvcong = dialog.findViewById(R.id.tv_cong);
        ImageView ivcong = dialog.findViewById(R.id.iv_cong);
        NativeBannerAd nativeBannerAd = AdManager.loadNativeBannerAd(this, dialog);
        TextView morespintxt = dialog.findViewById(R.id.tv_morespin);
        View btnClaim = dialog.findViewById(R.id.btn_close);
        ivcong.setImageResource(R.drawable.luckyspin);
        tvcong.setVisibility(View.VISIBLE);
        ivcong.setVisibility(View.VISIBLE);

        ivcong.setImageResource(R.drawable.menu_luck_wheel);
        morespintxt.setVisibility(View.VISIBLE);
        morespintxt.setText("You won " + spin + " Spin Chance");
        // The reward is added when the dialog is built, not when claimed; a stored count of 2 and
        // a spin of 4 stores 6, and a missing count starts from 0.
        int totalSpinChance = AppUtils.getIntPref(this, "total_remaining", 0);
        totalSpinChance += spin;
        AppUtils.putIntPref(this, "total_remaining", totalSpinChance);
        btnClaim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nativeBannerAd != null) {
                    nativeBannerAd.destroy();
                }
                // This activity is passed as the ad callback, so closing the ad reaches
                // onAdClosed.
                AdDisplayHelper.showInterstitialAd(interstitialAd, ScratchWinSpinActivity.this, ScratchWinSpinActivity.this);
            }
        });
        // BadTokenException is swallowed so showing the dialog after the window is gone does not
        // crash; the stored spin count is already updated by then.
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
        }
    }

    /**
     * Sends the chosen amount under "hourly_scratch_spin" with today's date and the stored task
     * id, and zeroes the other earning fields; request code 1 routes the reply to onResult2.
     */
    public void submitScratchReward() {
        RequestParams params = new RequestParams();
        params.put("hourly_scratch_spin", "" + scratchRewards[rewardIndex]);
        params.put(PrefKeys.todayDateKey, AppUtils.getTodayDate());
        params.put(PrefKeys.taskIdKey, AppUtils.getStringPref(this, "new_task_id"));
        params.put(PrefKeys.coinEarnKey, "0");
        params.put(PrefKeys.spinKey, "0");
        params.put(PrefKeys.spinWinKey, "0");
        params.put(PrefKeys.videoSpinKey, "0");
        params.put(PrefKeys.videoShowKey, "1");
        params.put("freespinchance", "ScratchToSpin");
        ServerRequest serverRequest = new ServerRequest(this, this);
        try {
            serverRequest.sendRequest(true, AesCipher.encrypt(this.secretKey, this), params, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult2(JSONObject response, int requestCode) {
        // When the server omits hourly_scratch_min, 60 is stored instead. Any JSON error is
        // swallowed, so no dialog appears.
        if (requestCode == 1) {
            try {
                if (response.getInt("status") == 1) {
                    if (response.has("hourly_scratch_min")) {
                        AppUtils.putIntPref(this, "hourly_scratch_min", response.getInt("hourly_scratch_min"));
                    } else {
                        AppUtils.putIntPref(this, "hourly_scratch_min", 60);
                    }
                    showWinDialog(scratchRewards[rewardIndex]);
                } else {
                    AppUtils.showMessageDialog(this, "Alert", response.getString("msg"));
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onAdClosed() {
        if (dialog != null) {
            dialog.dismiss();
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With a VPN detected an exit dialog is shown and setup stops, so no layout, views or ads
        // are loaded.
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }

        setContentView(R.layout.activity_scratch_spinwin);
        cipher = new AesCipher(this);
        Gson gson = new Gson();
        String config = AppUtils.getStringPref(this, PrefKeys.dataLoginKey);
        appConfig = gson.fromJson(config, AppConfig.class);
        rewardIndex = pickRandomIndex();
        setupViews();
        loadBanner(this);
        loadInterstitial();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked again on each resume, since a VPN can be turned on while the activity is in the
        // background.
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        }
    }
}
