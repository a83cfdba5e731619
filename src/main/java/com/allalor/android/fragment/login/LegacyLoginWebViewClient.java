/*
 * WebView client for platforms below HONEYCOMB_MR2 that routes login URLs when a page starts
 * loading, not when a navigation is offered. Each page start may show the loading dialog,
 * schedules the dialog's dismissal through startDelayedReveal, and asks shouldHandleUrl whether to
 * go on. Any load error is reported to the current callbacks as a failed login.
 */
package com.allalor.android.fragment.login;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class LegacyLoginWebViewClient extends WebViewClient {
    private BaseLoginFragment fragment;

    public LegacyLoginWebViewClient(BaseLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Never overrides, so every navigation reaches onPageStarted.
        return false;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        ProgressDialog dialog = fragment.progressDialog;
        if (fragment.isLoadingDialogEnabled() && dialog != null) {
            dialog.show();
        }
        fragment.startDelayedReveal();
        // A false result means the URL was consumed as a login result, so the load is stopped.
        if (!fragment.shouldHandleUrl(url)) {
            view.stopLoading();
        }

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
