/*
 * Checks the launch path: once queued main-thread work runs, the splash screen starts the
 * app-check screen, whose store button must open the store details link for the app's own package
 * id and whose exit button must finish the screen.
 */
package com.pelvenor.luckywheel;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTestBase {
    @Test
    public void installerCheckRefusesAndCheckAppOffersStoreAndExit() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CheckAppActivity.class.getName(), next.getComponent().getClassName());

        CheckAppActivity check = Robolectric.buildActivity(CheckAppActivity.class, next).setup().get();
        check.findViewById(R.id.btn_play_store).performClick();
        Intent store = shadowOf(check).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.pelvenor.luckywheel"), store.getData());

        // A second instance built from the same intent keeps the exit check apart from the store
        // click above.
        CheckAppActivity again = Robolectric.buildActivity(CheckAppActivity.class, next).setup().get();
        again.findViewById(R.id.btn_exit).performClick();
        assertTrue(again.isFinishing());
    }
}
