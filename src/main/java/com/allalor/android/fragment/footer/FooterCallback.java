/*
 * Single-method interface through which a footer reports taps; FooterClickListener calls it.
 */
package com.allalor.android.fragment.footer;

public interface FooterCallback {
    void onFooterClicked();
}
