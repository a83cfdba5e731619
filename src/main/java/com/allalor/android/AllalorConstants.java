/*
 * Declares two constants, venueId and organizerId, both null.
 */
package com.allalor.android;

public interface AllalorConstants {

	static final String venueId = null;
	static final String organizerId = null;
}
