/*
 * Shows a referral screen that lets a signed-in user share a message made from stored settings and
 * their referral code. The message can go through a generic share chooser, the Twitter app or its
 * web intent, or the Facebook app. onCreate first checks for a VPN and stops with an exit dialog
 * if one is found. Otherwise it parses the stored login JSON into user, wires the views, then
 * loads a banner. Every share path reads user, so it must be parsed before initViews runs. Each
 * message joins the share text, the referral code and a store link for this package.
 */
package com.pelvenor.luckywheel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.pelvenor.luckywheel.config.AppConfig;
import com.pelvenor.luckywheel.utils.AdManager;
import com.pelvenor.luckywheel.utils.AesCipher;
import com.pelvenor.luckywheel.utils.PrefKeys;
import com.pelvenor.luckywheel.utils.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class GetMoreCoin extends AppCompatActivity {
    AesCipher cipher;

    ImageView backButton, facebookButton, twitterButton;
    TextView shareTextView;
    TextView coinTextView;
    /**
     * Parsed from the stored login JSON in onCreate; every share message reads its share text from
     * settings and the referral code from its user.
     */
    AppConfig user;
    /**
     * Request code passed with both Twitter launches; the Facebook launch passes 1 instead.
     */
    int requestCode = 501;
    boolean awaitingResult = false;

    /**
     * Asks the package manager for the package's info and discards it. A thrown
     * NameNotFoundException is what signals that the package isn't installed.
     */
    private boolean isPackageInstalled(String packagename) {


        PackageManager pm = getPackageManager();

        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Builds a plain-text ACTION_SEND and wraps it in a chooser so the user can pick any app that
     * accepts text. Example: share text "Spin now" with code AB12 gives "Spin now", a blank line,
     * "My Referral Code:AB12", a blank line, then the store link with a trailing space and two
     * newlines. Any exception, such as no activity for the chooser, is caught, so the tap does
     * nothing.
     */
    private void shareApp() {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");

            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Lucky Wheel");

            String title = user.getSettings().getShareText();
            String body = title + "\n\nMy Referral Code:" + user.getUser().getReferralCode();
            String storeLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
            String share = body + "\n\n" + storeLink + " \n\n";
            sendIntent.putExtra(Intent.EXTRA_TEXT, share);
            startActivity(Intent.createChooser(sendIntent, "choose one"));
        } catch (Exception e) {
        }
    }

    /**
     * Binds the back, Facebook, Twitter and share icons and the two text views. It must run after
     * user is set, because the shown text and the Twitter handler read the referral code.
     */
    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        facebookButton = findViewById(R.id.iv_fb);
        twitterButton = findViewById(R.id.iv_twitter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shareTextView = findViewById(R.id.tv_share_text);
        coinTextView = findViewById(R.id.tv_coin);
        // The on-screen text embeds the referral code directly, apart from the share text that
        // comes from settings.
        shareTextView.setText("Share this awesome Lucky Wheel Game with your friends and you will get more coins by referring this game to keep playing game everyday.\n" +
                "My referral code is : " + user.getUser().getReferralCode());
        coinTextView.setText("(Free 100+ coin by referring with your friends)");
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToFacebook();
            }
        });

        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built the same way as in shareApp and shareToFacebook, then handed to
                // shareToTwitter, which either targets the app or URL-encodes the text for the web
                // intent.
                String title = user.getSettings().getShareText();
                String body = title + "\n\nMy Referral Code:" + user.getUser().getReferralCode();
                String storeLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
                String share = body + "\n\n" + storeLink + " \n\n";
                shareToTwitter(share);
            }
        });

        ImageView shareAppView = findViewById(R.id.iv_share);

        shareAppView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp();
            }
        });




    }

    /**
     * Hands the banner_container layout to AdManager; onCreate calls this last, after
     * setContentView has made the container available.
     */
    private void loadBanner(Activity activity) {
        LinearLayout adContainer = findViewById(R.id.banner_container);
        AdManager.loadBannerAd(activity, adContainer);
    }

    /**
     * Looks for an activity in a package starting with com.twitter.android among those that handle
     * a plain-text send, and if one is found pins the intent to that exact activity. Otherwise it
     * opens the tweet web URL with the message URL-encoded into the text parameter. If starting
     * either intent throws, a toast is shown.
     */
    private void shareToTwitter(String message) {
        final String tweetUrl
                = "https://twitter.com/intent/tweet?text=%s";


        Intent tweetIntent = new Intent(Intent.ACTION_SEND);
        tweetIntent.putExtra(Intent.EXTRA_TEXT, message);
        tweetIntent.setType("text/plain");

        PackageManager packManager = getPackageManager();
        // MATCH_DEFAULT_ONLY limits the list to activities that accept the default category, which
        // are the ones startActivity can launch.
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

        boolean resolved = false;
        for (ResolveInfo resolveInfo : resolvedInfoList) {
            if (resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")) {
                tweetIntent.setClassName(
                        resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name);
                resolved = true;
                // Stops at the first match so a later entry can't replace the chosen class.
                break;
            }
        }
        try {
            if (resolved) {
                startActivityForResult(tweetIntent, requestCode);
            } else {
                // No Twitter app: fall back to the web intent
                Intent intent = new Intent();
                intent.putExtra(Intent.EXTRA_TEXT, message);
                intent.setAction(Intent.ACTION_VIEW);
                // Example: the message "a b" encodes to "a+b", so the URL ends with ?text=a+b.
                intent.setData(Uri.parse(String.format(
                        tweetUrl, urlEncode(message))));
                startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            Toast.makeText(
                    this, "Twitter app isn't found", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns an empty string if the UTF-8 charset is rejected, which leaves the text parameter
     * empty.
     */
    private String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Proceeds only when the Facebook package is installed; otherwise it shows a toast. It aims a
     * plain-text send at the Facebook package when one of its activities handles it, and falls
     * back to the sharer web URL built from link.
     */
    public void shareToFacebook() {
        String pakagename = "com.facebook.katana";

        if (isPackageInstalled(pakagename)) {

            // link is used only by the web fallback below; it repeats the referral code and store
            // link in its own wording.
            String link = "Lucky Wheel Earn Daily Paytm and PayPal\nUse Referral Code: " + user.getUser().getReferralCode() + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName();
            String title = user.getSettings().getShareText();
            String body = title + "\n\nMy Referral Code:" + user.getUser().getReferralCode();
            String storeLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
            String share = body + "\n\n" + storeLink + " \n\n";
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, share);

            boolean facebookAppFound = false;
            List<ResolveInfo> matches = getPackageManager().queryIntentActivities(intent, 0);
            for (ResolveInfo info : matches) {
                // Lowercasing before the prefix check makes the package match ignore case.
                if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                    intent.setPackage(info.activityInfo.packageName);
                    facebookAppFound = true;
                    break;
                }
            }

            if (!facebookAppFound) {

                // The sharer URL carries link, appended as it is, as its u parameter.
                String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + link;


                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
            }

            awaitingResult = true;
            // Launched with request code 1, not with the requestCode field.
            startActivityForResult(intent, 1);

        } else {

            Toast.makeText(this, "Facebook Not Installed.", Toast.LENGTH_LONG).show();

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A detected VPN shows the exit dialog and returns before setContentView, so no view or
        // user field is set up on that path.
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }
        setContentView(R.layout.activity_get_more_coin);
        cipher = new AesCipher(this);
        // initViews right after this dereferences user, so login data must already be stored under
        // dataLoginKey.
        user = (new Gson()).fromJson(AppUtils.getStringPref(this, PrefKeys.dataLoginKey), AppConfig.class);
        initViews();
        loadBanner(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the VPN check each time the screen returns to the front; unlike onCreate there
        // is nothing after it to skip.
        if (AppUtils.detectVpn(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        }
    }
}
