/*
 * Completes a new sign-up by collecting a mobile number, email, country and an optional referral
 * code, then registering the account with the server. The starting intent carries the sign-in
 * details (name, picture, id token, access and social tokens, login type), which submitReferral
 * forwards together with the form fields. A valid form first shows an interstitial ad, and only
 * its closing, reported through onAdClosed, sends the request. onResult2 handles the reply with id
 * 1: on success the login data and flags are stored and MainActivity opens; otherwise the Google
 * session is signed out and the server's message shown.
 */
package com.pelvenor.luckywheel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luckywheel.adapter.SpinnerAdapter;
import com.pelvenor.luckywheel.config.AppConfig;
import com.pelvenor.luckywheel.config.Country;
import com.pelvenor.luckywheel.utils.AdCallback;
import com.pelvenor.luckywheel.utils.AdDisplayHelper;
import com.pelvenor.luckywheel.utils.AdManager;
import com.pelvenor.luckywheel.utils.AesCipher;
import com.pelvenor.luckywheel.utils.AppUtils;
import com.pelvenor.luckywheel.utils.JsonCallback;
import com.pelvenor.luckywheel.utils.PrefKeys;
import com.pelvenor.luckywheel.utils.ServerRequest;
import com.rilixtech.CountryCodePicker;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferralActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, View.OnClickListener, JsonCallback, AdapterView.OnItemSelectedListener, AdCallback {
    private GoogleApiClient googleApiClient;
    EditText mobileField;

    EditText emailField;
    EditText referralField;
    Button submitButton;
    AesCipher cipher;
    Spinner countrySpinner;
    CountryCodePicker countryCodePicker;

    InterstitialAd interstitialAd;

    ArrayList<Country> countries = new ArrayList<>();
    /**
     * Starts empty and is set either from the SIM's country or from the spinner's selection;
     * submitReferral sends it as country_code.
     */
    String countryCode = "";
    String simCountry = "";

    private void submitReferral() {
        // The "Select Country" placeholder ("shiv", as in countries.json) blocks submission. An
        // empty countryCode is sent as it is.
        if (countryCode.equals("shiv")){
            AppUtils.showMessageDialog(ReferralActivity.this, "Error", "Please select your country");
            return;
        }
        RequestParams requestParams = new RequestParams();
        ServerRequest serverRequest = new ServerRequest(this, this);
        requestParams.put(PrefKeys.nameKey, getIntent().getStringExtra(PrefKeys.nameKey));
        requestParams.put(PrefKeys.usernameKey, emailField.getText().toString());
        requestParams.put("country_code", countryCode);
        requestParams.put(PrefKeys.profilePictureKey, getIntent().getStringExtra(PrefKeys.profilePictureKey));
        requestParams.put(PrefKeys.userAppIdKey, getIntent().getStringExtra("id_token"));
        requestParams.put(PrefKeys.fbAccessTokenKey, getIntent().getStringExtra("fb_access_token"));
        // At most one social token is sent: the one under fbTokenKey when non-empty, otherwise the
        // one under glTokenKey when non-empty, otherwise neither.
        if (!getIntent().getStringExtra(PrefKeys.fbTokenKey).equalsIgnoreCase("")) {
            requestParams.put(PrefKeys.fbTokenKey, getIntent().getStringExtra(PrefKeys.fbTokenKey));
        } else if (!getIntent().getStringExtra(PrefKeys.glTokenKey).equalsIgnoreCase("")) {
            requestParams.put(PrefKeys.glTokenKey, getIntent().getStringExtra(PrefKeys.glTokenKey));
        }
        // This is the dial code chosen in the picker, separate from country_code above; initViews
        // binds the picker to the mobile field.
        requestParams.put("mobile_code", countryCodePicker.getSelectedCountryCode());
        requestParams.put(PrefKeys.mobileKey, mobileField.getText().toString().trim());
        requestParams.put(PrefKeys.referralCodeKey, "" + referralField.getText().toString().trim());
        requestParams.put(PrefKeys.extrasKey, AppUtils.emptyJsonString());
        // The push token that SplashActivity's OneSignal handler saved, read back from
        // preferences.
        requestParams.put(PrefKeys.tokenKey, AppUtils.getStringPref(this, PrefKeys.tokenKey));

        try {
            // "_new" is appended to the encrypted key, the same form SplashActivity's verification
            // request uses. Request id 1 routes the reply to onResult2. Send failures are only
            // printed, and the form stays as it was.
            serverRequest.sendRequest(true, AesCipher.encrypt(getApiKey(), this)+"_new",
                    requestParams, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        // Built first, so the client exists before onResult2 may sign out through it.
        buildGoogleClient();
        mobileField = findViewById(R.id.et_mobile);
        emailField = findViewById(R.id.et_email);
        String email = getIntent().getStringExtra("username");
        // Pre-filled from the intent's "username" extra; the user can still edit it before onClick
        // validates it.
        emailField.setText(email);
        referralField = findViewById(R.id.et_referral);
        submitButton = findViewById(R.id.btn_submit);
        countrySpinner = findViewById(R.id.spn_country);
        countryCodePicker = findViewById(R.id.ccp);
        submitButton.setOnClickListener(this);
        countrySpinner.setOnItemSelectedListener(this);
        countryCodePicker.registerPhoneNumberTextView(mobileField);
    }

    private void signOutGoogle() {
        // The result is ignored; the call only ends the Google session after a rejected
        // registration.
        Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {

                    }
                });
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    private void buildGoogleClient() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getString(R.string.default_web_client_id))
                .build();

        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    private void setupBanner(Activity activity) {
        LinearLayout adContainer = findViewById(R.id.banner_container);
        AdManager.loadBannerAd(activity, adContainer);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A Spinner also reports its initial position once the adapter is set, so countryCode
        // takes the first entry's code without any user action. The position indexes countries,
        // which holds the adapter's items in the same order.
        countryCode = countries.get(position).getCode();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public String readAssetFile(String file) {
        StringBuilder text = new StringBuilder();
        try {
            // Reads as many bytes as available() reports, in a single read, and decodes them with
            // the platform default charset.
            InputStream is = getAssets().open(file);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            text.append(new String(buffer));
        } catch (IOException e) {
            // an unreadable asset yields an empty string
        }
        return text.toString();
    }

    void loadInterstitial() {
        // Kept so that onClick can show the ad; AdManager reports back through this activity's
        // AdCallback methods.
        interstitialAd = AdManager.loadInterstitialAd(this, this);
    }

    @Override
    public void onResult2(JSONObject response, int requestFor) {
        if (requestFor == 1) {
            AppConfig loginResponse = new Gson().fromJson(response.toString(), AppConfig.class);

            if (loginResponse.getStatus() == 1) {
                // On success, the user's code is cached in AppUtils.countryCode. The raw reply is
                // stored as login data, which SplashActivity later parses to re-verify the
                // account.
                AppUtils.countryCode = loginResponse.getUser().getCountryCode();
                AppUtils.putStringPref(ReferralActivity.this, PrefKeys.dataLoginKey, response.toString());
                AppUtils.putBooleanPref(ReferralActivity.this, PrefKeys.isLoginKey, true);
                // The login type comes from an int extra (0 when absent) and is stored as a
                // string; for example 2 becomes "2".
                AppUtils.putStringPref(ReferralActivity.this, PrefKeys.loginTypeKey, "" + getIntent().getIntExtra(PrefKeys.loginTypeKey, 0));
                Intent intent = new Intent(ReferralActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                signOutGoogle();
                AppUtils.showMessageDialog(ReferralActivity.this, getResources().getString(R.string.msg_oops), loginResponse.getMessage());
            }
        }
    }

    @Override
    public void onAdClosed() {
        // This is the only caller of submitReferral, so registration waits for the interstitial to
        // close.
        submitReferral();
    }

    @Override
    public void onClick(View v) {
        if (R.id.btn_submit == v.getId()) {
            // The phone is checked before the email, so when both are invalid only the mobile
            // message shows. The email must be non-empty and pass isValidEmail before the ad is
            // shown.
            if (AppUtils.isValidPhone(mobileField.getText().toString().trim())) {
                if (!emailField.getText().toString().equals("") && AppUtils.isValidEmail(emailField.getText().toString())) {
                    AdDisplayHelper.showInterstitialAd(interstitialAd, this, this);
                } else {
                    Toast.makeText(this, "Please enter valid email", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Please enter valid mobile", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, getString(R.string.msg_alert_root_vpn));
            return;
        }
        setContentView(R.layout.activity_refferal);
        cipher = new AesCipher(this);
        initViews();
        setupBanner(this);
        loadInterstitial();

        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM's ISO country, for example "in", is upper-cased to "IN". An empty result means
        // no SIM country is known, so the user picks from the asset list instead.
        simCountry = tm.getSimCountryIso().toUpperCase();

        if (simCountry.equals("")) {
            countrySpinner.setVisibility(View.VISIBLE);
            try {
                JSONArray countryArray = new JSONArray(readAssetFile("countries.json"));

                // Each entry needs name, dial_code and code. A missing key, an empty file or an
                // unreadable file throws JSONException, which skips the rest of the loop and the
                // adapter setup.
                for (int i = 0; i < countryArray.length(); i++) {
                    Country country = new Country();
                    country.setName(countryArray.getJSONObject(i).getString("name"));
                    country.setDialCode(countryArray.getJSONObject(i).getString("dial_code"));
                    country.setCode(countryArray.getJSONObject(i).getString("code"));
                    countries.add(country);
                }

                if (countries.size() > 0) {
                    SpinnerAdapter spinnerAdapter = new SpinnerAdapter(this, countries);
                    countrySpinner.setAdapter(spinnerAdapter);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            countrySpinner.setVisibility(View.GONE);
            // With a SIM country the spinner stays hidden, so countryCode never changes after
            // this.
            countryCode = simCountry;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        }
    }

    public String getApiKey() {
        return "mub0obBHtehTFVeuqvlcO1Pwq85vo6llUnGDZi4NJB8ztFdloWaiR8d5JE+7zPG3YJwjwDTNWi2U2EazmXr9Ec==";
    }
}
