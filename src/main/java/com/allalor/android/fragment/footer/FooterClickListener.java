/*
 * Click listener that BaseFooter sets on its view; each tap calls the footer's callback, and does
 * nothing when none was given.
 */
package com.allalor.android.fragment.footer;

import android.view.View;

final class FooterClickListener implements View.OnClickListener {

    final BaseFooter footer;

    FooterClickListener(BaseFooter baseFooter) {
        footer = baseFooter;
    }

    @Override
    public void onClick(View view) {
        // Notify Click to listener
        if (footer.callback != null) {
            footer.callback.onFooterClicked();
        }
    }
}
