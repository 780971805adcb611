/*
 * Lists redeemable diamond boxes with price and coin amounts, and opens
 * WhiteDiamondDetailsActivity for a tapped box once an interstitial ad has closed. The constructor
 * starts loading the ad. A click records the row's position and hands the ad to AdDisplayHelper
 * with this adapter as callback. onAdClosed then sends that position on.
 */
package com.pelvenor.luckywheel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.InterstitialAd;
import com.pelvenor.luckywheel.R;
import com.pelvenor.luckywheel.config.DiamondItem;
import com.pelvenor.luckywheel.mycoin.WhiteDiamondDetailsActivity;
import com.pelvenor.luckywheel.utils.AdCallback;
import com.pelvenor.luckywheel.utils.AdDisplayHelper;
import com.pelvenor.luckywheel.utils.AdManager;
import com.pelvenor.luckywheel.utils.PrefKeys;

import java.util.List;

public class RedeemBoxAdapter extends RecyclerView.Adapter<RedeemBoxAdapter.RedeemBoxHolder> implements AdCallback {

    Context context;
    private List<DiamondItem> boxes;
    /**
     * -1 until a row is clicked; each click overwrites it with that row's bound position.
     */
    int selectedPosition = -1;
    InterstitialAd interstitialAd;

    public RedeemBoxAdapter(Context context, List<DiamondItem> myDataList) {
        this.boxes = myDataList;
        this.context = context;

        // context is cast to Activity here and on click, so it must be an Activity or the cast
        // throws ClassCastException.
        interstitialAd = AdManager.loadInterstitialAd((Activity)context, this);
    }

    @Override
    public void onBindViewHolder(final RedeemBoxHolder holder, final int position) {

        final DiamondItem Item = boxes.get(position);

        // Both amounts are shown as the item's raw values after two leading spaces.
        holder.priceText.setText("  " + Item.getPrice());
        holder.coinText.setText("  " + Item.getCoin());

        holder.cardMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Must be set before the ad is shown because the details screen opens from
                // onAdClosed.
                selectedPosition = position;

                AdDisplayHelper.showInterstitialAd(interstitialAd, RedeemBoxAdapter.this,
                        (Activity)context);
            }
        });

    }

    @Override
    public RedeemBoxAdapter.RedeemBoxHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_redeem_box_item, parent, false);

        return new RedeemBoxAdapter.RedeemBoxHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return boxes.size();
    }

    @Override
    public void onAdClosed() {
        // Passes the last clicked index under PrefKeys.indexKey; the host activity stays open
        // beneath the details screen.
        Intent intent = new Intent(context, WhiteDiamondDetailsActivity.class);
        intent.putExtra(PrefKeys.indexKey, selectedPosition);
        context.startActivity(intent);
    }

    public class RedeemBoxHolder extends RecyclerView.ViewHolder {

        public TextView priceText;
        public TextView coinText;

        CardView cardMain;

        public RedeemBoxHolder(View itemView) {
            super(itemView);
            priceText = itemView.findViewById(R.id.tv_price);
            coinText = itemView.findViewById(R.id.tv_coin);

            cardMain = itemView.findViewById(R.id.card_main);

        }
    }
}
