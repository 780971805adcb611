// Stand-in for Google sign-in (Play services auth/base/tasks; a plain stand-in here): the account comes from the device account chooser.
package com.google.android.gms.common;

/** A failed connection; this stand-in never fails to connect, so none is ever made. */
public class ConnectionResult {
}
