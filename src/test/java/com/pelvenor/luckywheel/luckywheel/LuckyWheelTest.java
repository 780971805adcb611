/*
 * Tests the main coin wheel. The login's country code and the config's spin_countries choose one
 * of two ten-slot value sets. A code-1 reply sets balance, spins and task id, and a code-2 reply
 * follows each spin. The play button waits out a countdown, every fourth tap advances the
 * interstitial ad, and each spin must release its win sound.
 */
package com.pelvenor.luckywheel.luckywheel;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.pelvenor.luckywheel.R;
import com.pelvenor.luckywheel.RewardTestBase;
import com.pelvenor.luckywheel.utils.AdManager;
import com.pelvenor.luckywheel.utils.AppUtils;
import com.pelvenor.luckywheel.wheel.PrizeItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LuckyWheelTest extends RewardTestBase {
    /**
     * Slot labels are joined with "xxx", the same way values() rebuilds them from the screen.
     */
    static final String INDIA = "5xxx10xxx15xxx20xxx25xxx30xxx40xxx50xxx75xxx100";
    static final String OTHERS = "1xxx2xxx3xxx4xxx5xxx6xxx8xxx10xxx15xxx20";

    LuckyWheelActivity open(String country, String spinCountries) throws Exception {
        JSONObject login = loginJson();
        login.getJSONObject("data").put("country_code", country);
        login.getJSONObject("config_data").put("spin_countries", spinCountries);
        storeLogin(login);
        return start(LuckyWheelActivity.class, null);
    }

    @After
    public void forgetCountry() {
        // countryCode is static, so it is cleared to make the next screen take it from its own
        // login.
        AppUtils.countryCode = "";
    }

    static String values(LuckyWheelActivity screen) {
        List<String> texts = new ArrayList<>();
        for (PrizeItem item : screen.wheelItems) texts.add(item.text);
        return String.join("xxx", texts);
    }

    @Test
    public void replySetsBalanceAndPlayAnnouncesTheSlotTheWheelStopsOn() throws Exception {
        LuckyWheelActivity screen = open("IN", "0");
        assertEquals(INDIA, values(screen));
        screen.onResult2(wheel("1500", "5"), 1);
        assertEquals("1500", screen.tvCoinBalance.getText().toString());
        assertEquals("5", screen.tvRemaining.getText().toString());
        assertEquals("1500", AppUtils.getStringPref(context, "coin_count"));
        assertEquals(5, AppUtils.getIntPref(context, "total_remaining", 0));
        assertEquals("T9", AppUtils.getStringPref(context, "new_task_id"));
        assertEquals(View.VISIBLE, screen.ivFreeSpin.getVisibility());
        pass(1);
        assertTrue(screen.tvPlay.getText().toString().startsWith("00:"));
        pass(10);
        assertEquals("Play", screen.tvPlay.getText().toString());

        int[] landed = recordLanding(screen.wheelView, screen);
        screen.llPlay.performClick();
        pass(5);
        String prize = screen.wheelItems.get(landed[0] - 1).text;
        Dialog result = dialog();
        assertEquals("You won " + prize + " Coins", text(result, R.id.tv_cong));
        assertEquals("2700", text(result, R.id.tv_coins));
        result.findViewById(R.id.btn_close).performClick();
        // prizeText keeps the label of the slot that was won.
        assertEquals(prize, screen.prizeText);

        // The code-2 reply after a spin updates balance and spins and restarts the 00: countdown.
        screen.onResult2(wheel("1540", "4"), 2);
        assertEquals("1540", screen.tvCoinBalance.getText().toString());
        assertEquals("4", screen.tvRemaining.getText().toString());
        assertEquals(4, AppUtils.getIntPref(context, "total_remaining", 0));
        pass(1);
        assertTrue(screen.tvPlay.getText().toString().startsWith("00:"));
    }

    @Test
    public void everyFourthTapWaitsForTheAdAndEachSpinPlaysAndFreesItsSounds() throws Exception {
        LuckyWheelActivity screen = open("IN", "0");
        screen.onResult2(wheel("1500", "5"), 1);
        pass(5);
        screen.onResult2(wheel("1500", "5"), 2);
        // The code-2 reply five seconds in restarted the wait, so after six more seconds Play is
        // still locked and needs five more.
        pass(6);
        assertFalse(screen.llPlay.isClickable());
        pass(5);
        String ads = "";
        // Eight taps in a row: the interstitial object changes only on taps 4 and 8, each tap
        // starts the spin sound, and each round's win sound must be released.
        for (int tap = 1; tap <= 8; tap++) {
            Object ad = AdManager.getInterstitialAd();
            screen.llPlay.performClick();
            if (AdManager.getInterstitialAd() != ad) ads += tap + " ";
            assertTrue(screen.spinSound.isPlaying());
            pass(5);
            dialog().findViewById(R.id.btn_close).performClick();
            screen.onResult2(wheel("1500", "5"), 2);
            pass(11);
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(screen.winSound).getState());
        }
        assertEquals("4 8 ", ads);
    }

    @Test
    public void wheelValuesFollowTheCountryRule() throws Exception {
        // Traced cases: with spin_countries "0", US gets the small set but IN (test above) the
        // large one; an empty list gives the large set; a listed country gets the small set;
        // unlisted IN and a missing country get the large one.
        assertEquals(OTHERS, values(open("US", "0")));
        assertEquals(INDIA, values(open("US", "")));
        assertEquals(OTHERS, values(open("GB", "USxxxxGB")));
        assertEquals(INDIA, values(open("IN", "USxxxxGB")));
        assertEquals(INDIA, values(open(null, "USxxxxGB")));
    }

    @Test
    public void withoutSpinsOrAdsTheScreenOffersGetFreeSpin() throws Exception {
        LuckyWheelActivity screen = open("IN", "0");
        // With zero spins, Play stays clickable and offers a video. Its ok button opens the
        // free-spin screen with is_unity_video_watch "1", and the more-spins text opens it with
        // is_video_show "S4" and task id T9.
        screen.onResult2(wheel("1500", "0"), 1);
        pass(1);
        assertEquals("Play", screen.tvPlay.getText().toString());
        screen.llPlay.performClick();
        assertTrue(screen.llPlay.isClickable());
        Dialog more = dialog();
        assertEquals("watch video for getting more spin", text(more, R.id.tv_lable));
        more.findViewById(R.id.btn_ok).performClick();
        Intent gift = next(screen);
        assertEquals(GiftActivity.class.getName(), gift.getComponent().getClassName());
        assertEquals("1", gift.getStringExtra("is_unity_video_watch"));

        screen.tvMoreSpin.performClick();
        gift = next(screen);
        assertEquals("S4", gift.getStringExtra("is_video_show"));
        assertEquals("T9", gift.getStringExtra("task_id"));

        // The free-spin icon's dialog toasts the time left while counting down and toasts "Please
        // try again" once it ends without an ad.
        screen.ivFreeSpin.performClick();
        Dialog win = dialog();
        assertEquals("Win Spin", text(win, R.id.txt_title));
        pass(1);
        win.findViewById(R.id.btn_ok).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please Wait 00:"));
        pass(15);
        win.findViewById(R.id.btn_ok).performClick();
        assertEquals("Please try again", ShadowToast.getTextOfLatestToast());

        // A failed code-1 reply shows its message in an alert dialog.
        screen.onResult2(reply(0, "Spins are over", null), 1);
        assertEquals("Spins are over", text(dialog(), android.R.id.message));
    }
}
