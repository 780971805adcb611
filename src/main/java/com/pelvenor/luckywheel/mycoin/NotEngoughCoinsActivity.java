package com.pelvenor.luckywheel.mycoin;

import android.os.Bundle;
import android.widget.TextView;


import com.google.gson.Gson;
import com.pelvenor.luckywheel.R;
import com.pelvenor.luckywheel.config.AppConfig;
import com.pelvenor.luckywheel.utils.AppUtils;
import com.pelvenor.luckywheel.utils.ScreenActivity;
import com.pelvenor.luckywheel.utils.PrefKeys;

/**
 * Shown by MainActivity when an active user has fewer coins than a diamond screen needs: says so
 * and shows the coin balance.
 */
public class NotEngoughCoinsActivity extends ScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!openScreen(R.layout.activity_not_enough_coins, "Not Enough Coins")) {
            return;
        }

        AppConfig config = new Gson().fromJson(AppUtils.getStringPref(this, PrefKeys.dataLoginKey), AppConfig.class);
        ((TextView) findViewById(R.id.tv_message)).setText("You do not have enough coins for this yet. Earn more coins and try again.");
        ((TextView) findViewById(R.id.tv_coin)).setText("Coins: " + AppUtils.getStringPrefOrDefault(this, "coin_count", config.getUser().getCoinCount()));
    }
}
