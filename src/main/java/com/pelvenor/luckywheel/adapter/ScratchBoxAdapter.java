/*
 * Shows a set of identical scratch boxes; tapping one shows an interstitial ad and, once it
 * closes, opens ScratchboxOpenActivity for that box and closes the current screen. Rows show no
 * item data. Binding only attaches the click handler, and the box number and coin are read from
 * the list when the ad closes.
 */
package com.pelvenor.luckywheel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.InterstitialAd;
import com.pelvenor.luckywheel.R;
import com.pelvenor.luckywheel.config.ScratchBoxItem;
import com.pelvenor.luckywheel.scratchbox.ScratchboxOpenActivity;
import com.pelvenor.luckywheel.utils.AdCallback;
import com.pelvenor.luckywheel.utils.AdDisplayHelper;
import com.pelvenor.luckywheel.utils.AdManager;

import java.util.List;

public class ScratchBoxAdapter extends RecyclerView.Adapter<ScratchBoxAdapter.ScratchBoxHolder> implements AdCallback {

    Context context;
    private final List<ScratchBoxItem> boxes;
    /**
     * Box id from the constructor, forwarded unchanged to the opening screen.
     */
    String userBoxId;
    /**
     * Index of the last clicked box; 0 until a click.
     */
    int selectedPosition;
    InterstitialAd interstitialAd;

    public ScratchBoxAdapter(Context context, List<ScratchBoxItem> myDataList, String boxId) {
        this.context = context;
        this.boxes = myDataList;
        this.userBoxId = boxId;
        interstitialAd =
                AdManager.loadInterstitialAd((Activity) context, this);
    }

    @Override
    public void onBindViewHolder(final ScratchBoxHolder holder, final int position) {

        holder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored because the launch happens later, in onAdClosed.
                selectedPosition = position;

                AdDisplayHelper.showInterstitialAd(interstitialAd, ScratchBoxAdapter.this,
                        (Activity) context);
            }
        });

    }

    @Override
    public ScratchBoxAdapter.ScratchBoxHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_scratch_card_box, parent, false);

        return new ScratchBoxAdapter.ScratchBoxHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return boxes.size();
    }

    @Override
    public void onAdClosed() {
        // Sends the user box id, the clicked box's number as text and its coin value, then
        // finishes the host Activity, so the box list is not on the back stack behind the opened
        // box.
        Intent intent = new Intent(context, ScratchboxOpenActivity.class);
        intent.putExtra("user_box_id", userBoxId);
        intent.putExtra("box_no", "" + boxes.get(selectedPosition).getBoxNo());
        intent.putExtra("box_coin", boxes.get(selectedPosition).getBoxCoin());
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    public class ScratchBoxHolder extends RecyclerView.ViewHolder {

        LinearLayout cardLayout;

        public ScratchBoxHolder(View itemView) {
            super(itemView);
            cardLayout = itemView.findViewById(R.id.card_main);
        }
    }
}
