package com.dradania.android.restful.auth;

import java.net.Authenticator;
import java.net.HttpURLConnection;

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
        addAuthenticator();
        return connection;
    }

    public HttpsURLConnection authenticateSecureConnection(HttpsURLConnection connection) {
        addAuthenticator();
        return connection;
    }

    /**
     * A new authenticator on each call starts with a retry count of zero. setDefault affects every
     * connection in the process, not just this one.
     */
    private void addAuthenticator(){
        Authenticator authenticator = new UserPasswdAuthenticator(mUser, mPassword);
        Authenticator.setDefault(authenticator);
    }
}
