/*
 * POSTs several files in one multipart/form-data body, after the form parameters. Each
 * APIFileUpload holds a file name, a field name, a stream and the content type sniffed from that
 * stream. At send time each entry becomes its own binary part, in list order, followed by the end
 * boundary.
 */
package com.dradania.android.restful.request;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URLConnection;
import java.util.ArrayList;

public class ApiMultiBinaryFileRequest extends ApiStreamRequest {

    /**
     * Raw list: every element must be an APIFileUpload, or the cast during sending throws
     * ClassCastException.
     */
    private ArrayList mFiles;

    public ApiMultiBinaryFileRequest(final String baseURL, final ApiStreamRequestCallback callback,
                                     final ArrayList files, final NameValuesPair... nvp) throws MalformedURLException {
        super(baseURL, "POST", callback, nvp);

        // A null or empty list leaves mFiles null, so only the parameters are sent.
        if (files != null && files.size() > 0) {
            mFiles = files;
        }
    }

    private void prepareFileToSend(PrintWriter writer, BufferedOutputStream output) throws IOException {
        if (mFiles != null && mFiles.size() > 0) {
            APIFileUpload current;
            for (Object o : mFiles) {
                current = (APIFileUpload) o;
                // writeBinaryFile closes each stream after copying it.
                writeBinaryFile(writer, output, current.getInputStream(), current.getFileName(),
                        current.getPropertyName(), current.getContentType());
            }
        }
    }

    @Override
    public void onSendRequestData(final BufferedOutputStream output) throws IOException {

        PrintWriter writer = new PrintWriter(
                new OutputStreamWriter(output, getCharset())
        );

        writeParams(writer, mParams);

        prepareFileToSend(writer, output);

        writeEndBoundary(writer);

        writer.close();

    }

    /**
     * As a non-static inner class, each instance needs an enclosing request and is created as
     * request.new APIFileUpload(...).
     */
    public class APIFileUpload {

        private String mFileName;

        private String mPropertyName;

        private InputStream mInputStream;

        private String mContentType;

        public APIFileUpload(String fileName, String propertyName,
                             InputStream inputStream) throws IOException {
            mFileName = fileName;
            mPropertyName = propertyName;
            mInputStream = inputStream;

            // This is null when the stream lacks mark support, and the part then goes out as
            // application/octet-stream.
            mContentType = URLConnection.guessContentTypeFromStream(inputStream);
        }

        public String getFileName() {
            return mFileName;
        }

        public String getPropertyName() {
            return mPropertyName;
        }

        public String getContentType() {
            return mContentType;
        }

        public InputStream getInputStream() {
            return mInputStream;
        }

    }

}
