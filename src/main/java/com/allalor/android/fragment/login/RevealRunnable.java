/*
 * Runs on the UI thread after the reveal delay, makes the WebView visible and dismisses the
 * loading dialog.
 */
package com.allalor.android.fragment.login;

import android.view.View;

final class RevealRunnable implements Runnable {
    final DelayedRevealThread owner;

    RevealRunnable(DelayedRevealThread owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            // Any exception, such as a null dialog, is caught and printed, not thrown on the UI
            // thread.
            owner.fragment.webView.setVisibility(View.VISIBLE);
            owner.fragment.progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
