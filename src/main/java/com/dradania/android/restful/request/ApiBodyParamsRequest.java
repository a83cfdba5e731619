/*
 * Sends the parameters as an application/x-www-form-urlencoded body instead of in the URL. The
 * parent builds mQuery as usual, but encodeParams is overridden without calling the parent, so the
 * URL is left unchanged. It only sets the content type and records whether there is a body.
 * getLength reports the byte size of that query.
 */
package com.dradania.android.restful.request;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;

public class ApiBodyParamsRequest extends ApiURLParamsRequest {

    public static final String CRLF = "\r\n";

    public static final String TWOHYPENS = "--";

    public static final String BOUNDARY = Long.toHexString(System.currentTimeMillis());

    /**
     * Set inside encodeParams, which runs during the parent constructor. This works because the
     * field has no initializer; adding one would reset it to false after the parent constructor
     * returns.
     */
    private boolean mNeedsWriteTobody;

    public ApiBodyParamsRequest(final String baseURL, final String method, final ApiRequestCallback callback,
                                NameValuesPair... nvp) throws MalformedURLException {
        super(baseURL, method, callback, nvp);
    }

    @Override
    public int getLength() {
        if (mQuery != null) {
            return mQuery.getBytes().length;
        } else {
            return super.getLength();
        }
    }

    @Override
    protected void encodeParams(String query) {
        show("encodeParams");
        setContentType("application/x-www-form-urlencoded;charset=" + getCharset());

        // A query such as "a=1" sets the flag. A null query, which createQuery leaves when no pair
        // could be encoded, clears it.
        if (mQuery != null && mQuery.length() > 1) {
            mNeedsWriteTobody = true;
        } else {
            mNeedsWriteTobody = false;
        }
    }

    @Override
    public boolean needsOutput(ApiRequest request) {
        show("needsOutput: " + mNeedsWriteTobody);
        return mNeedsWriteTobody;
    }

    @Override
    public void onSendData(BufferedOutputStream output) throws IOException {

        show("onSendData: " + mQuery);

        OutputStreamWriter os = new OutputStreamWriter(output, getCharset());

        os.write(mQuery);

        os.flush();
        // Closing the writer also closes the connection's output stream.
        os.close();
    }

}
