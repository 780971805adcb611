/*
 * Builds a support email for the signed-in user and lets them send it through any installed mail
 * app. The view has one tappable row that calls sendEmail, which reads the saved login JSON and
 * adds device and account identifiers to the message body. Both onCreateView and onResume first
 * run a VPN check and show an exit dialog if it finds one. When onCreateView finds a VPN it
 * returns null, so no view or click handler is ever set up.
 */
package com.pelvenor.luckywheel.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.pelvenor.luckywheel.MainActivity;
import com.pelvenor.luckywheel.R;
import com.pelvenor.luckywheel.config.AppConfig;
import com.pelvenor.luckywheel.utils.AppUtils;
import com.pelvenor.luckywheel.utils.PrefKeys;

public class ContactUsFragment extends Fragment {

    public void sendEmail() {
        Gson gson = new Gson();
        // Account data comes from the login JSON saved in preferences; the getUser() calls
        // below need it to be stored and parsed first.
        AppConfig config = gson.fromJson(AppUtils.getStringPref(getActivity(),
                PrefKeys.dataLoginKey), AppConfig.class);
        // Each identifier goes on its own line after a fixed label kept exactly as written; the
        // first is the device's Settings.Secure ANDROID_ID, read through the activity's content
        // resolver.
        String log = "User Limp Bost Ser ID :"
                + Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        log += "\nCoin Lgonel Bser SFID :" + AppUtils.getGsfId(getActivity());
        log += "\nSpin LbSerial Text :" + AppUtils.getSerialNumber();
        // Referral code and country code share one line, for example "CODE123 (IN)", so a support
        // reply can match the account.
        log += "\nSpin LbRefer Text :" + config.getUser().getReferralCode() + " (" + config.getUser().getCountryCode() + ")";
        log += "\nSpin LbUser Name :" + config.getUser().getName();

        String intro = getString(R.string.app_name) + " - Vegas Lucky Wheel problem is \n\n";

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{
                "support@contact.example"
        });
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Contact Us Help "
                + getString(R.string.app_name));
        // Body order is intro, a blank line, the identifier block, then three newlines and a
        // prompt line below which the user writes their message.
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, intro + log + "\n\n\nType From Here");
        // The message/rfc822 type steers the chooser toward email clients instead of every app
        // that accepts ACTION_SEND.
        emailIntent.setType("message/rfc822");

        // If no activity can take the chooser intent, the ActivityNotFoundException is caught and
        // shown as a short toast rather than crashing the fragment.
        try {
            startActivity(Intent.createChooser(emailIntent,
                    "Send email using..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(),
                    "No email clients installed.",
                    Toast.LENGTH_SHORT).show();
        }


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Returning null here leaves the fragment with no view, so nothing below runs while the
        // exit dialog is up.
        if (AppUtils.detectVpn(getActivity())) {
            AppUtils.showExitDialog(getActivity(), getResources().getString(R.string.msg_alert_root_vpn));
            return null;
        }
        View v = inflater.inflate(R.layout.fragment_contactus, container, false);


        Toolbar toolbar = v.findViewById(R.id.toolbar);
        // The layout's own toolbar is hidden and the title goes on the host's toolbar; the cast
        // means this fragment only works inside MainActivity.
        toolbar.setVisibility(View.GONE);

        ((MainActivity) getActivity()).setToolbarTitle("Contact Us");


        LinearLayout contactUsText = v.findViewById(R.id.txt_contactus);
        contactUsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendEmail();

            }
        });

        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The check runs again each time the fragment resumes, so a VPN turned on after the view
        // was built still brings up the exit dialog.
        if (AppUtils.detectVpn(getActivity()))
            AppUtils.showExitDialog(getActivity(), getResources().getString(R.string.msg_alert_root_vpn));
    }


}
