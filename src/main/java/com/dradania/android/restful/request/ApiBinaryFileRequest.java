/*
 * Sends one binary file as a multipart/form-data upload, after the request's form parameters. The
 * constructor sniffs the content type from the stream's first bytes. At send time
 * onSendRequestData writes the parameters, then passes the stream through prepareUploadedBytes,
 * where a subclass or an ApiBinaryStreamRequestCallback can replace it. It then writes the file
 * part and the end boundary.
 */
package com.dradania.android.restful.request;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URLConnection;

public class ApiBinaryFileRequest extends ApiStreamRequest {

    protected String mContentType;

    protected String mFileName;

    protected InputStream mInputStream;

    protected String mPropertyName;

    public ApiBinaryFileRequest(final String baseURL, final String method, final InputStream fileContent, final String fileName,
                                final String propertyName, final ApiStreamRequestCallback callback, final NameValuesPair... nvp) throws IOException {
        super(baseURL, method, callback, nvp);

        // guessContentTypeFromStream returns null when the stream does not support mark/reset, and
        // writeBinaryFile then labels the part application/octet-stream.
        mContentType = URLConnection.guessContentTypeFromStream(fileContent);

        // Store the file name and field name
        mFileName = fileName;

        mInputStream = fileContent;

        mPropertyName = propertyName;

    }

    @Override
    public void onSendRequestData(final BufferedOutputStream output) throws IOException {
        PrintWriter writer = new PrintWriter(
                new OutputStreamWriter(output, getCharset())
        );

        writeParams(writer, mParams);

        // Java evaluates arguments left to right, so mContentType is read after
        // prepareUploadedBytes has run. A subclass that changes it there, as ApiBitmapRequest does
        // with image/png, therefore gets the new type in the part header.
        writeBinaryFile(writer, output, prepareUploadedBytes(mInputStream), mFileName, mPropertyName, mContentType);

        writeEndBoundary(writer);

        // writeEndBoundary only appends, so this close flushes the closing delimiter and also
        // closes the connection's output stream.
        writer.close();

    }

    protected InputStream prepareUploadedBytes(final InputStream input) {
        show("prepareUploadedBytes");
        if (mCallback != null && mCallback instanceof ApiBinaryStreamRequestCallback) {
            return ((ApiBinaryStreamRequestCallback)mCallback).onPrepareBinaryToUpload(input);
        }
        return input;
    }

    /**
     * A null argument is ignored and the earlier stream is kept.
     */
    public void setInputStream(final InputStream input) {
        if (input != null) {
            mInputStream = input;
        }
    }

    public interface ApiBinaryStreamRequestCallback extends ApiStreamRequestCallback {

        InputStream onPrepareBinaryToUpload(final InputStream input);

    }
}
