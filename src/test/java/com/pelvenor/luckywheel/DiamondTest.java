/*
 * Tests the diamond screens under Robolectric: the white diamond list and its details form, the
 * pink diamond screen for a user whose country is set to US, and the history list and its details.
 * Each test stores a login and then builds activities directly. The intent that a row tap started
 * is handed to the next screen, so one test walks from the list to the details. Server replies are
 * fed straight into onResult2. The history list is read from a static field that the @After step
 * resets.
 */
package com.pelvenor.luckywheel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvenor.luckywheel.config.DiamondHistoryItem;
import com.pelvenor.luckywheel.mycoin.DiamondHistoryDetailsActivity;
import com.pelvenor.luckywheel.mycoin.DimondHistoryListActivity;
import com.pelvenor.luckywheel.mycoin.PinkDiamondActivity;
import com.pelvenor.luckywheel.mycoin.WhiteDiamondActivity;
import com.pelvenor.luckywheel.mycoin.WhiteDiamondDetailsActivity;
import com.pelvenor.luckywheel.utils.AppUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DiamondTest extends AppTestBase {
    private JSONObject login;

    @Before
    public void logIn() throws Exception {
        login = loginJson();
        storeLogin(login);
    }

    /**
     * historyList is static, so a list set by one test would otherwise stay for later tests in the
     * same process.
     */
    @After
    public void clearHistory() {
        DimondHistoryListActivity.historyList = new ArrayList<>();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * RecyclerView creates row views only during layout, so this lays it out on a 1080 by 4000 box
     * before its children are counted or read.
     */
    private static RecyclerView grid(Activity a) {
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /**
     * Clicks a row and returns the intent of the activity it started, or null if none started.
     */
    private static Intent tapRow(Activity a, int row) {
        grid(a).getChildAt(row).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * The title is looked up by the appcompat AlertDialog id, so this reads appcompat alert
     * dialogs.
     */
    private static void assertDialog(String title, String message) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(message, ((TextView) d.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void indiaUserSeesBoxesAndDetailsRefuseTooFewCoinsAndEmptyMobile() {
        AppUtils.putStringPref(context, "coin_count", "4600");
        WhiteDiamondActivity list = Robolectric.buildActivity(WhiteDiamondActivity.class).setup().get();
        assertEquals("4600", text(list, R.id.tv_coins));
        assertEquals(View.GONE, list.findViewById(R.id.ct_not_available).getVisibility());
        assertEquals(3, grid(list).getChildCount());
        // Amounts are shown with two leading spaces.
        assertEquals("  8000", ((TextView) grid(list).getChildAt(0).findViewById(R.id.tv_coin)).getText().toString());
        assertEquals("  10", ((TextView) grid(list).getChildAt(0).findViewById(R.id.tv_price)).getText().toString());

        Intent ten = tapRow(list, 0);
        assertEquals(WhiteDiamondDetailsActivity.class.getName(), ten.getComponent().getClassName());
        WhiteDiamondDetailsActivity details = Robolectric.buildActivity(WhiteDiamondDetailsActivity.class, ten).setup().get();
        assertEquals("Get Your 10", text(details, R.id.ct_pay_usd));
        // With 4600 coins against this row's 8000, the coin alert shows although the mobile field
        // is empty too, so the coin check comes first; the button stays enabled.
        details.findViewById(R.id.btn_submit).performClick();
        assertDialog("Alert", "You don't have enough coins to make this request. Please play and collect coins to make this request to add your name in leaderboard.");
        assertTrue(details.findViewById(R.id.btn_submit).isEnabled());

        details = Robolectric.buildActivity(WhiteDiamondDetailsActivity.class, tapRow(list, 1)).setup().get();
        assertEquals("Get Your 5", text(details, R.id.ct_pay_usd));
        details.findViewById(R.id.btn_submit).performClick();
        // Row 1 passes the coin check with 4600 coins, so it is the empty mobile number that is
        // refused.
        assertDialog("Alert", "Please enter valid Mobile Number");
    }

    @Test
    public void detailsSubmitSendsTheRequestAndShowsTheReply() throws Exception {
        signPackage();
        WhiteDiamondActivity list = Robolectric.buildActivity(WhiteDiamondActivity.class).setup().get();
        WhiteDiamondDetailsActivity details = Robolectric.buildActivity(WhiteDiamondDetailsActivity.class, tapRow(list, 2)).setup().get();
        TextView mobile = details.findViewById(R.id.et_mobile);
        mobile.setText("9876543210");
        details.findViewById(R.id.btn_submit).performClick();
        // The button stays disabled until a reply arrives through onResult2.
        assertFalse(details.findViewById(R.id.btn_submit).isEnabled());
        Intent next = null;
        // The request runs off the main thread. The loop polls up to 50 times at 100 ms, about 5
        // seconds, and runs idle() each round so that posted main-thread work runs.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            idle();
            next = shadowOf(details).getNextStartedActivity();
        }
        // If nothing started in time, next is null and the test fails here.
        assertEquals(ServerMaintanceScreen.class.getName(), next.getComponent().getClassName());

        // Status 1 shows Success, clears the mobile field and re-enables the button; status 0
        // shows its msg under Alert.
        details.onResult2(new JSONObject("{\"status\":1,\"msg\":\"Request received\"}"), 1);
        assertDialog("Success", "Request received");
        assertEquals("", mobile.getText().toString());
        assertTrue(details.findViewById(R.id.btn_submit).isEnabled());
        details.onResult2(new JSONObject("{\"status\":0,\"msg\":\"Try later\"}"), 1);
        assertDialog("Alert", "Try later");
    }

    @Test
    public void pinkScreenTellsOtherCountriesItIsNotAvailable() throws Exception {
        login.getJSONObject("data").put("country_code", "US");
        // Stored again because setup stored the login before the country changed.
        storeLogin(login);
        PinkDiamondActivity pink = Robolectric.buildActivity(PinkDiamondActivity.class, new Intent()).setup().get();
        assertEquals("Add To Leaderboard", text(pink, R.id.toolbar_title));
        assertEquals(View.VISIBLE, pink.findViewById(R.id.ct_not_available).getVisibility());
        assertEquals("Not available in your country.", text(pink, R.id.ct_not_available));
        assertEquals(View.GONE, pink.findViewById(R.id.recycler_view).getVisibility());
        assertEquals(View.GONE, pink.findViewById(R.id.ll_main).getVisibility());
    }

    @Test
    public void historyRowsShowEachRequestAndATapOpensItsDetails() {
        // Gson reads strings leniently, so single quotes and unquoted names are accepted. Type 1
        // and 2 show as White and Pink Diamond, and status 0 and 2 show as Leaderboard Request and
        // Rejected. Year-month-day dates become day, short month name, year.
        List<DiamondHistoryItem> items = new Gson().fromJson("[{date:'2024-03-05',payment:'500',type:'1',status:'0'},"
                + "{date:'2024-02-01',payment:'100',type:'2',status:'2'}]", new TypeToken<List<DiamondHistoryItem>>() {
        }.getType());
        // Set before the activity is built, since it reads this list.
        DimondHistoryListActivity.historyList = items;
        DimondHistoryListActivity list = Robolectric.buildActivity(DimondHistoryListActivity.class).setup().get();
        assertEquals(View.GONE, list.findViewById(R.id.tv_message).getVisibility());
        View row = grid(list).getChildAt(0);
        assertEquals("White Diamond", ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("Leaderboard Request", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("05-Mar-2024", ((TextView) row.findViewById(R.id.tv_date)).getText().toString());

        Intent open = tapRow(list, 1);
        assertEquals(DiamondHistoryDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The row's position travels as the index extra, which picks the item on the details
        // screen.
        assertEquals(1, open.getIntExtra("index", -1));
        DiamondHistoryDetailsActivity details = Robolectric.buildActivity(DiamondHistoryDetailsActivity.class, open).setup().get();
        assertEquals("Date: 01-Feb-2024", text(details, R.id.tv_date));
        assertEquals("Payment: 100", text(details, R.id.tv_payment));
        assertEquals("Type: Pink Diamond", text(details, R.id.tv_type));
        assertEquals("Status: Rejected", text(details, R.id.tv_status));
    }
}
