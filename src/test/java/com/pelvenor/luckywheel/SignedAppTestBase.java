package com.pelvenor.luckywheel;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An installed app is signed; requests read the signature. */
public abstract class SignedAppTestBase extends AppTestBase {
    @Before
    public void signApp() {
        signPackage();
    }

    protected static String nextName(Activity a) throws InterruptedException {
        Intent next = awaitNext(a);
        return next == null ? null : next.getComponent().getShortClassName();
    }

    /** The stored login as a reply: known user (is_user_exist 1) with this country, app status and version. */
    protected static JSONObject loginReply(String country, String appStatus, String version) throws Exception {
        JSONObject r = loginJson().put("is_user_exist", 1);
        r.getJSONObject("data").put("country_code", country);
        r.getJSONObject("config_data").put("app_status", appStatus).put("current_version", version).put("supported_version", version);
        return r;
    }

    /** A current, live login reply (country IN) without one field of its data or config_data. */
    protected static JSONObject loginReplyWithout(String part, String field) throws Exception {
        JSONObject r = loginReply("IN", "1", "1.27");
        r.getJSONObject(part).remove(field);
        return r;
    }

    /** An out-of-date login reply whose update link is the store's page over https. */
    protected static JSONObject storeUpdateReply() throws Exception {
        JSONObject r = loginReply("IN", "1", "1.30");
        r.getJSONObject("config_data").put("update_url", "https://play.google.com/store/apps/details?id=x");
        return r;
    }

    /** Taps Update in the shown update dialog: the store app opens on this package and the screen closes. */
    protected void assertUpdateOpensTheStore(Activity old) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=" + context.getPackageName(), awaitNext(old).getDataString());
        assertTrue(old.isFinishing());
    }
}
