/*
 * Shows the user's invited team. onCreate returns before loading the layout if a VPN is detected.
 * Otherwise it sets up the toolbar, binds an empty RecyclerView to teamList, sends one
 * ServerRequest and loads a banner ad. The answer arrives in onResult2, which refills teamList in
 * place, refreshes the adapter and shows the member count. onResume repeats the VPN check each
 * time the screen returns.
 */
package com.pelvenor.luckywheel;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luckywheel.adapter.MyTeamAdapter;
import com.pelvenor.luckywheel.config.MyTeamMember;
import com.pelvenor.luckywheel.config.TeamResponse;
import com.pelvenor.luckywheel.utils.AdManager;
import com.pelvenor.luckywheel.utils.AesCipher;
import com.pelvenor.luckywheel.utils.AppUtils;
import com.pelvenor.luckywheel.utils.JsonCallback;
import com.pelvenor.luckywheel.utils.ServerRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyReferTeamActivity extends AppCompatActivity implements JsonCallback {

    Toolbar toolbar;
    RecyclerView recyclerView;
    MyTeamAdapter adapter;
    AesCipher cipher;
    /**
     * Stored string run through AesCipher.encrypt and passed as the second argument of
     * ServerRequest.sendRequest.
     */
    String encryptedToken = "mub0ijYRjlxWGTozgnrhXxsxyTcWq3yzsvBhq5JXe2K+zcbVTaJPZorPtzin4ocpBW+RHbt5i1uCGIaJCPPsIw==";
    /**
     * The adapter is built with this very list, so it must be changed in place (clear and addAll)
     * and never reassigned, or the adapter would stop seeing updates.
     */
    List<MyTeamMember> teamList = new ArrayList<>();
    TextView totalUsersText;
    LinearLayout bannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }
        setContentView(R.layout.activity_my_team);
        cipher = new AesCipher(this);
        toolbar = findViewById(R.id.toolbar);
        bannerContainer = findViewById(R.id.banner_container);
        setSupportActionBar(toolbar);
        // Sets the title on a custom layout view and wires a custom back icon, rather than using
        // the action bar's own title.
        setToolbarTitle("My Invites");
        // setupRecycler runs before fetchTeam so that adapter and totalUsersText already exist
        // when the response reaches onResult2.
        setupRecycler();
        fetchTeam();
        loadBanner(this);
    }

    private void fetchTeam() {
        final RequestParams params = new RequestParams();
        final ServerRequest serverRequest = new ServerRequest(this, this);
        try {
            // Request code 1 is what onResult2 checks. Exceptions are only printed, which leaves
            // the list empty and the count blank.
            serverRequest.sendRequest(true, AesCipher.encrypt(encryptedToken, this), params, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupRecycler() {
        totalUsersText = findViewById(R.id.tv_total_user);
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new MyTeamAdapter(this, teamList);
        recyclerView.setAdapter(adapter);
    }

    private void loadBanner(Activity activity) {
        LinearLayout adContainer = findViewById(R.id.banner_container);
        AdManager.loadBannerAd(activity, adContainer);
    }

    void setToolbarTitle(String msg) {
        ImageView backBtn = findViewById(R.id.ic_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.toolbar_title)).setText(msg);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResult2(JSONObject res, int requestCode) {
        if (requestCode == 1) {
            Gson gson = new Gson();
            TeamResponse teamResponse = gson.fromJson(res.toString(), TeamResponse.class);
            if (teamResponse.getStatus() == 1) {
                // Clear then addAll replaces the old entries instead of appending. The count comes
                // from the list size, so a response with 3 members shows "3". A non-1 status only
                // shows a toast and leaves the list unchanged.
                teamList.clear();
                teamList.addAll(teamResponse.getData());
                adapter.notifyDataSetChanged();
                totalUsersText.setText("" + teamList.size());
            } else {
                Toast.makeText(MyReferTeamActivity.this, teamResponse.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        }
    }
}
