/*
 * Answers a pull-down on the list: calls the base class reset, then requests page 1 unless a page
 * request is pending.
 */
package com.allalor.android.fragment.notification;

final class RefreshListener implements uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener {

    final NotificationListFragment fragment;

    RefreshListener(NotificationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefreshStarted() {
        fragment.reset();
        fragment.loadPage(1);
    }

}
