/*
 * Uploads one text file as multipart/form-data, after the form parameters. At send time the file
 * is re-read line by line through writeTextFile, so line endings become CRLF, and the end boundary
 * follows.
 */
package com.dradania.android.restful.request;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.MalformedURLException;

public class ApiTextFileRequest extends ApiStreamRequest {

    private String mFileName;

    private InputStream mInputStream;

    private String mPropertyName;

    /**
     * nvp is a plain array, not varargs, so callers pass an array or null.
     */
    public ApiTextFileRequest(final String baseURL, final String method, final InputStream fileContent,
                              final String fileName, final String propertyName, final ApiStreamRequestCallback callback,
                              final NameValuesPair[] nvp) throws MalformedURLException {
        super(baseURL, method, callback, nvp);

        mFileName = fileName;

        mInputStream = fileContent;

        mPropertyName = propertyName;
    }

    @Override
    public void onSendRequestData(BufferedOutputStream output) throws IOException {
        PrintWriter writer = new PrintWriter(
                new OutputStreamWriter(output, getCharset())
        );

        writeParams(writer, mParams);

        writeTextFile(writer, mInputStream, mFileName, mPropertyName);

        writeEndBoundary(writer);

        // Closing flushes the end boundary and closes the connection's output stream.
        writer.close();
    }

}
