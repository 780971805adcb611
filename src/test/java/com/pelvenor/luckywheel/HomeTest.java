/*
 * Tests the home screen of MainActivity: card labels and their target screens, feature locks, the
 * VPN check, the ads and jackpot cards, and the scratch-box reply. Settings and user data are
 * changed with settings() and user() before a fresh start(...), since the cards are set up when
 * the screen is created. Taps go through tap, which clicks a card and returns the launched intent
 * or null. The scratch-box test feeds replies straight into the home fragment's onResult2 and
 * checks the extras of the screen each one starts.
 */
package com.pelvenor.luckywheel;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.pelvenor.luckywheel.fragments.HomeFragment;
import com.pelvenor.luckywheel.luckywheel.GiftActivity;
import com.pelvenor.luckywheel.luckywheel.LeaderBoardActivity;
import com.pelvenor.luckywheel.luckywheel.LuckyWheelActivity;
import com.pelvenor.luckywheel.luckywheel.LuckyWheelChooseActivity;
import com.pelvenor.luckywheel.luckywheel.ScratchWinSpinActivity;
import com.pelvenor.luckywheel.luckywheel.SpinActivity;
import com.pelvenor.luckywheel.scratchbox.ScratchBoxListActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends ScreenTestBase {
    /**
     * The eight label views in grid order; labels joins their texts with a trailing '|'.
     */
    private static final int[] LABELS = {R.id.txt_1, R.id.txt_2, R.id.txt_3, R.id.txt_4, R.id.txt_5, R.id.txt_6, R.id.txt_7, R.id.txt_8};

    private static String labels(MainActivity main) {
        StringBuilder out = new StringBuilder();
        for (int label : LABELS) out.append(((TextView) main.findViewById(label)).getText()).append('|');
        return out.toString();
    }

    /**
     * Returns null when the click starts nothing, which is how the locked-card checks detect a
     * card that did not open.
     */
    private static Intent tap(MainActivity main, int card) {
        main.findViewById(card).performClick();
        return next(main);
    }

    private static int shown(MainActivity main, int card) {
        return main.findViewById(card).getVisibility();
    }

    private MainActivity home(int jackpotExtra) {
        // Passes the jackpot extra that decides, together with daily_jackpot_flag, whether the
        // daily jackpot card is shown.
        return start(MainActivity.class, new Intent(context, MainActivity.class).putExtra("is_daily_spin_jp_show", jackpotExtra));
    }

    @Test
    public void eachCardOpensItsScreen() {
        MainActivity main = start(MainActivity.class);
        assertEquals("Home", main.getSupportActionBar().getTitle());
        assertEquals("Lucky Wheel|Lucky Number|Earn More|Scratch Box|Leaderboard|Scratch and Win|Daily Check-In|Get Free Spins|", labels(main));
        // The two arrays pair up by index, so card i must open screens[i].
        int[] cards = {R.id.card_spin, R.id.card_spin_choose, R.id.card_earn_more, R.id.card_scracth_win,
                R.id.card_daily_check_in, R.id.card_buy_spin, R.id.card_leaderboard, R.id.card_ads};
        Class<?>[] screens = {LuckyWheelActivity.class, LuckyWheelChooseActivity.class, GetMoreCoin.class,
                ScratchWinSpinActivity.class, DailyCheckInActivity.class, GiftActivity.class, LeaderBoardActivity.class,
                ExitActivity.class};
        for (int i = 0; i < cards.length; i++) {
            assertEquals(screens[i].getName(), screen(tap(main, cards[i])));
        }
    }

    @Test
    public void lockedFeaturesShowComingSoonAndDoNotOpen() throws Exception {
        // Locks are one string of name=value pairs joined by "xxx"; 0 locks a feature, so all
        // eight labels read "Coming Soon".
        settings().put("feature_locks", "luckywheel=0xxxluckynumber=0xxxboxspin=0xxxluckyscratch=0xxxtreasurebox=0"
                + "xxxscratchwin=0xxxdailycheckin=0xxxbuyspin=0");
        MainActivity main = start(MainActivity.class);
        assertEquals("Coming Soon|Coming Soon|Coming Soon|Coming Soon|Coming Soon|Coming Soon|Coming Soon|Coming Soon|", labels(main));
        int[] locked = {R.id.card_spin, R.id.card_spin_choose, R.id.card_scracth_box, R.id.card_scracth_win,
                R.id.card_daily_check_in, R.id.card_buy_spin};
        for (int card : locked) {
            // A locked card starts nothing, so tap returns null.
            assertNull(tap(main, card));
        }
        // Locking also hides the icon img_3 and the button btn_5.
        assertEquals(View.GONE, main.findViewById(R.id.img_3).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btn_5).getVisibility());

        // Only luckynumber is set to 0 here, so the wheel card stays open and just the
        // lucky-number card keeps the locked label and stays shut.
        settings().put("feature_locks", "LuckyWheel=1xxxluckynumber=0");
        main = start(MainActivity.class);
        assertEquals("Lucky Wheel|Coming Soon|Earn More|Scratch Box|Leaderboard|Scratch and Win|Daily Check-In|Get Free Spins|", labels(main));
        assertEquals(LuckyWheelActivity.class.getName(), screen(tap(main, R.id.card_spin)));
        assertNull(tap(main, R.id.card_spin_choose));
    }

    @Test
    public void homeOpenedOnceAVpnIsOnShowsOnlyTheExitDialog() {
        MainActivity main = start(MainActivity.class);
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        // Giving the active network a VPN transport makes reopening home show only the alert
        // message and an Exit button.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), vpn);
        pick(main, R.id.menu_home);
        assertEquals(context.getString(R.string.msg_alert_root_vpn) + "|Exit", dialogTexts());
    }

    @Test
    public void adsAndJackpotCardsFollowTheirFlags() throws Exception {
        MainActivity main = home(1);
        // With no flags set, the ads, spin-ads and jackpot cards start hidden even though the
        // jackpot extra is 1.
        for (int card : new int[]{R.id.card_adsview, R.id.card_spin_ads, R.id.card_dailyjackpot}) {
            assertEquals(View.GONE, shown(main, card));
        }

        // Each flag set to 1 shows its card; spin_ads_url becomes the link of the spin-ads card.
        settings().put("india_ads_flag", 1).put("spin_ads_flag", 1).put("spin_ads_url", "https://games.example/play").put("daily_jackpot_flag", 1);
        main = home(1);
        assertEquals(Uri.parse("http://server.example"), tap(main, R.id.card_adsview).getData());
        assertEquals(Uri.parse("https://games.example/play"), tap(main, R.id.card_spin_ads).getData());
        assertEquals(SpinActivity.class.getName(), screen(tap(main, R.id.card_dailyjackpot)));

        // A US user with jackpot extra 0 loses the ads card (driven here by india_ads_flag) and
        // the jackpot card, and an empty spin_ads_url makes the spin-ads card fall back to a store
        // page.
        user().put("country_code", "US");
        settings().put("spin_ads_url", "");
        main = home(0);
        assertEquals(View.GONE, shown(main, R.id.card_adsview));
        assertEquals(View.GONE, shown(main, R.id.card_dailyjackpot));
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.partnergame"), tap(main, R.id.card_spin_ads).getData());

        // ads_flag shows the ads card for a user outside IN.
        settings().put("ads_flag", 1);
        assertEquals(View.VISIBLE, shown(home(0), R.id.card_adsview));
    }

    @Test
    public void scratchBoxReplyOpensTheBoxListOrShowsTheMessage() throws Exception {
        signPackage();
        MainActivity main = start(MainActivity.class);
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        JSONArray boxes = new JSONArray("[{\"box_no\":\"1\",\"box_coin\":\"20\"},{\"box_no\":\"2\",\"box_coin\":\"50\"}]");
        // Request code 3 with is_box_watch 1 opens the box list; box_data and user_box_id are
        // passed through, but min_wait arrives as "0" rather than the reply's 9.
        home.onResult2(reply(1, "ok").put("is_box_watch", 1).put("box_data", boxes).put("user_box_id", "77").put("min_wait", "9"), 3);
        Intent list = next(main);
        assertEquals(ScratchBoxListActivity.class.getName(), screen(list));
        assertEquals(boxes.toString() + " 77 0", list.getStringExtra("box_data") + " " + list.getStringExtra("user_box_id") + " " + list.getStringExtra("min_wait"));

        home.onResult2(reply(1, "ok").put("is_box_watch", 0).put("min_wait", "15"), 3);
        list = next(main);
        assertEquals(ScratchBoxListActivity.class.getName(), screen(list));
        // With is_box_watch 0, box_data and user_box_id are empty strings (null would concatenate
        // to the text "null") while min_wait carries the reply's value.
        assertEquals(" 15", list.getStringExtra("box_data") + list.getStringExtra("user_box_id") + " " + list.getStringExtra("min_wait"));

        // A reply with no is_box_watch, and one sent with request code 1 instead of 3, both start
        // nothing.
        home.onResult2(reply(1, "ok").put("min_wait", "15"), 3);
        home.onResult2(reply(1, "ok").put("is_box_watch", 1).put("box_data", boxes).put("user_box_id", "77"), 1);
        assertNull(next(main));
        // A status 0 reply shows its msg in an "Alert" dialog.
        home.onResult2(reply(0, "No box for you today"), 3);
        assertEquals("Alert|No box for you today|Ok", dialogTexts());

        // Tapping the card sends the real request, which with no server ends on the maintenance
        // screen.
        main.findViewById(R.id.card_scracth_box).performClick();
        assertEquals(ServerMaintanceScreen.class.getName(), screen(awaitNext(main)));
    }
}
