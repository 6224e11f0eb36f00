/* Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (play-services-base): the status code the app compares. */
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
}
