// Stand-in for Google Play services' add-geofences result listener (com.google.android.gms.location, obfuscated name i).
package com.google.android.gms.location;

public interface i {
	/** The geofences were added. */
	void c();
}
