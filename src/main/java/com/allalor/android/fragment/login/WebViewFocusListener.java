/*
 * Requests focus for the touched view on press and on release when it lacks focus. Returning false
 * lets the WebView still handle the touch itself, so scrolling and taps behave as before.
 */
package com.allalor.android.fragment.login;

import android.view.MotionEvent;
import android.view.View;

final class WebViewFocusListener implements View.OnTouchListener {
    final BaseLoginFragment fragment;

    WebViewFocusListener(BaseLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                if (!v.hasFocus()) {
                    v.requestFocus();
                }
                break;
            default:
                break;
        }
        return false;
    }
}
