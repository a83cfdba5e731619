/*
 * WebView client for platforms from HONEYCOMB_MR2 on that routes each navigation the page offers
 * through the fragment. Each navigation may show the loading dialog, schedules the dialog's
 * dismissal and lets shouldHandleUrl decide whether the WebView loads it. Load errors become a
 * failed-login callback to the current callbacks.
 */
package com.allalor.android.fragment.login;

import android.app.ProgressDialog;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class LoginWebViewClient extends WebViewClient {

    private BaseLoginFragment fragment;

    public LoginWebViewClient(BaseLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        ProgressDialog dialog = fragment.progressDialog;
        if (fragment.isLoadingDialogEnabled() && dialog != null) {
            dialog.show();
        }
        fragment.startDelayedReveal();
        // Returning true cancels the load. That happens when shouldHandleUrl returns false, as it
        // does for a consumed login result.
        return !fragment.shouldHandleUrl(url);
    }

    @Override
    public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    /**
     * Reports to the fragment's current callbacks, so after a rotation the new screen learns of
     * the failure.
     */
    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (fragment.callbacks != null) {
            fragment.callbacks.onLoginFailed();
        }
    }


}
