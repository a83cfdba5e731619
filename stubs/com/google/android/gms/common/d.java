// Stand-in for Google Play services' connection-failed listener (com.google.android.gms.common, obfuscated name d).
package com.google.android.gms.common;

public interface d {
	void a(a_2 result);
}
