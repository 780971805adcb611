package com.pelvenor.luckywheel.mycoin;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvenor.luckywheel.R;
import com.pelvenor.luckywheel.adapter.DiamondHistoryAdapter;
import com.pelvenor.luckywheel.config.DiamondHistoryItem;
import com.pelvenor.luckywheel.utils.AdManager;
import com.pelvenor.luckywheel.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * History of diamond requests. The list is static so that DiamondHistoryDetailsActivity can read
 * the entry at the "index" DiamondHistoryAdapter passes. The request that fills it is not in the
 * code (its hidden address is missing), so none is sent here.
 */
public class DimondHistoryListActivity extends AppCompatActivity {

    public static List<DiamondHistoryItem> historyList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }
        setContentView(R.layout.activity_diamond_history_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.toolbar_title)).setText("Diamond History");

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new DiamondHistoryAdapter(this, historyList));
        TextView emptyText = findViewById(R.id.tv_message);
        emptyText.setText("No history yet");
        emptyText.setVisibility(historyList.isEmpty() ? View.VISIBLE : View.GONE);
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
