/*
 * Opens an email chooser with a message that already holds the app name and three device
 * identifiers, started by tapping a single text view. onCreate builds the screen through
 * ScreenActivity.openScreen and attaches the tap listener, and sendEmail builds the body and the
 * intent.
 */
package com.pelvenor.luckywheel;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;


import com.pelvenor.luckywheel.utils.AppUtils;
import com.pelvenor.luckywheel.utils.ScreenActivity;

/**
 * Contact support before any login exists (LoginActivity's "more help"). The email is the one
 * ContactUsFragment.sendEmail builds, with only the device data of LoginActivity's problem
 * report, since no stored login is read here.
 */
public class ContactUsLoginActivity extends ScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When openScreen returns false, onCreate stops here and no listener is attached.
        if (!openScreen(R.layout.activity_contact_us_login, "Contact Us")) {
            return;
        }

        findViewById(R.id.txt_contactus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail();
            }
        });
    }

    public void sendEmail() {
        // The body has three identifiers, each on its own line after its fixed label: the
        // Settings.Secure ANDROID_ID, the value AppUtils.getGsfId returns and
        // AppUtils.getSerialNumber.
        String log = "User Limp Bost Ser ID :"
                + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        log += "\nCoin Lgonel Bser SFID :" + AppUtils.getGsfId(this);
        log += "\nSpin LbSerial Text :" + AppUtils.getSerialNumber();
        String intro = getString(R.string.app_name) + " - problem is \n\n";

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@contact.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Contact Us Help " + getString(R.string.app_name));
        // The body is the intro, then the identifiers, then a line where the user types their
        // problem.
        emailIntent.putExtra(Intent.EXTRA_TEXT, intro + log + "\n\n\nType From Here");
        // The message/rfc822 type limits the chooser to apps that handle email.
        emailIntent.setType("message/rfc822");
        try {
            // If no app can take the intent, the ActivityNotFoundException is caught below and a
            // short toast is shown.
            startActivity(Intent.createChooser(emailIntent, "Send email using..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "No email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
