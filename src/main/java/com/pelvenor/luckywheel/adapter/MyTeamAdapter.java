/*
 * Lists team members with name, joining date and a round avatar whose border color follows the
 * member's status. Avatars load through Picasso into the CircleImageView. The placeholder shows
 * first and stays when the image address is missing.
 */
package com.pelvenor.luckywheel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvenor.luckywheel.R;
import com.pelvenor.luckywheel.config.MyTeamMember;
import com.pelvenor.luckywheel.utils.AppUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MyTeamAdapter extends RecyclerView.Adapter<MyTeamAdapter.MyTeamHolder> {

    /**
     * Held as given; the adapter never changes it.
     */
    private List<MyTeamMember> members;
    Context context;

    public MyTeamAdapter(Context context, List<MyTeamMember> myDataList) {
        this.members = myDataList;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(MyTeamAdapter.MyTeamHolder holder, final int position) {

        final MyTeamMember Item = members.get(position);

        holder.nameText.setText(Item.getUserName());

        holder.dateText.setText("" + AppUtils.formatDateShort(Item.getDate()));

        // A recycled row first drops the previous member's avatar and any load still running for
        // it. Loading is skipped for null, empty, or the literal text "null", which leaves the
        // placeholder. The placeholder also shows while the image loads.
        Picasso.get().cancelRequest(holder.imageView);
        holder.imageView.setImageResource(R.drawable.user);
        // The null check comes first because the inner checks call methods on the string.
        if (Item.getProfileImage() != null) {
            if (!Item.getProfileImage().isEmpty() && !Item.getProfileImage().equals("null")
                    && !Item.getProfileImage().equalsIgnoreCase("")) {
                // Picasso.get() returns the library's shared instance, so the request cancelled
                // above and this one go through the same loader.
                Picasso.get().load("" + Item.getProfileImage())
                        .placeholder(R.drawable.user)
                        .into(holder.imageView);
            }
        }

        // The border color follows status: "0" blue, "1" green, and any other non-empty value red.
        // Null, empty or the text "null" leave the border as the previous binding or the layout
        // set it.
        if (Item.getStatus() != null) {
            if (!Item.getStatus().isEmpty() && !Item.getStatus().equals("null")) {
                if (Item.getStatus().equalsIgnoreCase("0")) {
                    holder.imageView.setBorderColor(Color.parseColor("#083ba1"));
                } else if (Item.getStatus().equalsIgnoreCase("1")) {
                    holder.imageView.setBorderColor(Color.parseColor("#00a651"));
                } else {
                    holder.imageView.setBorderColor(Color.parseColor("#d61d04"));
                }
            }
        }

    }

    @Override
    public MyTeamHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_my_team, parent, false);

        return new MyTeamHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    public class MyTeamHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView dateText;
        /**
         * A CircleImageView rather than a plain ImageView, because binding sets its border color.
         */
        CircleImageView imageView;

        public MyTeamHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_user);
            dateText = itemView.findViewById(R.id.tv_from_date);
            imageView = itemView.findViewById(R.id.iv_profile);
        }
    }
}
