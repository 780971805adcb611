/*
 * Shows one diamond package, collects a mobile number and an ID, and posts a redemption request
 * after an interstitial ad closes. The package comes from the intent index under
 * PrefKeys.indexKey, looked up in WhiteDiamondActivity's static diamondList, and its coin price is
 * checked against WhiteDiamondActivity.coinBalance. Tapping submit disables the button; a failed
 * check re-enables it, while a passing one shows the ad. onAdClosed then sends the request as type
 * 1, and onResult2 re-enables the button and shows the server's message.
 */
package com.pelvenor.luckywheel.mycoin;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.InterstitialAd;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luckywheel.R;
import com.pelvenor.luckywheel.customview.CustomButton;
import com.pelvenor.luckywheel.customview.CustomEditText;
import com.pelvenor.luckywheel.customview.CustomTextView;
import com.pelvenor.luckywheel.utils.AdCallback;
import com.pelvenor.luckywheel.utils.AdDisplayHelper;
import com.pelvenor.luckywheel.utils.AdManager;
import com.pelvenor.luckywheel.utils.AesCipher;
import com.pelvenor.luckywheel.utils.AppUtils;
import com.pelvenor.luckywheel.utils.JsonCallback;
import com.pelvenor.luckywheel.utils.PrefKeys;
import com.pelvenor.luckywheel.utils.ServerRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class WhiteDiamondDetailsActivity extends AppCompatActivity implements JsonCallback, AdCallback {


    Toolbar toolbar;
    LinearLayout bonusLayout, regularLayout;
    CustomTextView payUsdText, amountText, amountValueText, gstText, finalAmountText, finalAmountWithBonusText, bonusText;
    CustomButton submitButton;
    CustomEditText mobileInput, ffIdInput;
    AesCipher encryptor;
    /**
     * Position in WhiteDiamondActivity.diamondList, or -1 when the intent carries no index.
     */
    int diamondIndex;
    InterstitialAd interstitialAd;
    TextView chargesText;

    /**
     * Sends diamond and coin from the chosen package with the trimmed mobile and ID fields; type 1
     * is the value onResult2 uses to route the reply.
     */
    private void submitRequest() {
        RequestParams postParams = new RequestParams();
        ServerRequest request = new ServerRequest(this, this);

        postParams.put("diamond", WhiteDiamondActivity.diamondList.get(diamondIndex).getDiamond());
        postParams.put("mobile", mobileInput.getText().toString().trim());
        postParams.put("coin", WhiteDiamondActivity.diamondList.get(diamondIndex).getCoin());
        postParams.put("ff_id", ffIdInput.getText().toString().trim());
        try {
            request.sendRequest(true, AesCipher.encrypt(getEncodedData(), this),
                    postParams, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a detected VPN only the exit dialog appears and no layout or listeners are set up.
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        } else {
            setContentView(R.layout.activity_whitediadetails);
            encryptor = new AesCipher(this);
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            setupToolbar("Add To Leaderboard");
            diamondIndex = getIntent().getIntExtra(PrefKeys.indexKey, -1);
            bonusLayout = findViewById(R.id.ll_bonus);
            regularLayout = findViewById(R.id.ll_regular);
            payUsdText = findViewById(R.id.ct_pay_usd);
            amountText = findViewById(R.id.ct_amount);
            amountValueText = findViewById(R.id.ct_amount_);
            gstText = findViewById(R.id.ct_gst);
            finalAmountText = findViewById(R.id.ct_final_amount_tv);
            finalAmountWithBonusText = findViewById(R.id.ct_final_amount_with_bomus);
            bonusText = findViewById(R.id.ct_bonus);
            mobileInput = findViewById(R.id.et_mobile);
            ffIdInput = findViewById(R.id.et_ffid);
            submitButton = findViewById(R.id.btn_submit);
            chargesText = findViewById(R.id.txt_charges);

            loadBanner(this);
            loadInterstitial();

            mobileInput.requestFocus();
            // With -1 the header and amount texts keep their layout defaults.
            if (diamondIndex != -1) {
                payUsdText.setText("Get Your " + WhiteDiamondActivity.diamondList.get(diamondIndex).getDiamond());
                bonusLayout.setVisibility(View.GONE);
                regularLayout.setVisibility(View.VISIBLE);
                amountText.setText("" + WhiteDiamondActivity.diamondList.get(diamondIndex).getDiamond());
            }
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled before validating so repeated taps cannot start a second request;
                    // each failing branch below turns it back on.
                    submitButton.setEnabled(false);
                    validateAndSubmit();
                }
            });
        }
    }

    private void loadBanner(Activity activity) {
        LinearLayout bannerAdContainer = findViewById(R.id.banner_container);
        AdManager.loadBannerAd(activity, bannerAdContainer);
    }

    private void loadInterstitial() {
        interstitialAd = AdManager.loadInterstitialAd(this, this);
    }


    public void validateAndSubmit() {
        // The int price is parsed to a double for comparison: balance 150.0 against price 100
        // passes, against price 200 it shows the not-enough-coins message.
        if (WhiteDiamondActivity.coinBalance >= Double.parseDouble("" + WhiteDiamondActivity.diamondList.get(diamondIndex).getCoin())) {
            // Only emptiness is checked, not the number's length or format.
            if (AppUtils.isEditTextEmpty(mobileInput)) {
                AppUtils.showMessageDialog(this, getResources().getString(R.string.msg_alert), "Please enter valid Mobile Number");
                submitButton.setEnabled(true);
            } else {
                // The request itself is sent from onAdClosed once the ad helper reports the ad
                // closed.
                AdDisplayHelper.showInterstitialAd(interstitialAd, this, this);
            }
        } else {
            AppUtils.showMessageDialog(this, "Alert", "You don't have enough coins to make this request. Please play and collect coins to make this request to add your name in leaderboard.");
            submitButton.setEnabled(true);

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume as well, catching a VPN enabled while the screen was paused.
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        }
    }

    void setupToolbar(String title) {
        ImageView icBack = findViewById(R.id.ic_back);
        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fixed string that submitRequest passes through AesCipher.encrypt before handing it to the
     * request.
     */
    public String getEncodedData() {
        return "mub0ijYRjlxWGTozgnrhX9cyeAIY+O6CA6S/MZRpnfHXbCXus/Q9Yz8BXzA/4bOzJhxQB/sztsa/wBcI6n92wD6VoA4B1VmDkYN0LWAP+us=";
    }

    /**
     * Re-enables the button for any reply; for type 1, status 1 shows a success dialog and clears
     * the mobile field, other statuses show the server's msg as an alert, and a missing key is
     * only logged, with no dialog.
     */
    @Override
    public void onResult2(JSONObject response, int requestType) {
        submitButton.setEnabled(true);
        if (requestType == 1) {
            try {
                if (response.getInt("status") == 1) {
                    AppUtils.showMessageDialog(this, getResources().getString(R.string.msg_success), response.getString("msg"));
                    mobileInput.setText("");
                } else {
                    AppUtils.showMessageDialog(this, getResources().getString(R.string.msg_alert), response.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }

    @Override
    public void onAdClosed() {
        // The VPN check is repeated right before sending, so one enabled while the ad was showing
        // still blocks the request.
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        } else {
            submitRequest();
        }
    }


}
