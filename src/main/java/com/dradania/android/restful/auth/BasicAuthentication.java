/*
 * Builds an HTTP Basic Authorization value once, at construction, and puts it on each connection
 * it is given, returning that same connection.
 */
package com.dradania.android.restful.auth;

import android.util.Base64;

import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

public class BasicAuthentication extends AuthenticationRequest {

    private static final String HEADER = "Authorization";
    private String mBasicAuthentication;

    public BasicAuthentication(String user, String pass) {
        StringBuilder builder = new StringBuilder();
        // For user "u" and password "p" this joins to "u:p", Base64 turns that into "dTpw", and
        // the stored value becomes "Basic dTpw".
        String basicID = user + ":" + pass;
        // NO_WRAP keeps the encoded value on one line, as a header value needs.
        basicID = Base64.encodeToString(basicID.getBytes(), Base64.NO_WRAP);
        builder.append("Basic ").append(basicID);
        mBasicAuthentication = builder.toString();
    }

    public HttpURLConnection authenticateConnection(HttpURLConnection connection) {
        connection.setRequestProperty(HEADER, mBasicAuthentication);

        return connection;
    }

    public HttpsURLConnection authenticateSecureConnection(HttpsURLConnection connection) {
        connection.addRequestProperty(HEADER, mBasicAuthentication);

        return connection;
    }

}
