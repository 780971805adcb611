package com.pelvenor.luckywheel.utils;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvenor.luckywheel.R;

/**
 * What the screens added beside the first ones share: the access check in onCreate and onResume,
 * the toolbar with its back arrow and title, and the banner.
 */
public abstract class ScreenActivity extends AppCompatActivity {

    /** Shows the exit dialog and returns false when the access check trips, else shows the layout. */
    protected boolean openScreen(int layout, String title) {
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            return false;
        }
        setContentView(layout);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        findViewById(R.id.ic_back).setOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(R.id.toolbar_title)).setText(title);
        AdManager.loadBannerAd(this, findViewById(R.id.banner_container));
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        }
    }
}
