/*
 * Listener for the first database load, started from onCreateView. Before the query it calls the
 * base class reload and, except on the first load, shows the refresh spinner when the fragment is
 * visible. After the cursor reaches the adapter it calls loadFirstPage and requests page 1 from
 * the server.
 */
package com.allalor.android.fragment.notification;

import android.database.Cursor;

final class InitialLoadCallback implements LoadListener {

    final NotificationListFragment fragment;

    InitialLoadCallback(NotificationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPreLoad() {
        fragment.reload();
        if (fragment.firstLoad) {
            fragment.firstLoad = false;
        } else {
            if (fragment.getUserVisibleHint()) {
                fragment.refreshLayout.setRefreshing(true);
            }
        }
    }

    @Override
    public void onLoaded(Cursor data) {
        fragment.adapter.changeCursor(data);
    }

    @Override
    public void onPostLoad() {
        fragment.loadFirstPage();
        fragment.loadPage(1);
    }

}
