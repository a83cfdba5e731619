// Stand-in for Google Play services' precondition helper (com.google.android.gms.internal, obfuscated name av).
package com.google.android.gms.internal;

public final class av {

	private av() {
	}

	/** Throws IllegalStateException with the message when the state is false. */
	public static void a(boolean state, Object message) {
		if (!state) {
			throw new IllegalStateException(String.valueOf(message));
		}
	}
}
