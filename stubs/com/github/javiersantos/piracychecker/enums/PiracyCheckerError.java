// Stand-in for the PiracyChecker library (not served here): checks only the installer, and stays in force.
package com.github.javiersantos.piracychecker.enums;

public enum PiracyCheckerError {
    INVALID_INSTALLER_ID
}
