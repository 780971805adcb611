/*
 * Tests the lucky-number wheel. After a reply loads five spins and the ten-second wait ends, Play
 * opens a number list, and picking the third entry, 20, spins the wheel. The result depends on
 * whether the landed slot's label is 20.
 */
package com.pelvenor.luckywheel.luckywheel;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.pelvenor.luckywheel.R;
import com.pelvenor.luckywheel.RewardTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LuckyNumberTest extends RewardTestBase {
    LuckyWheelChooseActivity screen;

    @Before
    public void open() throws Exception {
        storeLogin(loginJson());
        screen = start(LuckyWheelChooseActivity.class, null);
    }

    @Test
    public void pickedNumberWinsOnlyWhenTheWheelStopsOnIt() throws Exception {
        int[] landed = recordLanding(screen.luckyWheel, screen);
        boolean won = false, lost = false;
        // Landing is random, so up to 60 rounds run until both a hit and a miss have happened. The
        // first reply uses code 1 and later ones code 2, and each round expects the ten-second
        // wait to end again.
        for (int round = 0; round < 60 && !(won && lost); round++) {
            screen.onResult2(wheel("1500", "5"), round == 0 ? 1 : 2);
            assertEquals("5", screen.totalRemainingText.getText().toString());
            pass(10);
            assertEquals("Play", screen.playText.getText().toString());
            screen.playLayout.performClick();
            ListView numbers = ((AlertDialog) dialog()).getListView();
            assertEquals("20", numbers.getAdapter().getItem(2).toString());
            numbers.performItemClick(numbers.getAdapter().getView(2, null, numbers), 2, 2);
            pass(5);

            Dialog result = dialog();
            boolean hit = screen.spinItems.get(landed[0] - 1).text.equals("20");
            won |= hit;
            lost |= !hit;
            assertEquals(hit ? "You won 20 Coins" : "Better Luck\n Next Time!", text(result, R.id.tv_cong));
            // A hit on 20 must show 1220 coins and leave wonCode "20", and a miss leaves "0".
            if (hit) assertEquals("1220", text(result, R.id.tv_coins));
            result.findViewById(R.id.btn_close).performClick();
            assertEquals(hit ? "20" : "0", screen.wonCode);
        }
        assertTrue(won && lost);
    }

    @Test
    public void eachSpinFreesItsSoundsWhenTheyEnd() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer created; one spin makes two, and both must be released once
        // their sounds end.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        screen.onResult2(wheel("1500", "5"), 1);
        pass(10);
        screen.playLayout.performClick();
        ListView numbers = ((AlertDialog) dialog()).getListView();
        numbers.performItemClick(numbers.getAdapter().getView(2, null, numbers), 2, 2);
        pass(5);
        assertEquals(2, players.size());
        for (MediaPlayer player : players) assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
