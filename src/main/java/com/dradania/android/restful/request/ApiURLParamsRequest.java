/*
 * Sends the parameters as a URL query string with no request body. Each constructor builds an
 * encoded query from the pairs, and encodeParams then appends it to the URL. Subclasses can
 * override encodeParams to place the finished mQuery elsewhere.
 */
package com.dradania.android.restful.request;

import java.io.BufferedOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class ApiURLParamsRequest extends ApiRequest {

    protected String mQuery;

    public ApiURLParamsRequest(final String baseURL, final String method, final ApiRequestCallback callback, NameValuesPair... nvp)
            throws MalformedURLException {
        super(baseURL, method, nvp);

        setCallback(callback);

        // This must run before encodeParams, which reads mQuery.
        createQuery(nvp);

        encodeParams(mQuery);
    }

    public ApiURLParamsRequest(final URL baseURL, final String method, final ApiRequestCallback callback,
                               final NameValuesPair... nvp) throws MalformedURLException {
        super(baseURL, method);

        setCallback(callback);

        createQuery(nvp);

        encodeParams(mQuery);
    }

    private void createQuery(final NameValuesPair... params) {

        show("createQuery");

        if (params != null && params.length > 0) {
            StringBuilder buffer = new StringBuilder();
            String key = null;
            String value = null;
            for (NameValuesPair elem : params) {
                try {
                    // URLEncoder form-encodes each part; for example ("q", "a b&c") becomes
                    // "q=a+b%26c".
                    key = URLEncoder.encode(elem.NAME, getCharset());
                    value = URLEncoder.encode(elem.VALUE, getCharset());
                } catch (UnsupportedEncodingException e) {
                    // If getCharset names an unsupported charset, UTF-8 is tried, and the raw
                    // strings are used as a last resort.
                    try {
                        key = URLEncoder.encode(elem.NAME, "UTF-8");
                        value = URLEncoder.encode(elem.VALUE, "UTF-8");
                    } catch (UnsupportedEncodingException e1) {
                        key = elem.NAME;
                        value = elem.VALUE;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    value = null;
                    key = null;
                }

                // For example, pairs ("q","a b") and ("n","1") build "q=a+b&n=1&", and the
                // trailing '&' is removed below.
                if (key != null && value != null) {
                    buffer.append(key).append("=").append(value).append("&");
                }
            }

            // drop the trailing '&'; no usable pair leaves no query
            mQuery = buffer.length() > 0 ? buffer.toString().substring(0, buffer.length() - 1) : null;
        } else {
            mQuery = null;
        }
    }

    protected void encodeParams(String query) throws MalformedURLException {
        show("encodeParams");
        String lastUrl = getURL().toString();
        if (query != null && query.length() > 0) {
            if (getURL().getQuery() != null) {
                // append & query already exists
                lastUrl = String.format("%s&%s", lastUrl, query);
            } else {
                // append ? query doesn't exist
                lastUrl = String.format("%s?%s", lastUrl, query);
            }
            // A malformed result throws MalformedURLException out of the constructor.
            setURL(new URL(lastUrl));
        }
    }

    @Override
    public boolean needsRequestOutput(ApiRequest request) {
        show("needsRequestOutput");
        // Returns false because the parameters travel in the URL and no body is sent.
        return false;
    }

    @Override
    public void onSendRequestData(BufferedOutputStream output) {
        show("onSendRequestData");

    }
}
