// Stand-in for Google Play services' Geofence.Builder (com.google.android.gms.location, obfuscated name g): the values of a geofence being built.
package com.google.android.gms.location;

public final class g {
	/** Request id. */
	public String a;
	/** Transition bits. */
	public int b;
	/** Expiry on the elapsedRealtime clock; Long.MIN_VALUE until set. */
	public long c = Long.MIN_VALUE;
	/** Region type; -1 until set. */
	public int d = -1;
	/** Latitude and longitude. */
	public double e;
	public double f;
	/** Radius in metres. */
	public float g;
	/** Notification responsiveness in ms. */
	public int h;
	/** Loitering delay in ms for dwell; -1 until set. */
	public int i = -1;
}
