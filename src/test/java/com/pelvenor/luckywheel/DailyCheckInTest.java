/*
 * Drives the daily check-in screen by feeding prepared replies into its onResult2 callback and
 * then reading its tiles, coin labels and dialogs. Request code 1 carries the day list and code 2
 * the claim reply. A test therefore feeds the list, taps a tile, and then feeds the claim. Setup
 * stores a login and a balance of 120 coins.
 */
package com.pelvenor.luckywheel;

import android.app.Dialog;
import android.view.View;

import com.pelvenor.luckywheel.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DailyCheckInTest extends RewardTestBase {
    DailyCheckInActivity screen;
    /**
     * Tile views by index 0 to 8 for days 1 to 9; the three arrays line up index for index.
     */
    int[] tiles = {R.id.ll_1, R.id.ll_2, R.id.ll_3, R.id.ll_4, R.id.ll_5, R.id.ll_6, R.id.ll_7, R.id.ll_8, R.id.ll_9};
    int[] coins = {R.id.ct_coin1, R.id.ct_coin2, R.id.ct_coin3, R.id.ct_coin4, R.id.ct_coin5, R.id.ct_coin6, R.id.ct_coin7, R.id.ct_coin8, R.id.ct_coin9};
    int[] backgrounds = {R.id.imgv_bg1, R.id.imgv_bg2, R.id.imgv_bg3, R.id.imgv_bg4, R.id.imgv_bg5, R.id.imgv_bg6, R.id.imgv_bg7, R.id.imgv_bg8, R.id.imgv_bg9};

    @Before
    public void open() throws Exception {
        storeLogin(loginJson());
        AppUtils.putStringPref(context, "coin_count", "120");
        screen = start(DailyCheckInActivity.class, null);
    }

    /**
     * Day d pays d × 10 coins, with checkin 2 before the current day, 1 on it and 0 after; days(9,
     * 4) gives 2 for days 1 to 3, 1 for day 4 and 0 for days 5 to 9.
     */
    static JSONArray days(int count, int current) throws Exception {
        JSONArray days = new JSONArray();
        for (int d = 1; d <= count; d++) {
            days.put(new JSONObject().put("day", d).put("coin", "" + d * 10).put("checkin", d < current ? 2 : d == current ? 1 : 0));
        }
        return days;
    }

    /**
     * The drawable resource the tile's background was made from, read through its Robolectric
     * shadow.
     */
    int shown(int tile) {
        return shadowOf(screen.findViewById(backgrounds[tile]).getBackground()).getCreatedFromResId();
    }

    @Test
    public void listShowsNineTilesAndClaimingTodayAddsItsCoins() throws Exception {
        screen.onResult2(reply(1, "ok", days(9, 4)), 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_main_daily_check_in).getVisibility());
        for (int i = 0; i < 9; i++) {
            assertEquals("" + (i + 1) * 10, text(screen.findViewById(android.R.id.content), coins[i]));
            assertEquals(i == 3, screen.findViewById(tiles[i]).isClickable());
            assertEquals(i < 3 ? R.drawable.done : i == 3 ? R.drawable.current : R.drawable.pending, shown(i));
        }

        screen.findViewById(tiles[3]).performClick();
        assertNull(dialog());
        // The tap only records the tile index, 3 for day 4; the reward comes with the claim reply.
        assertEquals(3, screen.currentDay);

        screen.onResult2(reply(1, "40 coins added", null), 2);
        Dialog reward = dialog();
        assertEquals("40 coins added", text(reward, R.id.tv_cong));
        // 120 stored in setup plus day 4's 40 coins gives 160.
        assertEquals("160", AppUtils.getStringPref(context, "coin_count"));
        assertEquals(R.drawable.done, shown(3));
        assertFalse(screen.findViewById(tiles[3]).isClickable());
        reward.findViewById(R.id.btn_close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongListOrRefusalShowsAMessage() throws Exception {
        screen.onResult2(reply(1, "ok", days(8, 2)), 1);
        screen.findViewById(tiles[1]).performClick();
        // With eight days rather than nine, tapping the current tile shows the retry message.
        assertEquals("Please try after some time", text(dialog(), android.R.id.message));

        screen.onResult2(reply(0, "Come back tomorrow", null), 1);
        assertEquals("Come back tomorrow", text(dialog(), android.R.id.message));
        screen.findViewById(tiles[1]).performClick();
        assertEquals("Please try after some time", text(dialog(), android.R.id.message));
    }
}
