/*
 * Lists leaderboard entries with rank, name, join date and balance, and the type given to the
 * constructor sets the look of every row. Type 1 shows a white diamond icon. Any other type shows
 * a pink icon and reveals a conversion line with the balance in coins, computed from the balance
 * text already written into the row.
 */
package com.pelvenor.luckywheel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvenor.luckywheel.R;
import com.pelvenor.luckywheel.config.LeaderboardEntry;
import com.pelvenor.luckywheel.utils.AppUtils;

import java.util.List;

public class DiamondLeaderboardAdapter extends RecyclerView.Adapter<DiamondLeaderboardAdapter.DiamondLeaderboardHolder> {

    private List<LeaderboardEntry> items;
    Context context;
    /**
     * Set once in the constructor: 1 means white diamonds, and any other value means pink with the
     * coin conversion.
     */
    int type;

    public DiamondLeaderboardAdapter(Context context, List<LeaderboardEntry> myDataList, int type) {
        this.items = myDataList;
        this.context = context;
        this.type = type;
    }

    @Override
    public void onBindViewHolder(DiamondLeaderboardHolder holder, final int position) {

        final LeaderboardEntry Item = items.get(position);

        holder.userText.setText(Item.getUserName());
        // Removes every ".00" in the balance, so "12.00" shows as 12 while "15.50" stays as it is.
        holder.balanceText.setText("" + Item.getBalance().replace(".00", ""));
        // Rank comes from list order alone: position 0 shows 1 and position 4 shows 5.
        holder.numberText.setText("" + (position + 1));

        holder.joinDateText.setText("Join Date : " + AppUtils.formatDateDisplay(Item.getJoinDate()));

        if(type==1) {
            holder.iconView.setImageResource(R.drawable.ic_diamond_white);
        } else {
            // The conversion below parses the displayed balance, so a balance that is not numeric
            // text makes parseDouble throw NumberFormatException.
            holder.iconView.setImageResource(R.drawable.ic_diamond_pink);

            // Reads back the displayed balance as a number, rounded to whole coins. For example,
            // "12.00" shows as 12, and 12 * 100 = 1200 coins; "15.50" gives 1550 coins.
            long coins = Math.round(Double.parseDouble(holder.balanceText.getText().toString()) * 100);

            // Made visible only for non-white types; type 1 rows never change this layout's
            // visibility.
            holder.convertLayout.setVisibility(View.VISIBLE);
            holder.totalText.setText("  " + coins);

        }

    }

    @Override
    public DiamondLeaderboardAdapter.DiamondLeaderboardHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_dialeader_board, parent, false);

        return new DiamondLeaderboardAdapter.DiamondLeaderboardHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class DiamondLeaderboardHolder extends RecyclerView.ViewHolder {

        public TextView userText;
        public TextView balanceText;
        public TextView numberText;
        TextView joinDateText;
        ImageView iconView;
        TextView totalText;
        LinearLayout convertLayout;

        public DiamondLeaderboardHolder(View itemView) {
            super(itemView);
            userText = itemView.findViewById(R.id.tv_user);
            balanceText = itemView.findViewById(R.id.tv_balance);
            numberText = itemView.findViewById(R.id.tv_number);
            convertLayout = itemView.findViewById(R.id.lnr_convert);
            iconView = itemView.findViewById(R.id.iv_leader);
            totalText = itemView.findViewById(R.id.tv_total_dimaond);
            joinDateText = itemView.findViewById(R.id.tv_joindate);
        }
    }
}
