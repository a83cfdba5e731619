/*
 * Saves streamed bytes to files and maps URLs to file names and back.
 */
package com.dradania.android.restful.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
	
	/**
	 * Creates the directory if needed and replaces any existing file, copying 1024 bytes at a time
	 * until read stops returning data. The input stream is not closed here.
	 */
	public static File saveBytesToFile(File path, String filename, BufferedInputStream inputStream) throws IOException {
		if (!path.exists()) {
			path.mkdirs();
		}
		
		File file = new File(path, filename);
		if (file.exists()) {
			file.delete();
		}
		
		FileOutputStream outputStream = new FileOutputStream(file);
		
		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];
		int len = 0;
		while ((len = inputStream.read(buffer)) > 0) {
			outputStream.write(buffer, 0, len);
		}
		
		outputStream.flush();
		outputStream.close();
		
		return file;
	}
	
	public static String urlToFilename(String url) {
		// Character / not allowed in file names. "%", "_" and "+" are escaped first, so
		// filenameToURL gives the address back.
		return url.replace("%", "%25").replace("_", "%5F").replace("+", "%2B").replaceAll("/", "_").replace(" ", "+");
	}
	
	/**
	 * Example: urlToFilename turns a/b_c into a_b%5Fc; here underscores become slashes first and
	 * %5F then becomes an underscore, giving a/b_c again.
	 */
	public static String filenameToURL(String filename) {
        return filename.replaceAll("_", "/").replace("+", " ").replace("%2B", "+").replace("%5F", "_").replace("%25", "%");
	}
}
