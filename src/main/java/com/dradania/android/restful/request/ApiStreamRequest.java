/*
 * Base for multipart/form-data uploads. The constructors set the content type with a shared
 * boundary and store the callback. Subclasses implement onSendRequestData by wrapping the output
 * in a PrintWriter, then calling writeParams, writeTextFile or writeBinaryFile for each file, and
 * writeEndBoundary, before closing the writer. Header text goes through the writer while binary
 * bytes go straight to the output stream, so the writer is flushed before each raw write. Upload
 * progress is reported per line or per chunk through publishUploadedBytes.
 */
package com.dradania.android.restful.request;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public abstract class ApiStreamRequest extends ApiRequest {

    public static final String CRLF = "\r\n";

    public static final String TWOHYPENS = "--";

    /**
     * Hex of the class-load time in milliseconds, shared by every request in the process; for
     * example 1000 ms gives "3e8".
     */
    public static final String BOUNDARY = Long.toHexString(System.currentTimeMillis());

    public ApiStreamRequest(final URL url, final String method, final ApiStreamRequestCallback callback,
                            final NameValuesPair... nvp) {
        super(url, method, nvp);

        initRequest(callback);
    }

    public ApiStreamRequest(final String baseURL, final String method, final ApiStreamRequestCallback callback,
                            final NameValuesPair... nvp) throws MalformedURLException {
        super(baseURL, method, nvp);

        initRequest(callback);
    }

    protected void initRequest(final ApiRequestCallback callback) {

        show("initRequest");

        // The boundary in this header must match the delimiter lines that the write methods emit.
        setContentType("multipart/form-data; boundary=" + BOUNDARY);

        setCallback(callback);
    }

    @Override
    public boolean needsRequestOutput(final ApiRequest request) {
        show("needsRequestOutput");
        // Always true, so every multipart request gets a body.
        return true;
    }

    protected void writeParams(final PrintWriter writer, final NameValuesPair... nvp) {

        show("writeParams");

        if (nvp != null && nvp.length > 0) {
            for (NameValuesPair pair : nvp) {
                writeParam(writer, pair);
            }
        }

    }

    /**
     * Raw-list overload: every element must be a NameValuesPair.
     */
    protected void writeParams(final PrintWriter writer, final ArrayList nvp) {

        show("writeParams");

        if (nvp != null && nvp.size() > 0) {
            for (Object pair : nvp) {
                writeParam(writer, (NameValuesPair) pair);
            }
        }

    }

    /**
     * Writes one text part: the "--" delimiter line, a disposition line with the field name, a
     * text/plain type line, a blank line, then the value and CRLF. For example, name "id" with
     * value "7" ends with "\r\n\r\n7\r\n".
     */
    protected void writeParam(final PrintWriter writer, final NameValuesPair pair) {
        show("writeParam: " + pair.NAME + ":" + pair.VALUE);

        // Pairs with a null name or a null value are skipped without writing anything.
        if (pair.VALUE != null && pair.NAME != null) {
            writer.append(TWOHYPENS).append(BOUNDARY).append(CRLF);
            writer.append("Content-Disposition: form-data; name=\"" +
                    pair.NAME + "\"").append(CRLF);
            writer.append("Content-Type: text/plain; charset=" + getCharset()).append(CRLF);
            writer.append(CRLF);
            writer.append(pair.VALUE).append(CRLF).flush();
        }
    }

    protected void writeTextFile(final PrintWriter writer, final InputStream fileContent, final String fileName,
                                 final String propertyName) throws IOException {

        show("writeTextFile");

        writer.append(TWOHYPENS).append(BOUNDARY).append(CRLF);
        writer.append("Content-Disposition: form-data; name=\"" + propertyName + "\"; filename=\"" + fileName + "\"").append(CRLF);
        writer.append("Content-Type: text/plain; charset=" + getCharset()).append(CRLF);
        writer.append(CRLF).flush();

        BufferedReader reader = null;
        // If getCharset names an unsupported charset, the file is decoded with the platform
        // default charset.
        try {
            reader = new BufferedReader(new InputStreamReader(
                    fileContent, getCharset()
            ));
        } catch (UnsupportedEncodingException e) {
            reader = new BufferedReader(new InputStreamReader(
                    fileContent
            ));
        }

        String line;

        try {
            // readLine strips line terminators and each line is rewritten ending in CRLF. CR, LF
            // and CRLF in the source therefore all become CRLF, and a final line without a
            // terminator gains one.
            while ((line = reader.readLine()) != null) {
                writer.append(line).append(CRLF);
                // Progress counts each line's bytes in the platform default charset, not counting
                // the CRLF.
                publishUploadedBytes(line.getBytes().length);
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // close failures are ignored
                }
            }

        }

        writer.flush();
    }

    protected void writeBinaryFile(final PrintWriter writer, final BufferedOutputStream output,
                                   final InputStream fileContent, final String fileName,
                                   final String propertyName, final String contentType) throws IOException {
        show("writeBinaryFile");

        writer.append(TWOHYPENS).append(BOUNDARY).append(CRLF);
        writer.append("Content-Disposition: form-data; name=\"" + propertyName + "\"; filename=\"" + fileName + "\"").append(CRLF);
        writer.append("Content-Type: " + (contentType != null ? contentType : "application/octet-stream")).append(CRLF);
        writer.append("Content-Transfer-Encoding: binary").append(CRLF);
        // The writer is flushed here so the headers reach the output before the raw file bytes
        // written below.
        writer.append(CRLF).flush();

        try {
            byte buffer[] = new byte[1024];
            int size = 0;
            // Copies up to 1024 bytes per read until read returns -1 at end of stream, and reports
            // each chunk's size.
            while ((size = fileContent.read(buffer)) > 0) {
                output.write(buffer, 0, size);
                publishUploadedBytes(size);
            }

            output.flush();

        } finally {
            // The caller's stream is closed even if copying fails.
            if (fileContent != null) {
                try {
                    fileContent.close();
                } catch (IOException e) {
                    // close failures are ignored
                }
            }

        }

        // This CRLF ends the part before the next delimiter.
        writer.append(CRLF).flush();
    }

    protected void writeEndBoundary(final PrintWriter writer) {
        show("writeEndBoundary");
        // The closing delimiter is "--boundary--". It is only appended and reaches the stream when
        // the writer is flushed or closed.
        writer.append(TWOHYPENS + BOUNDARY + TWOHYPENS).append(CRLF);
    }

    protected void publishUploadedBytes(int size) {
        show("publishUploadedBytes");

        // Only callbacks that implement ApiStreamRequestCallback receive progress; any other
        // callback is ignored.
        if (mCallback != null && mCallback instanceof ApiStreamRequestCallback) {
            ((ApiStreamRequestCallback)mCallback).onUploadedBytes(size);
        }

    }

    public interface ApiStreamRequestCallback extends ApiRequestCallback {

        /**
         * size is the byte count of the latest line or chunk, not a running total, so receivers
         * must add the values up.
         */
        void onUploadedBytes(int size);

    }

}
