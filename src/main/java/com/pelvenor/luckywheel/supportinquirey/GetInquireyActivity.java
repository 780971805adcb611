/*
 * Lists the user's past help inquiries. onCreate sets up the toolbar and a RecyclerView bound to
 * the inquiries list through ChatHelpAdapter, then sends one request with tag 1. When the reply
 * arrives, onResult2 refills the list and notifies the adapter, or shows the server's message in a
 * toast.
 */
package com.pelvenor.luckywheel.supportinquirey;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luckywheel.R;
import com.pelvenor.luckywheel.adapter.ChatHelpAdapter;
import com.pelvenor.luckywheel.config.ChatMessage;
import com.pelvenor.luckywheel.config.InquiryListResponse;
import com.pelvenor.luckywheel.utils.AdManager;
import com.pelvenor.luckywheel.utils.AesCipher;
import com.pelvenor.luckywheel.utils.AppUtils;
import com.pelvenor.luckywheel.utils.JsonCallback;
import com.pelvenor.luckywheel.utils.ServerRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetInquireyActivity extends AppCompatActivity implements View.OnClickListener, JsonCallback {

    RecyclerView inquiryView;
    ChatHelpAdapter adapter;
    Toolbar toolbar;
    AesCipher cipher;

    /**
     * The same list instance is handed to the adapter in setupRecycler. It is only changed in
     * place, never reassigned.
     */
    List<ChatMessage> inquiries = new ArrayList<>();


    private void setupRecycler() {
        inquiryView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        inquiryView.setLayoutManager(layoutManager);

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        inquiryView.setItemAnimator(itemAnimator);

        adapter = new ChatHelpAdapter(this, inquiries);
        inquiryView.setAdapter(adapter);
    }

    /**
     * Sends an empty parameter set. If encryption or sending throws, the exception is only logged
     * and the list stays empty.
     */
    private void fetchInquiries() {

        RequestParams parameters = new RequestParams();
        ServerRequest serverRequest = new ServerRequest(this, this);
        try {
            serverRequest.sendRequest(true, AesCipher.encrypt(getInquiryKey(), this), parameters, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadBanner(){
        AdManager.loadBannerAd(this, findViewById(R.id.banner_container));
    }

    /**
     * Required by View.OnClickListener but does nothing. The back button uses its own listener in
     * setupToolbar.
     */
    @Override
    public void onClick(View v) {
    }

    void setupToolbar(String title) {
        ImageView backButton = findViewById(R.id.ic_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView title_tv = findViewById(R.id.toolbar_title);
        title_tv.setText(title);

    }


    @Override
    public void onResult2(JSONObject jsonObject, int requestCode) {
        // The JSON is parsed before the tag is checked, so every reply is read as an
        // InquiryListResponse.
        InquiryListResponse response = new Gson().fromJson(jsonObject.toString(), InquiryListResponse.class);
        if (requestCode == 1) {
            if (response.getStatus() == 1) {
                // Clearing before addAll keeps a repeated reply from duplicating entries on
                // screen.
                inquiries.clear();
                inquiries.addAll(response.getData());
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this.getApplicationContext(), response.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // When a VPN is detected, the method returns before setContentView, so no list, request or
        // banner is created.
        if(AppUtils.detectVpn(this)){
            AppUtils.showExitDialog(this, this.getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }

        setContentView(R.layout.activity_getinquiery);

        cipher = new AesCipher(this);

        toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        setupToolbar("Help History");

        setupRecycler();
        fetchInquiries();
        loadBanner();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes the screen, and the call still falls through to the superclass.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked every time the screen returns to the foreground. Unlike onCreate, it does not
        // return early.
        if(AppUtils.detectVpn(this)){
            AppUtils.showExitDialog(this, this.getResources().getString(R.string.msg_alert_root_vpn));
        }
    }




    /**
     * This fixed string is passed to AesCipher.encrypt to form the request argument for the
     * inquiry list.
     */
    public String getInquiryKey() {
        return "mub0ijYRjlxWGTozgnrhXxsxyTcWq3yzsvBhq5JXe2JkTJiCYHvW8MZtU0v1qFRWdkO03wVG24MQm29u90mGlA==";
    }
}
