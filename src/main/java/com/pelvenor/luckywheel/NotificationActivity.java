/*
 * Shows a list of notifications fetched from the server in a RecyclerView, with a banner ad at the
 * bottom. onCreate stops at an exit dialog when AppUtils.detectVpn reports a VPN. Otherwise it
 * sets up the toolbar and creates the adapter over the shared items list before sending the
 * request, because onResult2 writes into that list and notifies the adapter. A reply with status 1
 * replaces the list contents; any other status shows the server's message in a toast.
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
import com.pelvenor.luckywheel.adapter.NotificationAdapter;
import com.pelvenor.luckywheel.config.NotificationItem;
import com.pelvenor.luckywheel.config.NotificationResponse;
import com.pelvenor.luckywheel.utils.AdManager;
import com.pelvenor.luckywheel.utils.AesCipher;
import com.pelvenor.luckywheel.utils.AppUtils;
import com.pelvenor.luckywheel.utils.JsonCallback;
import com.pelvenor.luckywheel.utils.ServerRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity implements JsonCallback {
    RecyclerView recyclerView;
    /**
     * Handed to NotificationAdapter by reference; onResult2 refills this same list in place, so
     * the adapter keeps seeing it without being rebuilt.
     */
    List<NotificationItem> items = new ArrayList<>();
    NotificationAdapter adapter;
    AesCipher cipher;
    Toolbar toolbar;

    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new NotificationAdapter(this, items);
        recyclerView.setAdapter(adapter);
    }

    private void loadNotifications() {
        RequestParams requestParams = new RequestParams();
        ServerRequest serverRequest = new ServerRequest(this, this);
        try {

            // Request id 1 is the value onResult2 checks for. A failure to encrypt or send is only
            // printed, and the list stays empty.
            serverRequest.sendRequest(true, AesCipher.encrypt(getApiKey(), this),
                    requestParams, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupBanner(Activity activity) {
        LinearLayout adContainer = findViewById(R.id.banner_container);
        AdManager.loadBannerAd(activity, adContainer);
    }

    @Override
    public void onResult2(JSONObject response, int requestFor) {
        if (requestFor == 1) {
            NotificationResponse notificationResponse = new Gson().fromJson(response.toString(), NotificationResponse.class);

            if (notificationResponse.getStatus() == 1) {
                // Clearing before adding means a second reply replaces the entries instead of
                // appending duplicates; notifyDataSetChanged then redraws the whole list.
                items.clear();
                items.addAll(notificationResponse.getData());
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(NotificationActivity.this, notificationResponse.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here skips setContentView, so no views, request or banner are set up; only the
        // exit dialog shows.
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }

        setContentView(R.layout.activity_notification);

        cipher = new AesCipher(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupToolbar("Notification");
        setupRecyclerView();

        // Must follow setupRecyclerView, since the reply handler uses adapter.
        loadNotifications();
        setupBanner(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home item closes the screen; every item still falls through to the default
        // handling.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public String getApiKey() {
        return "mub0ijYRjlxWGTozgnrhXxsxyTcWq3yzsvBhq5JXe2JFrk7owS/fPsGJzh3ucOM+sn1SqsO+hefDFz2IkE2F4arteJvvJNnKAnu6J5wxU1Q=";
    }

    void setupToolbar(String title) {
        ImageView btnBack = findViewById(R.id.ic_back);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView toolTitle = findViewById(R.id.toolbar_title);
        toolTitle.setText(title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on every return to the screen, but without returning, since the views
        // already exist by then.
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        }
    }
}
