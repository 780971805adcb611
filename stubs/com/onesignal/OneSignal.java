// Stand-in for the OneSignal push SDK (not served here): no push service, only ids made for this install.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class OneSignal {
    private static final String PREFS = "onesignal_ids";

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    private OneSignal() {
    }

    /** Calls the handler, later and on the main thread, with this install's ids (made once, then kept). */
    public static void idsAvailable(final IdsAvailableHandler handler) {
        new Handler(Looper.getMainLooper()).post(() -> {
            SharedPreferences prefs = application().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String userId = prefs.getString("user_id", null);
            String registrationId = prefs.getString("registration_id", null);
            if (userId == null || registrationId == null) {
                userId = UUID.randomUUID().toString();
                registrationId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("user_id", userId).putString("registration_id", registrationId).apply();
            }
            handler.idsAvailable(userId, registrationId);
        });
    }

    /** The app's context: the callers give none, so it is asked of the process's ActivityThread. */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
