/*
 * Shows a nine-slot daily check-in grid whose slot states and coin amounts come from a server, and
 * lets the user claim a slot after an interstitial ad. onCreate first checks for a VPN and, if one
 * is found, shows only an exit dialog; otherwise it binds the views, starts an ad load and
 * requests the slot list with request code 1. The list reply arrives in onResult2, which fills
 * checkInDays and repaints the tiles through updateDays. Tapping a tile stores its index in
 * selectedDay and hands off to the ad helper; onAdClosed then calls claimDay, whose reply (request
 * code 2) shows a reward dialog, adds the slot's coins to the stored coin_count and marks the tile
 * done.
 */
package com.pelvenor.luckywheel;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeBannerAd;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luckywheel.customview.CustomTextView;
import com.pelvenor.luckywheel.model.CheckInDay;
import com.pelvenor.luckywheel.utils.AdCallback;
import com.pelvenor.luckywheel.utils.AdDisplayHelper;
import com.pelvenor.luckywheel.utils.AdManager;
import com.pelvenor.luckywheel.utils.AesCipher;
import com.pelvenor.luckywheel.utils.AppUtils;
import com.pelvenor.luckywheel.utils.JsonCallback;
import com.pelvenor.luckywheel.utils.ServerRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyCheckInActivity extends AppCompatActivity implements JsonCallback, AdCallback {

    /**
     * The numbered fields exist only for binding in initViews, which copies field n into array
     * index n-1; the rest of the class reaches tiles through the arrays.
     */
    LinearLayout mainLayout, dayLayout1, dayLayout2, dayLayout3, dayLayout4, dayLayout5, dayLayout6, dayLayout7, dayLayout8, dayLayout9;

    ImageView dayBackground1, dayBackground2, dayBackground3, dayBackground4, dayBackground5, dayBackground6, dayBackground7, dayBackground8, dayBackground9, backButton,
            daySmallBackground1, daySmallBackground2, daySmallBackground3, daySmallBackground4, daySmallBackground5, daySmallBackground6, daySmallBackground7, daySmallBackground8, daySmallBackground9;

    CustomTextView coinText1, coinText2, coinText3, coinText4, coinText5, coinText6, coinText7, coinText8, coinText9;

    /**
     * The four arrays run in parallel with checkInDays: index i in each holds the views of the
     * i-th server entry, so the list must have exactly nine entries for indexes to line up.
     */
    CustomTextView[] coinTexts = new CustomTextView[9];
    LinearLayout[] dayLayouts = new LinearLayout[9];
    ImageView[] dayBackgrounds = new ImageView[9];
    ImageView[] daySmallBackgrounds = new ImageView[9];

    AesCipher cipher;
    /**
     * Index of the last tapped tile, -1 until any tile is tapped; onAdClosed reads it to pick the
     * slot to claim.
     */
    int selectedDay = -1;
    /**
     * Replaced by a new list on every list reply, so entries never accumulate across reloads.
     */
    ArrayList<CheckInDay> checkInDays = new ArrayList<>();
    /**
     * Index whose views onResult2 updates after a successful claim; claimDay sets it to the
     * claimed index and updateDays sets it to the slot with status 1.
     */
    int currentDay = 0;
    InterstitialAd interstitialAd;

    /**
     * Sends the list request with no parameters; the endpoint string goes through
     * AesCipher.encrypt first, and the reply comes back to onResult2 with request code 1 because
     * this activity is passed as both context and callback. If encryption or sending throws, the
     * trace is printed and no request is made, so the main layout keeps its initial state.
     */
    public void loadCheckInDays() {
        RequestParams requestParams = new RequestParams();
        ServerRequest serverRequest = new ServerRequest(this, this);
        try {
            serverRequest.sendRequest(true, AesCipher.encrypt(getCheckInListEndpoint(), DailyCheckInActivity.this), requestParams, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a fixed opaque string that is only ever handed to AesCipher.encrypt before a
     * request.
     */
    public String getCheckInListEndpoint() {
        return "mub0ijYRjlxWGTozgnrhXxsxyTcWq3yzsvBhq5JXe2LiQYuQ0pHGz7/J22+eHAjAke9Vhe8yesL9eB2eg1KF9VBUNPcdsrkCWh9G9yv7mfw=";
    }

    public String getClaimEndpoint() {
        return "mub0ijYRjlxWGTozgnrhX+sjrc5wrrLCden/2GwwQ0HTbrBT9/YO0Yz/sS3A4KAJJIxx+xe+9nb4oVvZZl5jAcrJI7qc9vtQqDUbaWlHYls=";
    }

    /**
     * Refuses with a retry dialog unless the list holds exactly nine entries and the index is
     * below nine; for example, if the list reply failed and the list is empty, any tap ends here.
     * Otherwise posts the entry's coin and day with request code 2. currentDay is assigned before
     * the check, so it changes even on a refused call.
     */
    public void claimDay(int val) {
        currentDay = val;
        if (checkInDays == null || checkInDays.size() <= 0 || checkInDays.size() != 9 || val >= 9) {
            AppUtils.showMessageDialog(this, "Sorry", "Please try after some time");
        } else {
            CheckInDay day = checkInDays.get(val);
            RequestParams requestParams = new RequestParams();
            requestParams.put("coin", day.getCoin());
            requestParams.put("day", day.getDay());
            ServerRequest serverRequest = new ServerRequest(this, this);
            try {
                serverRequest.sendRequest(true, AesCipher.encrypt(getClaimEndpoint(), DailyCheckInActivity.this), requestParams, 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must run after setContentView and before onCreate attaches listeners, because those
     * listeners and every later reply use the fields and arrays set here. It also starts the
     * banner ad load into banner_container.
     */
    public void initViews() {
        mainLayout = findViewById(R.id.ll_main_daily_check_in);

        AdManager.loadBannerAd(this, findViewById(R.id.banner_container));

        dayLayout1 = findViewById(R.id.ll_1);
        dayLayout2 = findViewById(R.id.ll_2);
        dayLayout3 = findViewById(R.id.ll_3);
        dayLayout4 = findViewById(R.id.ll_4);
        dayLayout5 = findViewById(R.id.ll_5);
        dayLayout6 = findViewById(R.id.ll_6);
        dayLayout7 = findViewById(R.id.ll_7);
        dayLayout8 = findViewById(R.id.ll_8);
        dayLayout9 = findViewById(R.id.ll_9);

        dayLayouts[0] = dayLayout1;
        dayLayouts[1] = dayLayout2;
        dayLayouts[2] = dayLayout3;
        dayLayouts[3] = dayLayout4;
        dayLayouts[4] = dayLayout5;
        dayLayouts[5] = dayLayout6;
        dayLayouts[6] = dayLayout7;
        dayLayouts[7] = dayLayout8;
        dayLayouts[8] = dayLayout9;

        backButton = findViewById(R.id.iv_back);

        dayBackground1 = findViewById(R.id.imgv_bg1);
        dayBackground2 = findViewById(R.id.imgv_bg2);
        dayBackground3 = findViewById(R.id.imgv_bg3);
        dayBackground4 = findViewById(R.id.imgv_bg4);
        dayBackground5 = findViewById(R.id.imgv_bg5);
        dayBackground6 = findViewById(R.id.imgv_bg6);
        dayBackground7 = findViewById(R.id.imgv_bg7);
        dayBackground8 = findViewById(R.id.imgv_bg8);
        dayBackground9 = findViewById(R.id.imgv_bg9);

        dayBackgrounds[0] = dayBackground1;
        dayBackgrounds[1] = dayBackground2;
        dayBackgrounds[2] = dayBackground3;
        dayBackgrounds[3] = dayBackground4;
        dayBackgrounds[4] = dayBackground5;
        dayBackgrounds[5] = dayBackground6;
        dayBackgrounds[6] = dayBackground7;
        dayBackgrounds[7] = dayBackground8;
        dayBackgrounds[8] = dayBackground9;

        daySmallBackground1 = findViewById(R.id.imgv_sm_bg1);
        daySmallBackground2 = findViewById(R.id.imgv_sm_bg2);
        daySmallBackground3 = findViewById(R.id.imgv_sm_bg3);
        daySmallBackground4 = findViewById(R.id.imgv_sm_bg4);
        daySmallBackground5 = findViewById(R.id.imgv_sm_bg5);
        daySmallBackground6 = findViewById(R.id.imgv_sm_bg6);
        daySmallBackground7 = findViewById(R.id.imgv_sm_bg7);
        daySmallBackground8 = findViewById(R.id.imgv_sm_bg8);
        daySmallBackground9 = findViewById(R.id.imgv_sm_bg9);

        daySmallBackgrounds[0] = daySmallBackground1;
        daySmallBackgrounds[1] = daySmallBackground2;
        daySmallBackgrounds[2] = daySmallBackground3;
        daySmallBackgrounds[3] = daySmallBackground4;
        daySmallBackgrounds[4] = daySmallBackground5;
        daySmallBackgrounds[5] = daySmallBackground6;
        daySmallBackgrounds[6] = daySmallBackground7;
        daySmallBackgrounds[7] = daySmallBackground8;
        daySmallBackgrounds[8] = daySmallBackground9;

        coinText1 = findViewById(R.id.ct_coin1);
        coinText2 = findViewById(R.id.ct_coin2);
        coinText3 = findViewById(R.id.ct_coin3);
        coinText4 = findViewById(R.id.ct_coin4);
        coinText5 = findViewById(R.id.ct_coin5);
        coinText6 = findViewById(R.id.ct_coin6);
        coinText7 = findViewById(R.id.ct_coin7);
        coinText8 = findViewById(R.id.ct_coin8);
        coinText9 = findViewById(R.id.ct_coin9);

        coinTexts[0] = coinText1;
        coinTexts[1] = coinText2;
        coinTexts[2] = coinText3;
        coinTexts[3] = coinText4;
        coinTexts[4] = coinText5;
        coinTexts[5] = coinText6;
        coinTexts[6] = coinText7;
        coinTexts[7] = coinText8;
        coinTexts[8] = coinText9;
    }

    // Status 0: pending, 1: today's claimable day, 2: already claimed
    public void updateDays() {
        // Loops over the list size, which onResult2 guarantees is nine before calling, matching
        // the array length.
        for (int index = 0; index < checkInDays.size(); index++) {
            CheckInDay day = checkInDays.get(index);

            // The coin value is shown as text, and onResult2 later parses this same text as the
            // number of coins to add, so it has to be an integer string.
            coinTexts[index].setText(day.getCoin());
            // Each status picks one drawable and clickability; the small background is hidden in
            // every case. If several entries have status 1, the last one wins currentDay. A status
            // outside 0 to 2 leaves that tile untouched.
            if (day.getCheckInStatus() == 0) {
                dayBackgrounds[index].setBackgroundResource(R.drawable.pending);
                daySmallBackgrounds[index].setVisibility(View.GONE);
                dayLayouts[index].setClickable(false);
            }

            if (day.getCheckInStatus() == 1) {
                currentDay = index;
                dayBackgrounds[index].setBackgroundResource(R.drawable.current);
                daySmallBackgrounds[index].setVisibility(View.GONE);
                dayLayouts[index].setClickable(true);
            }

            if (day.getCheckInStatus() == 2) {
                dayBackgrounds[index].setBackgroundResource(R.drawable.done);
                daySmallBackgrounds[index].setVisibility(View.GONE);
                dayLayouts[index].setClickable(false);
            }

        }
    }

    /**
     * Builds a non-cancelable dialog; its only exit is the close button, which destroys the native
     * banner ad and finishes the activity, so a successful claim always ends this screen. With
     * isAnim false the image and text keep their layout defaults and message is not shown.
     */
    public void showRewardDialog(boolean isAnim, String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_box_point);
        // The window size is set after setContentView so the dialog spans the screen width, and
        // the transparent background lets the layout's own shape show.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        ImageView ivCong = dialog.findViewById(R.id.iv_cong);
        TextView tvCong = dialog.findViewById(R.id.tv_cong);
        Button btnClose = dialog.findViewById(R.id.btn_close);

        // May be null; the close handler checks before destroying it.
        NativeBannerAd nativeBannerAd = AdManager.loadNativeBannerAd(this, dialog);

        if (isAnim) {
            ivCong.setImageResource(R.drawable.ic_dialog_coins);
            tvCong.setText(message);
        }
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (nativeBannerAd != null) {
                    nativeBannerAd.destroy();
                }
                dialog.dismiss();
                DailyCheckInActivity.this.finish();
            }
        });

        dialog.show();
    }

    // Request code 1: check-in list, 2: claim result
    @Override
    public void onResult2(JSONObject object, int requestCode) {
        // The list is reset before parsing, so a failed or partial reply never mixes with older
        // entries. On status 1 the main layout is revealed and each array element becomes a
        // CheckInDay from its day, coin and checkin fields; any other status shows the server's
        // msg. A JSONException mid-array keeps the entries parsed so far but skips the repaint.
        if (requestCode == 1) {
            checkInDays = new ArrayList<CheckInDay>();
            try {
                if (object.getInt("status") == 1) {
                    mainLayout.setVisibility(View.VISIBLE);
                    // The data field is read as a string and then parsed, so the server sends the
                    // array as JSON text inside a string.
                    JSONArray jsonArray = new JSONArray(object.getString("data"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        CheckInDay checkInDay = new CheckInDay();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        checkInDay.setDay(jsonObject.getInt("day"));
                        checkInDay.setCoin(jsonObject.getString("coin"));
                        checkInDay.setCheckInStatus(jsonObject.getInt("checkin"));

                        checkInDays.add(checkInDay);
                    }
                    // Repaints only at exactly nine entries; with any other count the tiles keep
                    // their layout state and claimDay refuses every tap.
                    if (checkInDays.size() == 9) {
                        updateDays();
                    }
                } else {
                    AppUtils.showMessageDialog(DailyCheckInActivity.this, getResources().getString(R.string.msg_alert), object.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (requestCode == 2) {
            try {
                if (object.getInt("status") == 1) {
                    showRewardDialog(true, object.getString("msg"));
                    // Adds the tile's displayed coins to the stored total, with "0" when nothing
                    // is stored: stored "120" plus a tile showing "10" gives "130". The amount
                    // comes from the tile text set by the list reply, not from this claim reply.
                    AppUtils.putStringPref(DailyCheckInActivity.this, "coin_count", String.valueOf(Integer.parseInt(AppUtils.getStringPrefOrDefault(DailyCheckInActivity.this, "coin_count", "0")) + Integer.parseInt(coinTexts[currentDay].getText().toString())));
                    // Marks the claimed tile done locally instead of reloading the list.
                    dayBackgrounds[currentDay].setBackgroundResource(R.drawable.done);
                    daySmallBackgrounds[currentDay].setVisibility(View.GONE);
                    dayLayouts[currentDay].setClickable(false);
                } else {
                    AppUtils.showMessageDialog(DailyCheckInActivity.this, getResources().getString(R.string.msg_alert), object.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Invoked through AdCallback once the ad step ends, so the claim request is only sent after
     * the interstitial.
     */
    @Override
    public void onAdClosed() {
        claimDay(selectedDay);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The VPN check comes before setContentView: when it finds a VPN, no layout, views, ads or
        // requests are set up and only the exit dialog appears.
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(DailyCheckInActivity.this, getString(R.string.msg_alert_root_vpn));
        } else {
            setContentView(R.layout.activity_dailycheckin);

            // Loading starts early so the ad may be ready by the time a tile is tapped; this
            // activity is passed as the AdCallback that later receives onAdClosed.
            interstitialAd = AdManager.loadInterstitialAd(this, this);

            this.cipher = new AesCipher(this);

            // initViews has to come before loadCheckInDays because the reply touches mainLayout
            // and the view arrays.
            initViews();
            loadCheckInDays();

            // Each tile listener records its tile number minus one (0 to 8) and hands off to the
            // ad helper. Setting a listener makes the tile clickable, so every tile responds until
            // updateDays runs; before that, claimDay's size check is what refuses taps.
            dayLayout1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    selectedDay = 0;
                    AdDisplayHelper.showInterstitialAd(interstitialAd, DailyCheckInActivity.this, DailyCheckInActivity.this);
                }
            });
            dayLayout2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    selectedDay = 1;
                    AdDisplayHelper.showInterstitialAd(interstitialAd, DailyCheckInActivity.this, DailyCheckInActivity.this);
                }
            });
            dayLayout3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    selectedDay = 2;
                    AdDisplayHelper.showInterstitialAd(interstitialAd, DailyCheckInActivity.this, DailyCheckInActivity.this);
                }
            });
            dayLayout4.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    selectedDay = 3;
                    AdDisplayHelper.showInterstitialAd(interstitialAd, DailyCheckInActivity.this, DailyCheckInActivity.this);
                }
            });
            dayLayout5.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    selectedDay = 4;
                    AdDisplayHelper.showInterstitialAd(interstitialAd, DailyCheckInActivity.this, DailyCheckInActivity.this);
                }
            });
            dayLayout6.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    selectedDay = 5;
                    AdDisplayHelper.showInterstitialAd(interstitialAd, DailyCheckInActivity.this, DailyCheckInActivity.this);
                }
            });
            dayLayout7.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    selectedDay = 6;
                    AdDisplayHelper.showInterstitialAd(interstitialAd, DailyCheckInActivity.this, DailyCheckInActivity.this);
                }
            });
            dayLayout8.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    selectedDay = 7;
                    AdDisplayHelper.showInterstitialAd(interstitialAd, DailyCheckInActivity.this, DailyCheckInActivity.this);
                }
            });
            dayLayout9.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    selectedDay = 8;
                    AdDisplayHelper.showInterstitialAd(interstitialAd, DailyCheckInActivity.this, DailyCheckInActivity.this);
                }
            });
            // Leaves the screen without claiming.
            backButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    DailyCheckInActivity.this.finish();
                }
            });
        }
    }


    /**
     * The interstitial is destroyed before super; it is null when the VPN branch skipped loading
     * it.
     */
    @Override
    protected void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Re-checks for a VPN each time the activity returns to the foreground, so one turned on while
     * the user was away is also caught.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(DailyCheckInActivity.this, getResources().getString(R.string.msg_alert_root_vpn));
        }
    }

}
