// Stand-in for Google Play services' remove-geofences result listener (com.google.android.gms.location, obfuscated name j).
package com.google.android.gms.location;

public interface j {
	/** The geofences with the given ids were removed. */
	void d();

	/** The geofences of a PendingIntent were removed. */
	void e();
}
