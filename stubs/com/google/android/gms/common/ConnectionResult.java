// Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common): why a connection failed.
package com.google.android.gms.common;

/**
 * Empty here, unlike Play services, whose ConnectionResult carries an error code and a possible
 * resolution.
 */
public final class ConnectionResult {
}
