// Stand-in for Google Play services' connection callbacks (com.google.android.gms.common, obfuscated name c).
package com.google.android.gms.common;

public interface c {
	/** Connected. */
	void a();

	/** Disconnected. */
	void b();
}
