/*
 * Checked exception with one fixed message about bitmap response caching.
 */
package com.dradania.android.restful.exception;

public class ApiBitmapResponseException extends Exception {

	public ApiBitmapResponseException() {
		super("Only ApiBitmapResponse can use ApiDownloadBitmapCache.");
	}

}
