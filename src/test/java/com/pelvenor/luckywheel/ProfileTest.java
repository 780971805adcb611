/*
 * Tests for the profile, not-enough-coins and scratch-box screens, each built directly with
 * Robolectric after logIn stores the default login. The India profile and the coins screen take
 * their numbers from preferences written in the test, while the other-country profile shows the
 * login's coins; the scratch-box list reads its wait and box data from intent extras.
 */
package com.pelvenor.luckywheel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvenor.luckywheel.mycoin.MyPofileINActivity;
import com.pelvenor.luckywheel.mycoin.MyProfileOutActivity;
import com.pelvenor.luckywheel.mycoin.NotEngoughCoinsActivity;
import com.pelvenor.luckywheel.scratchbox.ScratchBoxListActivity;
import com.pelvenor.luckywheel.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class ProfileTest extends AppTestBase {
    @Before
    public void logIn() throws Exception {
        // Runs before each test, so every screen finds a stored user.
        storeLogin(loginJson());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void indiaProfileShowsTheUserWithTheBalanceAndSpinsKeptInPreferences() {
        // Coins come from the "coin_count" string pref and spins from the "total_remaining" int
        // pref, for example "Coins: 1450" and "Remaining Spins: 3".
        AppUtils.putStringPref(context, "coin_count", "1450");
        AppUtils.putIntPref(context, "total_remaining", 3);
        MyPofileINActivity p = Robolectric.buildActivity(MyPofileINActivity.class).setup().get();
        assertEquals("My Profile", text(p, R.id.toolbar_title));
        assertEquals("Test User", text(p, R.id.tv_name));
        assertEquals("Referral Code: TEST1001", text(p, R.id.tv_referelcode));
        assertEquals("Coins: 1450", text(p, R.id.tv_coin));
        assertEquals("Remaining Spins: 3", text(p, R.id.tv_total_remaining));
    }

    @Test
    public void otherCountryProfileFallsBackToTheLoginsCoins() {
        // With no prefs set in this test, the coins shown (1200) come from the login and the spins
        // show 0.
        MyProfileOutActivity p = Robolectric.buildActivity(MyProfileOutActivity.class).setup().get();
        assertEquals("Coins: 1200", text(p, R.id.tv_coin));
        assertEquals("Remaining Spins: 0", text(p, R.id.tv_total_remaining));
    }

    @Test
    public void notEnoughCoinsScreenSaysSoWithTheBalance() {
        // The balance shown under the message is the "coin_count" pref, here 350.
        AppUtils.putStringPref(context, "coin_count", "350");
        NotEngoughCoinsActivity n = Robolectric.buildActivity(NotEngoughCoinsActivity.class).setup().get();
        assertEquals("You do not have enough coins for this yet. Earn more coins and try again.", text(n, R.id.tv_message));
        assertEquals("Coins: 350", text(n, R.id.tv_coin));
    }

    @Test
    public void scratchBoxListShowsTheWaitWhenNoBoxIsReady() {
        // A wait of "25" with empty box data gives the minutes message; the message is shown and
        // the list is hidden.
        Intent fromHome = new Intent(context, ScratchBoxListActivity.class)
                .putExtra("min_wait", "25").putExtra("box_data", "").putExtra("user_box_id", "");
        ScratchBoxListActivity s = Robolectric.buildActivity(ScratchBoxListActivity.class, fromHome).setup().get();
        assertEquals("Next scratch box opens in 25 minutes", text(s, R.id.tv_message));
        assertEquals(View.VISIBLE, s.findViewById(R.id.tv_message).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.recycler_view).getVisibility());
    }
}
