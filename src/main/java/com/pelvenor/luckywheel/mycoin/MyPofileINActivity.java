package com.pelvenor.luckywheel.mycoin;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.pelvenor.luckywheel.R;
import com.pelvenor.luckywheel.config.AppConfig;
import com.pelvenor.luckywheel.models.UserData;
import com.pelvenor.luckywheel.utils.AdManager;
import com.pelvenor.luckywheel.utils.AppUtils;
import com.pelvenor.luckywheel.utils.PrefKeys;
import com.squareup.picasso.Picasso;

/**
 * The user's profile and balance from the stored login and the preferences: name, picture,
 * referral code, coins ("coin_count", else the login's count) and remaining spins
 * ("total_remaining"). MyProfileOutActivity is the same screen.
 */
public class MyPofileINActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }
        setContentView(R.layout.activity_my_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.toolbar_title)).setText("My Profile");

        UserData user = new Gson().fromJson(AppUtils.getStringPref(this, PrefKeys.dataLoginKey), AppConfig.class).getUser();
        ((TextView) findViewById(R.id.tv_name)).setText("" + user.getName());
        ((TextView) findViewById(R.id.tv_referelcode)).setText("Referral Code: " + user.getReferralCode());
        ((TextView) findViewById(R.id.tv_coin)).setText("Coins: " + AppUtils.getStringPrefOrDefault(this, "coin_count", user.getCoinCount()));
        ((TextView) findViewById(R.id.tv_total_remaining)).setText("Remaining Spins: " + AppUtils.getIntPref(this, "total_remaining", 0));
        ImageView profileImage = findViewById(R.id.iv_profile);
        if (user.getProfileImage().equalsIgnoreCase("") || user.getProfileImage().trim().equalsIgnoreCase("#"))
            Picasso.get().load(R.drawable.user).into(profileImage);
        else Picasso.get().load("" + user.getProfileImage()).into(profileImage);
        AdManager.loadBannerAd(this, findViewById(R.id.banner_container));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        }
    }
}
