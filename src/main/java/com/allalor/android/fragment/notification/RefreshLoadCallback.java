/*
 * Listener for database reloads after a server request or a return from a detail screen. It swaps
 * in the new cursor, ends the loading state, notifies an AllalorActivity host, and marks
 * pull-to-refresh complete when the fragment is visible. Nothing happens before the load.
 */
package com.allalor.android.fragment.notification;

import android.database.Cursor;

import com.allalor.android.activities.AllalorActivity;

final class RefreshLoadCallback implements LoadListener {

    final NotificationListFragment fragment;

    RefreshLoadCallback(NotificationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPreLoad() {
    }

    @Override
    public void onLoaded(Cursor data) {
        fragment.adapter.changeCursor(data);
    }

    @Override
    public void onPostLoad() {
        // Only a AllalorActivity host has the unread badge to reload (not NotificationsActivity).
        fragment.stopLoading();
        if (fragment.getActivity() instanceof AllalorActivity) {
            ((AllalorActivity) fragment.getActivity()).onNotificationsLoaded();
        }

        if (fragment.getUserVisibleHint()) {
            fragment.refreshLayout.setRefreshComplete();
        }
    }

}
