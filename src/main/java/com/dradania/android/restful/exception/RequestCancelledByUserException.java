/*
 * Checked exception for a request cancelled by the user; fixed Spanish message.
 */
package com.dradania.android.restful.exception;

public class RequestCancelledByUserException extends Exception {

	public RequestCancelledByUserException() {
		super("Request cancelada por el usuario");
	}

}
