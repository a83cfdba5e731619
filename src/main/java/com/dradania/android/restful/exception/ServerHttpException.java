/*
 * Checked exception carrying an HTTP status code with its message, returned by getHTTPCode.
 */
package com.dradania.android.restful.exception;

public class ServerHttpException extends Exception {

	private int mHTTPCode;

	public ServerHttpException(int httpCode, String message) {
		super(message);
		mHTTPCode = httpCode;
	}

	public int getHTTPCode() {
		return mHTTPCode;
	}
}
