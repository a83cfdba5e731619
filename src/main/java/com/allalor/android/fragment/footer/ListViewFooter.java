/*
 * ListView form of BaseFooter that adds the footer view to a list.
 */
package com.allalor.android.fragment.footer;

import android.content.Context;
import android.widget.ListView;

public final class ListViewFooter extends BaseFooter {

    public ListViewFooter(Context context, FooterCallback callback) {
        super(context, callback);
    }

    /**
     * Adds the view only when the list and view exist and visible is false, as a footer that has
     * no data and cannot be selected; returns whether it was added.
     */
    public boolean addFooterToList(ListView listView) {
        boolean added = false;
        if (listView != null && footerView != null && !visible) {
            listView.addFooterView(footerView, null, false);
            added = true;
        }

        return added;
    }
}
