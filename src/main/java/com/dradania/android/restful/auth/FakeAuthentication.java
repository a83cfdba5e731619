/*
 * Puts a caller-supplied Authorization value on connections exactly as given, with no encoding,
 * and logs a warning when doing so for a plain connection.
 */
package com.dradania.android.restful.auth;

import android.util.Log;

import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

public class FakeAuthentication extends AuthenticationRequest {

    private static final String HEADER = "Authorization";
    private String mBasicAuthentication;

    public FakeAuthentication(String basicAuthentication) {
        // Used verbatim as the header value, so any scheme prefix must already be part of it.
        mBasicAuthentication = basicAuthentication;
    }

    public HttpURLConnection authenticateConnection(HttpURLConnection connection) {
        Log.w("Auth", HEADER + " header set");
        connection.setRequestProperty(HEADER, mBasicAuthentication);

        return connection;
    }

    public HttpsURLConnection authenticateSecureConnection(HttpsURLConnection connection) {
        connection.setRequestProperty(HEADER, mBasicAuthentication);

        return connection;
    }

}
