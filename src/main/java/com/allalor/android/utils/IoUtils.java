/*
 * Two stream and folder helpers: a buffered whole-stream copy that closes both ends in a finally
 * block, and a check that a folder exists or was just made.
 */
package com.allalor.android.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {

    /**
     * Copies the whole stream, then closes both.
     */
    public static void copy(InputStream input, OutputStream output) throws IOException {
        try {
            // Copies 4096 bytes at a time; only the read count is written, so a short last chunk
            // adds no stale bytes from the previous pass.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            output.flush();
        } finally {
            input.close();
            output.close();
        }
    }

    /**
     * True when the folder exists or could be made.
     */
    public static boolean ensureDirectory(File directory) {
        return directory.isDirectory() || directory.mkdirs();
    }
}
