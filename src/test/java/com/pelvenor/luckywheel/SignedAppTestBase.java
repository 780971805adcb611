package com.pelvenor.luckywheel;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Before;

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
}
