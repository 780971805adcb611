/*
 * Builds the profile screen from two sources: the stored login JSON for the name, referral code
 * and picture, and the preferences for the coin and spin counts. The preference values are read
 * first, so they can be newer than the login. Picasso loads the picture, or a bundled placeholder
 * when none is set.
 */
package com.pelvenor.luckywheel.mycoin;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import com.google.gson.Gson;
import com.pelvenor.luckywheel.R;
import com.pelvenor.luckywheel.config.AppConfig;
import com.pelvenor.luckywheel.models.UserData;
import com.pelvenor.luckywheel.utils.AppUtils;
import com.pelvenor.luckywheel.utils.ScreenActivity;
import com.pelvenor.luckywheel.utils.PrefKeys;
import com.squareup.picasso.Picasso;

/**
 * The user's profile and balance from the stored login and the preferences: name, picture,
 * referral code, coins ("coin_count", else the login's count) and remaining spins
 * ("total_remaining"). MyProfileOutActivity is the same screen.
 */
public class MyPofileINActivity extends ScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!openScreen(R.layout.activity_my_profile, "My Profile")) {
            return;
        }

        // The stored login is parsed again each time the screen opens. The string must exist and
        // hold a user object; otherwise user is null and the lines below throw. The coin label
        // uses the "coin_count" preference and falls back to this user's count only when that
        // preference is unset.
        UserData user = new Gson().fromJson(AppUtils.getStringPref(this, PrefKeys.dataLoginKey), AppConfig.class).getUser();
        ((TextView) findViewById(R.id.tv_name)).setText("" + user.getName());
        ((TextView) findViewById(R.id.tv_referelcode)).setText("Referral Code: " + user.getReferralCode());
        ((TextView) findViewById(R.id.tv_coin)).setText("Coins: " + AppUtils.getStringPrefOrDefault(this, "coin_count", user.getCoinCount()));
        ((TextView) findViewById(R.id.tv_total_remaining)).setText("Remaining Spins: " + AppUtils.getIntPref(this, "total_remaining", 0));
        ImageView profileImage = findViewById(R.id.iv_profile);
        // An empty picture value, or "#" after trimming, loads the bundled user drawable. Any
        // other value is passed to Picasso as the image location.
        if (user.getProfileImage().equalsIgnoreCase("") || user.getProfileImage().trim().equalsIgnoreCase("#"))
            Picasso.get().load(R.drawable.user).into(profileImage);
        else Picasso.get().load("" + user.getProfileImage()).into(profileImage);
    }
}
