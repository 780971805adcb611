/*
 * Exercises the AppUtils helpers and the ad and request code around them under Robolectric,
 * signing the package before each test so that signature checks have a certificate to compare. The
 * access-gate tests store a login whose config_data carries signature_mode and signature, then
 * read the verdict from detectVpn and its cause from the static AppUtils.accessStatus. The other
 * tests check date formatting, input validation, preference defaults, and that failed ads and bad
 * server replies still hand control on.
 */
package com.pelvenor.luckywheel;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.loopj.android.http.RequestParams;
import com.pelvenor.luckywheel.errors.MediationError;
import com.pelvenor.luckywheel.listeners.InterstitialListener;
import com.pelvenor.luckywheel.listeners.RewardedVideoListener;
import com.pelvenor.luckywheel.mediation.AdAvailability;
import com.pelvenor.luckywheel.mycoin.NotEngoughCoinsActivity;
import com.pelvenor.luckywheel.placement.Placement;
import com.pelvenor.luckywheel.utils.AdHelper;
import com.pelvenor.luckywheel.utils.AdManager;
import com.pelvenor.luckywheel.utils.AppUtils;
import com.pelvenor.luckywheel.utils.PrefKeys;
import com.pelvenor.luckywheel.utils.ServerRequest;
import com.pelvenor.luckywheel.utils.SpinnerTextView;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppUtilsTest extends AppTestBase {
    @Before
    public void signApp() {
        // The certificate given here is the one that storeSignature("1", "30820122") treats as a
        // match.
        signPackage();
    }

    /**
     * Edits only config_data of the example login and stores it, which also marks the user as
     * logged in.
     */
    private void storeSignature(String mode, String signature) throws Exception {
        JSONObject login = loginJson();
        login.getJSONObject("config_data").put("signature_mode", mode).put("signature", signature);
        storeLogin(login);
    }

    /**
     * Makes the active network report a VPN transport, which the gate reads through
     * ConnectivityManager.
     */
    private void switchVpnOn() {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), vpn);
    }

    /**
     * accessStatus is -1 when nothing trips the gate, otherwise the number of the check that did.
     */
    private static void assertGate(Activity a, boolean blocked, int status) {
        assertEquals(blocked, AppUtils.detectVpn(a));
        assertEquals(status, AppUtils.accessStatus);
    }

    private static String exitMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void pressExit() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void datesFormatAsDocumented() {
        // Input is yyyy-MM-dd, or yyyy-MM-dd HH:mm:ss for formatDateTime; output drops the time.
        assertEquals("05-Mar-2024", AppUtils.formatDateShort("2024-03-05"));
        assertEquals("05-Mar-2024", AppUtils.formatDateTime("2024-03-05 23:59:59"));
        assertEquals("05 Mar 2024", AppUtils.formatDateDisplay("2024-03-05"));
        // A date in another pattern, a null or an empty string gives "" rather than an exception.
        assertEquals("", AppUtils.formatDateDisplay("05/03/2024"));
        assertEquals("", AppUtils.formatDateDisplay(null));
        // getTodayDate returns the pattern formatDateShort reads, so today comes out as today.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()), AppUtils.formatDateShort(AppUtils.getTodayDate()));
        assertEquals("", AppUtils.formatDateShort(""));
        assertEquals("", AppUtils.formatDateShort("05/03/2024"));
        // formatDateTime needs the time part: a bare date gives "".
        assertEquals("", AppUtils.formatDateTime("2024-03-05"));
    }

    @Test
    public void spinnerWithoutEntriesTakesAPosition() {
        SpinnerTextView spinner = new SpinnerTextView(context);
        // With no entries, selecting position 0 neither throws nor sets any text.
        spinner.setSelection(0);
        assertNull(spinner.getSelectedItem());
        assertEquals("", spinner.getText().toString());
    }

    /** The listener the app last handed to the ad mediation SDK's stand-in. */
    private static Object sdkListener(String field) throws Exception {
        // The listeners are private static fields of AdAvailability, so reflection reads the one
        // the app last registered.
        Field f = AdAvailability.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    @Test
    public void mediationAdsGoOnAfterAFailedShowAndRewardOnlyAnEarnedVideo() throws Exception {
        Activity a = Robolectric.buildActivity(ServerMaintanceScreen.class).setup().get();
        int[] closed = {0};
        // The close callback waits for the ad's outcome: nothing runs on idle, and a failed show
        // alone calls it once.
        AdHelper.showInterstitial(a, () -> closed[0]++);
        idle();
        assertEquals(0, closed[0]);
        ((InterstitialListener) sdkListener("interstitialListener")).onInterstitialAdShowFailed(new MediationError("No fill"));
        assertEquals(1, closed[0]);

        List<String> results = new ArrayList<>();
        AdHelper.showRewardedVideo(a, (ok, code) -> results.add(ok + "/" + code));
        RewardedVideoListener video = (RewardedVideoListener) sdkListener("rewardedVideoListener");
        // Of these three callbacks only two report, false/2 then true/2, so success is reported
        // only by the rewarded callback.
        video.onRewardedVideoAdClosed();
        video.onRewardedVideoAdShowFailed(new MediationError("No fill"));
        video.onRewardedVideoAdRewarded(new Placement());
        assertEquals(Arrays.asList("false/2", "true/2"), results);
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void nativeAdsLoadingTextIsTwelveSpAndGoesOnNoFill() {
        Activity a = Robolectric.buildActivity(ServerMaintanceScreen.class).setup().get();
        // At xxhdpi the density is 3, so 12 sp is 36 px with the default font scale.
        float twelveSp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, a.getResources().getDisplayMetrics());
        LinearLayout container = new LinearLayout(a);
        AdManager.loadNativeAd(a, container);
        Dialog d = new Dialog(a);
        d.setContentView(R.layout.dialog_ontime);
        AdManager.loadNativeBannerAd(a, d);
        // loadNativeAd puts its loading text as the container's first child; loadNativeBannerAd
        // uses txt_adsloading in the dialog layout.
        TextView[] loading = {(TextView) container.getChildAt(0), d.findViewById(R.id.txt_adsloading)};
        for (TextView t : loading) assertEquals(twelveSp, t.getTextSize(), 0.5f);
        idle();
        // After the looper runs, the no-fill result hides both loading texts.
        for (TextView t : loading) assertEquals(View.GONE, t.getVisibility());
    }

    @Test
    public void replyWithoutItsMessageEndsOnTheMaintenanceScreen() throws Exception {
        // Port 0 takes a free port; the handler answers every path with a status but no "msg".
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            byte[] body = "{\"status\":1}".getBytes("UTF-8");
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        try {
            Activity a = Robolectric.buildActivity(ServerMaintanceScreen.class).setup().get();
            List<Object> replies = new ArrayList<>();
            // The request runs off the main thread, so awaitNext polls for up to 100 rounds of 50
            // ms.
            new ServerRequest(a, (r, code) -> replies.add(r)).sendRequest(false,
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/", new RequestParams(), 1);
            Intent next = awaitNext(a);
            assertEquals(ServerMaintanceScreen.class.getName(), next == null ? null : next.getComponent().getClassName());
            // A reply without its message never reaches the callback; the app starts the
            // maintenance screen instead.
            assertTrue(replies.isEmpty());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void emailAndPhoneChecks() {
        assertTrue(AppUtils.isValidEmail("ann.lee_1@mail.example.com"));
        // A space, a doubled @, an empty local part, a domain without a dot or a one-letter last
        // label is rejected.
        for (String bad : new String[]{"ann@example", "ann@@example.com", "ann lee@example.com", "@example.com", "ann@example.c"})
            assertFalse(bad, AppUtils.isValidEmail(bad));
        // Digits may be spaced, hyphenated or led by +; letters and an empty string fail.
        assertTrue(AppUtils.isValidPhone("+91 98765 43210"));
        assertTrue(AppUtils.isValidPhone("98765-43210"));
        assertFalse(AppUtils.isValidPhone("98765abcd"));
        assertFalse(AppUtils.isValidPhone(""));
    }

    @Test
    public void accessGateChecksRootThenSignatureThenVpn() throws Exception {
        Activity a = Robolectric.buildActivity(ServerMaintanceScreen.class).setup().get();
        storeSignature("1", "30820122");
        // A matching signature passes; with mode "0" a mismatch passes too, so the check is off.
        assertGate(a, false, -1);
        storeSignature("0", "abcd");
        assertGate(a, false, -1);
        storeSignature("1", "abcd");
        assertGate(a, true, 4);
        // With the VPN on, status stays 4, so the signature check runs before the VPN check.
        switchVpnOn();
        assertGate(a, true, 4);
        // Once the mode is empty the signature check is skipped and the VPN gives status 3.
        storeSignature("", "abcd");
        assertGate(a, true, 3);
        // A test-keys build is checked first of all: status 1 even with a mismatched signature and
        // the VPN on.
        ShadowBuild.setTags("release-keys,test-keys");
        storeSignature("1", "abcd");
        assertGate(a, true, 1);
    }

    @Test
    public void exitDialogNamesTheReasonAndSignatureExitLogsOut() throws Exception {
        storeSignature("1", "abcd");
        NotEngoughCoinsActivity a = Robolectric.buildActivity(NotEngoughCoinsActivity.class).setup().get();
        // The message follows accessStatus, not the text the screen passes in.
        assertEquals("Please Contact to support mail...", exitMessage());
        pressExit();
        assertTrue(a.isFinishing());
        // Leaving after a signature failure clears the stored login and the logged-in flag.
        assertFalse(AppUtils.getBooleanPref(context, PrefKeys.isLoginKey, true));
        assertEquals("", AppUtils.getStringPref(context, PrefKeys.dataLoginKey));

        storeLogin(loginJson());
        switchVpnOn();
        a = Robolectric.buildActivity(NotEngoughCoinsActivity.class).setup().get();
        assertEquals(context.getString(R.string.msg_alert_root_vpn), exitMessage());
        pressExit();
        assertTrue(a.isFinishing());
        // Leaving because of the VPN keeps the login.
        assertTrue(AppUtils.getBooleanPref(context, PrefKeys.isLoginKey, false));

        // Status 2 has its own message, which replaces the caller's text.
        AppUtils.accessStatus = 2;
        AppUtils.showExitDialog(a, "caller's text");
        assertEquals("Please Contact to Admin...", exitMessage());
    }

    @Test
    public void preferenceHelpersShareOneFileAndTheirDefaults() {
        // A missing string preference reads as "", and the default applies only while the key is
        // absent.
        assertEquals("", AppUtils.getStringPref(context, "coin_count"));
        assertEquals("1200", AppUtils.getStringPrefOrDefault(context, "coin_count", "1200"));
        assertEquals(0, AppUtils.getIntPref(context, "total_remaining", 0));
        AppUtils.putStringPref(context, "coin_count", "75");
        AppUtils.putIntPref(context, "total_remaining", 4);
        AppUtils.putBooleanPref(context, PrefKeys.soundKey, true);
        assertEquals("75", AppUtils.getStringPrefOrDefault(context, "coin_count", "1200"));
        // Every helper writes to the one private file "MyPREFERENCES".
        assertEquals("75", context.getSharedPreferences("MyPREFERENCES", 0).getString("coin_count", null));
        assertEquals(4, AppUtils.getIntPref(context, "total_remaining", 0));
        assertTrue(AppUtils.getBooleanPref(context, PrefKeys.soundKey, false));
        EditText field = new EditText(context);
        field.setText("   ");
        // Whitespace-only text counts as empty; text with a character between spaces does not.
        assertTrue(AppUtils.isEditTextEmpty(field));
        field.setText(" 9 ");
        assertFalse(AppUtils.isEditTextEmpty(field));
    }
}
