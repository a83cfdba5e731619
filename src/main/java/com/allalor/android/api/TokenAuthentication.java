/*
 * Authorizes connections by setting a "token" request header to the string given at construction,
 * the same way for plain and secure connections.
 */
package com.allalor.android.api;

import com.dradania.android.restful.auth.AuthenticationRequest;

import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

public final class TokenAuthentication extends AuthenticationRequest {

    private String token;

    /**
     * Sends the given token in the "token" request header.
     *
     * @param token
     */
    public TokenAuthentication(String token) {
        this.token = token;
    }

    @Override
    public final HttpURLConnection authenticateConnection(HttpURLConnection http) {
        // The same connection object is returned with the header added; the token is passed on as
        // it was given, even if null.
        http.setRequestProperty("token", token);
        return http;
    }

    @Override
    public final HttpsURLConnection authenticateSecureConnection(HttpsURLConnection https) {
        https.setRequestProperty("token", token);
        return https;
    }
}
