/*
 * Posts a RevealRunnable to the fragment's WebView with a 1500 ms delay. postDelayed runs it on
 * the UI thread, so this thread ends right after posting.
 */
package com.allalor.android.fragment.login;

final class DelayedRevealThread extends Thread {
    final BaseLoginFragment fragment;

    DelayedRevealThread(BaseLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.webView.postDelayed(new RevealRunnable(this), 1500L);
    }
}
