/*
 * Checked exception signalling no available internet connection, with fixed message.
 */
package com.dradania.android.restful.exception;

public class NoInternetException extends Exception {

	public NoInternetException() {
		super("No internet Connection available.");
	}

}
