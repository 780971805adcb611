/*
 * Shows diamond request history rows with date, payment, diamond type and request status, and
 * opens a details screen for a tapped row only after an interstitial ad. The constructor starts
 * loading the ad. A row click stores its position in selectedPosition and hands the ad to
 * AdDisplayHelper, with this adapter as the AdCallback. onAdClosed then reads that position to
 * launch DiamondHistoryDetailsActivity. The click handler and the ad callback share
 * selectedPosition, so a later click overwrites an earlier one.
 */
package com.pelvenor.luckywheel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.InterstitialAd;
import com.pelvenor.luckywheel.R;
import com.pelvenor.luckywheel.config.DiamondHistoryItem;
import com.pelvenor.luckywheel.mycoin.DiamondHistoryDetailsActivity;
import com.pelvenor.luckywheel.utils.AdCallback;
import com.pelvenor.luckywheel.utils.AdDisplayHelper;
import com.pelvenor.luckywheel.utils.AdManager;
import com.pelvenor.luckywheel.utils.AppUtils;
import com.pelvenor.luckywheel.utils.PrefKeys;

import java.util.List;

public class DiamondHistoryAdapter extends RecyclerView.Adapter<DiamondHistoryAdapter.DiamondHistoryHolder> implements AdCallback {

    Context context;
    private final List<DiamondHistoryItem> items;
    /**
     * List index of the row tapped last, read by onAdClosed after the click that set it; it stays
     * 0 until a row is clicked.
     */
    int selectedPosition;
    InterstitialAd interstitialAd;

    public DiamondHistoryAdapter(Context context, List<DiamondHistoryItem> myDataList) {
        this.items = myDataList;
        this.context = context;

        loadInterstitialAd(this.context);
    }

    private void loadInterstitialAd(Context context) {
        // The context is cast to Activity here and in the click handler, so the adapter must be
        // built with an Activity or the cast throws ClassCastException.
        interstitialAd = AdManager.loadInterstitialAd((Activity) context, this);
    }

    @Override
    public void onBindViewHolder(final DiamondHistoryHolder holder, final int position) {

        final DiamondHistoryItem Item = items.get(position);

        holder.dateText.setText("" + AppUtils.formatDateShort(Item.getDate()));

        holder.paymentText.setText("" + items.get(position).getPayment());

        // Type "1" shows a white diamond label and icon and "2" a pink one; any other value sets
        // neither the text nor the icon.
        if (Item.getType().equalsIgnoreCase("1")) {
            holder.typeText.setText("White Diamond");
            holder.typeIcon.setImageResource(R.drawable.ic_diamond_white);
        } else if (Item.getType().equalsIgnoreCase("2")) {
            holder.typeText.setText("Pink Diamond");
            holder.typeIcon.setImageResource(R.drawable.ic_diamond_pink);
        }

        // Status picks the label and bar color: "0" is a pending request on blue, "1" added on
        // green and "2" rejected on red, with white label text in each case.
        if (Item.getStatus().equalsIgnoreCase("0")) {
            holder.statusText.setText("Leaderboard Request");
            holder.statusText.setTextColor(Color.parseColor("#ffffff"));
            holder.colorBar.setBackgroundColor(Color.parseColor("#469BDB"));
        } else if (Item.getStatus().equalsIgnoreCase("1")) {
            holder.statusText.setText("Added to Leaderboard");
            holder.statusText.setTextColor(Color.parseColor("#ffffff"));
            holder.colorBar.setBackgroundColor(Color.parseColor("#00a651"));
        } else if (Item.getStatus().equalsIgnoreCase("2")) {
            holder.statusText.setText("Rejected");
            holder.statusText.setTextColor(Color.parseColor("#ffffff"));
            holder.colorBar.setBackgroundColor(Color.parseColor("#d61d04"));
        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stored before the ad is shown because the details screen opens from onAdClosed,
                // not from here; the value is the index this row was bound with.
                selectedPosition = position;

                AdDisplayHelper.showInterstitialAd(interstitialAd, DiamondHistoryAdapter.this,
                        (Activity) context);
            }
        });

    }

    @Override
    public DiamondHistoryAdapter.DiamondHistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_diamond_history, parent, false);

        return new DiamondHistoryAdapter.DiamondHistoryHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAdClosed() {
        // Passes the stored list index under PrefKeys.indexKey, so the screen opened is for the
        // row clicked last.
        Intent intent = new Intent(context, DiamondHistoryDetailsActivity.class);
        intent.putExtra(PrefKeys.indexKey, selectedPosition);
        context.startActivity(intent);
    }

    public class DiamondHistoryHolder extends RecyclerView.ViewHolder {

        public TextView statusText;
        public TextView typeText;
        public TextView paymentText;
        public TextView dateText;
        ImageView typeIcon;
        public TextView colorBar;

        CardView cardView;

        public DiamondHistoryHolder(View itemView) {
            super(itemView);
            typeText = itemView.findViewById(R.id.tv_type);

            colorBar = itemView.findViewById(R.id.tv_color);

            paymentText = itemView.findViewById(R.id.tv_payment);
            dateText = itemView.findViewById(R.id.tv_date);
            typeIcon = itemView.findViewById(R.id.iv_type);

            statusText = itemView.findViewById(R.id.tv_status);

            cardView = itemView.findViewById(R.id.cardView);
        }
    }
}
