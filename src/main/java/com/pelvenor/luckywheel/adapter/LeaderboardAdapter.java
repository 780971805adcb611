/*
 * Shows a plain leaderboard in which each row gets the entry's user name, balance, rank and join
 * date, with no icon or coin conversion. Rows have no click handling, and the adapter only reads
 * the list it was given.
 */
package com.pelvenor.luckywheel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvenor.luckywheel.R;
import com.pelvenor.luckywheel.config.LeaderboardEntry;
import com.pelvenor.luckywheel.utils.AppUtils;

import java.util.List;

public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.LeaderboardHolder> {

    /**
     * Held as given, not copied, so changes to the list appear only after the caller notifies the
     * adapter.
     */
    private List<LeaderboardEntry> items;
    Context context;


    public LeaderboardAdapter(Context context, List<LeaderboardEntry> myDataList) {
        this.items = myDataList;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(LeaderboardHolder holder, final int position) {

        final LeaderboardEntry Item = items.get(position);

        holder.userText.setText(Item.getUserName());
        // replace drops every ".00" substring, so "250.00" shows as 250 while "250.50" is
        // unchanged.
        holder.balanceText.setText("" + Item.getBalance().replace(".00", ""));
        // Rank is derived from list position, so the list must already be in ranking order;
        // position 0 shows 1.
        holder.numberText.setText("" + (position + 1));

        holder.joinDateText.setText("Join Date : " + AppUtils.formatDateDisplay(Item.getJoinDate()));

    }

    @Override
    public LeaderboardAdapter.LeaderboardHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_leader_board, parent, false);

        return new LeaderboardAdapter.LeaderboardHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // The count follows the list's current size.
        return items.size();
    }

    public class LeaderboardHolder extends RecyclerView.ViewHolder {

        public TextView userText;
        public TextView balanceText;
        public TextView numberText;
        public TextView joinDateText;

        public LeaderboardHolder(View itemView) {
            super(itemView);
            userText = itemView.findViewById(R.id.tv_user);
            balanceText = itemView.findViewById(R.id.tv_balance);
            numberText = itemView.findViewById(R.id.tv_number);
            joinDateText =  itemView.findViewById(R.id.tv_joindate);
        }
    }
}
