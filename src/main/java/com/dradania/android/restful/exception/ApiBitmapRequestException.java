/*
 * Checked exception whose message is always one fixed string.
 */
package com.dradania.android.restful.exception;

public class ApiBitmapRequestException extends Exception {

	public ApiBitmapRequestException() {
		super("Only ApiBitmapResponse can use ApiUploadBitmapCache.");
	}

}
