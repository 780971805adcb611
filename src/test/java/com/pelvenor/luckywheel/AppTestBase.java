package com.pelvenor.luckywheel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvenor.luckywheel.utils.AppUtils;
import com.pelvenor.luckywheel.utils.PrefKeys;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sets up what Android gives the app at process start, and the stored login the screens read. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Context context;

    @Before
    public void setUpApp() {
        context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.pelvenor.luckywheel.com.squareup.picasso");
        for (int sound : new int[]{R.raw.spin, R.raw.winning, R.raw.lossing}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + sound),
                    new ShadowMediaPlayer.MediaInfo(200, 0));
        }
    }

    /** The example stored login, stubs/stored-login.json, to change before storing it. */
    protected static JSONObject loginJson() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/stored-login.json")), "UTF-8"));
    }

    /** Stores a login as the login screens do. */
    protected void storeLogin(JSONObject login) {
        AppUtils.putStringPref(context, PrefKeys.dataLoginKey, login.toString());
        AppUtils.putBooleanPref(context, PrefKeys.isLoginKey, true);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Android gives an installed package its signing certificate; ServerRequest sends it. */
    protected void signPackage() {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[]{new Signature("30820122")};
    }

    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The next screen started once a sent request has failed on its thread (the maintenance screen here). */
    protected static Intent awaitNext(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            Intent intent = next(activity);
            if (intent != null) return intent;
            Thread.sleep(50);
        }
        return null;
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The visible texts under a view, in layout order, joined by "|". */
    protected static String texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return String.join("|", out);
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The texts of the dialog now showing: title, message and buttons. */
    protected static String dialogTexts() {
        Dialog d = dialog();
        assertTrue(d != null && d.isShowing());
        return texts(d.getWindow().getDecorView());
    }
}
