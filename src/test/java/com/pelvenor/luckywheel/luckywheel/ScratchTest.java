/*
 * Robolectric tests drive the spin scratch card and the scratch-box list and box screens. Before
 * each test the user is logged in with 2 remaining spins and 1500 coins. Each test starts a
 * screen, scratches its card, feeds a server reply through onResult2, and checks the dialog shown
 * and the stored preferences. The last test builds Box, whose claim methods only record "1" or "2"
 * in claims, and takes the Unity Ads listener it registered. It fires ad finish events at that
 * listener to check that the doubled coins are claimed only for a completed video after
 * onResult(true, 2) and a tap on close, and that destroying the screen removes the listener.
 */
package com.pelvenor.luckywheel.luckywheel;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.cooltechworks.views.ScratchTextView;
import com.pelvenor.luckywheel.R;
import com.pelvenor.luckywheel.RewardTestBase;
import com.pelvenor.luckywheel.scratchbox.ScratchBoxListActivity;
import com.pelvenor.luckywheel.scratchbox.ScratchboxOpenActivity;
import com.pelvenor.luckywheel.utils.AppUtils;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.*;

public class ScratchTest extends RewardTestBase {
    /** The Unity Ads listeners the stand-in holds, newest last. */
    @SuppressWarnings("unchecked")
    static List<IUnityAdsListener> unityListeners() throws Exception {
        Field held = UnityAds.class.getDeclaredField("listeners");
        held.setAccessible(true);
        // The set is copied into a list so it can be indexed, and so later registrations or
        // removals during the test leave the returned list unchanged.
        return new ArrayList<>((Set<IUnityAdsListener>) held.get(null));
    }

    static IUnityAdsListener newestUnityListener() throws Exception {
        List<IUnityAdsListener> held = unityListeners();
        // Throws IndexOutOfBoundsException when no listener is held, which fails the calling test.
        return held.get(held.size() - 1);
    }

    /** The box screen, its claims noted instead of sent. */
    public static class Box extends ScratchboxOpenActivity {
        /**
         * Each claim appends one digit, so "2" at the end of a test means exactly one double claim
         * and no plain claim.
         */
        String claims = "";

        @Override
        public void claimCoins() {
            claims += "1";
        }

        @Override
        public void claimDoubleCoins() {
            claims += "2";
        }
    }

    @Before
    public void login() throws Exception {
        storeLogin(loginJson());
        // The spin test expects this 2 to grow by the won spins, and the refused case expects it
        // to stay 2.
        AppUtils.putIntPref(context, "total_remaining", 2);
        // The box test expects 1500 + 40 = "1540" after a successful claim.
        AppUtils.putStringPref(context, "coin_count", "1500");
    }

    @Test
    public void scratchingTheCardWinsItsSpins() throws Exception {
        ScratchWinSpinActivity screen = start(ScratchWinSpinActivity.class, null);
        ScratchTextView card = screen.findViewById(R.id.scratchTextView);
        assertEquals("Scratch\nCompletely\nto win Spin.", card.getText().toString());
        scratch(card);
        // Reads the reward the screen picked itself, so the test holds for whichever index was
        // chosen.
        int spins = screen.scratchRewards[screen.rewardIndex];
        // A success reply with hourly_scratch_min 45, as request code 1, is expected to add the
        // spins to total_remaining and store the 45.
        screen.onResult2(reply(1, "ok", null).put("hourly_scratch_min", 45), 1);
        Dialog won = dialog();
        assertEquals("You won " + spins + " Spin Chance", text(won, R.id.tv_morespin));
        // For example, 3 won spins must leave 2 + 3 = 5 stored.
        assertEquals(2 + spins, AppUtils.getIntPref(context, "total_remaining", 0));
        assertEquals(45, AppUtils.getIntPref(context, "hourly_scratch_min", 0));
        won.findViewById(R.id.btn_close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void boxListOpensTheTappedBoxAndScratchingItWinsItsCoins() throws Exception {
        // With two boxes, tapping position 1 must pass the second box's "2" and "40" on to the box
        // screen.
        JSONArray boxes = new JSONArray().put(new JSONObject().put("box_no", "1").put("box_coin", "25")).put(new JSONObject().put("box_no", "2").put("box_coin", "40"));
        ScratchBoxListActivity list = start(ScratchBoxListActivity.class, new Intent(context, ScratchBoxListActivity.class)
                .putExtra("box_data", boxes.toString()).putExtra("user_box_id", "B7").putExtra("min_wait", "0"));
        RecyclerView grid = list.findViewById(R.id.recycler_view);
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_main).performClick();
        Intent open = next(list);
        assertEquals(ScratchboxOpenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("B7", open.getStringExtra("user_box_id"));
        assertEquals("2", open.getStringExtra("box_no"));
        assertEquals("40", open.getStringExtra("box_coin"));
        assertTrue(list.isFinishing());

        ScratchboxOpenActivity box = start(ScratchboxOpenActivity.class, open);
        ScratchTextView card = box.findViewById(R.id.scratchTextView);
        scratch(card);
        // Once scratched, the card's text shows the box's coin amount.
        assertEquals("You win\n40\n Coin.", card.getText().toString());
        Dialog won = dialog();
        assertEquals("You won 40 Coins", text(won, R.id.tv_cong));
        // Tapping double only raises a toast; closing this dialog hides it, and the screen stays
        // open until the claim reply arrives.
        won.findViewById(R.id.imgv_double).performClick();
        assertEquals("Double Not available Please Collect it", ShadowToast.getTextOfLatestToast());
        won.findViewById(R.id.btn_close).performClick();
        assertFalse(won.isShowing());
        // The claim's success reply brings a second reward dialog and adds the 40 coins to the
        // stored count.
        box.onResult2(reply(1, "ok", null), 1);
        Dialog collected = dialog();
        assertEquals("You won 40 Coins", text(collected, R.id.tv_cong));
        assertEquals("1540", AppUtils.getStringPref(context, "coin_count"));
        collected.findViewById(R.id.btn_close).performClick();
        assertTrue(box.isFinishing());
    }

    @Test
    public void boxWaitAndRefusedClaimsShowTheirMessages() throws Exception {
        ScratchBoxListActivity list = start(ScratchBoxListActivity.class, new Intent(context, ScratchBoxListActivity.class)
                .putExtra("box_data", "").putExtra("user_box_id", "").putExtra("min_wait", "12"));
        assertEquals("Next scratch box opens in 12 minutes", text(list.findViewById(android.R.id.content), R.id.tv_message));
        assertEquals(android.view.View.GONE, list.findViewById(R.id.recycler_view).getVisibility());

        ScratchboxOpenActivity box = start(ScratchboxOpenActivity.class, new Intent().putExtra("box_coin", "40"));
        // A refusal (status 0) shows the server message in a plain alert's android.R.id.message,
        // not in the reward layout.
        box.onResult2(reply(0, "Box already opened", null), 1);
        assertEquals("Box already opened", text(dialog(), android.R.id.message));
        ScratchWinSpinActivity spin = start(ScratchWinSpinActivity.class, null);
        spin.onResult2(reply(0, "Scratch again later", null), 1);
        assertEquals("Scratch again later", text(dialog(), android.R.id.message));
        // The refused spin claim leaves total_remaining at the 2 set in login.
        assertEquals(2, AppUtils.getIntPref(context, "total_remaining", 0));
    }

    @Test
    public void doublingIsClaimedForAWatchedVideoOnlyAndOnceAndTheBoxLetsGoOfItsListener() throws Exception {
        // setup() takes Box through create, start and resume, so the newest listener read next is
        // the one this screen registered.
        ActivityController<Box> open = Robolectric.buildActivity(Box.class, new Intent(context, Box.class).putExtra("box_coin", "40")).setup();
        Box box = open.get();
        IUnityAdsListener unity = newestUnityListener();
        scratch(box.findViewById(R.id.scratchTextView));
        Dialog won = dialog();
        // A skipped video claims nothing, and a new dialog replaces the reward dialog with the
        // same 40 coins.
        unity.onUnityAdsFinish("doublecoins", UnityAds.FinishState.SKIPPED);
        assertEquals("", box.claims);
        assertNotSame(won, dialog());
        assertEquals("You won 40 Coins", text(dialog(), R.id.tv_cong));

        // The incentivized video is watched, then the reward dialog's close is tapped.
        box.onResult(true, 2);
        dialog().findViewById(R.id.btn_close).performClick();
        // A completed video after the granted reward and the close tap claims the doubled coins
        // exactly once.
        unity.onUnityAdsFinish("doublecoins", UnityAds.FinishState.COMPLETED);
        assertEquals("2", box.claims);

        // Destroying the screen must take its listener out of UnityAds' set, or later ad events
        // would still reach it.
        open.destroy();
        assertFalse(unityListeners().contains(unity));
    }
}
