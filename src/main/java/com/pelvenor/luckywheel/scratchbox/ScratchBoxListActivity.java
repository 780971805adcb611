/*
 * Shows either a three-column grid of scratch boxes or a wait message, chosen by the "min_wait"
 * intent extra. The boxes arrive as a JSON array string, are parsed with Gson into ScratchBoxItem
 * objects, and are handed to ScratchBoxAdapter together with the "user_box_id" extra.
 */
package com.pelvenor.luckywheel.scratchbox;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvenor.luckywheel.R;
import com.pelvenor.luckywheel.adapter.ScratchBoxAdapter;
import com.pelvenor.luckywheel.config.ScratchBoxItem;
import com.pelvenor.luckywheel.utils.ScreenActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Scratch boxes that HomeFragment forwards: with "min_wait" "0" the "box_data" array is shown as a
 * grid (the adapter opens the box tapped), otherwise no boxes and the wait in minutes.
 */
public class ScratchBoxListActivity extends ScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!openScreen(R.layout.activity_scratch_box_list, "Scratch Box")) {
            return;
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        TextView messageText = findViewById(R.id.tv_message);
        String minWait = getIntent().getStringExtra("min_wait");
        // Only the exact string "0" opens the grid. Null or any other value, such as "15", takes
        // the wait branch.
        if ("0".equals(minWait)) {
            List<ScratchBoxItem> boxes = new Gson().fromJson(getIntent().getStringExtra("box_data"),
                    new TypeToken<List<ScratchBoxItem>>() {
                    }.getType());
            // Gson returns null for a null or empty JSON string, so an empty list is used to keep
            // the adapter from getting null.
            if (boxes == null)
                boxes = new ArrayList<>();
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            recyclerView.setAdapter(new ScratchBoxAdapter(this, boxes, getIntent().getStringExtra("user_box_id")));
            messageText.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            // minWait is shown exactly as given. With no extra, the text reads "Next scratch box
            // opens in null minutes".
            messageText.setText("Next scratch box opens in " + minWait + " minutes");
        }
    }
}
