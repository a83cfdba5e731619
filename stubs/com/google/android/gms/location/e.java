// Stand-in for Google Play services' Geofence (com.google.android.gms.location, obfuscated name e).
package com.google.android.gms.location;

public interface e {
	/** The request id. */
	String a();
}
