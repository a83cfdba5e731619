/*
 * Reads a whole stream into one String.
 */
package com.dradania.android.restful.utils;

import java.io.InputStream;
import java.util.Scanner;

public class StringUtils {

	public static String inputStreamToString(InputStream stream, String charSet) {
		String text = null;
		
		try {
			// The \A delimiter matches only at the start of input, so next() returns everything;
			// an empty stream makes next() throw, which yields null.
			text = new Scanner(stream, charSet).useDelimiter("\\A").next();
		} catch (Exception e) {
			// Returns null when the stream cannot be read
		}
	    return text;
	}
}
