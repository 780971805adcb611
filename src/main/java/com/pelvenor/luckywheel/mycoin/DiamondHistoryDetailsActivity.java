package com.pelvenor.luckywheel.mycoin;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelvenor.luckywheel.R;
import com.pelvenor.luckywheel.config.DiamondHistoryItem;
import com.pelvenor.luckywheel.utils.AdManager;
import com.pelvenor.luckywheel.utils.AppUtils;
import com.pelvenor.luckywheel.utils.PrefKeys;

/**
 * One diamond request: the entry of DimondHistoryListActivity.historyList at the "index" extra,
 * with the type and status named as DiamondHistoryAdapter names them.
 */
public class DiamondHistoryDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }
        int index = getIntent().getIntExtra(PrefKeys.indexKey, -1);
        if (index < 0 || index >= DimondHistoryListActivity.historyList.size()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_diamond_history_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.toolbar_title)).setText("History Details");

        DiamondHistoryItem item = DimondHistoryListActivity.historyList.get(index);
        ((TextView) findViewById(R.id.tv_date)).setText("Date: " + AppUtils.formatDateShort(item.getDate()));
        ((TextView) findViewById(R.id.tv_payment)).setText("Payment: " + item.getPayment());
        String type = "1".equals(item.getType()) ? "White Diamond" : "2".equals(item.getType()) ? "Pink Diamond" : "";
        ((TextView) findViewById(R.id.tv_type)).setText("Type: " + type);
        String status = "0".equals(item.getStatus()) ? "Leaderboard Request"
                : "1".equals(item.getStatus()) ? "Added to Leaderboard"
                : "2".equals(item.getStatus()) ? "Rejected" : "";
        ((TextView) findViewById(R.id.tv_status)).setText("Status: " + status);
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
