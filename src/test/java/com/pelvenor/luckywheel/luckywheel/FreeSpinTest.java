/*
 * Tests the free-spin screen and the bonus wheel it opens. Each test logs in, stores the task id
 * T9, feeds server replies straight into onResult2 with their request codes (22 and 333 on the
 * free-spin screen, 1 on the bonus wheel), and advances the timers that gate the video cards with
 * pass. No ad is ever shown: a finished video is simulated through the Unity listener or through
 * onResult. The nested Gift subclass counts two-spin claims instead of sending them, which shows
 * whether an ad finish state would pay.
 */
package com.pelvenor.luckywheel.luckywheel;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.pelvenor.luckywheel.R;
import com.pelvenor.luckywheel.RewardTestBase;
import com.pelvenor.luckywheel.utils.AppUtils;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import static org.junit.Assert.*;

public class FreeSpinTest extends RewardTestBase {
    @Before
    public void login() throws Exception {
        // The login must be stored before any screen starts, and T9 is what the cards later pass
        // on as task_id.
        storeLogin(loginJson());
        AppUtils.putStringPref(context, "new_task_id", "T9");
    }

    GiftActivity gift() {
        return start(GiftActivity.class, new Intent(context, GiftActivity.class).putExtra("is_unity_video_watch", "0"));
    }

    static void tap(GiftActivity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** The free spin screen, its two-spin claims counted instead of sent. */
    public static class Gift extends GiftActivity {
        /**
         * Counts claim attempts, raised once for each call the screen makes to claimTwoSpinReward.
         */
        int twoSpinClaims;

        @Override
        void claimTwoSpinReward() {
            twoSpinClaims++;
        }
    }

    @Test
    public void replyTimersGateTheVideoCardsAndTheVideoCardGrantsSpinsWithoutAnAd() throws Exception {
        GiftActivity screen = gift();
        // With min_wait "1" and unity_video_remain_time 2.0, after one second the screen shows
        // 00:00:5x for the video card and 00:01:5x for the Unity card, that is one and two minutes
        // counting down. The last digit is left open so tick rounding does not break the check.
        screen.onResult2(reply(1, "ok", null).put("is_gvideo_watch", "2").put("min_wait", "1").put("unity_video_remain_time", 2.0), 22);
        pass(1);
        String gl = screen.glWatchText.getText().toString(), unity = screen.unityWatchText.getText().toString();
        assertTrue(gl + " " + unity, gl.matches("00:00:5\\d") && unity.matches("00:01:5\\d"));
        tap(screen, R.id.watch_gl_video);
        // While a timer runs, tapping its card only toasts the time left, and this text must match
        // the label exactly.
        assertEquals("Please try After " + gl, ShadowToast.getTextOfLatestToast());
        tap(screen, R.id.watch_unity_video);
        assertEquals("Please wait for " + unity, ShadowToast.getTextOfLatestToast());
        // After 61 seconds only the one-minute timer has ended; the Unity card needs the second
        // minute as well.
        pass(60);
        assertEquals("Watch", screen.glWatchText.getText().toString());
        pass(60);
        assertEquals("Watch", screen.unityWatchText.getText().toString());

        // Once ready, the Unity card shows a prompt whose ok button just closes it; assertSame
        // proves no further dialog was opened.
        tap(screen, R.id.watch_unity_video);
        Dialog watch = dialog();
        assertEquals("Watch video to get extra spin for play game", text(watch, R.id.tv_lable));
        watch.findViewById(R.id.btn_ok).performClick();
        assertFalse(watch.isShowing());
        assertSame(watch, dialog());

        // The video card opens a countdown dialog whose button shows 00:2x after one second and
        // reads "Watch!" after about thirty more seconds.
        tap(screen, R.id.watch_gl_video);
        Dialog video = dialog();
        pass(1);
        assertTrue(text(video, R.id.btn_ok).matches("00:2\\d"));
        pass(30);
        assertEquals("Watch!", text(video, R.id.btn_ok));
        video.findViewById(R.id.btn_ok).performClick();
        // The code-333 reply reports 8 spins left. The dialog announces 3 added spins, while the
        // stored total is the reply's 8, not a local sum.
        screen.onResult2(reply(1, "ok", wheel("1500", "8").get("data")), 333);
        Dialog reward = dialog();
        assertEquals("3 Spin added as video rewards.", text(reward, R.id.tv_morespin));
        assertEquals(8, AppUtils.getIntPref(context, "total_remaining", 0));
        reward.findViewById(R.id.btn_close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void otherCardsWithoutAnAd() throws Exception {
        GiftActivity screen = gift();
        // In this test the two-spin card's dialog, after its thirty seconds, ends in the retry
        // toast rather than a reward.
        tap(screen, R.id.get_2spin);
        Dialog two = dialog();
        pass(30);
        two.findViewById(R.id.btn_ok).performClick();
        assertEquals("Please try After some Time", ShadowToast.getTextOfLatestToast());

        // Each spin card opens the bonus wheel with the card's spin count as type and the stored
        // task id T9.
        int[] cards = {R.id.win_4spin, R.id.get_10spin, R.id.win_15spin};
        String[] types = {"4", "10", "15"};
        for (int i = 0; i < 3; i++) {
            tap(screen, cards[i]);
            Intent wheel = next(screen);
            assertEquals(GetMoreSpinActivity.class.getName(), wheel.getComponent().getClassName());
            assertEquals(types[i], wheel.getStringExtra("type"));
            assertEquals("T9", wheel.getStringExtra("task_id"));
        }

        // No hourly_scratch_min is stored here, so the scratch card opens its screen after one
        // second; the next test stores 5 minutes and blocks it.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lnr_scracthtospin).getVisibility());
        pass(1);
        tap(screen, R.id.card_scracth_spinwin);
        assertEquals(ScratchWinSpinActivity.class.getName(), next(screen).getComponent().getClassName());
    }

    @Test
    public void lockedCardsFailedRepliesAndTheScratchWait() throws Exception {
        JSONObject login = loginJson();
        // The feature flags are xxx-separated name=value pairs, and setting all six to 0 makes
        // each locked card read "Coming Soon" and ignore taps.
        login.getJSONObject("config_data").put("feature_flags", "googlevideo=0xxxunityvideo=0xxx2freespin=0xxx4freespin=0xxx10freespin=0xxx15freespin=0");
        storeLogin(login);
        AppUtils.putIntPref(context, "hourly_scratch_min", 5);
        GiftActivity screen = gift();
        int[] titles = {R.id.txt_1, R.id.txt_2, R.id.txt_3, R.id.txt_5, R.id.txt_7, R.id.txt_9};
        for (int title : titles) assertEquals("Coming Soon", ((android.widget.TextView) screen.findViewById(title)).getText().toString());
        for (int card : new int[]{R.id.watch_gl_video, R.id.get_2spin, R.id.win_4spin, R.id.get_10spin, R.id.win_15spin}) tap(screen, card);
        assertNull(dialog());
        assertNull(next(screen));
        pass(1);
        // A hourly_scratch_min of 5 makes the scratch button count down from five minutes, showing
        // 04:5x after one second, and a tap starts nothing.
        assertTrue(text(screen.findViewById(android.R.id.content), R.id.btn_spinwin).matches("04:5\\d"));
        tap(screen, R.id.card_scracth_spinwin);
        assertNull(next(screen));

        // A failed code-22 reply shows its message in an alert dialog, while a failed code-333
        // reply toasts it and closes the screen.
        screen.onResult2(reply(0, "Videos are off", null), 22);
        assertEquals("Videos are off", text(dialog(), android.R.id.message));
        screen.onResult2(reply(0, "Limit reached", null), 333);
        assertEquals("Limit reached", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bonusWheelGrantsTheSpinsOfTheSlotItStopsOn() throws Exception {
        // The advertised count must be one of the wheel's slots: for type 4 it is at index 2, for
        // types 15 and 10 at index 3. The last screen started, type 10, is the one used below.
        String[] types = {"4", "15", "10"};
        GetMoreSpinActivity screen = null;
        for (String type : types) {
            screen = start(GetMoreSpinActivity.class, new Intent(context, GetMoreSpinActivity.class).putExtra("type", type).putExtra("task_id", "T9"));
            assertEquals("Spin and Win " + type + " Free Spin", screen.titleText.getText().toString());
            assertEquals(type, screen.prizes.get(type.equals("4") ? 2 : 3).text);
        }
        pass(1);
        // The play button shows "Wait 1x Sec" after one second and "Try Again" after sixteen, and
        // tapping it then opens no dialog.
        assertTrue(screen.playText.getText().toString().matches("Wait 1\\d Sec"));
        pass(15);
        assertEquals("Try Again", screen.playText.getText().toString());
        screen.playLayout.performClick();
        pass(5);
        assertNull(dialog());

        // The rewarded video's end, as the ad helpers hand it on, spins the wheel.
        int[] landed = recordLanding(screen.wheel, screen);
        // landed holds the 1-based slot the wheel stopped on, and spinCount takes that slot's
        // label. The stored total is the seeded 2 plus the won count, so a "4" slot leaves 6
        // whatever the reply's 9 says.
        AppUtils.putIntPref(context, "total_remaining", 2);
        screen.onResult(true, 2);
        pass(5);
        String won = screen.prizes.get(landed[0] - 1).text;
        assertEquals(won, screen.spinCount);
        screen.onResult2(reply(1, "ok", wheel("1500", "9").get("data")), 1);
        Dialog result = dialog();
        assertEquals("You got " + won + " spin", text(result, R.id.tv_morespin));
        assertEquals(2 + Integer.parseInt(won), AppUtils.getIntPref(context, "total_remaining", 0));
        result.findViewById(R.id.btn_close).performClick();
        assertTrue(screen.isFinishing());

        // A failed code-1 reply puts its message in the same result dialog field.
        screen.onResult2(reply(0, "No spins today", null), 1);
        assertEquals("No spins today", text(dialog(), R.id.tv_morespin));
    }

    @Test
    public void unityVideoPaysOnlyWhenWatchedAndLeavingStopsTheTimersAndTheListener() throws Exception {
        AppUtils.putIntPref(context, "hourly_scratch_min", 5);
        ActivityController<Gift> open = Robolectric.buildActivity(Gift.class, new Intent(context, Gift.class)).setup();
        Gift screen = open.get();
        IUnityAdsListener unity = ScratchTest.newestUnityListener();
        // Reward type 3 routes a finished Unity ad to the two-spin claim, and only COMPLETED pays;
        // SKIPPED and ERROR leave the count at zero.
        screen.pendingRewardType = 3;
        unity.onUnityAdsFinish("twospin", UnityAds.FinishState.SKIPPED);
        unity.onUnityAdsFinish("twospin", UnityAds.FinishState.ERROR);
        assertEquals(0, screen.twoSpinClaims);
        unity.onUnityAdsFinish("twospin", UnityAds.FinishState.COMPLETED);
        assertEquals(1, screen.twoSpinClaims);

        // A remaining time of 0.5 gives a thirty-second Unity timer, alongside the one-minute
        // video timer and the five-minute scratch timer.
        screen.onResult2(reply(1, "ok", null).put("is_gvideo_watch", "2").put("min_wait", "1").put("unity_video_remain_time", 0.5), 22);
        pass(1);
        String[] shown = {screen.glWatchText.getText().toString(), screen.unityWatchText.getText().toString(), screen.scratchButton.getText().toString()};
        // 301 seconds outlast every timer started here, so unchanged labels show destroy stopped
        // them all, and the Unity listener is gone as well.
        open.destroy();
        pass(301);
        assertArrayEquals(shown, new String[]{screen.glWatchText.getText().toString(), screen.unityWatchText.getText().toString(), screen.scratchButton.getText().toString()});
        assertFalse(ScratchTest.unityListeners().contains(unity));
    }

    @Test
    public void bonusWheelSpinsForAWatchedVideoToAnySlotAndLetsGoWhenLeft() throws Exception {
        ActivityController<GetMoreSpinActivity> open = Robolectric.buildActivity(GetMoreSpinActivity.class,
                new Intent(context, GetMoreSpinActivity.class).putExtra("type", "10")).setup();
        GetMoreSpinActivity screen = open.get();
        IUnityAdsListener unity = ScratchTest.newestUnityListener();
        // Forcing each random draw to bound - 1 makes the wheel stop on its last slot, so a
        // completed ad lands on slot 10 and wins the label at index 9, while a skipped ad does not
        // spin at all.
        screen.random = new Random() {
            @Override
            public int nextInt(int bound) {
                return bound - 1;
            }
        };
        int[] landed = recordLanding(screen.wheel, screen);
        unity.onUnityAdsFinish("wheeltospin", UnityAds.FinishState.SKIPPED);
        pass(5);
        assertEquals(0, landed[0]);
        unity.onUnityAdsFinish("wheeltospin", UnityAds.FinishState.COMPLETED);
        pass(5);
        assertEquals(10, landed[0]);
        assertEquals(screen.prizes.get(9).text, screen.spinCount);

        // After destroy, fifteen seconds pass and the play label still reads "Wait N Sec", so its
        // countdown was stopped.
        open.destroy();
        pass(15);
        assertTrue(screen.playText.getText().toString().matches("Wait \\d+ Sec"));
        assertFalse(ScratchTest.unityListeners().contains(unity));
    }
}
