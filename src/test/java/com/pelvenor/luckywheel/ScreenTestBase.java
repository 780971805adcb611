/*
 * Keeps a fresh login JSON for each test, which tests change through user() and settings() before
 * start stores it and builds the screen. It also reads started screens, list rows laid out at a
 * fixed size, and drawer picks.
 */
package com.pelvenor.luckywheel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** A login to change before a screen starts, and the rows and drawer of a screen. */
public abstract class ScreenTestBase extends AppTestBase {
    protected JSONObject login;

    @Before
    public void setUpLogin() throws Exception {
        // Rebuilt before each test, so edits from one test do not reach the next.
        login = loginJson();
    }

    protected JSONObject user() {
        // Returns the nested "data" object, so puts through it change the login that start()
        // stores.
        return login.optJSONObject("data");
    }

    protected JSONObject settings() {
        return login.optJSONObject("config_data");
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Stores the login right before building, so every edit made since the last start is seen
        // by the new screen.
        storeLogin(login);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(context, screen));
    }

    protected static String screen(Intent intent) {
        // Returns null, not an exception, for a null intent or one without a component, such as
        // the chooser.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    protected static JSONObject reply(int status, String msg) throws Exception {
        // Only status and msg, unlike RewardTestBase.reply.
        return new JSONObject().put("status", status).put("msg", msg);
    }

    /** Each row of a list laid out on the screen, as its texts. */
    protected static List<String> rows(Activity activity, int listId) {
        idle();
        RecyclerView list = activity.findViewById(listId);
        // An exact 1080×1920 measure and layout makes the RecyclerView create its rows; only rows
        // that fit that height are listed.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(texts(list.getChildAt(i)));
        return rows;
    }

    /** Taps a drawer item, as the NavigationView hands it to its listener. */
    protected static void pick(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        // Runs work posted by the item's listener before the test reads the outcome.
        idle();
    }
}
