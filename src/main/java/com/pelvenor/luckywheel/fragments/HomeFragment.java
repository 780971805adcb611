/*
 * Runs the home screen: a grid of feature cards that open their activities, plus ad cards shown or
 * hidden by server settings. onCreateView parses the saved login JSON into config before
 * initViews, because the ad flags, the feature-lock list and the country code are all read from
 * it. A tap on a card first checks network access, then onCardClicked either starts an activity
 * or, for the scratch box, sends a server request whose reply arrives in onResult2 with response
 * type 3. onResume shows or hides the daily jackpot card each time the screen comes back.
 */
package com.pelvenor.luckywheel.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luckywheel.DailyCheckInActivity;
import com.pelvenor.luckywheel.ExitActivity;
import com.pelvenor.luckywheel.GetMoreCoin;
import com.pelvenor.luckywheel.MainActivity;
import com.pelvenor.luckywheel.R;
import com.pelvenor.luckywheel.config.AppConfig;
import com.pelvenor.luckywheel.luckywheel.GiftActivity;
import com.pelvenor.luckywheel.luckywheel.LeaderBoardActivity;
import com.pelvenor.luckywheel.luckywheel.LuckyWheelActivity;
import com.pelvenor.luckywheel.luckywheel.LuckyWheelChooseActivity;
import com.pelvenor.luckywheel.luckywheel.SpinActivity;
import com.pelvenor.luckywheel.scratchbox.ScratchBoxListActivity;
import com.pelvenor.luckywheel.luckywheel.ScratchWinSpinActivity;
import com.pelvenor.luckywheel.utils.AesCipher;
import com.pelvenor.luckywheel.utils.AppUtils;
import com.pelvenor.luckywheel.utils.Constants;
import com.pelvenor.luckywheel.utils.JsonCallback;
import com.pelvenor.luckywheel.utils.PrefKeys;
import com.pelvenor.luckywheel.utils.ServerRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener, JsonCallback {

    /**
     * Eight image/label/button triples, numbered to match the eight positional entries of the
     * feature-lock list in hideLockedCards: slot 1 is locks[0], slot 8 is locks[7].
     */
    ImageView image1, image2, image3, image4, image5, image6, image7, image8;
    TextView label1, label2, label3, label4, label5, label6, label7, label8;
    Button button1, button2, button3, button4, button5, button6, button7, button8;
    View contentView;


    CardView spinCard, spinChooseCard, earnMoreCard, scratchWinCard, scratchBoxCard, dailyCheckInCard, buySpinCard, spinAdsCard, leaderboardCard, dailyJackpotCard;
    AppConfig config;

    /**
     * A locked slot shows this text on its label in place of its normal title.
     */
    String comingSoonText = "Coming Soon";
    AesCipher cryptoHelper;


    /**
     * Opaque value handed to AesCipher.encrypt in requestScratchBox; the code never reads or
     * builds it anywhere else.
     */
    String encryptedKey = "mub0ijYRjlxWGTozgnrhX5JHP6OHtvC5zMQ+ouE5Fv+CacQElK58G71EmS0nEKOblZ92aRq0Nibk4zYZQehxp9afrHkwYAEDIYBmttiGjt4=";

    /**
     * Sends the scratch-box request with empty params and response code 3, which onResult2 checks
     * for; if encrypt throws, the trace is printed and no request is sent.
     */
    private void requestScratchBox() {

        RequestParams requestParams = new RequestParams();

        ServerRequest request = new ServerRequest(getActivity(), this);
        try {
            request.sendRequest(true, AesCipher.encrypt(encryptedKey, getActivity()), requestParams, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Needs config to be set already, since it reads ad flags, the country code and feature locks
     * from it; onCreateView parses config just before calling this.
     */
    private void initViews(View v) {

        dailyCheckInCard = v.findViewById(R.id.card_daily_check_in);
        buySpinCard = v.findViewById(R.id.card_buy_spin);

        //change random image
        int index = randomImageIndex();
        ImageView adsImage = v.findViewById(R.id.img_ads_querka);
        int imageList[] = {R.drawable.play_one, R.drawable.play_two, R.drawable.play_three, R.drawable.play_four};
        // randomImageIndex always returns 0 to 3, a valid index into this four-entry array, so
        // each view creation picks one of the four drawables.
        adsImage.setImageResource(imageList[index]);


        CardView cardView = v.findViewById(R.id.card_adsview);
        // Hidden by default and made visible only by the flag checks below.
        cardView.setVisibility(View.GONE);

        // VISIBILITY CARD ON OFF
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri webpage = Uri.parse(Constants.serverUrl);
                Intent qurkaIntent = new Intent(Intent.ACTION_VIEW, webpage);
                startActivity(qurkaIntent);
            }
        });


        // The India flag is checked only for country code "IN"; any other case falls back to the
        // general flag. For example, "IN" with indiaAdsFlag 0 and adsFlag 1 still shows the card
        // through the else branch.
        if (config.getUser().getCountryCode().equalsIgnoreCase("IN") && config.getSettings().getIndiaAdsFlag() == 1) {
            cardView.setVisibility(View.VISIBLE);
        } else {
            if (config.getSettings().getAdsFlag() == 1) {
                cardView.setVisibility(View.VISIBLE);
            }
        }




        spinCard = v.findViewById(R.id.card_spin);
        spinChooseCard = v.findViewById(R.id.card_spin_choose);
        earnMoreCard = v.findViewById(R.id.card_earn_more);
        scratchWinCard = v.findViewById(R.id.card_scracth_win);
        scratchBoxCard = v.findViewById(R.id.card_scracth_box);
        leaderboardCard = v.findViewById(R.id.card_leaderboard);
        // The variable is reused for a second card; the listener set above stays on card_adsview,
        // and the one below goes on card_ads.
        cardView = v.findViewById(R.id.card_ads);

        spinAdsCard = v.findViewById(R.id.card_spin_ads);

        dailyJackpotCard = v.findViewById(R.id.card_dailyjackpot);
        dailyJackpotCard.setOnClickListener(this);


        spinAdsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A non-empty server URL is opened as given; an empty one falls back to the
                    // fixed store page.
                    if (!config.getSettings().getSpinAdsUrl().isEmpty()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(config.getSettings().getSpinAdsUrl()));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.example.partnergame"));
                        startActivity(intent);
                    }
                } catch (Exception e) {

                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.example.partnergame"));
                    startActivity(intent);

                }
            }
        });


        dailyCheckInCard.setOnClickListener(this);
        buySpinCard.setOnClickListener(this);
        // This card opens ExitActivity directly and does not go through the network check in
        // onClick.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ExitActivity.class);
                startActivity(intent);

            }
        });


        scratchWinCard.setOnClickListener(this);
        scratchBoxCard.setOnClickListener(this);


        spinCard.setOnClickListener(this);
        spinChooseCard.setOnClickListener(this);
        earnMoreCard.setOnClickListener(this);

        leaderboardCard.setOnClickListener(this);

        image1 = v.findViewById(R.id.img_1);
        image2 = v.findViewById(R.id.img_2);
        image3 = v.findViewById(R.id.img_3);
        image4 = v.findViewById(R.id.img_4);
        image5 = v.findViewById(R.id.img_5);
        image6 = v.findViewById(R.id.img_6);
        image7 = v.findViewById(R.id.img_7);
        image8 = v.findViewById(R.id.img_8);

        label1 = v.findViewById(R.id.txt_1);
        label2 = v.findViewById(R.id.txt_2);
        label3 = v.findViewById(R.id.txt_3);
        label4 = v.findViewById(R.id.txt_4);
        label5 = v.findViewById(R.id.txt_5);
        label6 = v.findViewById(R.id.txt_6);
        label7 = v.findViewById(R.id.txt_7);
        label8 = v.findViewById(R.id.txt_8);

        button1 = v.findViewById(R.id.btn_1);
        button2 = v.findViewById(R.id.btn_2);
        button3 = v.findViewById(R.id.btn_3);
        button4 = v.findViewById(R.id.btn_4);
        button5 = v.findViewById(R.id.btn_5);
        button6 = v.findViewById(R.id.btn_6);
        button7 = v.findViewById(R.id.btn_7);
        button8 = v.findViewById(R.id.btn_8);

        // Called last because it changes the cards, images, labels and buttons that are all looked
        // up above.
        hideLockedCards();
    }

    /**
     * Maps Math.random's [0, 1) to 0..3: random 0.6 gives 4*0.6+1 = 3.4, cast to 3, minus 1 gives
     * index 2; random 0.99 gives 4.96, then 4, then 3.
     */
    public static int randomImageIndex() {
        double random = Math.random();
        int index = (int) (4 * random + 1);
        return index - 1;
    }

    void hideLockedCards() {
        // The lock string is split on "xxx" into positional entries. For example
        // "luckywheel=0xxxluckynumber=1" locks slot 1 and leaves slot 2 unlocked, and any slot
        // past the end of the array stays unlocked.
        String[] locks = config.getSettings().getFeatureLocks().split("xxx");

        // An entry locks its slot only if it matches the exact "name=0" text, ignoring case; every
        // other value, including a wrong name at that position, leaves the slot unlocked.
        if (locks.length > 0 && locks[0].equalsIgnoreCase("luckywheel=0")) {
            // Clearing the listener makes taps on the card do nothing, and the image and button
            // are hidden under the "Coming Soon" label.
            spinCard.setOnClickListener(null);
            image1.setVisibility(View.GONE);
            button1.setVisibility(View.GONE);
            label1.setText(comingSoonText);
        }

        if (locks.length > 1 && locks[1].equalsIgnoreCase("luckynumber=0")) {
            spinChooseCard.setOnClickListener(null);
            image2.setVisibility(View.GONE);
            button2.setVisibility(View.GONE);
            label2.setText(comingSoonText);
        }

        // Slots 3 and 5 change only the image, button and label; no card listener is cleared for
        // them here.
        if (locks.length > 2 && locks[2].equalsIgnoreCase("boxspin=0")) {
            image3.setVisibility(View.GONE);
            button3.setVisibility(View.GONE);
            label3.setText(comingSoonText);

        }

        if (locks.length > 3 && locks[3].equalsIgnoreCase("luckyscratch=0")) {
            scratchBoxCard.setOnClickListener(null);
            image4.setVisibility(View.GONE);
            button4.setVisibility(View.GONE);
            label4.setText(comingSoonText);
        }

        if (locks.length > 4 && locks[4].equalsIgnoreCase("treasurebox=0")) {
            image5.setVisibility(View.GONE);
            button5.setVisibility(View.GONE);
            label5.setText(comingSoonText);
        }


        if (locks.length > 5 && locks[5].equalsIgnoreCase("scratchwin=0")) {
            scratchWinCard.setOnClickListener(null);
            image6.setVisibility(View.GONE);
            button6.setVisibility(View.GONE);
            label6.setText(comingSoonText);
        }



        if (locks.length > 6 && locks[6].equalsIgnoreCase("dailycheckin=0")) {
            dailyCheckInCard.setOnClickListener(null);
            image7.setVisibility(View.GONE);
            button7.setVisibility(View.GONE);
            label7.setText(comingSoonText);

        }

        if (locks.length > 7 && locks[7].equalsIgnoreCase("buyspin=0")) {
            buySpinCard.setOnClickListener(null);
            image8.setVisibility(View.GONE);
            button8.setVisibility(View.GONE);
            label8.setText(comingSoonText);
        }

        // The spin-ads card is hidden first and shown only when the server's spinAdsFlag is 1,
        // whatever the feature locks say.
        spinAdsCard.setVisibility(View.GONE);
        if (config.getSettings().getSpinAdsFlag() == 1) {
            spinAdsCard.setVisibility(View.VISIBLE);

        }


    }

    /**
     * Handles taps that already passed the network check in onClick; the scratch box is the only
     * card that asks the server first instead of starting an activity directly.
     */
    void onCardClicked(View v) {
        switch (v.getId()) {
            case R.id.card_spin:
                startActivity(new Intent(getActivity(), LuckyWheelActivity.class));
                break;

            case R.id.card_spin_choose:
                startActivity(new Intent(getActivity(), LuckyWheelChooseActivity.class));
                break;


            case R.id.card_earn_more:
                startActivity(new Intent(getActivity(), GetMoreCoin.class));
                break;

            case R.id.card_scracth_win:
                startActivity(new Intent(getActivity(), ScratchWinSpinActivity.class));

                break;

            case R.id.card_scracth_box:
                // The list activity is started later from onResult2, once the server replies.
                requestScratchBox();
                break;


            case R.id.card_daily_check_in:
                startActivity(new Intent(getActivity(), DailyCheckInActivity.class));
                break;


            case R.id.card_buy_spin:
                startActivity(new Intent(getActivity(), GiftActivity.class));
                break;

            case R.id.card_leaderboard:
                startActivity(new Intent(getActivity(), LeaderBoardActivity.class));
                break;

            case R.id.card_dailyjackpot:
                startActivity(new Intent(getActivity(), SpinActivity.class));
                break;
        }
    }

    /**
     * Only responses tagged 3, those from requestScratchBox, are handled here; any other response
     * type is ignored.
     */
    @Override
    public void onResult2(JSONObject jsonObject, int responseType) {


        if (responseType == 3) {

            try {
                int status = jsonObject.getInt("status");
                // A status other than 1 shows the server's "msg" text in a dialog, and no activity
                // is started.
                if (status == 1) {


                    int isBoxWatch = jsonObject.getInt("is_box_watch");

                    // When isBoxWatch is 1, the box data and user_box_id are forwarded with min_wait "0".
                    // Otherwise only the server's min_wait is sent, with empty strings for the
                    // other extras. All three extras are always strings.
                    if (isBoxWatch == 1) {

                        Intent intent = new Intent(getActivity(), ScratchBoxListActivity.class);
                        intent.putExtra("box_data", jsonObject.getJSONArray("box_data").toString());
                        intent.putExtra("user_box_id", jsonObject.getString("user_box_id"));
                        intent.putExtra("min_wait", "0");
                        startActivity(intent);


                    } else {

                        Intent intent = new Intent(getActivity(), ScratchBoxListActivity.class);
                        intent.putExtra("min_wait", jsonObject.getString("min_wait"));
                        intent.putExtra("box_data", "");
                        intent.putExtra("user_box_id", "");
                        startActivity(intent);


                    }


                } else {
                    AppUtils.showMessageDialog(getActivity(), getResources().getString(R.string.msg_alert), jsonObject.getString("msg"));
                }
            } catch (JSONException e) {
                // A missing or mistyped field, such as no "min_wait" in the else branch, ends up
                // here: the trace is printed and nothing else happens.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {


        // Each card that uses this listener is gated on connectivity; offline taps show a dialog
        // instead of calling onCardClicked.
        if (AppUtils.isNetworkConnected(getActivity())) {
            onCardClicked(v);
        } else {
            new AlertDialog.Builder(getActivity())
                    .setTitle("Internet Not Connected!")
                    .setMessage(R.string.internet_check)
                    .setCancelable(true)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The dialog's button opens the system wireless settings so
                                    // the user can reconnect and then tap the card again.
                                    Intent i = new Intent(
                                            android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                                    startActivity(i);

                                }
                            }).show();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // Returning null leaves config and every card field unset, which is why onResume checks
        // for a VPN before it touches them.
        if (AppUtils.detectVpn(getActivity())) {
            AppUtils.showExitDialog(getActivity(), getResources().getString(R.string.msg_alert_root_vpn));
            return null;
        }
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        Gson gson = new Gson();
        // Parsed before initViews because initViews and hideLockedCards both read config.
        config = gson.fromJson(AppUtils.getStringPref(getActivity(), PrefKeys.dataLoginKey), AppConfig.class);
        initViews(v);

        // Created after the views are set up; requestScratchBox calls AesCipher.encrypt statically
        // and does not use this instance.
        cryptoHelper = new AesCipher(getActivity());
        ((MainActivity) getActivity()).setToolbarTitle("Home");
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same VPN gate as onCreateView, which may have left the fragment without a view or
        // config, so nothing below runs behind the exit dialog.
        if (AppUtils.detectVpn(getActivity())) {
            AppUtils.showExitDialog(getActivity(), getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }

        // The jackpot card shows only when both MainActivity's static flag and the server setting
        // equal 1; any other combination hides it, and the check runs again on every resume.
        if (MainActivity.dailySpinJackpotFlag == 1 && config.getSettings().getDailyJackpotFlag() == 1) {
            dailyJackpotCard.setVisibility(View.VISIBLE);
        } else {
            dailyJackpotCard.setVisibility(View.GONE);
        }
    }

}
