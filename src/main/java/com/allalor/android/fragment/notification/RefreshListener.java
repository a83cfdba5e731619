package com.allalor.android.fragment.notification;

final class RefreshListener implements uk.co.senab.actionbarpulltorefresh.a.a.b {

    final NotificationListFragment fragment;

    RefreshListener(NotificationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a() {
        fragment.reset();
        fragment.loadPage(1);
    }

}
