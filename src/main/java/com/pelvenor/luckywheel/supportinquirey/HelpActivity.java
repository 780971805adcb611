/*
 * Lets the user submit a support question and open the inquiry history. Tapping submit first
 * checks the cached coin balance and the text length, then shows an interstitial. The ad's
 * onAdClosed callback sends the question with tag 1, and onResult2 shows the server's success or
 * error message, clearing the input only on success. The balance is read in setupViews from the
 * "coin_count" preference, falling back to the login data, so userData must be parsed in onCreate
 * before setupViews runs.
 */
package com.pelvenor.luckywheel.supportinquirey;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.ads.InterstitialAd;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luckywheel.R;
import com.pelvenor.luckywheel.config.AppConfig;
import com.pelvenor.luckywheel.config.SubmitResponse;
import com.pelvenor.luckywheel.customview.CustomTextView;
import com.pelvenor.luckywheel.utils.AdCallback;
import com.pelvenor.luckywheel.utils.AdDisplayHelper;
import com.pelvenor.luckywheel.utils.AdManager;
import com.pelvenor.luckywheel.utils.AesCipher;
import com.pelvenor.luckywheel.utils.AppUtils;
import com.pelvenor.luckywheel.utils.JsonCallback;
import com.pelvenor.luckywheel.utils.PrefKeys;
import com.pelvenor.luckywheel.utils.ServerRequest;

import org.json.JSONObject;

public class HelpActivity extends AppCompatActivity implements JsonCallback, AdCallback {

    EditText queryInput;
    Button submitButton;
    CustomTextView historyButton;
    Toolbar toolbar;
    AesCipher cipher;
    AppConfig userData;

    /**
     * Loaded in onCreate. It acts as the step between validation and submission.
     */
    InterstitialAd interstitialAd;


    /**
     * The text is read when the ad closes, not when submit was tapped, and is trimmed before it is
     * sent.
     */
    private void submitQuery() {
        RequestParams parameters = new RequestParams();
        ServerRequest serverRequest = new ServerRequest(this, this);
        parameters.put(PrefKeys.questionKey, queryInput.getText().toString().trim());

        try {
            // Errors from encryption or sending are only logged, so the user sees no result
            // dialog.
            serverRequest.sendRequest(true, AesCipher.encrypt(getHelpKey(), this), parameters, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setupViews() {
        queryInput = findViewById(R.id.et_query);
        submitButton = findViewById(R.id.btn_submit);
        historyButton = findViewById(R.id.btn_show_history);

        // Read once when the views are built, so coins earned elsewhere while this screen is open
        // are not seen until it is recreated.
        String coinCount = AppUtils.getStringPrefOrDefault(this, "coin_count", userData.getUser().getCoinCount());

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String query = queryInput.getText().toString();
                // A balance below 50 blocks submission. For example, "49" shows the warning while
                // "50" goes on to the length check. A balance that is not numeric makes parseInt
                // throw.
                if (Integer.parseInt(coinCount)<50){
                    new SweetAlertDialog(HelpActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Minimum 50 coins is require to submit your inquiry")
                            .show();
                }
                else if (query.length() > 20 && query.length()<5000) {
                    // The question is not sent here. It is sent from onAdClosed once the
                    // interstitial closes.
                    AdDisplayHelper.showInterstitialAd(interstitialAd, HelpActivity.this, HelpActivity.this);
                } else
                    new SweetAlertDialog(HelpActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Please enter your suggestion between 20 " +
                                    "to 5000 character long").show();
            }
        });

        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent getInquiryIntent = new Intent(HelpActivity.this, GetInquireyActivity.class);
                // Opens the inquiry list screen, which loads its own data.
                startActivity(getInquiryIntent);
            }
        });
    }

    private void loadBannerAd() {
        AdManager.loadBannerAd(this, findViewById(R.id.banner_container));
    }

    private void loadInterstitial() {
        interstitialAd = AdManager.loadInterstitialAd(this, this);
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


        if (requestCode == 1) {
            SubmitResponse response = new Gson().fromJson(jsonObject.toString(), SubmitResponse.class);

            if (response.getStatus() == 1) {

                AppUtils.showMessageDialog(this, this.getResources().getString(R.string.msg_success), response.getMessage());
                // The input is cleared only after a successful submission, so on failure the user
                // can retry without retyping.
                queryInput.setText("");
            } else {
                AppUtils.showMessageDialog(this, this.getResources().getString(R.string.msg_oops), response.getMessage());
            }
        }
    }

    /**
     * Every ad close sends the current text. The checks in the submit listener are not repeated
     * here.
     */
    @Override
    public void onAdClosed() {
        submitQuery();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // When a VPN is detected, the method returns before setContentView, so no views or ads are
        // set up.
        if(AppUtils.detectVpn(this)){
            AppUtils.showExitDialog(this, this.getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }

        setContentView(R.layout.activity_help);

        cipher = new AesCipher(this);

        toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        setupToolbar("Help");

        // This must run before setupViews, which reads the user's coin count from it.
        userData = new Gson().fromJson(AppUtils.getStringPref(this, PrefKeys.dataLoginKey), AppConfig.class);


        setupViews();
        loadBannerAd();
        loadInterstitial();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
     * This fixed string is passed to AesCipher.encrypt to form the request argument for submitting
     * a question.
     */
    public String getHelpKey() {
        return "mub0ijYRjlxWGTozgnrhX+sjrc5wrrLCden/2GwwQ0Ep5oxh3eR35GiP3zOYsPZQINw5CzfKWgTf1rXXZ/Dmdg==";
    }
}
