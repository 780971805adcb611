/*
 * Tests the daily jackpot wheel in SpinActivity, which runs in jackpot mode while
 * MainActivity.dailySpinJackpotFlag is 1. A code-1 reply loads balance, spins and task id and
 * prompts for a video. onResult(true, 1) stands in for a finished rewarded video and spins the
 * wheel, and a code-2 reply confirms the claim. Slots whose label contains "+" pay spins, and the
 * others pay coins.
 */
package com.pelvenor.luckywheel.luckywheel;

import android.app.Dialog;
import android.media.MediaPlayer;

import com.pelvenor.luckywheel.MainActivity;
import com.pelvenor.luckywheel.R;
import com.pelvenor.luckywheel.RewardTestBase;
import com.pelvenor.luckywheel.utils.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class JackpotTest extends RewardTestBase {
    @Test
    public void jackpotAwardsTheSlotItStopsOnAndTheClaimReplyHidesIt() throws Exception {
        storeLogin(loginJson());
        // The flag is static, so it is set before the screen starts and read back after the claim
        // replies.
        MainActivity.dailySpinJackpotFlag = 1;
        SpinActivity screen = start(SpinActivity.class, null);
        screen.onResult2(wheel("1500", "3"), 1);
        assertEquals("1500", screen.coinBalanceText.getText().toString());
        assertEquals("3", screen.remainingText.getText().toString());
        assertEquals("T9", AppUtils.getStringPref(context, "new_task_id"));
        Dialog ontime = dialog();
        assertEquals("Daily Jackpot", text(ontime, R.id.txt_title));
        assertEquals("Watch a video to spin the daily jackpot wheel", text(ontime, R.id.tv_lable));
        ontime.findViewById(R.id.btn_ok).performClick();
        // Accepting the prompt starts a 00: countdown, after sixteen seconds the button reads "Try
        // Again", and tapping it opens no new dialog.
        pass(1);
        assertTrue(screen.playText.getText().toString().startsWith("00:"));
        pass(15);
        assertEquals("Try Again", screen.playText.getText().toString());
        screen.spinButtonLayout.performClick();
        pass(5);
        assertSame(ontime, dialog());

        // The rewarded video's end, as the ad helpers hand it on, spins the wheel.
        int[] landed = recordLanding(screen.wheelView, screen);
        boolean coins = false, spins = false;
        // The landing slot is random, so this spins up to 60 times until both a coin slot and a
        // spin slot have come up. Balances are read before each spin: a "+2" slot with 3 spins
        // stored leaves 5, and a "50" slot adds 50 to the stored coin_count string.
        for (int round = 0; round < 60 && !(coins && spins); round++) {
            int coinCount = Integer.parseInt(AppUtils.getStringPrefOrDefault(context, "coin_count", "1200"));
            int spinCount = AppUtils.getIntPref(context, "total_remaining", 0);
            screen.onResult(true, 1);
            pass(5);
            String prize = screen.wheelItems.get(landed[0] - 1).text;
            Dialog result = dialog();
            if (prize.contains("+")) {
                spins = true;
                assertEquals("Congratulation", text(result, R.id.tv_cong));
                // substring(1) drops the leading "+" so the label can be compared and parsed as a
                // count.
                assertTrue(text(result, R.id.tv_morespin).endsWith(prize.substring(1) + " spin"));
                assertEquals(spinCount + Integer.parseInt(prize.substring(1)), AppUtils.getIntPref(context, "total_remaining", 0));
            } else {
                coins = true;
                assertEquals("You won " + prize + " Coins", text(result, R.id.tv_cong));
                assertEquals("" + (coinCount + Integer.parseInt(prize)), AppUtils.getStringPref(context, "coin_count"));
            }
            result.findViewById(R.id.btn_close).performClick();
            assertFalse(result.isShowing());
        }
        assertTrue(coins && spins);

        // A failed claim keeps both the flag and the screen; only a successful one clears the flag
        // and finishes.
        screen.onResult2(reply(0, "Try tomorrow", null), 2);
        assertEquals(1, MainActivity.dailySpinJackpotFlag);
        assertFalse(screen.isFinishing());
        screen.onResult2(reply(1, "ok", null), 2);
        assertEquals(0, MainActivity.dailySpinJackpotFlag);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void jackpotWithoutAnAdCanBeTriedAgainAndSpinLabelsWithSpacesAreCounted() throws Exception {
        JSONObject login = loginJson();
        // Ten labels of "+ 2" with a space must still count as 2 spins each, giving 2 and then 4
        // stored spins.
        login.getJSONObject("config_data").put("wheel_values", String.join("xxx", Collections.nCopies(10, "+ 2")));
        storeLogin(login);
        ActivityController<SpinActivity> run = Robolectric.buildActivity(SpinActivity.class).setup();
        SpinActivity screen = run.get();
        screen.onResult2(wheel("1500", "3"), 1);
        dialog().findViewById(R.id.btn_ok).performClick();
        pass(16);
        assertEquals("Try Again", screen.playText.getText().toString());
        assertTrue(screen.spinButtonLayout.isClickable());
        screen.spinButtonLayout.performClick();
        // Without an ad, tapping after the wait only toasts and leaves the button clickable for
        // another try.
        assertEquals("Please try After some Time", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.spinButtonLayout.isClickable());

        // Each spin's win sound is released when the next spin replaces it, and the last one on destroy.
        recordLanding(screen.wheelView, screen);
        screen.onResult(true, 1);
        pass(5);
        assertEquals("You won 2 spin", text(dialog(), R.id.tv_morespin));
        assertEquals(2, AppUtils.getIntPref(context, "total_remaining", 0));
        // The second spin replaces winSound, and the first player must by then be released (state
        // END).
        MediaPlayer first = screen.winSound;
        dialog().findViewById(R.id.btn_close).performClick();
        screen.onResult(true, 1);
        pass(5);
        assertEquals(4, AppUtils.getIntPref(context, "total_remaining", 0));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        screen.onResult2(reply(0, "Try tomorrow", null), 2);
        // dialogTexts joins the dialog's texts with "|", so this is title, message and button of
        // the failure alert.
        assertEquals("Oops!|Try tomorrow|Ok", dialogTexts());
        MediaPlayer last = screen.winSound;
        run.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState());
    }
}
