/*
 * Checked exception for a response cancelled by the user; fixed Spanish message.
 */
package com.dradania.android.restful.exception;

public class ResponseCancelledByUserException extends Exception {

	public ResponseCancelledByUserException() {
		super("Response cancelada por el usuario");
	}

}
