/*
 * Implements the OnApiRequest hooks that the connection calls. It sets the method, the content
 * type and optional authentication on a plain or HTTPS connection, lets the subclass say whether a
 * body is sent and write it, and turns a failing response into a ServerHttpException. Every event
 * hook is forwarded to the optional ApiRequestCallback, and with no callback set those hooks do
 * nothing. Subclasses supply only the body logic; the base keeps the URL, method, content type and
 * authenticator.
 */
package com.dradania.android.restful.request;

import com.dradania.android.restful.ApiConnection.OnApiRequest;
import com.dradania.android.restful.auth.AuthenticationRequest;
import com.dradania.android.restful.exception.ServerHttpException;
import com.dradania.android.restful.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Base of every request: URL, method, content type, authenticator and the request callback. The
 * connection asks it whether a body is sent and lets it write that body.
 */
public abstract class ApiRequest implements OnApiRequest {

    /**
     * Called on the thread that runs the connection's callbacks, except onRequestServerErrorCallback,
     * which runs on the connection's worker thread.
     */
    public interface ApiRequestCallback {

        void onPreRequestCallback(ApiRequest request);

        void onResponseRequestErrorCallback(ApiRequest request, Exception exception);

        void onRequestFinishedCallback(ApiRequest request);

        /**
         * Gets the status and the error body; a null return falls back to a ServerHttpException
         * carrying the body text.
         */
        ServerHttpException onRequestServerErrorCallback(ApiRequest request, int statusCode, BufferedInputStream errorBody);
    }

    /**
     * Optional; every hook checks it for null before using it.
     */
    protected ApiRequestCallback mCallback;

    /**
     * Varargs from the constructor, kept for subclasses; when no params are passed it is an empty
     * array.
     */
    protected NameValuesPair[] mParams;

    private URL mURL;

    private String mMethod;

    private String mContentType;

    private AuthenticationRequest mAuthenticator;

    /**
     * new URL throws MalformedURLException before any field is set.
     */
    public ApiRequest(final String url, final String method, final NameValuesPair... params) throws MalformedURLException {
        this(new URL(url), method, params);
    }

    public ApiRequest(final URL url, final String method, final NameValuesPair... params) {
        mURL = url;
        mMethod = method;
        mParams = params;
    }

    public URL getURL() {
        return mURL;
    }

    public void setURL(final URL url) {
        mURL = url;
    }

    public String getMethod() {
        return mMethod;
    }

    public void setCallback(final ApiRequestCallback callback) {
        mCallback = callback;
    }

    public void setAuthenticator(final AuthenticationRequest authenticator) {
        mAuthenticator = authenticator;
    }

    /**
     * Used both for the charset appended to Content-Type and to decode and re-encode the error
     * body in onServerError.
     */
    public String getCharset() {
        return "UTF-8";
    }

    public void setContentType(final String contentType) {
        mContentType = contentType;
    }

    /**
     * Body length in bytes; 0 unless a request with a body says otherwise.
     */
    public int getLength() {
        return 0;
    }

    protected void show(final String msg) {
    }

    public abstract boolean needsRequestOutput(ApiRequest request);

    public abstract void onSendRequestData(BufferedOutputStream output) throws IOException;

    @Override
    public boolean needsOutput(final ApiRequest request) {
        return needsRequestOutput(request);
    }

    @Override
    public void onSendData(final BufferedOutputStream output) throws IOException {
        onSendRequestData(output);
    }

    @Override
    public boolean needsResponseCache(final ApiRequest request) {
        return false;
    }

    /**
     * Sets method and content type; the body is streamed in chunks, so no length is declared.
     */
    @Override
    public HttpURLConnection onPrepareConnection(final HttpURLConnection connection) throws ProtocolException {
        prepare(connection);
        // The authenticator may return a different connection object, and that return value, not
        // the argument, is what the caller receives.
        return mAuthenticator != null ? mAuthenticator.authenticateConnection(connection) : connection;
    }

    @Override
    public HttpURLConnection onPrepareSecureConnection(final HttpsURLConnection connection) throws ProtocolException {
        prepare(connection);
        return mAuthenticator != null ? mAuthenticator.authenticateSecureConnection(connection) : connection;
    }

    /**
     * Shared by the plain and HTTPS paths so that both set the same method and header.
     */
    private void prepare(final HttpURLConnection connection) throws ProtocolException {
        connection.setRequestMethod(mMethod);
        if (mContentType != null) {
            // A content type that already names a charset is sent as it is; otherwise the charset
            // is appended, so application/json becomes application/json; charset=UTF-8. A null
            // content type sends no header at all.
            connection.setRequestProperty("Content-Type", mContentType.contains("charset") ? mContentType
                    : mContentType + "; charset=" + getCharset());
        }
    }

    @Override
    public ServerHttpException onServerError(final ApiRequest request, final HttpURLConnection connection) throws IOException {
        // Reads the status and the whole error body as text up front, because the text is needed
        // both for the callback and for the fallback exception.
        final int code = connection.getResponseCode();
        final InputStream error = connection.getErrorStream();
        String body = error != null ? StringUtils.inputStreamToString(error, getCharset()) : null;
        // A missing error stream and a null read both become an empty body, so the fallback
        // exception never carries null.
        body = body != null ? body : "";

        ServerHttpException exception = null;
        if (mCallback != null) {
            // The callback gets a fresh in-memory stream over the re-encoded text, while the body
            // string stays available for the fallback.
            exception = mCallback.onRequestServerErrorCallback(request, code,
                    new BufferedInputStream(new ByteArrayInputStream(body.getBytes(getCharset()))));
        }
        // With no callback set, the same fallback applies.
        return exception != null ? exception : new ServerHttpException(code, body);
    }

    @Override
    public void onPreRequest(final ApiRequest request) {
        if (mCallback != null) {
            mCallback.onPreRequestCallback(request);
        }
    }

    @Override
    public void onConnectionFinished(final ApiRequest request) {
        if (mCallback != null) {
            mCallback.onRequestFinishedCallback(request);
        }
    }

    @Override
    public void onResponseError(final ApiRequest request, final Exception exception) {
        if (mCallback != null) {
            mCallback.onResponseRequestErrorCallback(request, exception);
        }
    }
}
