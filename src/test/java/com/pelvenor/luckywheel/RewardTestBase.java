/*
 * Helpers for the reward-screen tests. They build server replies, start screens, move the main
 * looper's clock, read texts, record where the wheel lands, and drag touches across a scratch
 * card.
 */
package com.pelvenor.luckywheel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import rubikstudio.library.LuckyWheelView;

import static org.robolectric.Shadows.shadowOf;

/** Replies as ServerRequest hands them on, and what the user sees and does on the reward screens. */
public abstract class RewardTestBase extends AppTestBase {
    protected static JSONObject reply(int status, String msg, Object data) throws Exception {
        // Every reply carries hourly_scratch_min 0 and is_daily_spin_jp_show 0; "data" is added
        // only when data is non-null, so reply(…, null) has no "data" key.
        JSONObject r = new JSONObject().put("status", status).put("msg", msg).put("hourly_scratch_min", 0).put("is_daily_spin_jp_show", 0);
        return data == null ? r : r.put("data", data);
    }

    /** A wheel-state or spin reply. */
    protected static JSONObject wheel(String coins, String spins) throws Exception {
        // The balance and spins are strings; task_id, spin_id and free_spin_claimed are fixed, and
        // the two watch flags sit at the top level beside "data".
        JSONObject data = new JSONObject().put("coin_balance", coins).put("remaining_spins", spins).put("task_id", "T9").put("spin_id", "S4").put("free_spin_claimed", 0);
        return reply(1, "ok", data).put("is_unity_video_watch", "1").put("is_hourly_scratch_watch", "0");
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static void pass(int seconds) {
        // Advances the main looper clock by that many seconds, which runs any delayed tasks that
        // fall due.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog d, int id) {
        return text(d.getWindow().getDecorView(), id);
    }

    /** Hands each landing on to the screen's own listener and remembers the (1-based) slot. */
    protected static int[] recordLanding(LuckyWheelView wheel, LuckyWheelView.LuckyRoundItemSelectedListener screen) {
        // A one-element array lets the lambda record the slot; the caller reads landed[0] after a
        // spin, and 0 means nothing has landed yet.
        int[] landed = {0};
        wheel.setLuckyRoundItemSelectedListener(i -> { landed[0] = i; screen.LuckyRoundItemSelected(i); });
        return landed;
    }

    /** Strokes across the card, row after row, as a finger scratching it all. */
    protected static void scratch(View card) {
        // Needs a laid-out card, or width and height are 0 and every stroke lands at the origin.
        float w = card.getWidth(), h = card.getHeight();
        for (int row = 0; row < 20; row++) {
            // Each stroke runs across the middle of its band: for h = 200, row 0 is at y = 5 and
            // row 19 at y = 195.
            float y = h * (row + 0.5f) / 20;
            card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
            card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, w, y, 0));
            card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, w, y, 0));
        }
    }
}
