/*
 * Answers the platform's authentication challenges with a fixed user ID and password, but only
 * until a retry limit is reached; after that it returns null, so no more credentials are offered.
 */
package com.dradania.android.restful.auth;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

class UserPasswdAuthenticator extends Authenticator {

    private int mRetryCount = 0, mMaxRetryCount = 1;
    private String mID, mPassword;

    public UserPasswdAuthenticator(String strId, String strPasswd) {
        mID = strId;
        mPassword = strPasswd;
    }

    public void clearretryCount() {
        mRetryCount = 0;
    }

    public void setRetryCount(int retryCount) {
        mRetryCount = retryCount;
    }

    public final int getRetryCount() {
        return mRetryCount;
    }

    public void setMaxRetryCount(int maxRetryCount) {
        mMaxRetryCount = maxRetryCount;
    }

    public final int getMaxRetryCount() {
        return mMaxRetryCount;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {

        PasswordAuthentication passwordAuth = null;

        // With the default limit of 1, the first challenge raises the count from 0 to 1 and gets
        // credentials; any later challenge gets null until clearretryCount or setRetryCount lowers
        // the count.
        if (mRetryCount < mMaxRetryCount)
        {
            mRetryCount++;
            passwordAuth = new PasswordAuthentication(mID, mPassword.toCharArray());
        }

        return passwordAuth;

    }
}
