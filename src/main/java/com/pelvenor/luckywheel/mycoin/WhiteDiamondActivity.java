/*
 * Shows a two-column grid of diamond packages parsed from the login data stored in preferences,
 * and opens the diamond history screen when the ad callback fires after the toolbar list icon is
 * tapped. onCreate checks for a VPN first and builds nothing else if one is found. Otherwise it
 * reads the stored config, sets the static coin balance, and fills the grid only when the user's
 * country code is "IN"; any other code shows a not-available text instead.
 * WhiteDiamondDetailsActivity reads both statics and looks up a package by index in diamondList,
 * so the order set here decides what each index means.
 */
package com.pelvenor.luckywheel.mycoin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.InterstitialAd;
import com.google.gson.Gson;
import com.pelvenor.luckywheel.R;
import com.pelvenor.luckywheel.adapter.RedeemBoxAdapter;
import com.pelvenor.luckywheel.config.AppConfig;
import com.pelvenor.luckywheel.config.DiamondItem;
import com.pelvenor.luckywheel.customview.CustomTextView;
import com.pelvenor.luckywheel.utils.AdCallback;
import com.pelvenor.luckywheel.utils.AdDisplayHelper;
import com.pelvenor.luckywheel.utils.AdManager;
import com.pelvenor.luckywheel.utils.AesCipher;
import com.pelvenor.luckywheel.utils.AppUtils;
import com.pelvenor.luckywheel.utils.PrefKeys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WhiteDiamondActivity extends AppCompatActivity implements AdCallback {


    Toolbar toolbar;
    int counter = 0;
    RedeemBoxAdapter adapter;

    InterstitialAd interstitialAd;

    AppConfig config;
    /**
     * Static so the details screen can read it; loadDiamonds assigns a new list each time, so a
     * reference taken earlier keeps the old contents.
     */
    public static List<DiamondItem> diamondList = new ArrayList<>();
    AesCipher encryptor;
    /**
     * Static balance set in onCreate from the "coin_count" preference; for example a stored "150"
     * becomes 150.0, which the details screen compares with a package's coin price.
     */
    public static Double coinBalance = 0d;

    RecyclerView recyclerView;
    LinearLayout llMain;
    CustomTextView notAvailableText, coinsText;

    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        llMain = findViewById(R.id.ll_main);
        notAvailableText = findViewById(R.id.ct_not_available);
        coinsText = findViewById(R.id.tv_coins);

        // Two columns, so packages fill the grid left to right, two per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Rebuilds diamondList from the diamond-boxes JSON array in the stored config; each element
     * must hold integer "diamond" and "coin" keys.
     */
    private void loadDiamonds() {
        diamondList = new ArrayList<>();
        Gson gson = new Gson();
        AppConfig data = gson.fromJson(AppUtils.getStringPref(this, PrefKeys.dataLoginKey), AppConfig.class);
        String boxesJson = data.getSettings().getDiamondBoxes();
        System.out.println("box_string====" + boxesJson);
        // A JSONException ends the loop at the failing element but keeps items already added, so a
        // bad third box still leaves the first two in the list.
        try {
            JSONArray boxes = new JSONArray(boxesJson);
            System.out.println("box_string===" + boxes.length());
            for (int k = 0; k < boxes.length(); k++) {
                DiamondItem diamondItem = new DiamondItem();
                diamondItem.setDiamond(boxes.getJSONObject(k).getInt("diamond"));
                diamondItem.setCoin(boxes.getJSONObject(k).getInt("coin"));
                System.out.println("box_string===" + boxes.length());
                diamondList.add(diamondItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("box_string====" + e.getMessage());
        }
        // An empty or unparseable array sets no adapter, so the grid keeps whatever it showed
        // before.
        if (diamondList.size() > 0) {
            // Reversing puts the last JSON box first: boxes [A, B, C] display as C, B, A, and
            // index 0 then refers to C.
            Collections.reverse(diamondList);
            adapter = new RedeemBoxAdapter(this, diamondList);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    private void loadBanner() {
        LinearLayout bannerAdContainer = findViewById(R.id.banner_container);
        AdManager.loadBannerAd(this, bannerAdContainer);
    }

    /**
     * AdCallback hook; here it opens the history list, so the list icon reaches history through
     * the ad helper.
     */
    @Override
    public void onAdClosed() {
        openHistory();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a VPN only the exit dialog is shown and no layout is set, so the views and config
        // fields stay unassigned.
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        } else {
            setContentView(R.layout.activity_whitedia_list);
            encryptor = new AesCipher(this);
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            initViews();
            loadBanner();
            Gson gson = new Gson();
            // Parsed again from the same preference as in loadDiamonds; config supplies the user's
            // coin count and country code.
            config = gson.fromJson(AppUtils.getStringPref(this, PrefKeys.dataLoginKey), AppConfig.class);
            interstitialAd = AdManager.loadInterstitialAd(this, this);
            setupToolbar("Add To Leaderboard");
            coinBalance = Double.valueOf(AppUtils.getStringPrefOrDefault(this, "coin_count", config.getUser().getCoinCount()));
            AppUtils.countryCode = config.getUser().getCountryCode();
            // Only the exact value "IN" shows the list; any other code hides the grid and main
            // layout.
            if (AppUtils.countryCode.equals("IN")) {
                recyclerView.setVisibility(View.VISIBLE);
                llMain.setVisibility(View.VISIBLE);
                notAvailableText.setVisibility(View.GONE);
                loadDiamonds();

                // Shows the stored string itself, so "150" displays as 150 rather than the parsed
                // 150.0.
                coinsText.setText("" + AppUtils.getStringPrefOrDefault(this, "coin_count", config.getUser().getCoinCount()));
            } else {
                recyclerView.setVisibility(View.GONE);
                llMain.setVisibility(View.GONE);
                notAvailableText.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Repeated on every resume, so a VPN turned on while the screen was in the background is
        // caught when the user returns.
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        }
    }

    void openHistory() {
        startActivity(new Intent(this, DimondHistoryListActivity.class));
    }

    /**
     * Wires the back icon and makes the list icon visible; tapping it hands this activity to the
     * ad helper as the callback, which leads to onAdClosed.
     */
    void setupToolbar(String title) {
        ImageView icBack = findViewById(R.id.ic_back);
        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(title);

        ImageView icList = findViewById(R.id.ic_list);
        icList.setVisibility(View.VISIBLE);
        icList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdDisplayHelper.showInterstitialAd(interstitialAd, WhiteDiamondActivity.this, WhiteDiamondActivity.this);
            }
        });

    }


    /**
     * Builds a dialog that cannot be dismissed by back or outside touch; its single OK button
     * cancels it.
     */
    public void showAlert(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Alert");
        alertDialogBuilder.setMessage(message)
                .setCancelable(false)
                .setNegativeButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // close the dialog
                                dialog.cancel();
                            }
                        });
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes the screen, and the superclass still receives the event.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

}
