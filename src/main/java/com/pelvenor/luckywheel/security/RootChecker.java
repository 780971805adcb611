package com.pelvenor.luckywheel.security;

import android.os.Build;

import java.io.File;

/**
 * Root shows as a build signed with test keys or an su binary (or the Superuser app) in Android's
 * own system paths. Desktop paths such as /bin/su are no sign of a rooted phone.
 */
public class RootChecker {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/system/sd/xbin/su",
            "/data/local/bin/su", "/data/local/xbin/su", "/system/app/Superuser.apk"};

    public static boolean isRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
