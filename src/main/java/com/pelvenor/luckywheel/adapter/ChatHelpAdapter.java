package com.pelvenor.luckywheel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvenor.luckywheel.R;
import com.pelvenor.luckywheel.config.ChatMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Support chat rows. The user's message is on the left, and the reply or its status is on the
 * right.
 */
public class ChatHelpAdapter extends RecyclerView.Adapter<ChatHelpAdapter.ChatHelpHolder> {

    private List<ChatMessage> items;
    Context context;

    public ChatHelpAdapter(Context context, List<ChatMessage> myDataList) {
        this.items = myDataList;
        this.context = context;
    }

    /**
     * Converts "yyyy-MM-dd" text to "dd-MMM-yyyy" using the default locale, so the month
     * abbreviation follows the device language. Text after the date part is ignored by parse.
     * Text that does not start with such a date is returned as it is.
     */
    public String formatDate(String date) {

        String formatted = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date parsed = null;
        try {
            parsed = sdf.parse(date);

        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");
        formatted = outputFormat.format(parsed);

        return formatted;
    }

    @Override
    public void onBindViewHolder(ChatHelpHolder holder, final int position) {

        final ChatMessage Item = items.get(position);

        // Empty strings skip formatting and clear the date a recycled row still shows.
        if (!Item.getMessageDate().equalsIgnoreCase("")) {
            holder.leftDateText.setText(formatDate(Item.getMessageDate()));
        } else {
            holder.leftDateText.setText("");
        }

        if (!Item.getReplyDate().equalsIgnoreCase("")) {
            holder.rightDateText.setText(formatDate(Item.getReplyDate()));
        } else {
            holder.rightDateText.setText("");
        }

        holder.leftChatText.setText("" + Item.getMessage());

        // Status "1" shows the reply text in the row's black. "0" shows a pending label in blue,
        // and "2" shows a rejected label in red.
        if (Item.getStatus().equalsIgnoreCase("1")) {
            holder.rightChatText.setText("" + Item.getReply());
            holder.rightChatText.setTextColor(Color.BLACK);
        } else if (Item.getStatus().equalsIgnoreCase("0")) {
            holder.rightChatText.setText("Pending........");
            holder.rightChatText.setTextColor(Color.parseColor("#083ba1"));
        } else if (Item.getStatus().equalsIgnoreCase("2")) {
            holder.rightChatText.setText("Rejected...");
            holder.rightChatText.setTextColor(Color.parseColor("#d61d04"));
        }

        // Runs after the right-hand text is set, so web addresses in the reply become tappable
        // links.
        Linkify.addLinks(holder.rightChatText, Linkify.WEB_URLS);
    }

    @Override
    public ChatHelpAdapter.ChatHelpHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_chat_help, parent, false);

        return new ChatHelpAdapter.ChatHelpHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ChatHelpHolder extends RecyclerView.ViewHolder {

        public TextView leftDateText;
        public TextView leftChatText;

        public TextView rightDateText;
        public TextView rightChatText;

        public ChatHelpHolder(View itemView) {
            super(itemView);
            leftDateText = itemView.findViewById(R.id.tv_left_date);
            leftChatText = itemView.findViewById(R.id.tv_left_chat);

            rightDateText = itemView.findViewById(R.id.tv_right_date);
            rightChatText = itemView.findViewById(R.id.tv_right_chat);
        }
    }
}
