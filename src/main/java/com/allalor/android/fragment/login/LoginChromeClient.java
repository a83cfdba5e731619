/*
 * Chrome client for the login WebView. Its single override hands window-creation requests, which
 * the page may make because JavaScript is allowed to open windows, to the default WebChromeClient
 * handling.
 */
package com.allalor.android.fragment.login;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class LoginChromeClient extends WebChromeClient {
    final BaseLoginFragment fragment;

    LoginChromeClient(BaseLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog,
            boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }
}
