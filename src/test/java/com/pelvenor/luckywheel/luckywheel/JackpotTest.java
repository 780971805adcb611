package com.pelvenor.luckywheel.luckywheel;

import android.app.Dialog;

import com.pelvenor.luckywheel.MainActivity;
import com.pelvenor.luckywheel.R;
import com.pelvenor.luckywheel.RewardTestBase;
import com.pelvenor.luckywheel.utils.AppUtils;

import org.junit.Test;

import static org.junit.Assert.*;

public class JackpotTest extends RewardTestBase {
    @Test
    public void jackpotAwardsTheSlotItStopsOnAndTheClaimReplyHidesIt() throws Exception {
        storeLogin(loginJson());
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

        screen.onResult2(reply(0, "Try tomorrow", null), 2);
        assertEquals(1, MainActivity.dailySpinJackpotFlag);
        assertFalse(screen.isFinishing());
        screen.onResult2(reply(1, "ok", null), 2);
        assertEquals(0, MainActivity.dailySpinJackpotFlag);
        assertTrue(screen.isFinishing());
    }
}
