// Stand-in for Google sign-in (Play services auth/base/tasks; a plain stand-in here): the account comes from the device account chooser.
package com.google.android.gms.common.api;

/** Names an API a GoogleApiClient can be built with; O is the type of its options. */
public final class Api<O> {
    public Api(String name) {
    }
}
