// Stand-in for the PiracyChecker library (not served here): checks only the installer, and stays in force.
package com.github.javiersantos.piracychecker.enums;

public enum InstallerID {
    GOOGLE_PLAY("com.android.vending");

    private final String packageName;

    InstallerID(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
