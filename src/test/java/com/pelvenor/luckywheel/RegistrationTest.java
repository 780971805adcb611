/*
 * Tests for ReferralActivity, which collects a new sign-in user's details, and InputCodeActivity,
 * which asks for a country. Each test first fills and submits the form and checks the submit leads
 * to ServerMaintanceScreen. It then hands a reply straight to onResult2 to check the stored login,
 * the login flag, the login type and AppUtils.countryCode. SignedAppTestBase signs the package
 * before each test.
 */
package com.pelvenor.luckywheel;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.pelvenor.luckywheel.utils.AppUtils;
import com.pelvenor.luckywheel.utils.PrefKeys;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class RegistrationTest extends SignedAppTestBase {
    /** The extras LoginActivity hands on for a new Google user. */
    private ReferralActivity referral() {
        // Login type 2 with a token and id token, and an empty picture and empty fb token; the
        // email field is filled from the usernameKey extra.
        Intent intent = new Intent(context, ReferralActivity.class).putExtra(PrefKeys.nameKey, "Ann Lee")
                .putExtra(PrefKeys.usernameKey, "ann@example.com").putExtra(PrefKeys.profilePictureKey, "")
                .putExtra(PrefKeys.fbTokenKey, "").putExtra(PrefKeys.glTokenKey, "g-42").putExtra("id_token", "tok-42")
                .putExtra(PrefKeys.loginTypeKey, 2);
        return Robolectric.buildActivity(ReferralActivity.class, intent).setup().get();
    }

    private static void pick(Spinner countries, int position) {
        countries.setSelection(position);
        // Runs any selection callback the spinner posts, so submit sees the new choice.
        idle();
    }

    private static void type(View screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    @Test
    public void registrationIsSentAndAcceptedReplyOpensMain() throws Exception {
        ReferralActivity screen = referral();
        assertEquals("ann@example.com", ((EditText) screen.findViewById(R.id.et_email)).getText().toString());
        Spinner countries = screen.findViewById(R.id.spn_country);
        assertEquals(View.VISIBLE, countries.getVisibility());
        // Position 1 is a real country; position 0 counts as no choice (see the dialog below).
        pick(countries, 1);
        type(screen.getWindow().getDecorView(), R.id.et_mobile, "9876543210");
        type(screen.getWindow().getDecorView(), R.id.et_referral, "FRIEND7");
        screen.findViewById(R.id.btn_submit).performClick();
        // A valid submit sends the request, and the next screen is ServerMaintanceScreen.
        assertEquals(".ServerMaintanceScreen", nextName(screen));

        ReferralActivity replied = referral();
        JSONObject reply = loginJson();
        // Clearing the code first means the "IN" read below must have come from the reply.
        AppUtils.countryCode = "";
        replied.onResult2(reply, 1);
        assertEquals(".MainActivity", nextName(replied));
        assertEquals(reply.toString(), AppUtils.getStringPref(context, PrefKeys.dataLoginKey));
        assertTrue(AppUtils.getBooleanPref(context, PrefKeys.isLoginKey, false));
        // Stored as the string "2", although the extra was the int 2.
        assertEquals("2", AppUtils.getStringPref(context, PrefKeys.loginTypeKey));
        assertEquals("IN", AppUtils.countryCode);
    }

    @Test
    public void invalidMobileEmailOrCountryIsRefusedAndServerRefusalShowsMessage() throws Exception {
        ReferralActivity screen = referral();
        View root = screen.getWindow().getDecorView();
        // Checks run mobile first, then email, then country, and each failure stops the submit.
        type(root, R.id.et_mobile, "call me");
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter valid mobile", ShadowToast.getTextOfLatestToast());
        type(root, R.id.et_mobile, "9876543210");
        type(root, R.id.et_email, "ann@example");
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter valid email", ShadowToast.getTextOfLatestToast());
        type(root, R.id.et_email, "");
        screen.findViewById(R.id.btn_submit).performClick();
        // The empty email gives the same toast; a count of 3 shows each of the three clicks
        // toasted once.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("Please enter valid email", ShadowToast.getTextOfLatestToast());
        type(root, R.id.et_email, "ann@example.com");
        pick(screen.findViewById(R.id.spn_country), 0);
        screen.findViewById(R.id.btn_submit).performClick();
        // Country position 0 is refused with a dialog, and no screen starts.
        assertTrue(dialogTexts().contains("Error|Please select your country|"));
        assertNull(awaitNext(screen));

        // A status 0 reply shows its msg under "Oops!" and leaves the login flag unset.
        screen.onResult2(new JSONObject().put("status", 0).put("msg", "Mobile already used"), 1);
        assertTrue(dialogTexts().contains("Oops!|Mobile already used|"));
        assertFalse(AppUtils.getBooleanPref(context, PrefKeys.isLoginKey, false));
    }

    private InputCodeActivity inputCode(String storedCountry) throws Exception {
        JSONObject login = loginJson();
        // With org.json, put with a null value removes the key, so inputCode(null) stores a login
        // with no country_code at all.
        login.getJSONObject("data").put("country_code", storedCountry);
        storeLogin(login);
        return Robolectric.buildActivity(InputCodeActivity.class).setup().get();
    }

    @Test
    public void pickedCountryIsSentAndReplyOpensMain() throws Exception {
        InputCodeActivity screen = inputCode("");
        Spinner countries = screen.findViewById(R.id.spn_country);
        assertEquals(View.VISIBLE, countries.getVisibility());
        pick(countries, 1);
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals(".ServerMaintanceScreen", nextName(screen));

        InputCodeActivity replied = inputCode("");
        JSONObject reply = loginJson();
        replied.onResult2(reply, 1);
        assertEquals(".MainActivity", nextName(replied));
        assertEquals(reply.toString(), AppUtils.getStringPref(context, PrefKeys.dataLoginKey));
        assertEquals("IN", AppUtils.countryCode);
        // A missing country code shows the spinner just as an empty one does.
        assertEquals(View.VISIBLE, inputCode(null).findViewById(R.id.spn_country).getVisibility());
    }

    @Test
    public void noCountryChosenOrRefusedShowsADialog() throws Exception {
        InputCodeActivity screen = inputCode("");
        // Lets the screen settle with nothing picked, so submit meets position 0.
        idle();
        screen.findViewById(R.id.btn_submit).performClick();
        assertTrue(dialogTexts().contains("Error|Please select your country|"));
        assertNull(awaitNext(screen));
        screen.onResult2(new JSONObject().put("status", 0).put("msg", "Country not allowed"), 1);
        assertTrue(dialogTexts().contains("Oops!|Country not allowed|"));
        // A refusal starts no screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
