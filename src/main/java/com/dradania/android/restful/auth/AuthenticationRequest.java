/*
 * Contract for adding credentials to a plain or HTTPS connection; each method takes and returns a
 * connection of its own type.
 */
package com.dradania.android.restful.auth;

import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

public abstract class AuthenticationRequest {

    public abstract HttpURLConnection authenticateConnection(HttpURLConnection connection);

    public abstract HttpsURLConnection authenticateSecureConnection(HttpsURLConnection connection);

}
