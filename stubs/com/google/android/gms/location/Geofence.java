// Stand-in for Google Play services' Geofence (com.google.android.gms.location), with its Builder: the values of a geofence being built.
package com.google.android.gms.location;

public interface Geofence {
	/** The request id. */
	String getRequestId();

	/**
	 * This stub has public fields and no build(); Google Play services' Builder is filled through
	 * setters and checked in build().
	 */
	final class Builder {
		/** Request id. */
		public String requestId;
		/** Transition bits. */
		public int transitionTypes;
		/** Expiry on the elapsedRealtime clock; Long.MIN_VALUE until set. */
		public long expirationTime = Long.MIN_VALUE;
		/** Region type; -1 until set. */
		public int regionType = -1;
		/** Latitude and longitude. */
		public double latitude;
		public double longitude;
		/** Radius in metres. */
		public float radius;
		/** Notification responsiveness in ms. */
		public int notificationResponsiveness;
		/** Loitering delay in ms for dwell; -1 until set. */
		public int loiteringDelay = -1;
	}
}
