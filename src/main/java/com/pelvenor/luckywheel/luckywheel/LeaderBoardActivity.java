/*
 * Shows a coin leaderboard fetched from the server in a vertical list, with a toolbar and a banner
 * ad. onCreate builds the list view and adapter before sending the request, so the adapter already
 * exists when onResult2 receives the reply. The reply fills the shared leaders list, or shows the
 * server message as a toast.
 */
package com.pelvenor.luckywheel.luckywheel;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luckywheel.R;
import com.pelvenor.luckywheel.adapter.LeaderboardAdapter;
import com.pelvenor.luckywheel.config.AppConfig;
import com.pelvenor.luckywheel.config.LeaderboardEntry;
import com.pelvenor.luckywheel.config.LeaderboardResponse;
import com.pelvenor.luckywheel.utils.AdManager;
import com.pelvenor.luckywheel.utils.AesCipher;
import com.pelvenor.luckywheel.utils.AppUtils;
import com.pelvenor.luckywheel.utils.JsonCallback;
import com.pelvenor.luckywheel.utils.PrefKeys;
import com.pelvenor.luckywheel.utils.ServerRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LeaderBoardActivity extends AppCompatActivity implements JsonCallback {

    AesCipher helper;
    AppConfig config;

    ImageView backButton;

    RecyclerView recyclerView;

    List<LeaderboardEntry> leaders;
    LeaderboardAdapter adapter;

    /**
     * leaders is created in the constructor so that the adapter is built on a list that onResult2
     * later refills.
     */
    public LeaderBoardActivity() {
        leaders = new ArrayList<>();
    }

    /**
     * Sends a request with no parameters under request code 1; the reply arrives in onResult2. An
     * exception while encrypting or sending is only printed, and then the list stays empty.
     */
    private void loadLeaderboard() {
        RequestParams params = new RequestParams();
        ServerRequest serverRequest = new ServerRequest(LeaderBoardActivity.this, LeaderBoardActivity.this);
        try {
            // The fixed string from getLeaderboardApiKey goes through AesCipher.encrypt, and the
            // result is passed to ServerRequest.
            serverRequest.sendRequest(true,
                    AesCipher.encrypt(getLeaderboardApiKey(), this), params, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getLeaderboardApiKey() {
        return "mub0ijYRjlxWGTozgnrhXxsxyTcWq3yzsvBhq5JXe2IUsPnkaJuK8s+Njf2KtnaFauMeYyNxhqAfdkWtl7UQ9A==";
    }

    /**
     * The adapter gets the leaders list here, so this has to run before loadLeaderboard can
     * deliver data.
     */
    private void setupRecycler() {
        setupToolbar("Winning Coin LB");
        recyclerView = findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new LeaderboardAdapter(this, leaders);
        recyclerView.setAdapter(adapter);
    }

    private void loadBanner(Activity activity) {
        LinearLayout bannerContainer = findViewById(R.id.banner_container);
        AdManager.loadBannerAd(activity, bannerContainer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        } else {
            setContentView(R.layout.activity_leaderboard);

            helper = new AesCipher(this);

            config = new Gson().fromJson(AppUtils.getStringPref(this,
                    PrefKeys.dataLoginKey), AppConfig.class);


            // The order matters: recycler and adapter first, then the request whose reply calls
            // adapter.notifyDataSetChanged.
            setupRecycler();
            loadLeaderboard();
            loadBanner(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        }
    }

    /**
     * Sets the toolbar title, and the back icon behaves like the system back button.
     */
    void setupToolbar(String title) {
        ImageView backButton = findViewById(R.id.ic_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView titleText = findViewById(R.id.toolbar_title);
        titleText.setText(title);
    }

    /**
     * Handles only request code 1 from loadLeaderboard; status 1 replaces the list contents, and
     * any other status shows the server message as a long toast.
     */
    @Override
    public void onResult2(JSONObject result, int requestCode) {
        if (requestCode == 1) {
            LeaderboardResponse response = new Gson().fromJson(result.toString(), LeaderboardResponse.class);
            if (response.getStatus() == 1) {
                // The list is cleared and refilled in place rather than replaced, so it stays the
                // list object that was given to LeaderboardAdapter, and a repeated reply does not
                // add duplicate rows.
                leaders.clear();
                leaders.addAll(response.getData());
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, response.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

}
