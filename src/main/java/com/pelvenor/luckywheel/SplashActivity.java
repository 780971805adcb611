/*
 * Decides where the app goes at launch. onCreate initialises analytics and ad availability, stops
 * at an exit dialog when a VPN is detected, and then runs an installer check whose failure opens
 * CheckAppActivity. On success initViews checks connectivity and stores the OneSignal push id. It
 * then either opens LoginActivity or, when a login is stored, re-verifies the account with the
 * server. onResult2 handles the reply: it either routes through handleLoginResponse to code entry,
 * a new-app screen, an update prompt or MainActivity, or clears the stored login and returns to
 * sign-in.
 */
package com.pelvenor.luckywheel;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.github.javiersantos.piracychecker.PiracyChecker;
import com.github.javiersantos.piracychecker.callbacks.PiracyCheckerCallback;
import com.github.javiersantos.piracychecker.enums.InstallerID;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;
import com.github.javiersantos.piracychecker.enums.PirateApp;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luckywheel.mediation.AdAvailability;
import com.pelvenor.luckywheel.analytics.AnalyticsSdk;
import com.pelvenor.luckywheel.config.AppConfig;
import com.pelvenor.luckywheel.utils.AdHelper;
import com.pelvenor.luckywheel.utils.AesCipher;
import com.pelvenor.luckywheel.utils.AppUtils;
import com.pelvenor.luckywheel.utils.JsonCallback;
import com.pelvenor.luckywheel.utils.PrefKeys;
import com.pelvenor.luckywheel.utils.ServerRequest;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements JsonCallback {
    TextView statusText;
    AesCipher cipher;
    private GoogleSignInClient googleSignInClient;
    ProgressBar progressBar;
    /**
     * The same string that ReferralActivity.getApiKey returns; both requests append "_new" to its
     * encrypted form.
     */
    String apiKey = "mub0avDRiqgJTLfvecbkU5Zwk80dk8rbQzUHYi0HNH5tyIyfqPhuO5j1LK+8xCW7KMaowBVEFv1J8OjfgSy7Ah==";

    /**
     * Filled from the verification reply's is_daily_spin_jp_show field and forwarded to
     * MainActivity as an extra of the same name; it stays 0 if never set.
     */
    int isDailySpinShow = 0;

    private void verifyAccount() {
        try {

            // Reads the login reply saved by ReferralActivity or by an earlier verification and
            // sends its stored Google token with the current push token; the Facebook token is
            // always empty. Any failure here, such as unparseable stored data, is printed and no
            // request is sent, so onResult2 never runs.
            AppConfig storedLogin = new Gson().fromJson(AppUtils.getStringPref(this, PrefKeys.dataLoginKey), AppConfig.class);
            RequestParams requestParams = new RequestParams();
            ServerRequest serverRequest = new ServerRequest(this, this);
            requestParams.put(PrefKeys.fbTokenKey, "");
            requestParams.put(PrefKeys.glTokenKey, storedLogin.getUser().getGlToken());
            requestParams.put(PrefKeys.tokenKey, AppUtils.getStringPref(this, PrefKeys.tokenKey));
            // Request id 1 routes the reply to onResult2. The first argument is false here, unlike
            // the true passed by the other screens.
            serverRequest.sendRequest(false, AesCipher.encrypt(apiKey, this)+"_new",
                    requestParams, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openUrl(String url) {
        // The stored login is cleared before leaving, so the next launch goes to LoginActivity
        // through checkLoginState.
        AppUtils.putBooleanPref(this, PrefKeys.isLoginKey, false);
        AppUtils.putStringPref(this, PrefKeys.dataLoginKey, "");
        AppUtils.putStringPref(this, PrefKeys.loginTypeKey, "");

        // Play Store links open through the market scheme for this package, and the web store page
        // opens if no app handles that. Only this branch finishes the splash; any other URL opens
        // in a viewer and leaves the splash open.
        if (url.toLowerCase().trim().contains("://play.google.com")) {
            Uri market = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, market);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
            finish();
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
    }

    private void checkConnectivity() {
        // Without a network the dialog's only button closes the app, and nothing retries.
        if (!AppUtils.isNetworkConnected(this)) {
            new AlertDialog.Builder(this)
                    .setTitle("Info")
                    .setMessage("Internet not available,Check your internet connectivity and try again")
                    .setCancelable(false)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
        } else {
            // The push id handler is registered before the login check, so verifyAccount reads
            // whatever token is stored at that moment.
            progressBar.setProgress(2);
            initOneSignal();
            checkLoginState();
        }
    }

    private void checkLoginState() {
        // ReferralActivity sets this flag after a successful registration. It is cleared here when
        // verification fails and in openUrl.
        if (AppUtils.getBooleanPref(this, PrefKeys.isLoginKey, false)) {
            verifyAccount();
        } else {
            progressBar.setProgress(100);
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void initOneSignal() {
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                // The registration id is stored as the push token that verifyAccount and
                // ReferralActivity send with their requests.
                AppUtils.putStringPref(SplashActivity.this, PrefKeys.tokenKey, registrationId);
            }
        });
    }

    private void signOutGoogle() {
        googleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                    }
                });
    }

    private void buildGoogleClient() {
        googleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestIdToken(getString(R.string.default_web_client_id))
                        .build());
    }

    void initViews() {
        // Builds the sign-in client before checkConnectivity, because a status 4 reply may sign
        // out through it.
        progressBar = findViewById(R.id.pb_dialog);
        cipher = new AesCipher(this);
        statusText = findViewById(R.id.tv_message);
        buildGoogleClient();
        checkConnectivity();
    }

    void handleLoginResponse(final AppConfig loginResponse) {
        // By Java precedence this reads (code empty and codeFlag 1) or code empty. A blank or
        // missing code therefore always leads to InputCodeActivity, whatever the flag.
        if (TextUtils.isEmpty(loginResponse.getUser().getCountryCode()) && loginResponse.getCodeFlag() == 1 || TextUtils.isEmpty(loginResponse.getUser().getCountryCode())) {
            progressBar.setProgress(100);
            Intent intent = new Intent(this, InputCodeActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Any app status other than "1" (case ignored) sends the user to NewAppActivity with
            // the server's new app link and ends the splash.
            if (!"1".equalsIgnoreCase(loginResponse.getSettings().getAppStatus())) {
                Intent intent = new Intent(this, NewAppActivity.class);
                intent.putExtra("link", loginResponse.getSettings().getNewAppLink());
                startActivity(intent);
                finish();
            } else {
                // VERSION_NAME must equal one of the three versions the server lists, case
                // ignored. For "1.27", current "1.28" with supported "1.27" passes. Current
                // "1.28", supported "1.26" and previous "1.25" show the update dialog.
                if (BuildConfig.VERSION_NAME.equalsIgnoreCase(loginResponse.getSettings().getCurrentVersion()) || BuildConfig.VERSION_NAME.equalsIgnoreCase(loginResponse.getSettings().getSupportedVersion()) || BuildConfig.VERSION_NAME.equalsIgnoreCase(loginResponse.getSettings().getPreviousVersion())) {
                    // Cached for other screens before MainActivity opens, the same as
                    // ReferralActivity does after registering.
                    AppUtils.countryCode = loginResponse.getUser().getCountryCode();
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("is_daily_spin_jp_show", isDailySpinShow);
                    startActivity(intent);
                    finish();
                } else {
                    new AlertDialog.Builder(SplashActivity.this)
                            .setTitle("Update App")
                            .setCancelable(false)
                            .setMessage("Please update new version")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Both buttons lead away: Update clears the login and opens
                                    // the URL, and Exit App closes the splash.
                                    openUrl(loginResponse.getSettings().getUpdateUrl());
                                }
                            }).setNegativeButton("Exit App", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
                }
            }
        }
    }

    public void checkPiracy() {
        // Only installs from Google Play pass the check
        final PiracyChecker piracyChecker = new PiracyChecker(this)
                .enableInstallerId(InstallerID.GOOGLE_PLAY);

        piracyChecker.callback(new PiracyCheckerCallback() {
            @Override
            public void dontAllow(@NonNull PiracyCheckerError piracyCheckerError, @Nullable PirateApp pirateApp) {
                Intent intent = new Intent(SplashActivity.this, CheckAppActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void allow() {
                // initViews runs only on this path; the failing path opens CheckAppActivity and
                // finishes.
                initViews();
            }
        });

        // Start the validation
        piracyChecker.start();

    }

    @Override
    public void onResult2(JSONObject response, int requestFor) {
        // Checked again when the reply arrives; the reply is then dropped and the exit dialog
        // shown.
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }
        if (requestFor == 1) {
            AppConfig loginResponse = new Gson().fromJson(response.toString(), AppConfig.class);

            if (loginResponse.getStatus() == 1) {
                try {
                    AppUtils.putStringPref(SplashActivity.this, PrefKeys.dataLoginKey, response.toString());
                    // The reply is saved before is_daily_spin_jp_show is read, so it stays stored
                    // even when getInt throws for a missing field and navigation is skipped.
                    isDailySpinShow = response.getInt("is_daily_spin_jp_show");
                    handleLoginResponse(loginResponse);
                }catch (Exception e){
                    // a malformed response leaves the splash screen as it is
                }

            }
            else if (loginResponse.getStatus() == 4) {
                // Status 4 clears the stored login and shows the server's message.
                AppUtils.putStringPref(SplashActivity.this, PrefKeys.dataLoginKey, "");
                AppUtils.putBooleanPref(SplashActivity.this, PrefKeys.isLoginKey, false);

                new AlertDialog.Builder(SplashActivity.this)
                        .setTitle(""+getResources().getString(R.string.msg_oops))
                        .setCancelable(false)
                        .setMessage(loginResponse.getMessage())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                signOutGoogle();

                                // Ok restarts this same activity in a fresh task; with the login
                                // flag now false, the new instance goes to LoginActivity. No just
                                // closes the app.
                                Intent intent = getIntent();
                                finish();
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).show();
            } else {
                // Any other status clears the stored login and its type, then opens sign-in.
                AppUtils.putBooleanPref(SplashActivity.this, PrefKeys.isLoginKey, false);
                AppUtils.putStringPref(SplashActivity.this, PrefKeys.dataLoginKey, "");
                AppUtils.putStringPref(SplashActivity.this, PrefKeys.loginTypeKey, "");

                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Analytics starts before the VPN check, so it runs even when the app then stops at the
        // exit dialog.
        AnalyticsSdk.init(getApplication(), "YOUR_APP_ID");

        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, getString(R.string.msg_alert_root_vpn));
            return;
        }

        AdAvailability.init(this, getString(R.string.iron_src_appkey));

        setContentView(R.layout.activity_splash);
        // setContentView must come first, because initViews in the allow callback looks up views
        // in this layout.
        checkPiracy();
        // The home screen ad is requested right after the check starts, outside its callbacks.
        AdHelper.showHomeScreenAd(this);
    }
}
