package com.dradania.android.restful.auth;

import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;

import javax.net.ssl.HttpsURLConnection;

/**
 * Sets the credentials through a process-wide default Authenticator rather than a header, so they
 * are sent only when the server issues a challenge.
 */
public class RealmBasicAuthentication extends AuthenticationRequest {

    private String mUser, mPassword;

    public RealmBasicAuthentication(final String user, final String pass) {
        mUser = user;
        mPassword = pass;
    }

    public HttpURLConnection authenticateConnection(HttpURLConnection connection) {
        addAuthenticator(connection.getURL().getHost());
        return connection;
    }

    public HttpsURLConnection authenticateSecureConnection(HttpsURLConnection connection) {
        addAuthenticator(connection.getURL().getHost());
        return connection;
    }

    /**
     * A new authenticator on each call starts with a retry count of zero. setDefault affects every
     * connection in the process, so the credentials are given only to a challenge from this
     * connection's host.
     */
    private void addAuthenticator(final String host){
        Authenticator authenticator = new UserPasswdAuthenticator(mUser, mPassword) {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return host.equalsIgnoreCase(getRequestingHost()) ? super.getPasswordAuthentication() : null;
            }
        };
        Authenticator.setDefault(authenticator);
    }
}
