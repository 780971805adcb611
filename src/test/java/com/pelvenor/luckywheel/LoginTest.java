/*
 * Tests LoginActivity from sign-in to routing. signIn taps the sign-in icon and answers the
 * chooser launch with an account intent or a cancel. After the account is sent, the server's reply
 * is fed into onResult2, either on the same screen or on a fresh one made by replied. The reply
 * decides the next screen by user existence, country, app status and version, and on success the
 * reply and login state are saved in preferences. The last test covers the privacy, contact and
 * problem-report links, which need no sign-in.
 */
package com.pelvenor.luckywheel;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.pelvenor.luckywheel.utils.AppUtils;
import com.pelvenor.luckywheel.utils.PrefKeys;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends SignedAppTestBase {
    private LoginActivity login;

    @Before
    public void open() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Taps the sign-in icon and answers the account chooser with this result. */
    private void signIn(Intent account) {
        // The chooser is launched for a result, so its intent is taken from the for-result queue.
        login.findViewById(R.id.iv_fb).performClick();
        Intent chooser = shadowOf(login).getNextStartedActivityForResult().intent;
        // Takes the same launch off the plain started-activity queue, so later awaitNext calls see
        // only what the sign-in result starts.
        shadowOf(login).getNextStartedActivity();
        // A null account is answered as RESULT_CANCELED, so the failure branch can be driven
        // without a fake account.
        shadowOf(login).receiveResult(chooser, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, account);
    }

    private static Intent account() {
        return new Intent().putExtra("email", "ann@example.com").putExtra("id", "g-42").putExtra("displayName", "Ann Lee")
                .putExtra("idToken", "tok-42").putExtra("photoUrl", "https://photos.example/ann.png");
    }

    /**
     * A new activity each time keeps one reply's dialogs and launches apart from the next one's.
     */
    private LoginActivity replied(JSONObject reply) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.onResult2(reply, 1);
        return a;
    }

    @Test
    public void signedInAccountIsSentAndFailedRequestEndsOnMaintenance() throws Exception {
        signIn(account());
        Intent next = awaitNext(login);
        assertEquals(ServerMaintanceScreen.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK, together with finishing the login screen, leaves the maintenance screen
        // alone in the task.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(login.isFinishing());
        ServerMaintanceScreen screen = Robolectric.buildActivity(ServerMaintanceScreen.class, next).setup().get();
        assertTrue(texts(screen.getWindow().getDecorView()).contains("Server under maintenance."));
    }

    @Test
    public void failedSignInShowsErrorAndSendsNothing() throws Exception {
        signIn(null);
        idle();
        SweetAlertDialog error = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.ERROR_TYPE, error.getAlertType());
        assertEquals("Oops...", error.getTitleText());
        assertEquals("Something went wrong!", error.getContentText());
        assertNull(awaitNext(login));
    }

    @Test
    public void knownUserIsRoutedByCountryAppStatusAndVersion() throws Exception {
        signIn(account());
        awaitNext(login);
        // Country "IN", app status "1" and version "1.27" form the normal path to MainActivity.
        JSONObject reply = loginReply("IN", "1", "1.27");
        login.onResult2(reply, 1);
        assertEquals(".MainActivity", nextName(login));
        assertEquals(reply.toString(), AppUtils.getStringPref(context, PrefKeys.dataLoginKey));
        // The stored login type is "2" for this sign-in method, matching the int 2 that the
        // referral test checks.
        assertEquals("2", AppUtils.getStringPref(context, PrefKeys.loginTypeKey));
        assertTrue(AppUtils.getBooleanPref(context, PrefKeys.isLoginKey, false));

        // An empty country code routes to code entry instead of home.
        assertEquals(".InputCodeActivity", nextName(replied(loginReply("", "1", "1.27"))));
        // App status 0 routes to NewAppActivity with the reply's link as an extra.
        Intent newApp = awaitNext(replied(loginReply("IN", "0", "1.27")));
        assertEquals(NewAppActivity.class.getName(), newApp.getComponent().getClassName());
        assertEquals("https://example.com/new-app", newApp.getStringExtra("link"));

        // Version 1.30 instead of 1.27 brings an update dialog and starts no screen until it is
        // answered.
        LoginActivity old = replied(loginReply("IN", "1", "1.30"));
        assertTrue(dialogTexts().contains("Update App|Please update new version|"));
        assertNull(shadowOf(old).getNextStartedActivity());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
        assertEquals("https://example.com/update", awaitNext(old).getDataString());
        assertFalse(AppUtils.getBooleanPref(context, PrefKeys.isLoginKey, true));
        assertEquals("", AppUtils.getStringPref(context, PrefKeys.dataLoginKey));
    }

    @Test
    public void storeLinkOpensTheStoreAndMissingSettingStillRoutes() throws Exception {
        assertUpdateOpensTheStore(replied(storeUpdateReply()));

        // A reply missing current_version still routes to home, and one missing app_status routes
        // to the new-app screen, so neither absent setting stops routing.
        assertEquals(".MainActivity", nextName(replied(loginReplyWithout("config_data", "current_version"))));
        assertEquals(".NewAppActivity", nextName(replied(loginReplyWithout("config_data", "app_status"))));
    }

    @Test
    public void newUserGoesToReferralWithTheAccount() throws Exception {
        signIn(account());
        awaitNext(login);
        // is_user_exist 2 marks a new user, who is sent to referral with the signed-in account
        // instead of home.
        login.onResult2(new JSONObject().put("status", 1).put("msg", "").put("is_user_exist", 2), 1);
        Intent referral = awaitNext(login);
        assertEquals(ReferralActivity.class.getName(), referral.getComponent().getClassName());
        assertEquals("Ann Lee", referral.getStringExtra(PrefKeys.nameKey));
        assertEquals("ann@example.com", referral.getStringExtra(PrefKeys.usernameKey));
        assertEquals("https://photos.example/ann.png", referral.getStringExtra(PrefKeys.profilePictureKey));
        assertEquals("g-42", referral.getStringExtra(PrefKeys.glTokenKey));
        assertEquals("tok-42", referral.getStringExtra("id_token"));
        // This sign-in method leaves the other token key empty.
        assertEquals("", referral.getStringExtra(PrefKeys.fbTokenKey));
        assertEquals(2, referral.getIntExtra(PrefKeys.loginTypeKey, 0));
    }

    @Test
    public void refusedLoginShowsTheServerMessage() throws Exception {
        LoginActivity a = replied(new JSONObject().put("status", 0).put("msg", "Account blocked"));
        assertTrue(dialogTexts().contains("Oops!|Account blocked|"));
        assertNull(shadowOf(a).getNextStartedActivity());
        // Any is_user_exist value other than the handled ones shows the msg and does not set the
        // login flag.
        replied(new JSONObject().put("status", 1).put("msg", "Unknown login").put("is_user_exist", 3));
        assertTrue(dialogTexts().contains("Oops!|Unknown login|"));
        assertFalse(AppUtils.getBooleanPref(context, PrefKeys.isLoginKey, false));
    }

    @Test
    public void privacyPageSupportEmailAndProblemReport() throws Exception {
        login.findViewById(R.id.tv_privacy_policy).performClick();
        Intent privacy = shadowOf(login).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("https://app-privacy.example/home", privacy.getStringExtra("webpage"));
        assertEquals("Privacy Policy", privacy.getStringExtra("name"));

        login.findViewById(R.id.tv_more_help).performClick();
        ContactUsLoginActivity contact = Robolectric.buildActivity(ContactUsLoginActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        contact.findViewById(R.id.txt_contactus).performClick();
        Intent email = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"support@contact.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Contact Us Help Lucky Wheel Rewards", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("User Limp Bost Ser ID :"));

        login.findViewById(R.id.tv_problem_help).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The problem report is copied to the clipboard instead of being sent, starting with a
        // fixed heading and the ID label.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString()
                .startsWith("Lucky Wheel Rewards - Vegas Lucky Wheel problem is \n\nUser Limp Bost Ser ID :"));
        assertEquals("Problem Copied", ShadowToast.getTextOfLatestToast());
    }
}
