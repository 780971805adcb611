// Stand-in for the PiracyChecker library (not served here): checks only the installer, and stays in force.
package com.github.javiersantos.piracychecker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.github.javiersantos.piracychecker.callbacks.PiracyCheckerCallback;
import com.github.javiersantos.piracychecker.enums.InstallerID;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

/** Allows the app only when the PackageManager names an enabled store as its installer. */
public class PiracyChecker {
    private final Context context;
    private final Set<InstallerID> installers = EnumSet.noneOf(InstallerID.class);
    private PiracyCheckerCallback callback;

    public PiracyChecker(Context context) {
        this.context = context;
    }

    public PiracyChecker enableInstallerId(InstallerID... ids) {
        installers.addAll(Arrays.asList(ids));
        return this;
    }

    public PiracyChecker callback(PiracyCheckerCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The real library can also check the signing certificate, Play licensing and more; this stub
     * checks only the installer package against the enabled store IDs.
     */
    public void start() {
        if (callback == null) {
            return;
        }
        String installer = installerPackage();
        for (InstallerID id : installers) {
            if (id.getPackageName().equals(installer)) {
                callback.allow();
                return;
            }
        }
        callback.dontAllow(PiracyCheckerError.INVALID_INSTALLER_ID, null);
    }

    @SuppressWarnings("deprecation")
    private String installerPackage() {
        PackageManager pm = context.getPackageManager();
        String name = context.getPackageName();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return pm.getInstallSourceInfo(name).getInstallingPackageName();
            }
            return pm.getInstallerPackageName(name);
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            return null;
        }
    }
}
