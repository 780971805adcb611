/*
 * Shows a three-column grid of promoted apps taken from the static apps list, each cell with a
 * name and an icon loaded by Picasso. Tapping a cell opens that app's redirect URL with an
 * ACTION_VIEW intent, and the back icon behaves like the system back key. onCreate only reads the
 * list through the adapter, so the grid shows whatever apps holds when the cells bind.
 */
package com.pelvenor.luckywheel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvenor.luckywheel.model.PromoItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ExitActivity extends AppCompatActivity {

    Context context;
    RecyclerView recyclerView;
    // Apps listed on the exit screen
    public static ArrayList<PromoItem> apps = new ArrayList<>();
    AppAdapter adapter;
    LinearLayoutManager layoutManager;

    int screenWidth;
    int screenHeight;
    CardView cardView;

    /**
     * Routes the icon tap to onBackPressed, so it follows the same path as the system back key.
     */
    void setupBackButton() {
        ImageView icBack = findViewById(R.id.ic_back);
        icBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
    }

     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_layout);
        context = this;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        cardView = findViewById(R.id.lv_card_view);

        recyclerView = findViewById(R.id.recyclerview_main_list);
        // Tells the RecyclerView its own size does not depend on adapter contents, letting it skip
        // relayout when items change.
        recyclerView.setHasFixedSize(true);

        // Three columns; a GridLayoutManager fits the LinearLayoutManager field because it is a
        // subclass.
        layoutManager = new GridLayoutManager(context, 3);

        recyclerView.setLayoutManager(layoutManager);

        adapter = new AppAdapter(context);

        recyclerView.setAdapter(adapter);

         setupBackButton();

    }

    /**
     * A non-static inner class so its view holders can call the activity's startActivity; it reads
     * the outer static apps list directly, and getItemCount returns its size, so an empty list
     * gives an empty grid.
     */
    public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppViewHolder> {
        Context context;
        private final String tag = "MyRecyclerViewAdapter";
        public AppAdapter(Context context){
            this.context = context;
        }


        @Override
        public void onBindViewHolder(AppViewHolder holder, int position) {
            holder.nameText.setText(apps.get(position).getName());
            // Picasso loads the icon asynchronously into the holder's view, which matters because
            // holders are recycled across positions.
            Picasso.get().load(apps.get(position).getIcon()).into(holder.iconView);
        }

        @NonNull
        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            // Don't attach to the parent here. This is done in the recycler view code.
            boolean shouldAttachToParentImmediately = false;
            View view = inflater.inflate(R.layout.custom_data_view, viewGroup, shouldAttachToParentImmediately);
            return new AppViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }
        public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            TextView nameText;
            ImageView iconView;
            public AppViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.tv_appname);
                // Selecting the text view is what lets a marquee ellipsize set in the layout
                // scroll a long name.
                nameText.setSelected(true);
                iconView = itemView.findViewById(R.id.iv_app);
                itemView.setOnClickListener(this);
            }
            @Override
            public void onClick(View view) {
                // Maps the tap back to the apps entry currently at this holder's position.
                int pos = getAdapterPosition();
                // ACTION_VIEW leaves it to the system to choose which installed app opens the URL.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(pos).getRedirectUrl()));
                startActivity(intent);
            }
        }
    }

}
