/*
 * Lets a signed-in user pick or confirm a country code and submit it to the server, then stores
 * the returned login data and opens the main screen. onCreate reads the stored login JSON. If it
 * has no country code the spinner is filled from the countries.json asset; otherwise the spinner
 * is hidden and the stored code is used. A submit tap first shows an interstitial ad, and the ad's
 * close callback runs submitCode, which posts country_code. The reply comes back through
 * onResult2, so selectedCountryCode, set by onCreate or the spinner, is the state that links these
 * steps.
 */
package com.pelvenor.luckywheel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.InterstitialAd;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luckywheel.adapter.SpinnerAdapter;
import com.pelvenor.luckywheel.config.AppConfig;
import com.pelvenor.luckywheel.config.Country;
import com.pelvenor.luckywheel.utils.AdCallback;
import com.pelvenor.luckywheel.utils.AdDisplayHelper;
import com.pelvenor.luckywheel.utils.AdManager;
import com.pelvenor.luckywheel.utils.AesCipher;
import com.pelvenor.luckywheel.utils.PrefKeys;
import com.pelvenor.luckywheel.utils.JsonCallback;
import com.pelvenor.luckywheel.utils.AppUtils;
import com.pelvenor.luckywheel.utils.ServerRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for choosing the user's country and submitting it to the server
 */
public class InputCodeActivity extends AppCompatActivity implements View.OnClickListener, JsonCallback, AdapterView.OnItemSelectedListener, AdCallback {

    Button submitButton;
    Button exitButton;
    AesCipher cipher;
    /**
     * Filled from countries.json in file order; spinner positions index into this list.
     */
    ArrayList<Country> countries = new ArrayList<>();
    Spinner countrySpinner;
    /**
     * Starts empty and is set either from the stored code in onCreate or by onItemSelected.
     */
    String selectedCountryCode = "";
    InterstitialAd interstitialAd;

    private AppConfig userResponse;

    private void submitCode() {

        if (selectedCountryCode.equals("shiv")) {
            AppUtils.showMessageDialog(this, "Error", "Please select your country");
            return;
        }
        // Sends country_code to an endpoint formed by encrypting getKey with AesCipher. Request
        // type 1 routes the reply to onResult2; exceptions from encryption or sending are only
        // printed.
        RequestParams param = new RequestParams();
        ServerRequest request = new ServerRequest(this, this);
        param.put("country_code", selectedCountryCode);
        try {
            request.sendRequest(true, AesCipher.encrypt(getKey(), this), param, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the submit button and the spinner take this activity as listener here; the exit
     * button's listener is set at the end of onCreate.
     */
    private void bindViews() {
        submitButton = findViewById(R.id.btn_submit);
        exitButton = findViewById(R.id.btn_exit);
        countrySpinner = findViewById(R.id.spn_country);

        submitButton.setOnClickListener(this);
        countrySpinner.setOnItemSelectedListener(this);
    }

    private void loadBanner(Activity activity) {
        LinearLayout adContainer = findViewById(R.id.banner_container);
        AdManager.loadBannerAd(activity, adContainer);
    }

    /**
     * Reads the whole asset in one read sized by available() and decodes it with the platform
     * default charset. On IOException it returns the empty string, which makes the JSONArray parse
     * in onCreate throw JSONException and leaves the country list empty.
     */
    public String readAssetFile(String fileName) {
        String json = "";
        try {
            InputStream is = getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer);

        } catch (IOException e) {
            return json;
        }
        return json;
    }

    /**
     * Keeps the ad so onClick can pass it to AdDisplayHelper; this activity is the AdCallback
     * whose onAdClosed sends the submission.
     */
    void loadInterstitial() {
        interstitialAd = AdManager.loadInterstitialAd(this, this);
    }

    /**
     * Only request type 1 is handled. On status 1 it sets the global country code, saves the whole
     * reply as the login data, marks the user logged in, and stores the launching intent's login
     * type (0 when absent) as a string. It then replaces this screen with MainActivity; any other
     * status shows the server's message.
     */
    @Override
    public void onResult2(JSONObject result, int requestType) {
        if (requestType == 1) {
            AppConfig userNew = (new Gson()).fromJson(result.toString(), AppConfig.class);
            if (userNew.getStatus() == 1) {
                AppUtils.countryCode = userNew.getUser().getCountryCode();
                AppUtils.putStringPref(this, PrefKeys.dataLoginKey, result.toString());
                AppUtils.putBooleanPref(this, PrefKeys.isLoginKey, true);
                AppUtils.putStringPref(this, PrefKeys.loginTypeKey, getIntent().getIntExtra(PrefKeys.loginTypeKey, 0) + "");
                startActivity(new Intent(this, MainActivity.class));
                finish();

            } else {
                AppUtils.showMessageDialog(this, getResources().getString(R.string.msg_oops), userNew.getMessage());
            }
        }
    }

    /**
     * Submission is tied to the ad closing, so the request goes out only when AdDisplayHelper
     * calls back here.
     */
    @Override
    public void onAdClosed() {
        submitCode();
    }

    @Override
    public void onClick(View v) {
        if (R.id.btn_submit == v.getId()) {
            AdDisplayHelper.showInterstitialAd(interstitialAd, this, this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A detected VPN shows the exit dialog and returns before any view is set up.
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }
        setContentView(R.layout.activity_inputcode);

        cipher = new AesCipher(this);
        bindViews();
        loadBanner(this);
        loadInterstitial();

        // Stored login JSON must already exist. Its country code becomes AppUtils.countryCode
        // before the branch below.
        String json = AppUtils.getStringPref(this, PrefKeys.dataLoginKey);
        userResponse = new Gson().fromJson(json, AppConfig.class);
        AppUtils.countryCode = userResponse.getUser().getCountryCode();

        // An empty or missing stored code shows the spinner filled from countries.json. A non-empty
        // one hides the spinner and submits the stored code as is.
        if (TextUtils.isEmpty(AppUtils.countryCode)) {

            countrySpinner.setVisibility(View.VISIBLE);

            try {
                // Each entry needs name, dial_code and code keys. A missing key throws
                // JSONException and jumps past the adapter step, so none of the entries added so
                // far are shown.
                JSONArray jsonArray = new JSONArray(readAssetFile("countries.json"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    Country country = new Country();
                    country.setName(jsonArray.getJSONObject(i).getString("name"));
                    country.setDialCode(jsonArray.getJSONObject(i).getString("dial_code"));
                    country.setCode(jsonArray.getJSONObject(i).getString("code"));
                    countries.add(country);
                }
                // With an empty list no adapter is set, so onItemSelected never fires and
                // selectedCountryCode stays empty.
                if (countries.size() > 0) {
                    SpinnerAdapter adapter = new SpinnerAdapter(this, countries);
                    countrySpinner.setAdapter(adapter);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            countrySpinner.setVisibility(View.GONE);
            // Pre-filling the code lets a submit work without any selection.
            selectedCountryCode = AppUtils.countryCode;
        }


        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes the adapter built over countries, so it stays within that list.
        selectedCountryCode = countries.get(position).getCode();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        }
    }

    /**
     * Returns a fixed string that submitCode encrypts to form the request endpoint.
     */
    public String getKey() {
        return "mub0ijYRjlxWGTozgnrhX5JHP6OHtvC5zMQ+ouE5Fv9S8L60Xvx7eDvyrudAi207kQS5H/6gpQ7vUPX9o0uS6A==";
    }
}
