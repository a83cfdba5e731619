/*
 * Sends a caller-supplied string as the whole request body, with a caller-chosen content type. The
 * text comes from an ApiRequestWritable, which is asked for it again each time the body or its
 * length is needed. It should return the same text on every call so the announced length matches
 * the bytes written.
 */
package com.dradania.android.restful.request;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;

public class ApiStringBodyRequest extends ApiRequest {

    /**
     * When this is null or returns null text, no body is written and getLength falls back to the
     * parent.
     */
    private ApiRequestWritable mTextObject;

    public ApiStringBodyRequest(final String baseURL, final String method, final String contentType,
                                final ApiRequestWritable textObject, final ApiRequestCallback callback) throws MalformedURLException {
        super(baseURL, method);

        setCallback(callback);

        mTextObject = textObject;

        setContentType(contentType);
    }

    public ApiStringBodyRequest(final URL baseURL, final String method, final String contentType,
                                final ApiRequestWritable textObject, final ApiRequestCallback callback) {
        super(baseURL, method);

        setCallback(callback);

        mTextObject = textObject;

        setContentType(contentType);
    }

    @Override
    public void onSendRequestData(BufferedOutputStream output) throws IOException {
        show("onSendRequestData");
        if (mTextObject != null && mTextObject.writeToBody() != null) {
            String text = mTextObject.writeToBody();

            show("onSendData: " + text);

            OutputStreamWriter os = new OutputStreamWriter(output, getCharset());

            os.write(text);

            os.flush();
            // Closing the writer also closes the connection's output stream.
            os.close();
        }
    }

    @Override
    public int getLength() {
        if (mTextObject != null && mTextObject.writeToBody() != null) {
            // The length counts the bytes in getCharset(), the charset the body is written in.
            return mTextObject.writeToBody().getBytes(Charset.forName(getCharset())).length;
        } else {
            return super.getLength();
        }
    }

    @Override
    public boolean needsRequestOutput(ApiRequest request) {
        show("needsRequestOutput");
        // Always true, even when the writable yields null and onSendRequestData writes nothing.
        return true;
    }

    public interface ApiRequestWritable {
        String writeToBody();
    }
}
