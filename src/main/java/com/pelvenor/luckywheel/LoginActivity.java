/*
 * Runs the sign-in screen. A Google sign-in launched from the iv_fb button returns through
 * onActivityResult, and login posts the account to the server. onResult2 routes on the reply's
 * status and login status. A logged-in reply is saved to preferences and leads to
 * InputCodeActivity without a country code, to NewAppActivity when the app status isn't "1", to
 * MainActivity when this build's version matches one of three versions from settings, or else to a
 * blocking update dialog. Login status 2 sends a Google account to ReferralActivity; other replies
 * sign out and show the server message. The OneSignal registration id is saved under tokenKey and
 * sent with each login.
 */
package com.pelvenor.luckywheel;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luckywheel.config.StatusResponse;
import com.pelvenor.luckywheel.config.AppConfig;
import com.pelvenor.luckywheel.utils.AesCipher;
import com.pelvenor.luckywheel.utils.PrefKeys;
import com.pelvenor.luckywheel.utils.JsonCallback;
import com.pelvenor.luckywheel.utils.AppUtils;
import com.pelvenor.luckywheel.utils.ServerRequest;
import com.onesignal.OneSignal;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements JsonCallback {
    /**
     * Request code that ties startGoogleSignIn to its handling in onActivityResult.
     */
    private static final int RC_SIGN_IN = 7;
    /**
     * Static, so the last copied problem report outlives this activity; it is rebuilt on each help
     * tap.
     */
    public static String problemReport;
    ImageView facebookButton, googlePlusButton, helpButton;
    TextView skipText, privacyText, moreHelpText;
    private GoogleSignInClient signInClient;
    /**
     * Set by login and read in onResult2, both to store the login type and to decide whether a
     * status-2 reply opens the referral screen.
     */
    int loginType = 0;
    JSONObject userJson;
    GoogleSignInAccount account;
    /**
     * Created at the end of onCreate; startGoogleSignIn shows it and onActivityResult dismisses
     * it.
     */
    SweetAlertDialog progressDialog;
    AesCipher cipher;

    /**
     * Passes the account's name, email, photo URL (empty when there is none), Google id, id token
     * and login type 2 to ReferralActivity, then closes this screen. The "" + concatenation turns
     * a null name or email into the text "null".
     */
    private void startReferral(GoogleSignInAccount account) {
        String image = "";
        if (account.getPhotoUrl() != null)
            image += account.getPhotoUrl().toString();
        Intent intent = new Intent(this, ReferralActivity.class);
        intent.putExtra(PrefKeys.nameKey, "" + account.getDisplayName());
        intent.putExtra(PrefKeys.usernameKey, "" + account.getEmail());
        intent.putExtra(PrefKeys.profilePictureKey, "" + image);
        intent.putExtra(PrefKeys.fbTokenKey, "");
        intent.putExtra(PrefKeys.glTokenKey, account.getId());
        intent.putExtra("id_token", account.getIdToken());
        intent.putExtra(PrefKeys.loginTypeKey, 2);

        startActivity(intent);
        finish();
    }

    private void openLink(String link) {
        AppUtils.putBooleanPref(this, PrefKeys.isLoginKey, false);
        AppUtils.putStringPref(this, PrefKeys.dataLoginKey, "");
        AppUtils.putStringPref(this, PrefKeys.loginTypeKey, "");
        if (link.toLowerCase().trim().contains("://play.google.com")) {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // These flags keep the store page out of history and open it as a separate document
            // task.
            myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(myAppLinkToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
            finish();

        } else {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(link));
            startActivity(browserIntent);
        }
    }

    /**
     * Stores its arguments in fields for onResult2, then for type 2 adds the Google profile
     * fields, the id token as user_app_id, and the account id. Every call also adds an empty
     * extras JSON and whatever push token is stored, possibly empty. It posts to the encrypted
     * getKey string with "_new" appended, using request type 1.
     */
    private void login(int loginType, GoogleSignInAccount account, JSONObject userObject) {
        this.loginType = loginType;
        userJson = userObject;
        this.account = account;
        RequestParams param = new RequestParams();
        ServerRequest request = new ServerRequest(this, this);
        if (this.loginType == 2) {
            String image = "";
            if (account.getPhotoUrl() != null)
                image += account.getPhotoUrl().toString();
            param.put(PrefKeys.nameKey, account.getDisplayName());
            param.put(PrefKeys.usernameKey, account.getEmail());
            param.put(PrefKeys.profilePictureKey, "" + image);
            param.put("user_app_id", account.getIdToken());
            param.put(PrefKeys.glTokenKey, account.getId());
        }
        param.put(PrefKeys.extrasKey, AppUtils.emptyJsonString());
        param.put(PrefKeys.tokenKey, AppUtils.getStringPref(this, PrefKeys.tokenKey));
        try {
            request.sendRequest(true, AesCipher.encrypt(getKey(), this) + "_new", param, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves the registration id that OneSignal delivers, asynchronously, under tokenKey; onCreate
     * calls this only while no token is stored.
     */
    private void registerOneSignal() {
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                AppUtils.putStringPref(LoginActivity.this, PrefKeys.tokenKey, registrationId);
            }
        });
    }

    /**
     * Signs the Google client out; the completion listener is empty, so the outcome isn't checked.
     */
    private void signOut() {
        signInClient.signOut().addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });
    }

    /**
     * getResult rethrows a failed sign-in as ApiException, which shows an error dialog instead of
     * calling login. Success calls login with type 2 and no user JSON.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            login(2, account, null);
        } catch (ApiException e) {
            SweetAlertDialog errorDialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE);
            errorDialog.setTitleText("Oops...")
                    .setContentText("Something went wrong!")
                    .show();
        }
    }

    /**
     * Requests email and an id token for the web client id from resources; login sends that token
     * as user_app_id. signInClient must be set before startGoogleSignIn uses it.
     */
    private void configureSignIn() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getString(R.string.default_web_client_id))
                .build();
        signInClient = GoogleSignIn.getClient(this, gso);
    }

    /**
     * Shows the non-cancelable progress dialog, then launches the sign-in intent; onActivityResult
     * closes the dialog when any result returns.
     */
    private void startGoogleSignIn() {

        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Loading");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Intent signInIntent = signInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void initViews() {
        facebookButton = findViewById(R.id.iv_fb);
        googlePlusButton = findViewById(R.id.iv_gplus);
        // The iv_fb button launches Google sign-in.
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startGoogleSignIn();
            }
        });
        skipText = findViewById(R.id.tv_skip);
        helpButton = findViewById(R.id.tv_problem_help);
        moreHelpText = findViewById(R.id.tv_more_help);
        // Adds the underline flag to the skip label's existing paint flags.
        skipText.setPaintFlags(skipText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyText = findViewById(R.id.tv_privacy_policy);
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, PrivacyPolicyActivity.class);
                intent.putExtra("webpage", "https://app-privacy.example/home");
                intent.putExtra("name", "Privacy Policy");
                startActivity(intent);
            }
        });

        moreHelpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, ContactUsLoginActivity.class);
                startActivity(intent);
            }
        });

        // Builds a report from the app name, ANDROID_ID, AppUtils.getGsfId and
        // AppUtils.getSerialNumber, each on its own line. It copies the report to the clipboard
        // and confirms with a toast.
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                problemReport = getString(R.string.app_name) + " - Vegas Lucky Wheel problem is \n\n";
                problemReport = problemReport + "User Limp Bost Ser ID :" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                problemReport = problemReport + "\nCoin Lgonel Bser SFID :" + AppUtils.getGsfId(LoginActivity.this);
                problemReport = problemReport + "\nSpin LbSerial Text :" + AppUtils.getSerialNumber();
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Problem", problemReport);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getApplicationContext(), "Problem Copied", Toast.LENGTH_SHORT).show();


            }


        });


    }

    /**
     * Only login replies, request type 1, are handled. It reads the status through StatusResponse
     * first. Only when both status and login status are 1 does it parse the full AppConfig and
     * save the reply, login type and logged-in flag before routing.
     */
    @Override
    public void onResult2(JSONObject result, int requestType) {
        if (requestType == 1) {
            StatusResponse statusResponse = (new Gson()).fromJson(result.toString(), StatusResponse.class);
            if (statusResponse.getStatus() == 1) {
                if (statusResponse.getLoginStatus() == 1) {
                    AppConfig userNew = (new Gson()).fromJson(result.toString(), AppConfig.class);
                    AppUtils.putStringPref(this, PrefKeys.dataLoginKey, result.toString());
                    AppUtils.putStringPref(this, PrefKeys.loginTypeKey, loginType + "");
                    AppUtils.putBooleanPref(this, PrefKeys.isLoginKey, true);
                    // A missing or empty country code goes to the else below, which opens
                    // InputCodeActivity to collect it.
                    if (!TextUtils.isEmpty(userNew.getUser().getCountryCode()))
                        if (userNew.getUser().getCountryCode().equals("")) {
                            startActivity(new Intent(this, InputCodeActivity.class));
                            finish();
                        } else {
                            AppUtils.countryCode = userNew.getUser().getCountryCode();
                            // Any app status other than "1", ignoring case, redirects to
                            // NewAppActivity with the new app link.
                            if (!"1".equalsIgnoreCase(userNew.getSettings().getAppStatus())) {
                                Intent intent = new Intent(this, NewAppActivity.class);
                                intent.putExtra("link", userNew.getSettings().getNewAppLink());
                                startActivity(intent);
                                finish();
                            } else if (BuildConfig.VERSION_NAME.equalsIgnoreCase(userNew.getSettings().getCurrentVersion()) || BuildConfig.VERSION_NAME.equalsIgnoreCase(userNew.getSettings().getSupportedVersion()) || BuildConfig.VERSION_NAME.equalsIgnoreCase(userNew.getSettings().getPreviousVersion())) {
                                startActivity(new Intent(this, MainActivity.class));
                                finish();
                            } else {
                                new AlertDialog.Builder(this)
                                        .setTitle("Update App")
                                        .setCancelable(false)
                                        .setMessage("Please update new version")
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // openLink clears the stored login before opening
                                                // the update URL.
                                                openLink(userNew.getSettings().getUpdateUrl());
                                            }
                                        })
                                        .setNegativeButton("Exit App", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        })
                                        .show();

                            }
                        }
                    else {
                        startActivity(new Intent(this, InputCodeActivity.class));
                        finish();
                    }
                } else if (statusResponse.getLoginStatus() == 2) {
                    if (loginType == 2) {
                        startReferral(this.account);
                    }
                } else {
                    signOut();
                    AppUtils.showMessageDialog(this, getResources().getString(R.string.msg_oops), statusResponse.getMessage());
                }
            } else {
                signOut();
                AppUtils.showMessageDialog(this, getResources().getString(R.string.msg_oops), statusResponse.getMessage());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any returned result, so the dialog shown by startGoogleSignIn is closed before
        // the result is handled.
        if (this.progressDialog.isShowing() && progressDialog != null)
            progressDialog.dismissWithAnimation();

        if (requestCode == RC_SIGN_IN) {
            // data carries the sign-in outcome; handleSignInResult turns it into a login or an
            // error dialog.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A detected VPN shows the exit dialog and returns before the layout, sign-in client or
        // progress dialog is created.
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }
        setContentView(R.layout.activity_login);
        cipher = new AesCipher(this);

        initViews();
        configureSignIn();

        // Registers for a push id only when none is stored, so a saved token is reused across
        // launches.
        if (AppUtils.getStringPref(this, PrefKeys.tokenKey).equals("")) {
            registerOneSignal();
        }
        // Created before any click can reach startGoogleSignIn, which shows this dialog.
        progressDialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.PROGRESS_TYPE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        }
    }

    /**
     * Fixed string that login encrypts and suffixes with "_new" to form its request endpoint.
     */
    public String getKey() {
        return "mub0ijYRjlxWGTozgnrhX+DX7jqr/e/u+tpV9HlpF33fCbt/9q09t9D6KHEj+VPVCaXz7yFPwS7V0ZqDAgt6yw==";
    }
}
