/*
 * Runs the app as one JUnit test so it can be started without a device. It first gives the process
 * what an installed app has, which is the image provider and a package signature, and can seed a
 * stored login. It then launches an activity and follows up to four activity starts in a row,
 * printing each screen's visible texts, any showing dialog and the latest toast. Finally it writes
 * a PNG of the last screen, or of its dialog if one is showing. The activity, login and shot
 * system properties set what is started, seeded and written, and native graphics mode lets draw
 * produce real pixels.
 */
package com.pelvenor.luckywheel;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelvenor.luckywheel.utils.AppUtils;
import com.pelvenor.luckywheel.utils.PrefKeys;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric (README: start command). Properties: activity (a class
 * name under com.pelvenor.luckywheel; default the manifest's launcher), login (a stored login
 * JSON file written into the app's preferences first), shot (the PNG to write).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Android starts the manifest's providers with the process; Robolectric leaves that to us.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.pelvenor.luckywheel.com.squareup.picasso");
        // An installed app is signed; ServerRequest reads the signature before it sends.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[]{new Signature("30820122")};
        // An empty login property means nothing is seeded; commit() writes synchronously, so the
        // login JSON and the logged-in flag are stored before any activity reads preferences.
        String login = System.getProperty("login", "");
        if (!login.isEmpty()) {
            String json = new String(Files.readAllBytes(Paths.get(login)), "UTF-8");
            context.getSharedPreferences(AppUtils.prefsName, Context.MODE_PRIVATE).edit()
                    .putString(PrefKeys.dataLoginKey, json).putBoolean(PrefKeys.isLoginKey, true).commit();
        }
        // "MainActivity", ".MainActivity" and "com.pelvenor.luckywheel.MainActivity" all resolve
        // to the same full class name, because the regex strips only a single leading dot before
        // the package prefix is added.
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        } else {
            intent = new Intent().setComponent(new ComponentName(context,
                    name.startsWith("com.pelvenor.luckywheel.") ? name : "com.pelvenor.luckywheel." + name.replaceFirst("^\\.", "")));
        }
        Activity activity = null;
        // Each hop builds the activity named by the intent through its full lifecycle and passes
        // that intent so extras arrive. The chain stops when nothing further was started, when the
        // started intent has no component (an implicit link such as the store), or after four
        // screens.
        for (int hop = 0; intent != null && intent.getComponent() != null && hop < 4; hop++) {
            activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Runs main-looper tasks due within the next three seconds of virtual time, so delayed
            // hand-offs such as a splash timer fire before the screen is read.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            System.out.println("== Activity: " + activity.getClass().getName());
            printTexts(activity.getWindow().getDecorView(), "  ");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== Dialog:");
                printTexts(dialog.getWindow().getDecorView(), "  ");
            }
            // The latest toast is tracked for the whole process, so a toast shown on an earlier
            // hop is printed again on later hops.
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("== Toast: " + ShadowToast.getTextOfLatestToast());
            }
            // Takes the intent the current screen started, or null if it started nothing, and that
            // null ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                System.out.println("== Next activity: " + intent.getComponent() + " " + intent.getExtras());
            }
        }
        // The screenshot is of the last screen built, so with a chain of three hops it shows the
        // third screen, or its dialog if that dialog is still showing.
        View root = dialogOrWindow(activity);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String shot = System.getProperty("shot", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: " + shot);
    }

    private static View dialogOrWindow(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /**
     * Walks the view tree depth first and skips each subtree whose root is not VISIBLE, so hidden
     * children are never printed. Buttons are TextViews, so a button labelled Play prints as
     * [Play], while empty texts print nothing; the indent is passed on unchanged, so the output
     * stays flat.
     */
    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + (view instanceof Button ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
