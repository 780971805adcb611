/*
 * Fills four labelled text views (date, payment, type and status) for one entry of the shared
 * diamond history list, turning the numeric code strings into words.
 */
package com.pelvenor.luckywheel.mycoin;

import android.os.Bundle;
import android.widget.TextView;


import com.pelvenor.luckywheel.R;
import com.pelvenor.luckywheel.config.DiamondHistoryItem;
import com.pelvenor.luckywheel.utils.AppUtils;
import com.pelvenor.luckywheel.utils.ScreenActivity;
import com.pelvenor.luckywheel.utils.PrefKeys;

/**
 * One diamond request: the entry of DimondHistoryListActivity.historyList at the "index" extra,
 * with the type and status named as DiamondHistoryAdapter names them.
 */
public class DiamondHistoryDetailsActivity extends ScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!openScreen(R.layout.activity_diamond_history_details, "History Details")) {
            return;
        }

        // A missing "index" extra defaults to 0. The static list must still hold that position, or
        // get throws IndexOutOfBoundsException; an empty list fails even at 0.
        DiamondHistoryItem item = DimondHistoryListActivity.historyList.get(getIntent().getIntExtra(PrefKeys.indexKey, 0));
        ((TextView) findViewById(R.id.tv_date)).setText("Date: " + AppUtils.formatDateShort(item.getDate()));
        ((TextView) findViewById(R.id.tv_payment)).setText("Payment: " + item.getPayment());
        // Putting the constant first keeps a null type from throwing. Any value other than "1" or
        // "2", null included, leaves the label as "Type: ".
        String type = "1".equals(item.getType()) ? "White Diamond" : "2".equals(item.getType()) ? "Pink Diamond" : "";
        ((TextView) findViewById(R.id.tv_type)).setText("Type: " + type);
        // For example, "2" shows "Status: Rejected". Any value outside "0" to "2" gives an empty
        // status text.
        String status = "0".equals(item.getStatus()) ? "Leaderboard Request"
                : "1".equals(item.getStatus()) ? "Added to Leaderboard"
                : "2".equals(item.getStatus()) ? "Rejected" : "";
        ((TextView) findViewById(R.id.tv_status)).setText("Status: " + status);
    }
}
