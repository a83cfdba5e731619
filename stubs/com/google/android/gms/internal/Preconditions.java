// Stand-in for Google Play services' Preconditions (com.google.android.gms.internal): state checks.
package com.google.android.gms.internal;

public final class Preconditions {

	private Preconditions() {
	}

	/** Throws IllegalStateException with the message when the state is false. */
	public static void checkState(boolean state, Object message) {
		if (!state) {
			throw new IllegalStateException(String.valueOf(message));
		}
	}
}
