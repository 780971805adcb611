/*
 * Shows notifications with title, message and a reformatted date, and turns web addresses in the
 * message into tappable links. Each bind converts the stored date with formatDate. formatDate
 * reformats a leading yyyy-MM-dd date and falls back to the raw text when it cannot parse one.
 */
package com.pelvenor.luckywheel.adapter;

import android.content.Context;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvenor.luckywheel.R;
import com.pelvenor.luckywheel.config.NotificationItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationHolder> {

    /**
     * Held as given; getItemCount reads its current size.
     */
    private List<NotificationItem> items;
    Context context;


    public NotificationAdapter(Context context, List<NotificationItem> myDataList) {
        this.items = myDataList;
        this.context = context;
    }

    /**
     * Same conversion as the chat adapter: "yyyy-MM-dd" in, "dd-MMM-yyyy" out, in the default
     * locale. Text that does not start with such a date is returned as it is.
     */
    public String formatDate(String date) {

        String formatted = null;
        // Parsing is lenient by default, so an out-of-range field rolls over instead of failing:
        // month 13 becomes January of the next year.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date parsed = null;
        try {
            parsed = sdf.parse(date);

        } catch (ParseException e) {
            // The failure is only logged, and returning the input keeps the row showing the raw
            // date.
            e.printStackTrace();
            return date;
        }
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");
        formatted = outputFormat.format(parsed);

        return formatted;
    }

    @Override
    public void onBindViewHolder(NotificationHolder holder, final int position) {

        final NotificationItem Item = items.get(position);

        holder.messageText.setText("" + Item.getMessage());
        holder.titleText.setText("" + Item.getTitle());
        // Every notification date goes through formatDate; one that does not start with a
        // yyyy-MM-dd date is shown as it came.
        holder.dateText.setText("" + formatDate(Item.getDate()));

        // Linkify runs after setText because it scans the text already in the view; only web URLs
        // become links, and the title and date stay plain.
        Linkify.addLinks(holder.messageText, Linkify.WEB_URLS);
    }

    @Override
    public NotificationAdapter.NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_notification, parent, false);

        return new NotificationAdapter.NotificationHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Views are looked up once per inflated row and reused on every rebind.
     */
    public class NotificationHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public TextView dateText;
        public TextView messageText;

        public NotificationHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.tv_title);
            dateText = itemView.findViewById(R.id.tv_date);
            messageText = itemView.findViewById(R.id.tv_message);
        }
    }
}
