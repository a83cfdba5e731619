/*
 * Events that the login fragments report to the activity they are attached to.
 */
package com.allalor.android.fragment.login;

public interface LoginCallbacks {

    public void onRegistered();

    public void onLoginSuccess(String code);

    public void onLoginFailed();

    public void onLoginCancelled();
}
