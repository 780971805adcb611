/*
 * Drives SplashActivity's onResult2 directly with re-verify replies and checks what each one
 * stores, clears and opens. replied() stores the default login, builds the splash, confirms it
 * stopped at CheckAppActivity, binds progressBar by hand, then passes the reply on. The tests vary
 * status, app_status, the versions and missing fields, and expect MainActivity, NewAppActivity,
 * InputCodeActivity, LoginActivity or an update dialog.
 */
package com.pelvenor.luckywheel;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.pelvenor.luckywheel.utils.AppUtils;
import com.pelvenor.luckywheel.utils.PrefKeys;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The re-verify reply as SplashActivity's onResult2 reads it (the screen itself stops at the installer check). */
public class SplashReplyTest extends SignedAppTestBase {
    private SplashActivity replied(JSONObject reply) throws Exception {
        storeLogin(loginJson());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        // Fails early if the splash went anywhere other than CheckAppActivity before the reply.
        assertEquals(".CheckAppActivity", nextName(splash));
        splash.progressBar = splash.findViewById(R.id.pb_dialog); // bound by initViews once the check allows
        splash.onResult2(reply, 1);
        return splash;
    }

    private void assertLoginCleared() {
        // The default is true, so reading false shows the flag was written.
        assertFalse(AppUtils.getBooleanPref(context, PrefKeys.isLoginKey, true));
        assertEquals("", AppUtils.getStringPref(context, PrefKeys.dataLoginKey));
    }

    @Test
    public void verifiedLoginIsStoredAndRouted() throws Exception {
        // is_daily_spin_jp_show is passed on to MainActivity as an int extra, and the whole reply
        // is stored as the login.
        JSONObject reply = loginReply("IN", "1", "1.27").put("is_daily_spin_jp_show", 1);
        SplashActivity splash = replied(reply);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("is_daily_spin_jp_show", 0));
        assertEquals(reply.toString(), AppUtils.getStringPref(context, PrefKeys.dataLoginKey));

        // app_status "2" opens NewAppActivity with the link from the config.
        Intent newApp = shadowOf(replied(loginReply("IN", "2", "1.27"))).getNextStartedActivity();
        assertEquals("https://example.com/new-app", newApp.getStringExtra("link"));

        // With the versions set to 1.30 instead of 1.27, an update dialog appears and nothing
        // starts; Update opens the config's update URL and clears the login.
        SplashActivity old = replied(loginReply("IN", "1", "1.30"));
        assertTrue(dialogTexts().contains("Update App|Please update new version|"));
        assertNull(shadowOf(old).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("https://example.com/update", awaitNext(old).getDataString());
        assertLoginCleared();
    }

    @Test
    public void missingCodeOrSettingStillRoutesAndStoreLinkOpensTheStore() throws Exception {
        // A missing country_code routes to InputCodeActivity, a missing current_version still
        // reaches MainActivity, and a missing app_status goes to NewAppActivity.
        assertEquals(".InputCodeActivity", nextName(replied(loginReplyWithout("data", "country_code"))));
        assertEquals(".MainActivity", nextName(replied(loginReplyWithout("config_data", "current_version"))));
        assertEquals(".NewAppActivity", nextName(replied(loginReplyWithout("config_data", "app_status"))));
        // An update URL that is the store's https page opens the market: URI for this package
        // instead.
        assertUpdateOpensTheStore(replied(storeUpdateReply()));
    }

    @Test
    public void suspendedOrRejectedLoginIsCleared() throws Exception {
        // Status 4 clears the login and shows msg under "Oops!", and no screen starts.
        SplashActivity splash = replied(new JSONObject().put("status", 4).put("msg", "Account suspended"));
        assertLoginCleared();
        assertTrue(dialogTexts().contains("Oops!|Account suspended|"));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Status 0 clears the login, including the login type, and routes to LoginActivity.
        assertEquals(".LoginActivity", nextName(replied(new JSONObject().put("status", 0).put("msg", "Invalid token"))));
        assertLoginCleared();
        assertEquals("", AppUtils.getStringPref(context, PrefKeys.loginTypeKey));
    }
}
