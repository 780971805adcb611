package com.pelvenor.luckywheel.mycoin;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvenor.luckywheel.R;
import com.pelvenor.luckywheel.adapter.DiamondHistoryAdapter;
import com.pelvenor.luckywheel.config.DiamondHistoryItem;
import com.pelvenor.luckywheel.utils.ScreenActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * History of diamond requests. The list is static so that DiamondHistoryDetailsActivity can read
 * the entry at the "index" DiamondHistoryAdapter passes. The request that fills it is not in the
 * code (its hidden address is missing), so none is sent here.
 */
public class DimondHistoryListActivity extends ScreenActivity {

    public static List<DiamondHistoryItem> historyList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!openScreen(R.layout.activity_diamond_history_list, "Diamond History")) {
            return;
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new DiamondHistoryAdapter(this, historyList));
        TextView emptyText = findViewById(R.id.tv_message);
        emptyText.setText("No history yet");
        emptyText.setVisibility(historyList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
