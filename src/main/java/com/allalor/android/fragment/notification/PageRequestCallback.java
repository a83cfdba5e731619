/*
 * Reacts to a server request for one page of notifications. When the request starts it puts the
 * fragment into the loading state, and errors only end that state. On finish it clears pageQueryId
 * so loadPage may send again, re-reads the stored page range from the local table, and hides the
 * refresh spinner when the fragment is visible.
 */
package com.allalor.android.fragment.notification;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.error.ErrorHandler;
import com.allalor.android.api.ErrorCallback;

final class PageRequestCallback extends ErrorCallback {

    final NotificationListFragment fragment;
    /**
     * Written by loadPage just before each request.
     */
    int pageNumber = 1;

    public PageRequestCallback(NotificationListFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onSpecificError(ErrorHandler reason) {
        fragment.finishLoading();
    }

    @Override
    public void onGenericError(Exception e) {
        fragment.finishLoading();
    }

    @Override
    public void onRequestFinishedCallback(ApiRequest request, boolean isError, int count) {
        fragment.pageQueryId = null;
        fragment.reloadPage(pageNumber);

        if (fragment.getUserVisibleHint()) {
            fragment.refreshLayout.setRefreshing(false);
        }

        // Hands count to the paging base class.
        fragment.onLoadFinished(count);
    }

    @Override
    public void onPreRequestCallback(ApiRequest request) {
        super.onPreRequestCallback(request);
        fragment.onPageRequestStarted();
    }

}
