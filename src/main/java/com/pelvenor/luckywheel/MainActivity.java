/*
 * Hosts the app's main screen, which has a navigation drawer, a banner ad and a fragment container
 * that starts on HomeFragment. onCreate stops early when AppUtils.detectVpn reports a VPN.
 * Otherwise it turns the login JSON saved in preferences into userData, which the drawer header,
 * the menu choice, the share text, the web page links and the diamond-screen checks all read
 * later. Drawer choices open other activities or swap fragments, but only while the network is
 * connected. Logout takes two steps: a confirmation dialog sends a ServerRequest, then onResult2
 * clears the saved login and goes to LoginActivity when the server returns status 1.
 */
package com.pelvenor.luckywheel;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luckywheel.mediation.AdAvailability;
import com.pelvenor.luckywheel.config.AppConfig;
import com.pelvenor.luckywheel.config.LogoutResponse;
import com.pelvenor.luckywheel.fragments.ContactUsFragment;
import com.pelvenor.luckywheel.fragments.HomeFragment;
import com.pelvenor.luckywheel.mycoin.DimondHistoryListActivity;
import com.pelvenor.luckywheel.mycoin.MyPofileINActivity;
import com.pelvenor.luckywheel.mycoin.MyProfileOutActivity;
import com.pelvenor.luckywheel.mycoin.NotEngoughCoinsActivity;
import com.pelvenor.luckywheel.mycoin.PinkDiamondActivity;
import com.pelvenor.luckywheel.mycoin.WhiteDiamondActivity;
import com.pelvenor.luckywheel.model.PromoItem;
import com.pelvenor.luckywheel.supportinquirey.HelpActivity;
import com.pelvenor.luckywheel.utils.AdManager;
import com.pelvenor.luckywheel.utils.AesCipher;
import com.pelvenor.luckywheel.utils.AppUtils;
import com.pelvenor.luckywheel.utils.Constants;
import com.pelvenor.luckywheel.utils.JsonCallback;
import com.pelvenor.luckywheel.utils.MenuCustomFont;
import com.pelvenor.luckywheel.utils.PrefKeys;
import com.pelvenor.luckywheel.utils.ServerRequest;
import com.squareup.picasso.Picasso;
import com.unity3d.ads.UnityAds;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements JsonCallback so that answers to ServerRequest calls made with this activity as
 * callback come back through onResult2.
 */
public class MainActivity extends AppCompatActivity implements JsonCallback {

    private Toolbar toolbar;
    TextView nameText, referralCodeText;
    ImageView profileImage;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    AppConfig userData;
    AesCipher cipher;
    /**
     * Stored string that logout runs through AesCipher.encrypt; the result is passed as the second
     * argument of ServerRequest.sendRequest.
     */
    String logoutKey = "mub0ijYRjlxWGTozgnrhXwGvtljhLVlVHjfyogp+xn8Jre/HClbqjz0BsDj6PwDAs03mpAEA/xGxUN1kiTLgPA==";
    private GoogleSignInClient googleSignInClient;
    /**
     * Static, so one value is shared by every instance and can be read without a reference to the
     * activity; each onCreate overwrites it from the "is_daily_spin_jp_show" extra, or 0 when the
     * extra is absent.
     */
    public static int dailySpinJackpotFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The VPN check runs before setContentView. On detection it shows the exit dialog and
        // returns, so this instance never gets its layout, ads, drawer or userData.
        if (AppUtils.detectVpn(MainActivity.this)) {
            AppUtils.showExitDialog(this, getString(R.string.msg_alert_root_vpn));
            return;
        }
        setContentView(R.layout.activity_main);

        if (AdAvailability.shouldInit()) {
            AdAvailability.init();
        }

        //Unity Ads
        UnityAds.initialize(getApplicationContext(),
                getString(R.string.unity_project_id),
                Constants.unityTestMode, true);

        cipher = new AesCipher(this);
        Gson gson = new Gson();
        // Precondition: the login flow must have saved the user JSON under dataLoginKey, because
        // every later method in this class reads userData.
        String data = AppUtils.getStringPref(MainActivity.this, PrefKeys.dataLoginKey);
        userData = gson.fromJson(data, AppConfig.class);
        // Seeds the "coin_count" pref from the server record. The diamond screens read this pref
        // first and fall back to userData only when it is missing. "total_remaining" is reset to 0
        // on every creation.
        AppUtils.putStringPref(MainActivity.this, "coin_count", userData.getUser().getCoinCount());
        AppUtils.putIntPref(MainActivity.this, "total_remaining", 0);

        Intent intent = getIntent();
        dailySpinJackpotFlag = intent.getIntExtra("is_daily_spin_jp_show", 0);

        // Order matters here: setupNavigationHeader finds toolbar, drawerLayout and
        // navigationView, so it must run before setSupportActionBar(toolbar) and setupDrawer,
        // which use those fields.
        setupNavigationHeader();
        loadBanner();
        setSupportActionBar(toolbar);
        setupDrawer();
        openHomeFragment();
        isActiveUser();
        configureGoogleSignIn();
    }

    /**
     * Needs setSupportActionBar to have run first, since the title is set on the support action
     * bar.
     */
    public void setToolbarTitle(String msg) {
        getSupportActionBar().setTitle(msg);
    }

    private void setupNavigationHeader() {
        toolbar = findViewById(R.id.toolbar);
        drawerLayout = findViewById(R.id.drawer);
        navigationView = findViewById(R.id.navigation_view);
        navigationView.setItemIconTintList(null);
        View view = navigationView.getHeaderView(0);
        nameText = view.findViewById(R.id.tv_name);
        nameText.setText("" + userData.getUser().getName());
        referralCodeText = view.findViewById(R.id.tv_referelcode);
        referralCodeText.setText("Referral Code: " + userData.getUser().getReferralCode());
        profileImage = view.findViewById(R.id.iv_profile);
        LinearLayout lnr_profile = view.findViewById(R.id.lnr_profile);
        lnr_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
                // The profile screen is picked from AppUtils.countryCode, matched to "IN" ignoring
                // case. The drawer menu further down is picked from the user record's own country
                // code with a case-sensitive match.
                if (AppUtils.countryCode.equalsIgnoreCase("IN")) {
                    Intent in = new Intent(MainActivity.this, MyPofileINActivity.class);
                    startActivity(in);
                } else {
                    Intent in = new Intent(MainActivity.this, MyProfileOutActivity.class);
                    startActivity(in);
                }
            }
        });
        // An empty or "#" profile image value falls back to the bundled user drawable; any other
        // value is handed to Picasso as an image address.
        if (userData.getUser().getProfileImage().equalsIgnoreCase("") || userData.getUser().getProfileImage().trim().equalsIgnoreCase("#"))
            Picasso.get().load(R.drawable.user).into(profileImage);
        else Picasso.get().load("" + userData.getUser().getProfileImage()).into(profileImage);

        if (userData.getUser().getCountryCode().equals("IN")) {
            // The menu is cleared before inflating, because inflateMenu adds items to whatever
            // menu is already there instead of replacing it.
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.drawer);
        } else {
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.drawer_out);
        }

        // applyMenuFonts must come after the per-country inflation, because it restyles only the
        // items present at the time of the call.
        loadAdsApps();
        applyMenuFonts();
    }

    private void loadAdsApps() {
        AsyncHttpClient client = new AsyncHttpClient();
        // The shared ExitActivity.apps list is emptied at once but refilled later, when the async
        // response arrives. Until then, and on any failure or non-"1" status, the list stays
        // empty.
        ExitActivity.apps.clear();
        client.get("http://apps.example/apis/getAdsApps/" + getPackageName(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject resultObject) {
                JSONArray jsonArray;
                try {
                    // The status is compared as the string "1". "ads_data" holds a JSON array
                    // encoded as text, so it is parsed a second time. A missing field gives "",
                    // which makes JSONArray throw, and that is caught below.
                    if (resultObject != null && resultObject.getString("status").equals("1")) {
                        String adsData = resultObject.optString("ads_data");
                        jsonArray = new JSONArray(adsData);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            ExitActivity.apps.add(new PromoItem(jsonArray.getJSONObject(j)));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the client that signOutGoogle uses; it is created last in onCreate, before any logout
     * response can arrive.
     */
    private void configureGoogleSignIn() {
        // Configure sign-in to request the user's ID, email address, and basic profile.
        // ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getString(R.string.default_web_client_id))
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    /**
     * The completion listener does nothing, so the result of the sign-out is never checked, and
     * onResult2 goes on to LoginActivity without waiting for it.
     */
    private void signOutGoogle() {
        googleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                    }
                });
    }

    private void loadBanner() {
        LinearLayout adContainer = findViewById(R.id.banner_container);
        AdManager.loadBannerAd(this, adContainer);
    }

    private void setupDrawer() {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            // Toggles the checked state of the selected item
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                menuItem.setChecked(!menuItem.isChecked());
                drawerLayout.closeDrawers();

                // The offline check runs before routing, so every item, logout included, only
                // shows this dialog when there is no connection. "Yes" opens the wireless
                // settings, "No" finishes the activity, and the item is still reported as handled.
                if (!AppUtils.isNetworkConnected(MainActivity.this)) {
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("Internet Not Connected!")
                            .setMessage(R.string.internet_check)
                            .setCancelable(true)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .show();
                    return true;
                }
                //Check to see which item was being clicked and perform appropriate action
                switch (menuItem.getItemId()) {
                    case R.id.menu_home:
                        openHomeFragment();
                        return true;
                    case R.id.menu_balance:
                        // Same country-based routing as tapping the profile row in the drawer
                        // header.
                        if (AppUtils.countryCode.equalsIgnoreCase("IN")) {
                            Intent in = new Intent(MainActivity.this, MyPofileINActivity.class);
                            startActivity(in);
                        } else {
                            Intent in = new Intent(MainActivity.this, MyProfileOutActivity.class);
                            startActivity(in);
                        }
                        return true;
                    case R.id.menu_teamlevel:
                        Intent teamIntent = new Intent(MainActivity.this, MyReferTeamActivity.class);
                        startActivity(teamIntent);
                        return true;
                    // The two diamond screens are gated by account status and coin thresholds
                    // inside their open methods, not here.
                    case R.id.menu_coinrate_ctod:
                        openPinkDiamondScreen();
                        return true;
                    case R.id.menu_transfer:
                        openWhiteDiamondScreen();
                        return true;
                    case R.id.menu_payment_history:
                        openDiamondHistory();
                        return true;
                    case R.id.menu_help:
                        Intent helpIntent = new Intent(MainActivity.this, HelpActivity.class);
                        startActivity(helpIntent);
                        return true;
                    case R.id.menu_earn_more:
                        Intent in = new Intent(MainActivity.this, GetMoreCoin.class);
                        startActivity(in);
                        return true;
                    case R.id.menu_notification:
                        Intent notificationIntent = new Intent(MainActivity.this, NotificationActivity.class);
                        startActivity(notificationIntent);
                        return true;
                    case R.id.menu_rate:
                        rateApp();
                        return true;
                    case R.id.menu_share:
                        shareApp();
                        return true;
                    case R.id.menu_privacy:
                        openPrivacyPolicy();
                        return true;
                    case R.id.menu_about:
                        openAboutUs();
                        return true;
                    case R.id.menu_contact:
                        openContactFragment();
                        return true;
                    case R.id.menu_logout:
                        logout();
                        return true;
                    default:
                        Toast.makeText(getApplicationContext(), "Somethings Wrong", Toast.LENGTH_SHORT).show();
                        return true;
                }

            }
        });
        // Links the toolbar's drawer icon to drawerLayout, so tapping it opens or closes the
        // drawer and the icon follows the drawer state.
        ActionBarDrawerToggle myActionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer);

        drawerLayout.setDrawerListener(myActionBarDrawerToggle);
        // Sync the toggle with the drawer state
        myActionBarDrawerToggle.syncState();
    }

    private void applyMenuFont(MenuItem mi) {
        // The typeface is loaded from assets on each call, once per styled item.
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "PT_Sans-Web-Regular.ttf");

        SpannableString spannablestring = new SpannableString(mi.getTitle());
        // Both spans cover the whole title, from 0 to its length, so each item gets the custom
        // font and the gold colour.
        spannablestring.setSpan(new MenuCustomFont("", custom_font), 0, spannablestring.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannablestring.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.gold)), 0, spannablestring.length(), 0);
        mi.setTitle(spannablestring);
    }

    /**
     * Styles every top-level item and, for items with a submenu, each of their sub-items. Only one
     * level of nesting is walked.
     */
    public void applyMenuFonts() {
        Menu menu = navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);

            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyMenuFont(subMenuItem);
                }
            }
            applyMenuFont(mi);
        }
    }

    private void shareApp() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, "Lucky Wheel");
        // The shared text is the settings share text, then the user's referral code, then this
        // package's store listing address.
        String sAux = userData.getSettings().getShareText() + "\n\nMy Referral Code:" + userData.getUser().getReferralCode();
        sAux = sAux + "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName() + " \n\n";
        i.putExtra(Intent.EXTRA_TEXT, sAux);
        startActivity(Intent.createChooser(i, "choose one"));
    }

    /**
     * Uses replace, so the container holds one fragment at a time. Nothing is added to the back
     * stack, so Back leaves the activity instead of returning to the previous fragment.
     */
    private void openHomeFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, new HomeFragment());
        transaction.commit();
    }

    /**
     * About Us and Privacy Policy both use PrivacyPolicyActivity and differ only in the "webpage"
     * URL and the "name" extra.
     */
    private void openAboutUs() {
        Intent in = new Intent(MainActivity.this, PrivacyPolicyActivity.class);
        in.putExtra("webpage", userData.getSettings().getAboutUrl());
        in.putExtra("name", "About Us");
        startActivity(in);
    }

    private void openPrivacyPolicy() {
        Intent in = new Intent(MainActivity.this, PrivacyPolicyActivity.class);
        in.putExtra("webpage", userData.getSettings().getPrivacyUrl());
        in.putExtra("name", "Privacy Policy");
        startActivity(in);
    }

    private void openContactFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, new ContactUsFragment());
        transaction.commit();
    }

    private void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // These flags keep the store page out of this task's history and open it as its own
        // document, apart from the app.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // When nothing handles the market scheme, the same listing is opened over the web
            // instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Nothing is sent unless the user taps "Yes". Any exception from encryption or sending is only
     * printed, so on failure the user stays logged in and sees no message.
     */
    public void logout() {
        final RequestParams params = new RequestParams();
        final ServerRequest request = new ServerRequest(this, MainActivity.this);
        new AlertDialog.Builder(this).setTitle("Logout ?").setMessage("Are you sure to logout?").setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The trailing 1 is the request code that onResult2 checks to treat the reply
                    // as a logout response.
                    request.sendRequest(true, AesCipher.encrypt(logoutKey, MainActivity.this), params, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setNegativeButton("No", null).show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_main_notification:
                Intent notificationIntent = new Intent(MainActivity.this, NotificationActivity.class);
                startActivity(notificationIntent);
                return true;
            case R.id.menu_main_help:
                startActivity(new Intent(MainActivity.this, HelpActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Worked example with minPinkDiamondCoins 500, coin_count "320" and totalPinkSend "600": 500
     * <= 320 is false, but 500 <= 600 is true, so PinkDiamondActivity opens. If both figures were
     * under 500, an active user would get NotEngoughCoinsActivity. Status "2" shows the blocked
     * alert, and any other status does nothing. Both counts go through Integer.parseInt, so a
     * value that is not a number throws NumberFormatException.
     */
    void openPinkDiamondScreen() {
        String totalCoinCount = AppUtils.getStringPrefOrDefault(MainActivity.this, "coin_count", userData.getUser().getCoinCount());
        int totalPinkSend = Integer.parseInt(userData.getUser().getTotalPinkSend());
        if (isActiveUser() && (userData.getSettings().getMinPinkDiamondCoins() <= Integer.parseInt(totalCoinCount) || userData.getSettings().getMinPinkDiamondCoins() <= totalPinkSend)) {
            startActivity(new Intent(MainActivity.this, PinkDiamondActivity.class));
        } else if (isActiveUser()) {
            startActivity(new Intent(MainActivity.this, NotEngoughCoinsActivity.class));
        } else if (isBlockedUser()) {
            showAlert("You are block please contact to admin");
        }
    }

    /**
     * Same decision as openPinkDiamondScreen but against the white threshold; the second figure
     * compared is still the pink-send total.
     */
    void openWhiteDiamondScreen() {
        String totalCoinCount = AppUtils.getStringPrefOrDefault(MainActivity.this, "coin_count", userData.getUser().getCoinCount());
        int totalPinkSend = Integer.parseInt(userData.getUser().getTotalPinkSend());
        if (isActiveUser() && (userData.getSettings().getMinWhiteDiamondCoins() <= Integer.parseInt(totalCoinCount) || userData.getSettings().getMinWhiteDiamondCoins() <= totalPinkSend)) {
            startActivity(new Intent(MainActivity.this, WhiteDiamondActivity.class));
        } else if (isActiveUser()) {
            startActivity(new Intent(MainActivity.this, NotEngoughCoinsActivity.class));
        } else if (isBlockedUser()) {
            showAlert("You are block please contact to admin");
        }
    }

    /**
     * Active users reach the history screen and blocked users get the alert; any other status does
     * nothing.
     */
    void openDiamondHistory() {
        if (isActiveUser())
            startActivity(new Intent(MainActivity.this, DimondHistoryListActivity.class));
        else if (isBlockedUser())
            showAlert("You are block please contact to admin");
    }

    /**
     * Status "1" means active and "2" means blocked (see isBlockedUser). Any other value is
     * neither, so the gated screens silently do nothing.
     */
    private boolean isActiveUser() {
        if (userData.getUser().getStatus().equalsIgnoreCase("1")) {
            return true;
        } else
            return false;
    }

    private boolean isBlockedUser() {
        if (userData.getUser().getStatus().equalsIgnoreCase("2"))
            return true;
        else
            return false;
    }

    public void showAlert(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert");
        // The dialog cannot be cancelled by touching outside it or pressing Back; only the OK
        // button closes it.
        builder.setMessage(msg)
                .setCancelable(false)
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // Create the AlertDialog object and show it
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onResult2(JSONObject res, int which) {
        // Code 1 is the logout request sent from logout. On status 1, the Google session, the
        // login flag, the stored user JSON and the login type are all cleared, so the next start
        // needs a fresh login. CLEAR_TOP with NEW_TASK, plus finish, removes this screen before
        // LoginActivity shows. Any other status shows the server's message, and the user stays
        // logged in.
        if (which == 1) {
            Gson gson = new Gson();
            LogoutResponse logoutResponse = gson.fromJson(res.toString(), LogoutResponse.class);
            if (logoutResponse.getStatus() == 1) {
                signOutGoogle();
                AppUtils.putBooleanPref(MainActivity.this, PrefKeys.isLoginKey, false);
                AppUtils.putStringPref(this, PrefKeys.dataLoginKey, "");
                AppUtils.putStringPref(this, PrefKeys.loginTypeKey, "");
                Intent in = new Intent(MainActivity.this, LoginActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
                finish();
            } else {
                AppUtils.showMessageDialog(MainActivity.this, getResources().getString(R.string.msg_oops), logoutResponse.getMessage());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the drawer is open, Back only closes it; otherwise normal Back handling applies.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawers();
        } else
            super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. A detected VPN takes precedence over the offline check. The
        // offline dialog cannot be cancelled, so the user must open the settings or finish the
        // activity.
        if (AppUtils.detectVpn(MainActivity.this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        } else if (!AppUtils.isNetworkConnected(MainActivity.this)) {
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle("Error")
                    .setMessage(getResources().getString(R.string.internet_check))
                    .setCancelable(false)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        }
    }
}
