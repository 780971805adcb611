/*
 * Robolectric tests for the main screen: the drawer header and menu, where each drawer item leads,
 * share and rate, logout, and the offline dialogs. Each test edits the login JSON held by
 * ScreenTestBase, and start() stores that login before building a new MainActivity, so any edit
 * has to come before the start it is meant to affect. pick() fires drawer items the way the
 * NavigationView does. Each result is then read from the next started intent, the latest dialog,
 * the fragment container or the action bar.
 */
package com.pelvenor.luckywheel;

import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.pelvenor.luckywheel.fragments.ContactUsFragment;
import com.pelvenor.luckywheel.fragments.HomeFragment;
import com.pelvenor.luckywheel.mycoin.DimondHistoryListActivity;
import com.pelvenor.luckywheel.mycoin.MyPofileINActivity;
import com.pelvenor.luckywheel.mycoin.MyProfileOutActivity;
import com.pelvenor.luckywheel.mycoin.PinkDiamondActivity;
import com.pelvenor.luckywheel.mycoin.WhiteDiamondActivity;
import com.pelvenor.luckywheel.supportinquirey.HelpActivity;
import com.pelvenor.luckywheel.utils.AppUtils;
import com.pelvenor.luckywheel.utils.PrefKeys;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends ScreenTestBase {
    /**
     * Drawer titles that the default stored login shows and a "US" login does not; the trailing
     * "|" lets it sit directly in front of the common titles.
     */
    private static final String DIAMOND_ITEMS = "Pink Diamond|Add To Leaderboard|Diamond History|";

    /**
     * Joins the titles of the menu's direct items in order with "|", such as "Home|My Profile|…",
     * so one comparison checks both which items are present and their order; items inside
     * sub-menus are not read.
     */
    private static String menuTitles(MainActivity main) {
        Menu menu = ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) titles.add(menu.getItem(i).getTitle().toString());
        return String.join("|", titles);
    }

    /** What each drawer item leads to, for one stored login. */
    private String gates(int... items) {
        // One MainActivity per call, started with the login as edited so far, so each call to
        // gates reflects every user() change made before it.
        MainActivity main = start(MainActivity.class);
        List<String> out = new ArrayList<>();
        for (int item : items) {
            // Clears dialogs from earlier items so dialog() can only return one raised by this
            // item; otherwise a blocked alert from the previous item would be reported for an item
            // that showed nothing.
            ShadowDialog.reset();
            pick(main, item);
            Intent next = next(main);
            // A started screen wins (its short name, e.g. ".mycoin.PinkDiamondActivity"), then a
            // dialog's texts, then "nothing"; the results are joined with ", ".
            out.add(next != null ? next.getComponent().getShortClassName() : dialog() != null ? dialogTexts() : "nothing");
        }
        return String.join(", ", out);
    }

    @Test
    public void headerShowsStoredUserAndDrawerMenuFollowsCountry() throws Exception {
        MainActivity main = start(MainActivity.class);
        View header = ((NavigationView) main.findViewById(R.id.navigation_view)).getHeaderView(0);
        // The header shows the stored login's name and its referral code, joined by texts() with
        // "|".
        assertEquals("Test User|Referral Code: TEST1001", texts(header));
        ImageView avatar = header.findViewById(R.id.iv_profile);
        // The shadow bitmap records the resource it was decoded from, which confirms that the
        // avatar came from R.drawable.user.
        assertEquals(R.drawable.user, shadowOf(((BitmapDrawable) avatar.getDrawable()).getBitmap()).getCreatedFromResId());
        String common = "Earn More|Notifications|Help|Contact Us|Rate Us|Share|Privacy Policy|About Us|Logout";
        assertEquals("Home|My Profile|My Invites|" + DIAMOND_ITEMS + common, menuTitles(main));

        // Only a new start sees this change, because start() stores the login again; the earlier
        // MainActivity keeps its menu.
        user().put("country_code", "US");
        assertEquals("Home|My Profile|My Invites|" + common, menuTitles(start(MainActivity.class)));
    }

    @Test
    public void eachDrawerItemOpensItsScreen() {
        // The static country code is set before the start; under "IN" the profile item leads to
        // MyPofileINActivity.
        AppUtils.countryCode = "IN";
        MainActivity main = start(MainActivity.class);
        // Parallel arrays: items[i] must open screens[i], so an added item needs a matching screen
        // at the same index.
        int[] items = {R.id.menu_balance, R.id.menu_teamlevel, R.id.menu_coinrate_ctod, R.id.menu_transfer,
                R.id.menu_payment_history, R.id.menu_help, R.id.menu_earn_more, R.id.menu_notification};
        Class<?>[] screens = {MyPofileINActivity.class, MyReferTeamActivity.class, PinkDiamondActivity.class,
                WhiteDiamondActivity.class, DimondHistoryListActivity.class, HelpActivity.class, GetMoreCoin.class,
                NotificationActivity.class};
        for (int i = 0; i < items.length; i++) {
            pick(main, items[i]);
            assertEquals(screens[i].getName(), screen(next(main)));
        }
        pick(main, R.id.menu_privacy);
        Intent page = next(main);
        assertEquals(PrivacyPolicyActivity.class.getName(), screen(page));
        // Privacy passes the page URL in "webpage" and the title in "name"; the two are joined
        // with a space so one assertion checks both.
        assertEquals("https://example.com/privacy Privacy Policy", page.getStringExtra("webpage") + " " + page.getStringExtra("name"));
        pick(main, R.id.menu_about);
        page = next(main);
        assertEquals("https://example.com/about About Us", page.getStringExtra("webpage") + " " + page.getStringExtra("name"));

        // Contact and Home start no activity: they replace the fragment in R.id.container and set
        // the action bar title.
        pick(main, R.id.menu_contact);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ContactUsFragment);
        assertEquals("Contact Us", main.getSupportActionBar().getTitle());
        pick(main, R.id.menu_home);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        assertEquals("Home", main.getSupportActionBar().getTitle());

        // Toolbar options-menu items, with ids separate from the drawer's, also lead to Help and
        // Notifications.
        shadowOf(main).clickMenuItem(R.id.menu_main_help);
        assertEquals(HelpActivity.class.getName(), screen(next(main)));
        shadowOf(main).clickMenuItem(R.id.menu_main_notification);
        assertEquals(NotificationActivity.class.getName(), screen(next(main)));

        // Changed after the start, yet the header's profile click picks MyProfileOutActivity, so
        // the country code is read when the click happens.
        AppUtils.countryCode = "US";
        ((NavigationView) main.findViewById(R.id.navigation_view)).getHeaderView(0).findViewById(R.id.lnr_profile).performClick();
        assertEquals(MyProfileOutActivity.class.getName(), screen(next(main)));
    }

    @Test
    public void diamondScreensAreGatedByCoinsAndUserStatus() throws Exception {
        int[] diamondItems = {R.id.menu_coinrate_ctod, R.id.menu_transfer, R.id.menu_payment_history};
        // With 999 coins the pink and white diamond screens redirect to NotEngoughCoinsActivity,
        // while the history screen still opens.
        user().put("coin_count", "999");
        assertEquals(".mycoin.NotEngoughCoinsActivity, .mycoin.NotEngoughCoinsActivity, .mycoin.DimondHistoryListActivity",
                gates(diamondItems));
        // The coins stay at 999; adding total_pink_send "1000" lets both diamond screens open.
        user().put("total_pink_send", "1000");
        assertEquals(".mycoin.PinkDiamondActivity, .mycoin.WhiteDiamondActivity", gates(R.id.menu_coinrate_ctod, R.id.menu_transfer));
        // Status "2" shows the block alert for all three items, even though the coin checks above
        // would now let them through.
        user().put("status", "2");
        String blocked = "Alert|You are block please contact to admin|OK";
        assertEquals(blocked + ", " + blocked + ", " + blocked, gates(diamondItems));
        // Status "0" leads to no screen and no dialog for any of the three items.
        user().put("status", "0");
        assertEquals("nothing, nothing, nothing", gates(diamondItems));
    }

    @Test
    public void shareSendsReferralTextAndRateOpensTheStore() {
        MainActivity main = start(MainActivity.class);
        pick(main, R.id.menu_share);
        Intent chooser = next(main);
        // Sharing goes through a chooser, and the real send intent travels inside it as
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Spin the wheel and earn coins every day.\n\nMy Referral Code:TEST1001"
                + "\n\nhttps://play.google.com/store/apps/details?id=com.pelvenor.luckywheel \n\n", share.getStringExtra(Intent.EXTRA_TEXT));

        // With only the default setup, Rate opens the market: URI for this package.
        pick(main, R.id.menu_rate);
        assertEquals(Uri.parse("market://details?id=com.pelvenor.luckywheel"), next(main).getData());

        // Only the http store link is given a resolving activity. checkActivities(true) makes
        // Robolectric throw for intents that nothing resolves, so the market intent fails and Rate
        // falls back to the web link.
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.pelvenor.luckywheel");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(main.getApplication()).checkActivities(true);
        pick(main, R.id.menu_rate);
        assertEquals(web, next(main).getData());
    }

    @Test
    public void logoutAsksThenSendsAndItsReplyReturnsToLoginWithTheLoginCleared() throws Exception {
        // Signs the package before the start, since the requests read the signature.
        signPackage();
        MainActivity main = start(MainActivity.class);
        pick(main, R.id.menu_logout);
        assertEquals("Logout ?|Are you sure to logout?|No|Yes", dialogTexts());
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After Yes, the screen started is ServerMaintanceScreen, fetched with awaitNext.
        assertEquals(ServerMaintanceScreen.class.getName(), screen(awaitNext(main)));

        MainActivity again = start(MainActivity.class);
        // The reply is handed straight to onResult2 with request code 1; status 0 shows the
        // server's msg under "Oops!".
        again.onResult2(reply(0, "Try again later"), 1);
        assertEquals("Oops!|Try again later|Ok", dialogTexts());
        // Status 1 clears the login, opens LoginActivity as a new task clearing the stack, and
        // finishes this screen.
        again.onResult2(reply(1, "Logged out"), 1);
        Intent login = next(again);
        assertEquals(LoginActivity.class.getName(), screen(login));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
        // The default is true, so reading false shows the flag was written and is not just absent.
        assertFalse(AppUtils.getBooleanPref(context, PrefKeys.isLoginKey, true));
        assertEquals("", AppUtils.getStringPref(context, PrefKeys.dataLoginKey));
        assertTrue(again.isFinishing());
    }

    @Test
    public void offlineDrawerAndCardsOfferTheNetworkSettings() {
        MainActivity main = start(MainActivity.class);
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see the device as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        String offline = "Internet Not Connected!|Please check your internet connection and try again.|No|Yes";
        pick(main, R.id.menu_help);
        assertEquals(offline, dialogTexts());
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted by the click before the started intent is read.
        idle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, next(main).getAction());
        // The spin card's offline dialog has only a Yes button, unlike the drawer's No/Yes dialog.
        main.findViewById(R.id.card_spin).performClick();
        assertEquals("Internet Not Connected!|Please check your internet connection and try again.|Yes", dialogTexts());
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, next(main).getAction());

        // Starting while offline shows an "Error" dialog; choosing No finishes the screen.
        MainActivity later = start(MainActivity.class);
        assertEquals("Error|Please check your internet connection and try again.|No|Continue", dialogTexts());
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(later.isFinishing());
    }
}
