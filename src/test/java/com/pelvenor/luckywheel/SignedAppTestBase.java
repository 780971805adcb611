package com.pelvenor.luckywheel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An installed app is signed; requests read the signature. Helpers to read what a screen shows. */
public abstract class SignedAppTestBase extends AppTestBase {
    @Before
    public void signApp() {
        signPackage();
    }

    protected static String nextName(Activity a) throws InterruptedException {
        Intent next = awaitNext(a);
        return next == null ? null : next.getComponent().getShortClassName();
    }

    protected static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    /** The texts of the dialog now showing: title, message and buttons. */
    protected static String dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        return texts(d.getWindow().getDecorView());
    }

    /** The stored login as a reply: known user (is_user_exist 1) with this country, app status and version. */
    protected static JSONObject loginReply(String country, String appStatus, String version) throws Exception {
        JSONObject r = loginJson().put("is_user_exist", 1);
        r.getJSONObject("data").put("country_code", country);
        r.getJSONObject("config_data").put("app_status", appStatus).put("current_version", version).put("supported_version", version);
        return r;
    }
}
