// Stand-in for the PiracyChecker library (not served here): checks only the installer, and stays in force.
package com.github.javiersantos.piracychecker.enums;

/** A pirate app found on the device; this check looks for none, so none is ever made. */
public class PirateApp {
}
